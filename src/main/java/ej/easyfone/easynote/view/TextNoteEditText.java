/*
 * A note body editor that can draw ruled lines under its text and maps three size modes to fixed
 * text sizes. setShowLine turns ruling on and sets its colour and stroke width. setShowPadd sets
 * the inset from the view's left and right edges, and setOffset sets the vertical shift; onDraw
 * reads both on the next redraw.
 */
package ej.easyfone.easynote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import ej.easyfone.easynote.common.Constant;
import ej.easyjoy.easynote.R;

public class TextNoteEditText extends BaseEditText{
    private boolean showLine;
    private Paint mPaint;
    private int offset;
    private float padding;

    public TextNoteEditText(Context context) {
        super(context);
        showLine = false;
        offset = 0;
        padding = 10;
        init(context);
    }

    public TextNoteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        showLine = false;
        offset = 0;
        padding = 10;
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        setRes("mCursorDrawableRes", R.drawable.edittext_cursor);
        // medium text size by default
        setSizeMode(Constant.TextSize.SIZE_MIDDLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showLine) {
            int count = getLineCount();
            int height =  getHeight();
            int lineHeight = getLineHeight();
            // Rules fill the whole view even when the text is short: with height 500 and line
            // height 40 this gives 12 + 1 = 13 lines, one past the visible bottom.
            int virLinesCount = (height / lineHeight) + 1;
            count = count < virLinesCount ? virLinesCount : count;
            int baseline = 0;
            for (int i = 0; i < count; i++) {
                baseline += lineHeight;
                // Each rule sits one line height below the last, shifted down by offset and inset
                // by padding at both ends.
                canvas.drawLine(padding, baseline + offset , getRight() - padding, baseline + offset, mPaint);
                canvas.save();
            }
            // Text gets a left inset equal to padding so it lines up with the start of the rules.
            setPadding((int)padding, 0, 0, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
           super.onDraw(canvas);
        }
    }

    public void setShowLine(boolean isShow, int color, float size){
        showLine = isShow;
        mPaint.setColor(color);
        mPaint.setStrokeWidth(size);
        invalidate();
    }

    public void setShowPadd(int nPadd){
        padding = nPadd;
    }

    public void setOffset(int size) {
        offset = size;
    }

    public void  setSizeMode(int sizeMode) {
        // A mode other than the three below leaves the current text size unchanged.
        if (sizeMode == Constant.TextSize.SIZE_BIG) {                   //大字体
            setTextSize(22.0f);
        } else if (sizeMode == Constant.TextSize.SIZE_MIDDLE) {            //中字体
            setTextSize(17.0f);
        } else if (sizeMode == Constant.TextSize.SIZE_SMALL) {            //小字体
            setTextSize(13.0f);
        }
    }
}
