/*
 * Custom view that draws a fixed row of rounded boxes and shows how many characters have been
 * entered with dots. Callers pass that count through setSelect. Boxes before that index get a dot,
 * the box at that index gets an outline, and the rest are plain filled boxes. setError switches
 * the dots to the error colour, blocks setSelect for errorShowTime milliseconds and then clears
 * the count back to zero. Sizes and colours start from built-in defaults that XML attributes can
 * override, and the view measures itself from those values alone.
 */
package com.bilibili.pangu.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bilibili.pangu.base.R;
import com.bilibili.pangu.base.utils.DimensionKt;

public final class PasswordInputBox extends View {

    // 密码框个数
    private int squareCount;
    // 背景正方形颜色
    private int squareColor;
    // 普通原点颜色
    private int normalDotColor;
    // 错误原点颜色
    private int errorDotColor;
    // 正方形选择颜色
    private int selectSquareColor;
    // 已选中个数
    private int selectedCount;
    // 密码框圆角
    private float squareRadius;
    // 圆点半径
    private float dotRadius;
    // 正方形框间距
    private float squareSpacing;
    // 正方形宽度
    private float squareWidth;
    // 正方形高度
    private float squareHeight;
    // 是否错误
    private boolean inError;
    // 错误反馈时间
    private long errorShowTime;

    private Paint selectPaint;
    private Paint squarePaint;
    private Paint dotPaint;
    private Paint errorDotPaint;

    private final RectF squareRect = new RectF();

    public PasswordInputBox(Context context) {
        super(context);
        this.squareCount = 6;
        this.squareColor = Color.parseColor("#26808080");
        this.normalDotColor = Color.parseColor("#343434");
        this.errorDotColor = Color.parseColor("#E42C37");
        this.selectSquareColor = Color.parseColor("#008AFF");
        // The paints are created before initAttributes because initPaints, which runs at its end,
        // configures them in place.
        this.selectPaint = new Paint();
        this.squarePaint = new Paint();
        this.dotPaint = new Paint();
        this.errorDotPaint = new Paint();

        this.initAttributes(context, null, 0);
    }


    public PasswordInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.squareCount = 6;
        this.squareColor = Color.parseColor("#26808080");
        this.normalDotColor = Color.parseColor("#343434");
        this.errorDotColor = Color.parseColor("#E42C37");
        this.selectSquareColor = Color.parseColor("#008AFF");
        this.selectPaint = new Paint();
        this.squarePaint = new Paint();
        this.dotPaint = new Paint();
        this.errorDotPaint = new Paint();

