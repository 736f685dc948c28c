/*
 * Saves, removes and queries the user's collected live items through liveOptDao, reporting results
 * through CollectInterface. collect runs on the calling thread and calls back at once.
 * getCollectData and isCollect subscribe to DAO streams observed on the Android main thread, so
 * their callbacks run there. Empty results and stream failures both go to error, and only failures
 * carry a message.
 */
package com.yn.ynlive.util

import android.content.Context
import com.yn.ynlive.dao.AppDataBaseHelper
import com.yn.ynlive.mvp.viewmodel.LiveBean
import io.reactivex.android.schedulers.AndroidSchedulers

class LiveCollectUtils {
    companion object {
        fun collect(mContext: Context, bean: LiveBean, isDel: Boolean, callback: CollectInterface) {
            val liveOptDao = AppDataBaseHelper.getInstance(mContext).liveOptDao
            if (isDel) {
                // A zero return from delete is reported as error, which covers an item that was
                // not collected.
                if (liveOptDao.delete(bean.toStr()) != 0) {
                    callback.success()
                } else {
                    callback.error()
                }
            } else {
                // The insert result is not examined, and success always follows.
                liveOptDao.insert(bean.toStr())
                callback.success()
            }
        }

        fun getCollectData(mContext: Context, callback: CollectInterface) {
            val liveOptDao = AppDataBaseHelper.getInstance(mContext).liveOptDao
            liveOptDao.findAll().observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ list: List<LiveBean> ->
                        if (!list.isEmpty()) {
                            for (bean in list) {
                               // Each bean goes through toLive before the list is handed to
                               // success.
                               bean.toLive()
                            }
                            // success takes Any?, so the receiver must cast it back to a list.
                            callback.success(list)
                        } else {
                            callback.error()
                        }
                    }) { e: Throwable ->
                        callback.error("收藏数据读取失败")
                    }
        }

        fun isCollect(mContext: Context, code: String?, callback: CollectInterface) {
            // A null code reports error without touching the database.
            if (code == null) {
                callback.error()
                return
            }
            val liveOptDao = AppDataBaseHelper.getInstance(mContext).liveOptDao
            liveOptDao.find(code).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ list: List<LiveBean> ->
                        if (!list.isEmpty()) {
                            callback.success()
                        } else {
                            callback.error()
                        }
                    }) { e: Throwable ->
                        callback.error("收藏状态获取失败")
                    }
        }
    }
    interface CollectInterface {
        /**
         * Both parameters default to null, so callers may omit them.
         */
        fun success(any: Any? = null)
        fun error(msg: String? = null)
    }
}
