/*
 * Shows a read-only account summary and lets the user quit that account. onCreate shows the wait
 * view and asks the presenter for details using the uid and code extras. The presenter answers
 * through initView, which fills five labels and then closes the wait view. The quit button returns
 * the removed account to the caller as JSON inside a RESULT_OK result.
 */
package com.yn.ynlive.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import butterknife.OnClick

import com.google.gson.Gson
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.TxtAccountInfoPresenter
import com.yn.ynlive.mvp.view.ITxtAccountInfoView
import com.yn.ynlive.mvp.viewmodel.TxtUserDetailInfo
import com.yn.ynlive.util.AvLiveUserUtils
import com.yn.ynlive.widget.StatusBar

class TxtAccountInfoActivity : BaseActivity<TxtAccountInfoPresenter>(), ITxtAccountInfoView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_txt_account_info, StatusBar.Theme.THEME1)
        findViewById<TextView>(R.id.action_title).setText("账户信息")
        // The wait view stays up until initView calls onComplete; if no presenter is attached, the
        // ?. call skips the request.
        uiLoad.onWait()
        mPresenter?.getUserInfo(intent.getStringExtra("uid"), intent.getStringExtra("code"))
    }

    override fun initView(userInfo: TxtUserDetailInfo) {
        findViewById<TextView>(R.id.info_account).setText(userInfo.account)

        findViewById<TextView>(R.id.info_nickname).setText(userInfo.nickname)

        findViewById<TextView>(R.id.info_level).setText(userInfo.level_name)

        findViewById<TextView>(R.id.info_consultant).setText(userInfo.teacher_name)

        findViewById<TextView>(R.id.info_server).setText(userInfo.kefu_teacher_name)
        uiLoad.onComplete()
    }

    @OnClick(R.id.info_back, R.id.info_quit, R.id.back)
    fun onClick(view: View) {
        when (view.id) {
            R.id.info_back, R.id.back->{
                onBackPressed();
            }
            R.id.info_quit ->{
                val key = intent.getStringExtra("key");
                // The bean is read before removal, so the caller still gets the account's data
                // after it is deleted. The key comes from the launching intent.
                val bean = AvLiveUserUtils.getInstance().getTxtLiveUser(this, key, false);
                AvLiveUserUtils.getInstance().removeTxtLiveUser(this, key, true);
                val data = Gson().toJson(bean);
                // This local intent shadows the activity's intent property, so from here on intent
                // means the new result Intent, not the launching one.
                val intent = Intent();
                intent.putExtra("data",data);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
