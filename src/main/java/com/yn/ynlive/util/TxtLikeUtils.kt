/*
 * Sends a like for a text item and keeps a local record of liked items in preferences under
 * "sp_txt_like". Each entry is code and id joined with no separator, and entries are joined with
 * "-". like posts the request; on success it appends the entry and calls like(), otherwise it
 * reports unLike with the server message or a default. isLike splits the stored string and looks
 * for an exact entry.
 */
package com.yn.ynlive.util

import android.content.Context
import com.google.gson.JsonElement
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.viewmodel.BaseHttpBean
import io.reactivex.functions.Consumer

class TxtLikeUtils {

    public interface LikeCallback {
        fun like()
        fun unLike(msg: String)
    }

    companion object {
        fun like(mView: IBaseContract.View?, code: String?, id: String?, isLiked: Boolean = false, likeCallback: LikeCallback) {

            // An item already marked as liked sends no request, and neither callback is invoked.
            if (isLiked) return

            var disposable = DataRepository.get()
                .txtLike(code, id)
                .compose(SchedulerTransformer())
                .subscribe(Consumer<BaseHttpBean<JsonElement>> {
                    if (it.error == 0) {
                        //点赞成功
                        //保存点赞记录
                        var saveLikeData = PrefUtils.getString(mView?.findContext(), "sp_txt_like")
                        saveLikeData = if (saveLikeData.isNullOrEmpty()) "" else saveLikeData
                        // Each success appends, even for an entry already stored: code "a" and id
                        // "1" on an empty record give "-a1", then code "b" and id "2" give
                        // "-a1-b2".
                        saveLikeData = "$saveLikeData-$code$id"
                        PrefUtils.save(mView?.findContext(), "sp_txt_like", saveLikeData)
                        likeCallback.like()
                    } else {
                        //点赞失败
                        likeCallback.unLike(if (it.msg.isNullOrEmpty()) "点赞失败" else it.msg)
                    }

                }, Consumer<Throwable> {
                    likeCallback.unLike("点赞失败")
                })

            // The subscription is handed over for disposal only when a view is given.
            if (mView != null) {
                mView.addRetrofitDisposable(disposable)
            }

        }

        fun isLike(mContext: Context, code: String?, id: String?): Boolean {
            var saveLikeData = PrefUtils.getString(mContext, "sp_txt_like")
            if (saveLikeData.isNullOrEmpty()) return false
            // Splitting "-a1-b2" gives "", "a1" and "b2"; a null code or id is compared as the
            // text "null", matching how like stored it.
            var arr = saveLikeData.split("-")
            for (i in arr.indices) {
                var saveLikeId = arr[i]
                if (saveLikeId == "$code$id") {
                    return true
                }
            }
            return false
        }

        fun saveLikeNum(mContext: Context, code: String?, id: String?) {
        }
    }
}
