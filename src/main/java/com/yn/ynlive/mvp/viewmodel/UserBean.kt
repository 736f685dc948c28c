/*
 * Wraps one mutable integer uid; equality and copy compare only that value.
 */
package com.yn.ynlive.mvp.viewmodel

data class UserBean(

    var uid:Int

)
