/*
 * Draws outlined text by running TextView's own drawing twice each frame: once with the paint
 * switched to a stroke, and once normally. The outline settings live in the fields and are read on
 * every onDraw. setStroke does not ask for a redraw, so a change shows at the next draw.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that draws an outline around its glyphs: a stroke pass in the stroke colour first,
 * then the normal fill on top. Used for the outlined burble title.
 */
public class MagicTextView extends TextView {

    /**
     * 0 by default, so the view draws like a plain TextView until setStroke gives a width.
     */
    private float strokeWidth = 0f;
    private int strokeColor;
    private Paint.Join strokeJoin = Paint.Join.MITER;
    private float strokeMiter = 10f;

    /**
     * True during the stroke pass. Changing the text colour there asks for a redraw, which would
     * loop, so invalidation is held back while it is set.
     */
    private boolean drawingStroke = false;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the outline. A width of 0 draws no outline.
     */
    public void setStroke(float width, int color, Paint.Join join, float miter) {
        strokeWidth = width;
        strokeColor = color;
        strokeJoin = join;
        strokeMiter = miter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: after setStroke(4f, Color.BLACK, Paint.Join.ROUND, 10f), the first pass draws 4
        // px black outlines with round corners, then the fill pass draws the text colours over
        // their inside.
        if (strokeWidth > 0) {
            TextPaint paint = getPaint();
            // Style, miter and text colours are saved so the fill pass draws with the view's own
            // settings.
            ColorStateList textColors = getTextColors();
            Paint.Style style = paint.getStyle();
            float miter = paint.getStrokeMiter();

            drawingStroke = true;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(strokeJoin);
            paint.setStrokeMiter(strokeMiter);
            // TextView sets the paint colour from its text colour when drawing.
            setTextColor(strokeColor);
            super.onDraw(canvas);

            setTextColor(textColors);
            paint.setStyle(style);
            paint.setStrokeMiter(miter);
            drawingStroke = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}
