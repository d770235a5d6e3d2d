/*
 * Draws shadows into a real 100 by 100 bitmap and checks pixel alpha, so the test needs
 * Robolectric's native graphics mode. Both draw calls grow the rectangle they are given by the
 * shadow size and then shade only the grown band.
 */
package app.ui.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowDrawerTest {

    @Test
    public void drawsArcAndEdgeShadows() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ShadowDrawer drawer = new ShadowDrawer();

        // Top-left quarter of a circle of radius 20 at (40, 40), with a 10px shadow outside it.
        RectF arc = new RectF(20, 20, 60, 60);
        // Starting at 180 degrees and sweeping 90 covers the top-left quarter; the rect grows by
        // 10 on each side to 10,10,70,70.
        drawer.drawArc(canvas, new Matrix(), arc, 10, 180f, 90f);
        assertEquals(new RectF(10, 10, 70, 70), arc);
        // Pixel 24,24 lies about 22.6 from the centre, inside the ring between radius 20 and 30,
        // so it is shaded; 35,35 lies inside the circle and 56,56 lies in the opposite quarter, so
        // both stay clear.
        assertTrue(Color.alpha(bitmap.getPixel(24, 24)) > 0);
        assertEquals(0, Color.alpha(bitmap.getPixel(35, 35)));
        assertEquals(0, Color.alpha(bitmap.getPixel(56, 56)));

        RectF edge = new RectF(0, 90, 100, 95);
        // The rect's top moves up by the shadow size of 5, from 90 to 85. Row 94, near the bottom
        // edge, must be darker than row 86 near the top, so the shadow fades upward.
        drawer.drawLinearShadow(canvas, new Matrix(), edge, 5);
        assertEquals(new RectF(0, 85, 100, 95), edge);
        assertTrue(Color.alpha(bitmap.getPixel(50, 94)) > Color.alpha(bitmap.getPixel(50, 86)));
    }
}