        this.initAttributes(context, attrs, 0);
    }

    public PasswordInputBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.squareCount = 6;
        this.squareColor = Color.parseColor("#26808080");
        this.normalDotColor = Color.parseColor("#343434");
        this.errorDotColor = Color.parseColor("#E42C37");
        this.selectSquareColor = Color.parseColor("#008AFF");
        this.selectPaint = new Paint();
        this.squarePaint = new Paint();
        this.dotPaint = new Paint();
        this.errorDotPaint = new Paint();

        this.initAttributes(context, attrs, defStyleAttr);
    }

    private final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.setPadding(10, 10, 10, 10);
        // Any attribute that is not given falls back to the value already in its field or to the
        // default passed here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordInputBox);

        squareCount = typedArray.getInteger(R.styleable.PasswordInputBox_inputSquareCount, squareCount);

        squareColor = typedArray.getColor(R.styleable.PasswordInputBox_inputSquareColor, squareColor);

        normalDotColor = typedArray.getColor(R.styleable.PasswordInputBox_inputNormalDotColor, normalDotColor);
        errorDotColor = typedArray.getColor(R.styleable.PasswordInputBox_inputErrorDotColor, errorDotColor);
        selectSquareColor = typedArray.getColor(R.styleable.PasswordInputBox_inputSquareSelectColor, selectSquareColor);

        squareRadius = typedArray.getDimension(R.styleable.PasswordInputBox_inputSquareRadius,
                DimensionKt.dp(8).toPx(context));
        dotRadius = typedArray.getDimension(R.styleable.PasswordInputBox_inputDotRadius,
                DimensionKt.dp(6).toPx(context));
        squareSpacing = typedArray.getDimension(R.styleable.PasswordInputBox_inputSquareSpacing,
                DimensionKt.dp(6).toPx(context));
        squareWidth = typedArray.getDimension(R.styleable.PasswordInputBox_inputSquareWidth,
                DimensionKt.dp(32).toPx(context));
        squareHeight = typedArray.getDimension(R.styleable.PasswordInputBox_inputSquareHeight,
                (DimensionKt.dp(40).toPx(context)));

        // setError's postDelayed reads this value as milliseconds, so the fallback of 500 gives
        // half a second of error feedback.
        errorShowTime = typedArray.getInteger(R.styleable.PasswordInputBox_errorShowTime,
                500);

        // The TypedArray must be recycled once every value has been read.
        typedArray.recycle();

        setPadding(10, 10, 10, 10);
        initPaints();
    }

    private final void initPaints() {
        squarePaint.setAntiAlias(true);
        squarePaint.setStyle(Paint.Style.FILL);
        squarePaint.setColor(squareColor);

        selectPaint.setAntiAlias(true);
        selectPaint.setStyle(Paint.Style.STROKE);
        // Draws the outline of the current box, 3 pixels wide.
        selectPaint.setStrokeWidth(3f);
        selectPaint.setColor(selectSquareColor);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(normalDotColor);


        errorDotPaint.setAntiAlias(true);
        errorDotPaint.setStyle(Paint.Style.FILL);
        errorDotPaint.setColor(errorDotColor);
    }

    /**
     * The largest number of characters the box can show, one per square.
     */
    public final int getMax() {
        return this.squareCount;
    }

    public final void setError() {
        this.inError = true;
        // postInvalidate schedules the redraw and can be called off the UI thread.
        this.postInvalidate();

        // After errorShowTime the flag is cleared before setSelect(0) runs, because setSelect
        // ignores calls while inError; each setError call schedules its own reset.
        this.postDelayed(() -> {
            this.inError = false;
            this.setSelect(0);
        }, this.errorShowTime);
    }

    public final void setSelect(int idx) {
        // Input that arrives during error feedback is dropped, not queued.
        if (this.inError) {
            return;
        }

        // The value is clamped only from above. With 6 squares, setSelect(9) stores 6, which shows
        // six dots and no outline. A negative index draws no dots and no outline.
        if (idx >= this.squareCount) {
            idx = this.squareCount;
        }

        this.selectedCount = idx;
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float paddingLeft = this.getPaddingLeft();
        float paddingTop = this.getPaddingTop();
        int squareNum = 0;
        // Each box steps right by its width plus the spacing; with a left padding of 10, width 96
        // and spacing 18, box 2 starts at 10 + 2 * 114 = 238.
        for (int i = this.squareCount; squareNum < i; ++squareNum) {
            // 正方形左上角横坐标
            float squareLeft = paddingLeft + squareNum * (this.squareWidth + this.squareSpacing);

            this.squareRect.setEmpty();
            this.squareRect.set(squareLeft, paddingTop, squareLeft + this.squareWidth,
                    paddingTop + this.squareHeight);

            float squareCenterX = squareLeft + this.squareWidth / 2.0F;
            float squareCenterY = paddingTop + this.squareHeight / 2.0F;

            // The current box is drawn only as an outline; every other box is drawn as a filled
            // shape.
            if (this.selectedCount == squareNum) {
                if (canvas != null) {
                    canvas.drawRoundRect(this.squareRect, this.squareRadius, this.squareRadius, this.selectPaint);
                }
            } else {
                if (canvas != null) {
                    canvas.drawRoundRect(this.squareRect, this.squareRadius, this.squareRadius, this.squarePaint);
                }
            }

            // Dots go in the boxes before the current one, centred in each box, and use the error
            // colour while inError.
            if (squareNum < this.selectedCount) {
                if (this.inError) {
                    if (canvas != null) {
                        canvas.drawCircle(squareCenterX, squareCenterY, this.dotRadius, this.errorDotPaint);
                    }
                } else {
                    if (canvas != null) {
                        canvas.drawCircle(squareCenterX, squareCenterY, this.dotRadius, this.dotPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and reports the exact content size. Each term is truncated to
        // int before multiplying. With padding 10 on each side, width 96, spacing 18 and 6
        // squares, the width is 20 + 576 + 90 = 686 and the height is 20 + squareHeight.
        this.setMeasuredDimension(
                this.getPaddingLeft() + this.getPaddingEnd() + (int) this.squareWidth * this.squareCount
                        + (this.squareCount - 1) * ((int) this.squareSpacing),
                this.getPaddingTop() + this.getPaddingBottom() + (int) this.squareHeight);
    }
}
