/*
 * Draws text with an optional outline: when enabled, each draw paints the text as a stroke in its
 * own color, then the normal filled text over it. Settings come from the CustomTextView styleable
 * attributes when inflated from XML, or from the setters.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welvotec.welvotec.R;

public class CustomTextView extends TextView {
	
	private boolean stroke = false;
    private float strokeWidth = 0.0f;
    private int strokeColor;

    /**
     * This constructor reads no attributes, so the outline stays off until setStrokeOption enables
     * it.
     */
    public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		// Attributes are read by index: 0 turns the outline on, 1 is its width, and 2 is its
		// color, white if unset.
		TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
		stroke = attributeArray.getBoolean(0, false);
		strokeWidth = attributeArray.getFloat(1, 0); 
		strokeColor = attributeArray.getColor(2, Color.WHITE);
	}

	public void setstrokeWidth(float width) {
		this.strokeWidth = width;
	}

	public void setStrokeOption(Boolean stroke) {
		this.stroke = stroke;
	}

	public void setStrokeColor(int color) {
		this.strokeColor = color;
	}

	@Override
    protected void onDraw(Canvas canvas) {

		// The outline pass swaps in stroke style and the stroke color. Fill style and the saved
		// colors are then restored, so the final pass below draws the ordinary text on top.
		if (stroke) {
            ColorStateList states = getTextColors();
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(strokeWidth);
            
            setTextColor(strokeColor);
            super.onDraw(canvas);

            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(states);
        }

        super.onDraw(canvas);
    }

}
