/*
 * Sends feedback text and up to three images as one signed form field. The shared request params
 * gain the content and the Base64-encoded images. They are then serialized to JSON, wrapped in a
 * JWT signed with JwtUtils.jwtKey, and posted as the multipart part named "content". The view gets
 * success only when error is 0.
 */
package com.yn.ynlive.mvp.presenter

import com.google.gson.Gson
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.base.BasePresenter
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.IFeedbackView
import com.yn.ynlive.util.BitmapUtils
import com.yn.ynlive.util.http.CommonInterceptor
import com.yn.ynlive.util.jwt.JwtUtils
import okhttp3.MultipartBody

class FeedbackPresenter : BasePresenter<IFeedbackView>() {
    fun send(
        content:String,
        image1: ByteArray?,
        image2: ByteArray?,
        image3: ByteArray?
    ){
        val  paramsJson = CommonInterceptor.getParams()
        paramsJson.addProperty("content",content)
        paramsJson.addProperty("image1",BitmapUtils.bytesToBase64(image1))
        paramsJson.addProperty("image2",BitmapUtils.bytesToBase64(image2))
        paramsJson.addProperty("image3",BitmapUtils.bytesToBase64(image3))
        var token: String
        // The whole payload, images included, travels inside the token rather than as separate
        // form fields.
        token = JwtUtils.createJWT(JwtUtils.jwtKey, Gson().toJson(paramsJson))
        var body = MultipartBody.Part.createFormData("content", token)
        DataRepository.get().sendFeedbackInfo(body)
            .compose(SchedulerTransformer())
            .subscribe({
                // Nonzero error codes and transport failures both reach the same error() callback,
                // so the view cannot tell them apart.
                if (it.error!=0) mView?.error()
                else mView?.success()
            }, {
                mView?.error()
            })
            .run {
                registerLifeManagement(this)
            }
    }
    override fun onInitialized() {
    }
}
