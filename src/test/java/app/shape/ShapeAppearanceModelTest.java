/*
 * Robolectric tests of ShapeAppearanceModel built three ways: by the builder, from a style, and
 * from view attributes with an overlay. Every check reads corner sizes against the same 100 by 50
 * bounds and asks whether all four corners form a uniform round rectangle. Changing one corner's
 * treatment through toBuilder is expected to break that uniformity, even when the size stays the
 * same.
 */
package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.google.android.material.R;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShapeAppearanceModelTest {
    /**
     * Bounds passed to every getCornerSize and isRoundRect call; an absolute size such as 8
     * resolves to itself whatever the bounds.
     */
    private final RectF bounds = new RectF(0, 0, 100, 50);

    @Test
    public void builderTellsUniformRoundRectFromOthers() {
        ShapeAppearanceModel round = ShapeAppearanceModel.builder().setAllCornerSizes(8f).build();
        assertTrue(round.isRoundRect(bounds));

        ShapeAppearanceModel carried = round.toBuilder()
                .setTopRightCornerTreatment(new RoundedCornerTreatment(4f)).build();
        assertEquals(4f, carried.getTopRightCornerSize().getCornerSize(bounds), 0f);
        assertFalse(carried.isRoundRect(bounds));
        // A cut treatment with no size keeps the 8 carried over from the builder; the model is
        // still not a round rect because one corner is cut, not rounded.
        ShapeAppearanceModel cut = round.toBuilder().setTopLeftCornerTreatment(new CutCornerTreatment()).build();
        assertEquals(8f, cut.getTopLeftCornerSize().getCornerSize(bounds), 0f);
        assertFalse(cut.isRoundRect(bounds));
    }

    @Test
    public void buildsFromStyleAndAttributes() {
        Context context = RuntimeEnvironment.getApplication();
        // Pixel size of the small-component corner, which the style below is expected to apply to
        // every corner.
        int small = context.getResources().getDimensionPixelSize(R.dimen.mtrl_shape_corner_size_small_component);

        ShapeAppearanceModel fromStyle = ShapeAppearanceModel
                .builderFromStyle(context, R.style.ShapeAppearance_MaterialComponents_SmallComponent, 0).build();
        assertEquals(small, fromStyle.getBottomRightCornerSize().getCornerSize(bounds), 0f);
        assertTrue(fromStyle.isRoundRect(bounds));

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shapeAppearance, "@style/ShapeAppearance.MaterialComponents.SmallComponent")
                .addAttribute(R.attr.shapeAppearanceOverlay, "@style/ShapeAppearanceOverlay.BottomRightCut")
                .build();
        ShapeAppearanceModel fromAttrs = ShapeAppearanceModel.builderFromAttributes(context, attrs, 0, 0).build();
        assertTrue(fromAttrs.getBottomRightCorner() instanceof CutCornerTreatment);
        assertEquals(small, fromAttrs.getBottomRightCornerSize().getCornerSize(bounds), 0f);
        assertFalse(fromAttrs.isRoundRect(bounds));
    }
}
