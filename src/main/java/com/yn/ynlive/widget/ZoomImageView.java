/*
 * An ImageView that fits its drawable into the view and then lets the user pinch-zoom and drag it,
 * with every change applied to one shared Matrix. The first layout pass and each setImageBitmap
 * call compute a base fit scale and centre the image. The ScaleGestureDetector callbacks scale the
 * matrix about the pinch focus, clamp the zoom between half and eight times that base, and then
 * close edge gaps or recentre. onTouch pans only along axes the image overfills, passes every
 * event on to the detector, and treats a quick tap as a click.
 */
package com.yn.ynlive.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
    private int mWidth;
    private int mHeight;

    private Matrix matrix;

    private Drawable mDrawable;

    /**
     * Intrinsic width of the drawable
     */
    private int mDrawableWidth;
    /**
     * Intrinsic height of the drawable
     */
    private int mDrawableHeight;
    /**
     * Zoom factor
     */
    private float mScale;
    /**
     * Maximum enlargement factor
     */
    private float mMaxScale;
    /**
     * Minimum enlargement factor
     */
    private float mMinScale;
    private float mDoubleClickScale;

    private ScaleGestureDetector scaleGestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view sends its own touches to onTouch, which drives both panning and the scale
        // detector.
        setOnTouchListener(this);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        initListener();
    }

    private void initListener() {
        setScaleType(ScaleType.MATRIX);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregistering makes the fit run once, when getWidth and getHeight are first
                // valid; if the listener stayed, every later layout pass would reset the user's
                // zoom.
                ZoomImageView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                updateBitmapMatrix();
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new bitmap gets a fresh fit and centring, which discards any current zoom and pan.
        updateBitmapMatrix();
    }

    public void preLoading() {}

    private void updateBitmapMatrix() {
        // updateView's width and height
        mWidth = getWidth();
        mHeight = getHeight();
        mDrawable = getDrawable();
        // With no drawable the method returns before building a matrix, so the earlier matrix, if
        // any, stays in place.
        if (mDrawable == null) {
            return;
        }
        // updateImage width and height
        mDrawableWidth = mDrawable.getIntrinsicWidth();
        mDrawableHeight = mDrawable.getIntrinsicHeight();
        // initialize size to Center the image
        initImageViewSize();
        // updateImage move to center
        moveToCenter();
    }

    /**
     * initialize size to Center the image
     */
    private void initImageViewSize() {
        if (mDrawable == null) {
            return;
        }
        float scale = 1.0f;
        // For example, a 2000x400 drawable in a 1000x800 view matches this case and gets scale
        // 0.5, fitting its width. If either side exactly equals the view's, no case matches and
        // the scale stays 1.0.
        if (mDrawableWidth > mWidth && mDrawableHeight < mHeight) {
            scale = mWidth * 1.0f / mDrawableWidth;
        } else if (mDrawableHeight > mHeight && mDrawableWidth < mWidth) {
            scale = mHeight * 1.0f / mDrawableHeight;

        } else if (mDrawableHeight > mHeight && mDrawableWidth > mWidth) {
            // For example, a 2000x1600 drawable in a 1000x800 view gets min(0.5, 0.5) = 0.5, so
            // the whole image fits.
            scale = Math.min(mHeight * 1.0f / mDrawableHeight, mWidth * 1.0f / mDrawableWidth);
        } else if (mDrawableHeight < mHeight && mDrawableWidth < mWidth) {
            // For example, a 500x500 drawable in a 1000-wide view gives 2.0 and then 1.5, halfway
            // to full width. A non-square drawable instead takes the full width ratio.
            scale = mWidth * 1.0f / mDrawableWidth;
            scale = 1 + (scale - 1) / 2;
            if(mDrawableHeight != mDrawableWidth){
                scale = mWidth * 1.0f / mDrawableWidth;
            }
        }
        mScale = scale;
        // Both zoom limits are relative to the fit scale, so a scale of 0.5 allows a range from
        // 0.25 to 4.
        mMaxScale = mScale * 8;
        mMinScale = mScale * 0.5f;
    }

    /**
     * image move to center
     */
    private void moveToCenter() {
        // These use integer division. The drawable's centre is moved to the view's centre, and
        // then the scale is applied about that same point, so the centre stays put. For example, a
        // 500x500 drawable in a 1000x800 view gives dx = 250 and dy = 150.
        float dx = mWidth / 2 - mDrawableWidth / 2;
        float dy = mHeight / 2 - mDrawableHeight / 2;
        // A new matrix replaces any earlier zoom or pan.
        matrix = new Matrix();
        matrix.postTranslate(dx, dy);
        matrix.postScale(mScale, mScale, mWidth / 2, mHeight / 2);
        setImageMatrix(matrix);
    }

    /**
     * return the values of Matrix scale
     */
    private float getMatrixScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only uniform scales and translations are ever applied, so the X scale alone gives the
        // overall zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * returns the boundaries of image obtained from matrix
     */
    private RectF getRectf(Matrix matrix) {
        RectF rectF = new RectF();
        if (mDrawable == null) {
            // Callers read fields from the result, so they depend on a drawable being present.
            return null;
        }
        rectF.set(0, 0, mDrawableWidth, mDrawableHeight);
        matrix.mapRect(rectF);
        return rectF;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on delivering onScale for this gesture.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mDrawable == null) {
            return true;
        }
        float scaleFactor = detector.getScaleFactor();
        float correctScale;
        // Amplification factor * current amplification > maximum magnification the maximum
        if (getMatrixScale() * scaleFactor >= mMaxScale && scaleFactor > 1.0f) {
            correctScale = mMaxScale / getMatrixScale();
            // Amplification factor * current amplification < the minimum magnification
        } else if (getMatrixScale() * scaleFactor <= mMinScale && scaleFactor < 1.0f) {
            correctScale = mMinScale / getMatrixScale();
        } else {
            correctScale = scaleFactor;
        }
        matrix.postScale(correctScale, correctScale, detector.getFocusX(), detector.getFocusY());
        // Check borders on scaling
        RectF rectF = getRectf(matrix);
        float dx = 0, dy = 0;
        // When the image covers an axis, a gap at either edge is closed by moving that edge back
        // to the view's border.
        if (rectF.height() >= mHeight) {
            if (rectF.top > 0) {
                dy = -rectF.top;
            }
            if (rectF.bottom < mHeight) {
                dy = mHeight - rectF.bottom;
            }
        }
        if (rectF.width() >= mWidth ) {
            if (rectF.left > 0) {
                dx = -rectF.left;
            }
            if (rectF.right < mWidth) {
                dx = mWidth - rectF.right;
            }
        }
        // When the image is narrower than the view, this moves its centre to the view's centre.
        // For example, with width 1000, left 100 and right 700: dx = 500 - 700 + 300 = 100.
        if (rectF.width() < mWidth ) {
            dx = mWidth / 2 - rectF.right + rectF.width() / 2f;
        }
        if (rectF.height() < mHeight) {
            dy = mHeight / 2 - rectF.bottom + rectF.height() / 2f;
        }

        matrix.postTranslate(dx, dy);

        setImageMatrix(matrix);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // If the scaling by less initialization set to initialization
        if (getMatrixScale() < mScale) {
            matrix.postScale(mScale / getMatrixScale(), mScale / getMatrixScale(), mWidth / 2, mHeight / 2);
            setImageMatrix(matrix);
        }
    }

    private float downX, downY;
    /**
     * The last and current move positions turn each ACTION_MOVE into a delta from the previous
     * event.
     */
    private float lastMovedX, lastMovedY, nowMovingX, nowMovingY;
    private boolean isFirstMoved = false;
    private long downTime;
    private OnClickListener onClickListener;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    isFirstMoved = false;
                    downTime = System.currentTimeMillis();
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    nowMovingX = event.getX();
                    nowMovingY = event.getY();
                    // After a down event or a change in pointer count, the baseline is reset so
                    // the first delta is zero; otherwise the image would jump.
                    if(!isFirstMoved){
                        isFirstMoved = true;
                        lastMovedX = nowMovingX;
                        lastMovedY = nowMovingY;
                    }

                    RectF bmp = getRectf(matrix);

                    float dx = 0;
                    // Panning happens only on an axis the image overfills and currently covers
                    // from edge to edge.
                    if (bmp.width() > mWidth) {
                        if (canSmoothX()) {
                            dx = nowMovingX - lastMovedX;
                        }
                    }

                    float dy = 0;
                    if (bmp.height() > mHeight) {
                        if (canSmoothY()) {
                            dy = nowMovingY - lastMovedY;
                        }
                    }

                    matrix.postTranslate(dx, dy);
                    // Any axis whose move opened a gap is rolled back in full.
                    remedyXAndY(dx, dy);

                    lastMovedX = nowMovingX;
                    lastMovedY = nowMovingY;
                    break;
                case MotionEvent.ACTION_UP:
                    // An up event within 200 ms of the down counts as a click, however far the
                    // finger moved.
                    if ((System.currentTimeMillis() - downTime) < 200) {
                        if (onClickListener != null) {
                            onClickListener.onClick(this);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    isFirstMoved = false;
                    // prohibit father from intervening
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    isFirstMoved = false;
                    // cancel father from intervening
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }

            // scaling
            return scaleGestureDetector.onTouchEvent(event);
        } catch (Exception e) {
            // Any exception is logged and the event is reported as not handled.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // A copy is kept because onTouch calls this listener itself on a short tap.
        onClickListener = l;
    }

    /**
     * Whether it can be smoothmoved in the X direction
     */
    private boolean canSmoothX() {
        RectF rectF = getRectf(matrix);
        // The X axis can pan only while the image covers the view from edge to edge, with left at
        // or below 0 and right at or beyond the width.
        return !(rectF.left > 0) && !(rectF.right < getWidth());
    }

    /**
     * Whether it can be smoothmoved in the Y direction
     */
    private boolean canSmoothY() {
        RectF rectF = getRectf(matrix);
        return !(rectF.top > 0) && !(rectF.bottom < getHeight());
    }

    /**
     * Undo the translation on an axis where the image would leave the view's edges
     */
    private void remedyXAndY(float dx, float dy) {
        // The whole step is undone rather than clamped. For example, with left at -5, a +10 drag
        // would give left 5, so the image stays at -5 instead of reaching 0.
        if (!canSmoothX()) {
            matrix.postTranslate(-dx, 0);
        }
        if (!canSmoothY()) {
            matrix.postTranslate(0, -dy);

        }
        setImageMatrix(matrix);
    }
}
