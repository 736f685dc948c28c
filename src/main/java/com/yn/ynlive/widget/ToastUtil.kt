package com.yn.ynlive.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.yn.ynlive.R

/**
 * Short toasts; a null context shows nothing.
 */
object ToastUtil {

    fun show(ctx: Context?, msg: String?) {
        ctx ?: return
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }

    fun showCenter(ctx: Context?, msg: String) {
        ctx ?: return
        val toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * A centred two-line toast (layout view_toast_show2): a success tick or, with [isError], an
     * error cross, then [title] and, when not null or empty, [content] below it. May be called
     * from any thread; it is shown on the main thread.
     */
    fun show2(ctx: Context?, title: String, content: String?, isError: Boolean) {
        ctx ?: return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { show2(ctx, title, content, isError) }
            return
        }
        val view = LayoutInflater.from(ctx).inflate(R.layout.view_toast_show2, null)
        val icon = view.findViewById<TextView>(R.id.toast_show2_icon)
        icon.setText(if (isError) R.string.toast_show2_error_icon else R.string.toast_show2_success_icon)
        icon.setBackgroundResource(if (isError) R.drawable.bg_toast_show2_error else R.drawable.bg_toast_show2_success)
        view.findViewById<TextView>(R.id.toast_show2_title).text = title
        val contentView = view.findViewById<TextView>(R.id.toast_show2_content)
        if (content.isNullOrEmpty()) {
            contentView.visibility = View.GONE
        } else {
            contentView.visibility = View.VISIBLE
            contentView.text = content
        }
        val toast = Toast(ctx)
        toast.duration = if (content.isNullOrEmpty()) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
        toast.setGravity(Gravity.CENTER, 0, 0)
        @Suppress("DEPRECATION")
        toast.view = view
        toast.show()
    }
}
