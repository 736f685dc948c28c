/*
 * ImageView that clips its drawing to a rounded rectangle matching its measured size. onLayout
 * fills rectF and builds roundPath. setRoundLayoutRadius rebuilds the path and schedules a redraw.
 * draw applies the clip only when the radius is positive.
 */
package com.yn.ynlive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 新增圆角功能的imageView, 使用画布的裁剪功能去进行裁剪边角
 *
 * */

public class ArcImageView extends AppCompatImageView {

  /**
   * -1 marks the radius as unset; setRoundPath replaces it with half the width.
   */
  private float roundLayoutRadius = -1;

  private RectF rectF;
  private Path roundPath;

  public ArcImageView(Context context) {
    this(context, null);
  }

  public ArcImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() { //使用private关键字表示这个方法只能在类内部使用
    // Keeps the view's draw pass, where the clip is applied, from being skipped.
    setWillNotDraw(false);
    roundPath = new Path();
    rectF = new RectF();
  }

  private void setRoundPath() {
    if (roundLayoutRadius == -1) {
      // Integer division: a width of 101 gives 50. Once replaced, the sentinel is gone, so a later
      // width change keeps the old radius.
      roundLayoutRadius = getMeasuredWidth() / 2;
    }
    // 将圆角矩形加入路径；未设置半径时默认取宽度的一半
    roundPath.reset();
    roundPath.addRoundRect(rectF, roundLayoutRadius, roundLayoutRadius, Path.Direction.CW);
  }

  public void setRoundLayoutRadius(float roundLayoutRadius) {
    this.roundLayoutRadius = roundLayoutRadius;
    // Before the first layout rectF is still empty, so the path stays empty until onLayout
    // rebuilds it.
    setRoundPath();
    // This function is thread-safe. It's safe to update UI in other thread
    postInvalidate();
  }

  @Override // 根据尺寸更新裁剪区域
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    rectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    setRoundPath();
  }

  /**
   * 半径大于0时先裁剪画布，再交给ImageView绘制
   *
   * @param canvas 画布
   */
  @Override
  public void draw(Canvas canvas) {
    // A radius of 0 or below draws the plain, unclipped image.
    if (roundLayoutRadius > 0) {
      canvas.clipPath(roundPath);
    }
    super.draw(canvas);
  }
}
