/*
 * Checks MapUnit's cell geometry and equality, and that random tiles from PixelWorldMap stay
 * within its grid.
 */
package com.welvotec.welvotec.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launch screen's pixel map: which tiles it lights and where each cell is drawn. */
@RunWith(RobolectricTestRunner.class)
public class PixelWorldMapTest {

    @Test
    public void cellIsInsetByItsGutter() {
        PixelWorldMap.MapUnit unit = new PixelWorldMap.MapUnit(2, 3, 20);
        // The expected values show the first argument picks the row and the second the column:
        // left 63 = 3 × 20 + 3 and top 43 = 2 × 20 + 3, a 3 px gutter leaving 14 px, so the radius
        // is 7.
        assertEquals(new Rect(63, 43, 77, 57), unit.rect);
        assertEquals(70f, unit.centerX, 0f);
        assertEquals(50f, unit.centerY, 0f);
        assertEquals(7f, unit.radius, 0f);
        // the gutter never drops below one pixel
        assertEquals(new Rect(1, 1, 3, 3), new PixelWorldMap.MapUnit(0, 0, 4).rect);
        assertEquals(new PixelWorldMap.MapUnit(2, 3, 20), new PixelWorldMap.MapUnit(2, 3, 20));
        assertNotEquals(new PixelWorldMap.MapUnit(3, 2, 20), new PixelWorldMap.MapUnit(2, 3, 20));
    }

    @Test
    public void randomTilesLieOnTheMap() {
        PixelWorldMap map = new PixelWorldMap();
        // Every one of the 200 draws must fall in columns 0 to 53 and rows 0 to 33, both
        // inclusive.
        for (int i = 0; i < 200; i++) {
            PixelWorldMap.MapTile tile = map.peekRandomMapTile();
            assertTrue(tile.y >= 0 && tile.y <= 33);
            assertTrue(tile.x >= 0 && tile.x <= 53);
        }
    }
}
