/*
 * Draws a word label over an ImageButton's image. After the normal drawing, onDraw measures the
 * content description at 10 sp and shrinks it to fit. It then paints a rounded white pill and the
 * centred text at the bottom. The paints are set up once in init, which every constructor calls.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.welvotec.welvotec.util.ImageManager;

/**
 * An image button that draws its content description as a short word on a white pill at the
 * bottom of its image. The word is drawn by the button itself, so it hides with the button and
 * stays when the code swaps the image. A word wider than the button is drawn smaller to fit.
 */
public class WordImageButton extends ImageButton {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pill = new RectF();

    public WordImageButton(Context context) {
        super(context);
        init();
    }

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WordImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // #212121 on white: contrast about 16.
        textPaint.setColor(0xFF212121);
        textPaint.setTextAlign(Paint.Align.CENTER);
        pillPaint.setColor(Color.WHITE);
        // not focusable, as an ImageView: a list row holding it keeps its own clicks
        setFocusable(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word == null || word.length() == 0) {
            return;
        }
        String text = word.toString();
        // The size is worked out again from 10 sp on each draw, so a shrink from an earlier draw
        // does not carry over.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        textPaint.setTextSize(size);
        int gap = ImageManager.getPxSizeFromDp(2);
        // Leaves half a gap at each side of the button, plus a gap of pill padding on each side of
        // the text. Example: a 100 px button with a 4 px gap gives 88 px of room. A word measuring
        // 110 px is then scaled by 88/110, so 10 sp becomes 8 sp.
        float room = getWidth() - 3 * gap;
        float width = textPaint.measureText(text);
        // room > 0 skips the shrink when the button is narrower than three gaps or not laid out
        // yet, where scaling would give a zero or negative size.
        if (width > room && room > 0) {
            textPaint.setTextSize(size * room / width);
            width = room;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float bottom = getHeight() - gap / 2f;
        // The pill is the text height plus one gap, with its bottom half a gap above the button's
        // edge. The baseline sits half a gap plus the descent above the pill's bottom, so the text
        // has half a gap above and below it.
        float top = bottom - (metrics.descent - metrics.ascent) - gap;
        float centre = getWidth() / 2f;
        pill.set(centre - width / 2 - gap, top, centre + width / 2 + gap, bottom);
        // The pill is drawn first so the text lands on top of it.
        canvas.drawRoundRect(pill, 2 * gap, 2 * gap, pillPaint);
        canvas.drawText(text, centre, bottom - gap / 2f - metrics.descent, textPaint);
    }
}
