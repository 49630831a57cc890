/*
 * Paints its children twice per frame while the animator exists. The first pass goes into a layer
 * at baseAlpha. The second goes into a layer that a gradient drawn with DST_IN masks, so only the
 * moving band or spot keeps full alpha. startShimmerAnimation drives progress from 0 to 1 every
 * second, repeating, and redraws on each update. stopShimmerAnimation drops the animator and
 * resets progress, after which dispatchDraw draws the children once, plainly. The setters clamp
 * their input and invalidate, so a change shows on the next frame.
 */
package com.nt.ff.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose children shine: while the animation runs they are drawn at the base alpha,
 * and a bright band (LINEAR) or spot (RADIAL) of full alpha sweeps across them from left to right.
 */
public class ShimmerFrameLayout extends FrameLayout {

    public enum MaskShape {LINEAR, RADIAL}

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix maskMatrix = new Matrix();
    private float baseAlpha = 0.3f;
    private float dropoff = 0.5f;
    private float tilt = 20f;
    private MaskShape maskShape = MaskShape.LINEAR;
    private ValueAnimator animator;
    private float progress;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        // DST_IN keeps the layer's existing pixels only where the mask is opaque, scaling their
        // alpha by the mask's alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /** Alpha (0..1) of the children outside the shining part. */
    public void setBaseAlpha(float alpha) {
        baseAlpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }

    /** Size of the shining part as a share (0..1) of the view's width. */
    public void setDropoff(float dropoff) {
        // The 0.01 floor keeps the gradient size above zero; for example, 0 becomes 0.01, giving a
        // 5px band on a 500px view.
        this.dropoff = Math.max(0.01f, Math.min(1f, dropoff));
        invalidate();
    }

    /** Angle in degrees of the shining band. */
    public void setTilt(float angle) {
        tilt = angle;
        invalidate();
    }

    public void setMaskShape(MaskShape shape) {
        maskShape = shape;
        invalidate();
    }

    public void startShimmerAnimation() {
        // A second call while running does nothing, so only one animator ever writes progress.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The delay comes before the first cycle only, not before each repeat.
        animator.setStartDelay(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field sends dispatchDraw down the plain path and lets a later start
            // build a fresh animator.
            animator = null;
        }
        progress = 0f;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (animator == null || width <= 0 || height <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // Children dimmed to the base alpha.
        int dimmed = canvas.saveLayerAlpha(0, 0, width, height, (int) (255 * baseAlpha));
        super.dispatchDraw(canvas);
        canvas.restoreToCount(dimmed);

        // Children again at full alpha, kept only where the moving mask is opaque.
        int shine = canvas.saveLayer(0, 0, width, height, null);
        super.dispatchDraw(canvas);
        // Mask size in pixels; for example, 500px wide at dropoff 0.5 gives 250.
        float size = width * dropoff;
        Shader mask;
        if (maskShape == MaskShape.RADIAL) {
            // The radius is at least half the height, so the spot reaches the top and bottom edges
            // from its centre line.
            mask = new RadialGradient(0, 0, Math.max(size, height / 2f),
                    new int[]{Color.WHITE, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
        } else {
            // The gradient spans -size/2..size/2 around its local origin; the matrix below moves
            // that origin to the band's centre.
            mask = new LinearGradient(-size / 2f, 0, size / 2f, 0,
                    new int[]{Color.TRANSPARENT, Color.WHITE, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
        }
        // The centre runs from -size to width+size, so the band starts and ends fully outside the
        // view. For width 500 and size 250: progress 0 gives -250, 0.5 gives 250, and 1 gives 750.
        float centerX = -size + progress * (width + 2 * size);
        maskMatrix.reset();
        // Rotating first and translating after turns the band about its own centre rather than
        // about the view's corner.
        maskMatrix.setRotate(tilt);
        maskMatrix.postTranslate(centerX, height / 2f);
        mask.setLocalMatrix(maskMatrix);
        maskPaint.setShader(mask);
        // The rect covers the whole layer, so DST_IN reaches every child pixel; restoring then
        // composites this layer over the dimmed one.
        canvas.drawRect(0, 0, width, height, maskPaint);
        canvas.restoreToCount(shine);
    }
}
