/*
 * Immutable value holding one name; equality and hashing compare only that name.
 */
package com.yn.ynlive.mvp.viewmodel

data class CollectBean(val name:String)
