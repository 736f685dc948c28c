/*
 * Shows an error screen titled "页面404" that keeps the launching intent's "message" extra in a text
 * view, which becomes visible only after the image is tapped more than five times. A second button
 * opens MainActivity and closes this screen.
 */
package com.yn.ynlive.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.yn.ynlive.R

/**
 * 错误页面
 *
 */
class BugActivity : AppCompatActivity() {
    /**
     * Counts taps on the image, and goes back to 0 each time the message is revealed.
     */
    private var clickNum = 0

    @BindView(R.id.tv_bug)
    lateinit var tvBug: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bug)
        ButterKnife.bind(this)
        val stringExtra = intent.getStringExtra("message")
        findViewById<TextView>(R.id.action_title).text = "页面404"
        findViewById<View>(R.id.imageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // On the sixth tap clickNum becomes 6, which is greater than 5, so the message is
                // shown and counting starts over.
                clickNum++
                if (clickNum > 5) {
                    clickNum = 0
                    tvBug.visibility = View.VISIBLE
                }
            }
        })
        tvBug.setText(stringExtra)
        findViewById<TextView>(R.id.bug_to_main).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@BugActivity, MainActivity::class.java)
                startActivity(intent)
                // Finishing here removes the error screen from the back stack, so Back from
                // MainActivity does not return to it.
                finish()
            }
        })
    }
}
