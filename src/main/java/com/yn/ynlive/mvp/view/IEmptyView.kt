/*
 * Marker view contract with no methods beyond IBaseContract.View.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract

interface IEmptyView : IBaseContract.View
