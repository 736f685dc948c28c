/*
 * Searches live rooms by keyword and, once a result is picked, asks again with the same keyword
 * plus a user id to get the data needed to join. `search` stores the keyword in `key`, and
 * `joinLive` reuses it, so `search` should run first. `getUid` picks that id from the locally
 * stored live users. Successful replies go to the view, while error codes and failures end the
 * loading or wait UI, often with a toast.
 */
package com.yn.ynlive.mvp.presenter

import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.ILiveSearchResultView
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.util.AvLiveUserUtils
import com.yn.ynlive.widget.ToastUtil

class LiveSearchResultPresenter : BasePresenter<ILiveSearchResultView>() {

    /**
     * Set by `search` and read by `joinLive`; stays null until the first search, and then null is
     * what `joinLive` sends.
     */
    var key: String? = null

    fun search(key: String) {
        this.key = key
        registerLifeManagement(
            DataRepository.get().searchLive(key)
                .compose(SchedulerTransformer())
                .subscribe({
                    // Only error code 0 counts as success; any other code ends the loading state
                    // as complete and shows the server's message.
                    if (it.error == 0) {
                        mView?.responseSearch(it.data)
                    } else {
                        mView?.uiLoad?.onComplete()
                        ToastUtil.show(mContext, it.msg)
                    }
                }, {
                    // A failed request, as opposed to an error code, marks the load as failed.
                    mView?.uiLoad?.onFailure()
                })
        )
    }

    fun joinLive(bean: LiveBean?) {
        mView?.showWaitDialog()
        val uid = getUid(bean)
        registerLifeManagement(
            DataRepository.get().searchLive(key, uid)
                .compose(SchedulerTransformer())
                .subscribe({
                    if (it.error == 0) {
                        mView?.dismissWaitDialog()
                        mView?.joinLive(it.data)
                    } else {
                        mView?.dismissWaitDialog()
                        ToastUtil.show(mContext, it.msg)
                    }
                }, {
                    mView?.dismissWaitDialog()
                    ToastUtil.show(mContext, "直播室信息获取失败")
                })
        )
    }

    /**
     * For type "room", takes the live user stored under `appinfo.key` and uses its id, or its
     * guestId when the id is empty. It returns "" when there is no such user. Any other type,
     * including a null bean, looks up the text-live user with the flag true, then with false, and
     * falls back to "".
     */
    private fun getUid(bean: LiveBean?): String {
        return if (bean?.type == "room") {
            val liveUser =
                AvLiveUserUtils.getInstance().getLiveUser(mContext, bean.appinfo?.key)
            if (liveUser != null) {
                if (liveUser.id.isNotEmpty()) liveUser.id else liveUser.guestId
            } else ""
        } else {
            val userInfo = AvLiveUserUtils.getInstance()
                .getTxtLiveUser(mContext, bean?.txtLiveInfo?.key, true)
            if (userInfo == null)
                AvLiveUserUtils.getInstance()
                    .getTxtLiveUser(mContext, bean?.txtLiveInfo?.key, false)?.id
                    ?: ""
            else
                userInfo.id ?: ""
        }
    }

    override fun onInitialized() {

    }
}
