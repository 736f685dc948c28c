/*
 * Sets up networking and logging at startup, then routes by the stored launch mode. Modes 1 and 2
 * remove the stored live user and open GuideActivity at once. Any other mode opens MainActivity
 * after a delay, and the splash screen finishes on both paths.
 */
package com.yn.ynlive.ui.activity

import android.content.Intent
import android.os.Bundle

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.EmptyPresenter
import com.yn.ynlive.mvp.view.IEmptyView
import com.yn.ynlive.util.AvLiveUserUtils
import com.yn.ynlive.util.StoredData
import com.yn.ynlive.util.http.NetHelper

class SplashActivity:BaseActivity<EmptyPresenter>(),IEmptyView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        NetHelper.init(this)
        Logger.addLogAdapter(AndroidLogAdapter())
        val launchMode = StoredData.getLaunchMode()
        when(launchMode){
            1,2 ->{
                AvLiveUserUtils.getInstance().removeLiveUser(this)
                startActivity(Intent(this,GuideActivity::class.java))
                finish()
            }
            else ->{
                // The 1500 ms delay keeps the splash layout visible before MainActivity starts.
                postDelayed({
                    startActivity(Intent(this,MainActivity::class.java))
                    finish()
                },1500
                )
            }
        }

    }

}
