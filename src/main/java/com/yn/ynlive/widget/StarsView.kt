/*
 * Shows one of three star images for a level from 1 to 3. The level is set directly through setNum
 * or mapped from an importance label, and each change swaps the drawable at once.
 */
package com.yn.ynlive.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.ImageView

import com.yn.ynlive.R

class StarsView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {
    private var num = 1

    fun setNum(num: Int) {
        this.num = num;
        showStars()
    }

    init {
        setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        showStars()
    }

    /**
     * A level outside 1 to 3 matches no branch, so the image already shown stays.
     */
    fun showStars() {
        when (num) {
            1   //低
            -> setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_star_one));
            2   //中
            -> setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_star_two));
            3   //高
            -> setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.icon_star_three));
        }
    }

    /**
     * Any label other than the three, including null, yields level 0.
     */
    fun setImportance(importance: String?) {
        setNum(when (importance) {
            "高" -> 3   //3颗星
            "中" -> 2   //2颗星
            "低" -> 1   //1颗星
            else -> 0
        })
    }
}
