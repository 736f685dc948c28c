/*
 * Shows a registration form in the shared full-screen container, or, when a registration URL is
 * given, hands the container to an AvWebView that loads that URL. On the form path, onCreateView
 * clears the container, inflates the form and wires its button. A click checks that all four
 * fields are filled, sends them to the live host's register endpoint through DataRepository, and
 * toasts the server's result, while the request's subscription goes to the activity's presenter.
 */
package com.yn.ynlive.ui.assistview

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.google.gson.JsonObject
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.R
import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.ui.activity.AvLiveActivity
import com.yn.ynlive.widget.ToastUtil
import io.reactivex.functions.Consumer

class AvRegistView : BaseView() {

    var mAvLiveActivity: AvLiveActivity? = null

    fun onCreateView(registUrl: String?, iView: IBaseContract.View, vFullGroup: ViewGroup) {
        super.onReplaceView(iView, vFullGroup)
        // The cast requires iView to be an AvLiveActivity or null; any other implementation throws
        // ClassCastException here.
        this.mAvLiveActivity = iView as AvLiveActivity?
        if (registUrl.isNullOrEmpty()) {
            setContentView(R.layout.view_av_regist)
            initRegistView()
        } else {
            // The web view takes over the same container, so this instance never inflates its own
            // layout.
            AvWebView().onCreateView(registUrl, iView, vFullGroup)
        }
    }

    private fun initRegistView() {
        val vAccount = vContentView?.findViewById<EditText>(R.id.regist_account)
        val vNickName = vContentView?.findViewById<EditText>(R.id.regist_nick)
        val vPass = vContentView?.findViewById<EditText>(R.id.regist_pass)
        val vPass2 = vContentView?.findViewById<EditText>(R.id.regist_pass2)
        val vRegistButton = vContentView?.findViewById<Button>(R.id.regist_btn)
        vRegistButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only emptiness is checked here; both password entries are sent exactly as typed.
                if (vAccount?.text.toString().isNotEmpty() && vNickName?.text.toString().isNotEmpty() && vPass?.text.toString().isNotEmpty() && vPass2?.text.toString().isNotEmpty()) {
                    // The fixed register path and jwt=0 query are appended to the host URL taken
                    // from the activity's live bean.
                    val mRegistUrl = (mAvLiveActivity?.mLiveBean?.appinfo?.hosturl).toString() + "/Appapi/Member/register?jwt=0"
                    val registCall = DataRepository.get().getRegist(mRegistUrl, vAccount?.text.toString(), vNickName?.text.toString(), vPass?.text.toString(), vPass2?.text.toString())
                            .compose(SchedulerTransformer())
                            .subscribe(Consumer<JsonObject> {
                                // The response must hold an integer code and a string msg; 200
                                // means success, and any other code shows the server's msg.
                                val code = it.get("code").asInt
                                val msg = it.get("msg").asString
                                if (code == 200) {
                                    ToastUtil.show(mAvLiveActivity, "注册成功")
                                } else {

                                    ToastUtil.show(mAvLiveActivity, msg)
                                }
                            }, ErrorSubscriber(this@AvRegistView))

                    // With a null activity or presenter the subscription is not registered.
                    mAvLiveActivity?.mPresenter?.registerLifeManagement(registCall)
                } else {
                    ToastUtil.show(mAvLiveActivity, "请完善注册信息")
                }
            }

        })
    }


    /**
     * Nothing to set up here; initRegistView does the wiring once setContentView returns.
     */
    override fun onInitView() {
    }

    override fun onResumeView() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
