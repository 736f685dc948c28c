/*
 * Marker view contract for the live login screen, adding nothing beyond IBaseContract.View.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract

interface IAvLoginView : IBaseContract.View
