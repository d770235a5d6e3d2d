/*
 * Tests ThemeOverlayHelper.wrapWithStyle: a widget style that names a theme overlay gets its
 * context wrapped in that overlay exactly once. Passing style 0 leaves the context as it was.
 */
package app.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayHelperTest {

    @Test
    public void wrapsInOverlayThemeOnce() {
        Context base = new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_MaterialComponents_Light);
        int style = R.style.Widget_MaterialComponents_BottomAppBar_Colored;

        // Wraps with the colored bottom bar style, whose theme overlay becomes the wrapper's
        // theme.
        Context wrapped = ThemeOverlayHelper.wrapWithStyle(base, null, 0, style);

        assertEquals(R.style.ThemeOverlay_MaterialComponents_BottomAppBar_Primary,
                ((ContextThemeWrapper) wrapped).getThemeResId());
        // Under that overlay, colorControlNormal resolves to the base theme's colorOnPrimary.
        assertEquals(MaterialColors.getColor(base, R.attr.colorOnPrimary, "colorOnPrimary"),
                MaterialColors.getColor(wrapped, R.attr.colorControlNormal, "colorControlNormal"));
        // A context already carrying the overlay comes back as the same object, not wrapped again.
        assertSame(wrapped, ThemeOverlayHelper.wrapWithStyle(wrapped, null, 0, style));
        assertSame(base, ThemeOverlayHelper.wrapWithStyle(base, null, 0, 0));
    }
}
