/*
 * Checks that a MaterialCheckBox inflated from the app layout has no button tint until it is
 * attached to a window. Once attached, it takes a tint list built from the theme colours. The
 * enabled-and-checked state uses colorControlActivated, and the disabled state uses colorOnSurface
 * layered over colorSurface at 38 percent.
 */
package checkbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.ColorStateList;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibCheckBoxTest {

    @Test
    public void inflatedCheckBoxTakesThemeTintOnceAttached() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MaterialCheckBox box = (MaterialCheckBox) activity.getLayoutInflater()
                .inflate(com.kapron.ap.evvoria.R.layout.lib_check_box, null);
        // Inflated with a null parent, the box is not attached yet, so no tint has been set.
        assertNull(CompoundButtonCompat.getButtonTintList(box));

        // Attaching the box through setContentView is what makes the tint appear.
        activity.setContentView(box);

        ColorStateList tint = CompoundButtonCompat.getButtonTintList(box);
        int surface = MaterialColors.getColor(box, R.attr.colorSurface);
        assertEquals(MaterialColors.getColor(box, R.attr.colorControlActivated),
                tint.getColorForState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, 0));
        assertEquals(MaterialColors.layer(surface, MaterialColors.getColor(box, R.attr.colorOnSurface), 0.38f),
                tint.getColorForState(new int[] {-android.R.attr.state_enabled}, 0));
    }
}
