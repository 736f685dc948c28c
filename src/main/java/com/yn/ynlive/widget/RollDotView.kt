package com.yn.ynlive.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.yn.ynlive.util.SystemUtil

/**
 * A row of page dots; the dot at selectedPosition is drawn in the accent colour. Sizes are in dp.
 */
class RollDotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var circleCount = 0
        set(value) { field = value; requestLayout() }
    var circleSize = 3
        set(value) { field = value; requestLayout() }
    var circlePadding = 5
        set(value) { field = value; requestLayout() }
    var selectedPosition = 0
        set(value) { field = value; invalidate() }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val radius = SystemUtil.dp2px(context, circleSize)
        val gap = SystemUtil.dp2px(context, circlePadding)
        setMeasuredDimension(circleCount * 2 * radius + maxOf(circleCount - 1, 0) * gap, 2 * radius)
    }

    override fun onDraw(canvas: Canvas) {
        val radius = SystemUtil.dp2px(context, circleSize).toFloat()
        val gap = SystemUtil.dp2px(context, circlePadding)
        for (i in 0 until circleCount) {
            paint.color = if (i == selectedPosition) Color.parseColor("#E8483F") else Color.parseColor("#CCCCCC")
            canvas.drawCircle(radius + i * (2 * radius + gap), radius, radius, paint)
        }
    }
}
