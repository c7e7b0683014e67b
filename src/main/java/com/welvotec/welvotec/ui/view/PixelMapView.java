/*
 * Draws a dot map: updateMapTile calls add or fade tiles keyed by MapUnit and store an alpha for
 * each unit, and onDraw paints every stored unit as a white circle with that alpha. Measuring and
 * resizing both split the width into 54 columns to get gridSize. They also compute a top offset
 * that centers a 33-row map vertically, applied when drawing. MapUnit takes the gridSize current
 * when a tile is added, so tiles added before the view is first sized get a gridSize of 0.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.welvotec.welvotec.model.PixelWorldMap.MapColor;
import com.welvotec.welvotec.model.PixelWorldMap.MapTile;
import com.welvotec.welvotec.model.PixelWorldMap.MapUnit;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PixelMapView extends View {
    /**
     * Each unit maps to its randomly chosen color and current alpha, kept within 0..255 once
     * updated.
     */
    private HashMap<MapUnit, Pair<MapColor, Integer>> mapUnits;
    private Paint whitePaint;
    /**
     * Set only by setGrayDrawable(true); stays absent otherwise.
     */
    private Optional<Paint> grayPaint = Optional.absent();
    private int gridSize;
    private int offsetFromTop;

    private Random random;

    public PixelMapView(Context context) {
        super(context);
        init(context);
    }

    public PixelMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PixelMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mapUnits = new HashMap<MapUnit, Pair<MapColor, Integer>>();
        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);

        random = new Random();
    }

    public void setGrayDrawable(boolean isGray) {
        if (isGray) {
            Paint paint = new Paint();
            paint.setColor(Color.argb(255, 50, 50, 50));
            paint.setStyle(Paint.Style.FILL);
            grayPaint = Optional.of(paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // Fallback size of 400x400: EXACTLY uses the spec, AT_MOST takes the smaller of the two
        // (AT_MOST 300 gives 300), and UNSPECIFIED gives 400.
        int desiredWidth = 400;
        int desiredHeight = 400;
        int specWidth = wSize;
        int specHeight = hSize;

        int finalWidth, finalHeight;
        switch (wMode) {
            case MeasureSpec.EXACTLY:
                finalWidth = specWidth;
                break;
            case MeasureSpec.AT_MOST:
                finalWidth = Math.min(desiredWidth, specWidth);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                finalWidth = desiredWidth;
                break;
        }
        switch (hMode) {
            case MeasureSpec.EXACTLY:
                finalHeight = specHeight;
                break;
            case MeasureSpec.AT_MOST:
                finalHeight = Math.min(desiredHeight, specHeight);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                finalHeight = desiredHeight;
                break;
        }
        // Worked case: width 540 and height 400 give gridSize 10, 40 rows, 7 extra rows and an
        // offset of (7/2)*10 = 30 pixels; 33 rows or fewer give no offset.
        gridSize = finalWidth / 54;
        int rowCount = finalHeight / gridSize;
        if (rowCount <= 33) {
            offsetFromTop = 0;
        } else {
            int diff = rowCount - 33;
            offsetFromTop = (diff / 2) * gridSize;
        }
        ErrorHandler.logDebug("LogoView", "onMeasure-----------");
        ErrorHandler.logDebug("LogoView", "width: " + finalWidth);
        ErrorHandler.logDebug("LogoView", "height: " + finalHeight);
        ErrorHandler.logDebug("LogoView", "offsetFromTop: " + offsetFromTop);
        // super.onMeasure sets the default size first, and the size computed above replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(finalWidth, finalHeight);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Same grid and offset calculation as onMeasure, repeated with the size actually assigned.
        gridSize = w / 54;
        int rowCount = h / gridSize;
        if (rowCount <= 33) {
            offsetFromTop = 0;
        } else {
            int diff = rowCount - 33;
            offsetFromTop = (diff / 2) * gridSize;
        }
        ErrorHandler.logDebug("LogoView", "onSizeChanged-----------");
        ErrorHandler.logDebug("LogoView", "width: " + w);
        ErrorHandler.logDebug("LogoView", "height: " + h);
        ErrorHandler.logDebug("LogoView", "offsetFromTop: " + offsetFromTop);

        invalidate();
    }

    /**
     * Tile y and x are passed to MapUnit in that order, along with the current grid size.
     */
    public void updateMapTile(MapTile mapTile, int diff) {
        MapUnit mapUnit = new MapUnit(mapTile.y, mapTile.x, gridSize);
        updateMapUnit(mapUnit, diff);
    }

    /**
     * Adds diff to an existing unit's alpha, clamped to 0..255, e.g. 250+10 gives 255 and 5-10
     * gives 0. A new unit takes diff as its alpha unchanged and a random color: Annoy, Surprise
     * and Glommy at 15% each, Enjoy at 55%.
     */
    private void updateMapUnit(MapUnit mapUnit, int diff) {
        if (mapUnits.containsKey(mapUnit)) {
            Pair<MapColor, Integer> pair = mapUnits.get(mapUnit);
            MapColor color = pair.first;
            int alpha = pair.second;
            int newAlpha;
            if (diff >= 0) {
                newAlpha = Math.min(alpha + diff, 255);
            } else {
                newAlpha = Math.max(alpha + diff, 0);
            }
            mapUnits.put(mapUnit, Pair.create(color, newAlpha));
        } else {
            int rand = random.nextInt(100);
            if (rand < 15) {
                mapUnits.put(mapUnit, Pair.create(MapColor.Annoy, diff));
            } else if (rand < 30) {
                mapUnits.put(mapUnit, Pair.create(MapColor.Surprise, diff));
            } else if (rand < 45) {
                mapUnits.put(mapUnit, Pair.create(MapColor.Glommy, diff));
            } else {
                mapUnits.put(mapUnit, Pair.create(MapColor.Enjoy, diff));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // HashMap iteration order decides draw order, so overlapping circles stack in no fixed
        // order.
        for (Map.Entry<MapUnit, Pair<MapColor, Integer>> entry : mapUnits.entrySet()) {
            drawMapUnit(canvas, entry.getKey(), entry.getValue().first, entry.getValue().second, offsetFromTop);
        }
    }

    private void drawMapUnit(Canvas canvas, MapUnit mapUnit, MapColor color, int alpha, int offsetFromTop) {
        // The shared white paint has its alpha overwritten before each circle, so each unit draws
        // with its own alpha; the offset shifts only the y position.
        Paint paint = whitePaint;
        if (paint != null) {
            paint.setAlpha(alpha);
            canvas.drawCircle(mapUnit.centerX, mapUnit.centerY + offsetFromTop, mapUnit.radius, paint);
        }
    }
}
