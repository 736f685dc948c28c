package com.yn.ynlive.widget

import android.content.Context
import android.view.Gravity
import android.widget.Toast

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
}
