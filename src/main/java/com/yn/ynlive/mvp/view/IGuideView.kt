/*
 * Marker view contract for the guide screen, with no extra methods.
 */
package com.yn.ynlive.mvp.view

import com.yn.ynlive.base.IBaseContract

interface IGuideView : IBaseContract.View
