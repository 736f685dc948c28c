/*
 * Drives the collected live-rooms list and opens a chosen room. requestCollect reads the saved
 * collection through LiveCollectUtils and passes it, reversed, to the view. requestSearchLiveBean
 * looks a room up by key together with a user id worked out by getUid. It then opens either the
 * audio/video or the text live activity, sending the room serialized as JSON. A wait dialog is
 * shown for the lookup and dismissed on both the success and error paths.
 */
package com.yn.ynlive.mvp.presenter

import android.content.Intent

import com.google.gson.Gson
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.ICollectView
import com.yn.ynlive.mvp.viewmodel.BaseHttpBean
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.ui.activity.AvLiveActivity
import com.yn.ynlive.ui.activity.TextLiveActivity
import com.yn.ynlive.util.AvLiveUserUtils
import com.yn.ynlive.util.LiveCollectUtils
import com.yn.ynlive.widget.ToastUtil

class CollectPresenter : BasePresenter<ICollectView>() {




    override fun onInitialized() {

    }

    /**
     * 请求 直播列表
     */
    fun requestCollect(isRefresh:Boolean=false)
    {

        // On error the view receives null together with the isRefresh flag, so it can tell a
        // failed refresh from a failed first load.
        LiveCollectUtils.getCollectData(mContext, object : LiveCollectUtils.CollectInterface {
            override fun error(msg: String?) {
            mView?.responseCollect(null, isRefresh)
            }

            override fun success(any: Any?) {
                // The untyped result is cast to a mutable LiveBean list, and a ClassCastException
                // is thrown if it is anything else; the list is then reversed in place.
                val liveList=any as MutableList<LiveBean>
                liveList.reverse()
                if (isRefresh)
                    mView?.responseCollect(liveList,isRefresh)
                else
                    mView?.responseCollect(liveList)
            }

        })

    }

    /**
     * Never returns null: any missing user or id ends up as an empty string.
     */
    private fun getUid(item : LiveBean?):String
    {
        var uid = ""
        // For a "room" item, the stored live user's id is used when it is non-empty and guestId
        // otherwise. A null item fails this test and takes the text-live branch.
        if (item?.type=="room"){
            val id = AvLiveUserUtils.getInstance().getLiveUser(mContext,item.appinfo?.key)?.run {
                if (0<id.length) id
                else guestId
            }?:""
            uid = id
        }else{
            // The text-live user is looked up with the true flag first, and the false flag is used
            // only when that finds nothing.
            var userBean = AvLiveUserUtils.getInstance().getTxtLiveUser(mContext, item?.txtLiveInfo?.key, true)
            if (userBean == null)
                userBean = AvLiveUserUtils.getInstance().getTxtLiveUser(mContext, item?.txtLiveInfo?.key, false)
            uid = userBean?.run {
                this.id
            } ?: ""
        }
        return uid
    }
    fun requestSearchLiveBean(key: String?, item:LiveBean)
    {

        // Without a key no request is sent and no wait dialog is shown.
        if (key==null)
        {
            ToastUtil.show(mContext,"直播室信息为空")
            return
        }
        mView?.showWaitDialog()


        registerLifeManagement(
                DataRepository.get()
                        .searchLive(key,getUid(item))
                        .compose(SchedulerTransformer<BaseHttpBean<LiveBean>>())
                        .subscribe(
                                {(data: LiveBean?, msg: String?, error: Int) ->
                                    mView?.dismissWaitDialog()
                                    // Success needs a zero error code and a non-null type; a null
                                    // data or type falls through to the generic "empty room"
                                    // toast.
                                    if (error==0) {
                                        if (data?.type!=null) {
                                            var json = Gson().toJson(data)
                                            // A null or empty JSON string is treated the same as
                                            // missing room data.
                                            if (json == null||json.isEmpty()) {
                                        ToastUtil.show(mContext, "直播室信息为空")
                                        return@subscribe
                                    }
                                    var intent: Intent? = null
                                            // Only the exact type "room" opens AvLiveActivity;
                                            // every other type opens TextLiveActivity.
                                            if ("room" == data.type) {
                                                intent = Intent(mContext, AvLiveActivity::class.java)
                                            } else {
                                                intent = Intent(mContext, TextLiveActivity::class.java)
                                            }
                                            // The receiving activity gets the whole LiveBean as
                                            // JSON under the "data" extra.
                                            intent.putExtra("data", json)
                                    mContext.startActivity(intent)
                                    return@subscribe
                                  }
                                        ToastUtil.show(mContext, "直播室信息为空")
                                        return@subscribe
                                    }
                                    // Reached only for a non-zero error code, so the server's msg
                                    // is shown as-is.
                                    ToastUtil.show(mContext, msg)
                                },
                                {
                                    mView?.dismissWaitDialog()
                                    ToastUtil.show(mContext, "查询错误")
                                }
                        )
        )

    }




}
