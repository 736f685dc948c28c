/*
 * Draws a two-row badge: a rounded outline split by a horizontal line, a tinted upper half with a
 * centered caption, and a lower half with a centered value. Colors, sizes and strings come from
 * XML attributes or fallbacks and are copied into four paints at construction. Later color and
 * size changes reach those paints only through postInvalidate.
 */
package com.yn.ynlive.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import com.yn.ynlive.R
import com.yn.ynlive.util.SystemUtil

class PublishView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * Both strings are read directly by onDraw, while the color and size fields below take effect
     * only once copied into the paints.
     */
    var topText: String? = null
    var bottomText: String? = null
    var borderColor = 0
    var topBgColor = 0
    var topTextColor = 0
    var bottomTextColor = 0
    var topSize = 0f
    var bottomSize = 0f
    private val borderPaint = Paint()
    private val topFillPaint = Paint()
    private val topTextPaint = Paint()
    private val bottomTextPaint = Paint()

    /**
     * initAttrs must run first, because every paint setting below reads a field it fills.
     */
    init {
        initAttrs(attrs)
        borderPaint.setColor(borderColor)
        borderPaint.setStyle(Paint.Style.STROKE)
        topFillPaint.setColor(topBgColor)
        // MULTIPLY combines the fill color with what is already drawn beneath it instead of
        // covering it opaquely.
        topFillPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.MULTIPLY))
        topTextPaint.setColor(topTextColor)
        topTextPaint.setTextSize(topSize)
        bottomTextPaint.setColor(bottomTextColor)
        bottomTextPaint.setTextSize(bottomSize)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PublishView)
        topBgColor = ta.getColor(R.styleable.PublishView_publishTopFill, ContextCompat.getColor(getContext(), R.color.bg_color5))
        topTextColor = ta.getColor(R.styleable.PublishView_publishTopTextColor, ContextCompat.getColor(getContext(), R.color.font_color5))
        borderColor = ta.getColor(R.styleable.PublishView_publishBorderColor, ContextCompat.getColor(getContext(), R.color.red))
        bottomTextColor = ta.getColor(R.styleable.PublishView_publishBottomTextTint, ContextCompat.getColor(getContext(), R.color.font_color1))
        topText = ta.getString(R.styleable.PublishView_publishTopCaption)
        bottomText = ta.getString(R.styleable.PublishView_publishBottomText)
        // getDimension returns pixels, so the 11dp and 14dp fallbacks are converted to pixels too.
        topSize = ta.getDimension(R.styleable.PublishView_publishTopSize, SystemUtil.dp2px(getContext(), 11f).toFloat());
        bottomSize = ta.getDimension(R.styleable.PublishView_publishBottomTextSize, SystemUtil.dp2px(getContext(), 14f).toFloat());
        // A missing or empty caption or value gets fixed text, which keeps the non-null assertions
        // in onDraw valid.
        if (TextUtils.isEmpty(topText)) {
            topText = "公布值"
        }
        if (TextUtils.isEmpty(bottomText)) {
            bottomText = "--%"
        }
        ta.recycle()
    }

    /**
     * Rects are built per draw from the current size. The outline and divider are drawn before the
     * multiplied top fill.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //内边框
        canvas?.drawRoundRect(RectF(Rect(1, 1, width - 1, height - 1)), 10f, 10f, borderPaint)
        //横线
        canvas?.drawLine(0f, (height / 2).toFloat(), width.toFloat(), (height / 2).toFloat(), borderPaint)
        //上部填充
        canvas?.drawRect(RectF(2f, 2f, (width - 1).toFloat(), (height / 2 - 1).toFloat()), topFillPaint)
        //上部文本
        val topRect = Rect(1, 1, width - 1, height / 2 - 1)
        // With height 100 the top text is centered in rows 1 to 49, above the divider at 50, and
        // the bottom text in rows 51 to 99.
        centerText(canvas, topRect, topTextPaint, topText!!)
        //下部文本
        val bottomRect = Rect(1, height / 2 + 1, width - 1, height - 1)
        centerText(canvas, bottomRect, bottomTextPaint, bottomText!!)
    }

    /**
     * 在目标矩形内居中绘制文本
     *
     * @param canvas     画布
     * @param targetRect 目标矩形
     * @param paint      要绘制的Paint
     * @param textString 要绘制的文本
     */
    private fun centerText(canvas: Canvas?, targetRect: Rect, paint: Paint, textString: String) {
        // 获取文字的区域信息
        val fontMetricsInt: Paint.FontMetricsInt = paint.fontMetricsInt
        // 计算文字的基准线，使文字在目标区域内垂直居中
        val baseline: Int = (targetRect.bottom + targetRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2
        // 设置水平居中对齐：以区域中心X作为文字的中心点
        paint.textAlign = Paint.Align.CENTER
        // Example: rect 1 to 49 with font top -12 and bottom 4 gives baseline (50 + 12 - 4) / 2 =
        // 29, so the glyph box spans 17 to 33 around center 25.
        canvas?.drawText(textString, targetRect.centerX().toFloat(), baseline.toFloat(), paint);
    }

    /**
     * Callers set the color and size fields first, then call this so the paints pick them up
     * before the redraw.
     */
    override fun postInvalidate() {
        borderPaint.setColor(borderColor)
        topFillPaint.setColor(topBgColor)
        topTextPaint.setColor(topTextColor)
        topTextPaint.setTextSize(topSize)
        bottomTextPaint.setColor(bottomTextColor)
        bottomTextPaint.setTextSize(bottomSize)
        super.postInvalidate()
    }

}
