/*
 * Marker contract that declares nothing of its own beyond IBaseContract.View.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract

interface IWebView : IBaseContract.View {
}
