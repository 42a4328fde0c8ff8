/*
 * Draws a horizontal progress bar: a rounded outlined track, a rounded fill up to the current
 * progress, and a thumb image sitting on the fill's end. Sizes and colors come from the
 * CProgressView styleable attributes. onMeasure sets the content size and the track rect, and each
 * onDraw recomputes the fill and thumb rects from progress. setProgress therefore only has to
 * store the value and invalidate.
 */
package com.brarivik.swiferdount.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.brarivik.swiferdount.R;

public class LineProgressView extends View {

    /**
     * A percentage from 0 to 100; values outside that range draw only the track.
     */
    private int progress;

    private RectF progressRect;
    private RectF thumbRect;
    private RectF backgroundRect;

    private Bitmap thumbBitmap;

    private Paint progressPaint;
    private Paint backgroundPaint;
    private Paint fillPaint;
    private Paint bitmapPaint;

    private int contentWidth;
    private int contentHeight;

    private float barHeight;
    private float strokeWidth;
    private float padding;

    public LineProgressView(Context context) {
        this(context, null);
    }

    public LineProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CProgressView);
        progress = array.getInteger(R.styleable.CProgressView_cpv_progress, 0);
        // When the attributes are absent, the defaults of 40, 10 and 40 are raw pixels.
        barHeight = array.getDimension(R.styleable.CProgressView_cpv_barHeight, 40);
        strokeWidth = array.getDimension(R.styleable.CProgressView_cpv_barStroke, 10);
        padding = array.getDimension(R.styleable.CProgressView_cpv_padding, 40);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(array.getColor(R.styleable.CProgressView_cpv_borderColor, getResources().getColor(R.color.progress_track)));

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(array.getColor(R.styleable.CProgressView_cpv_progressColor, getResources().getColor(R.color.progress_fill)));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(array.getColor(R.styleable.CProgressView_cpv_fillColor, Color.BLACK));

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        array.recycle();
    }

    private void computeRects() {
        // The thumb is 2 * padding wide and slides over contentWidth - 2 * padding. With
        // contentWidth 500, padding 40 and progress 50: left = 50 * 420 / 100 = 210 and right =
        // 290.
        float left = progress * (contentWidth - padding - padding) / 100;
        float right = left + padding * 2;

        // The thumb is a square of side 2 * padding whose bottom lines up with the bar's bottom
        // edge.
        thumbRect = new RectF(left, contentHeight / 2 + barHeight / 2 - 2 * padding, right, contentHeight / 2 + barHeight / 2);
        // The fill ends at right - padding, the thumb's center (250 in the example above), and is
        // inset by half a stroke at top and bottom.
        progressRect = new RectF(strokeWidth / 2 + strokeWidth, contentHeight / 2 - barHeight / 2 + strokeWidth / 2, right - padding, contentHeight / 2 + barHeight / 2 - strokeWidth / 2);
    }

    public double getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // backgroundRect comes from onMeasure, so drawing relies on a measure pass having run
        // first.
        computeRects();

        // background
        canvas.drawRoundRect(backgroundRect, barHeight / 2, barHeight / 2, backgroundPaint);

        // progress
        if (progress > 0 && progress <= 100) {
            // Progress 0 draws no fill, only the thumb at the left end.
            canvas.drawRoundRect(progressRect, barHeight / 2, barHeight / 2, progressPaint);
        }

        // thumb
        if (progress >= 0 && progress <= 100) {
            // The thumb bitmap is decoded once, on first draw, and reused afterwards.
            if (thumbBitmap == null) {
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_thumb);
            }
            canvas.drawBitmap(thumbBitmap, null, thumbRect, bitmapPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The track spans the width inset by one stroke width on each side and is barHeight tall,
        // centered vertically.
        backgroundRect = new RectF(strokeWidth, contentHeight / 2 - barHeight / 2, contentWidth - strokeWidth, contentHeight / 2 + barHeight / 2);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
