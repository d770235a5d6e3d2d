/*
 * A check box that can tint its button from the theme. The constructor wraps the context with the
 * style's theme overlay, applies any buttonTint attribute at once and only stores the
 * useMaterialThemeColors flag. When the view is attached and that flag is set, the theme tint is
 * applied unless a tint list is already present. The tint list is layered from
 * colorControlActivated or colorOnSurface over colorSurface, one color for each enabled/checked
 * state row.
 */
package checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;

import app.ui.theme.ThemeOverlayHelper;

/**
 * Subclass of AppCompatCheckBox whose button tint comes from an attribute or from theme colors.
 */
public class MaterialCheckBox extends AppCompatCheckBox {

    /**
     * The default style, used both to wrap the context and as the fallback style when attributes
     * are read.
     */
    private static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
    /**
     * Row order fixes the colors[] index order in getMaterialThemeColorsTintList, and a
     * ColorStateList uses the first row that matches the view state.
     */
    private static final int[][] enabledStateLists =
            new int[][] {
                new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    /**
     * Theme tint list; null until getMaterialThemeColorsTintList first builds it.
     */
    private ColorStateList tintList;
    /**
     * Set from the attribute in the constructor and afterwards only through
     * setUseMaterialThemeColors.
     */
    private boolean useMaterialThemeColors;

    /**
     * Constructor used for XML inflation; it passes the checkboxStyle theme attribute as
     * defStyleAttr.
     */
    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkboxStyle);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached, so later calls return the same list even if the theme attributes
        // would now resolve differently.
        if (tintList == null) {
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            // One color slot per state row, so the arrays stay the same length.
            int[] colors = new int[enabledStateLists.length];
            // Ratios by row: enabled+checked 1f, enabled+unchecked 0.54f, and 0.38f for both
            // disabled rows whatever the checked state.
            colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1f);
            // layer draws the second color over colorSurface at the given alpha, giving an opaque
            // blend; with 0.54f the result is 54 % colorOnSurface and 46 % surface.
            colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
            colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            // Rows and colors pair by index, so reordering one array without the other gives
            // states the wrong colors.
            tintList = new ColorStateList(enabledStateLists, colors);
        }
        return tintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Apply the theme tint again when no tint list is set.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            // The flag is already true here; the call only puts the cached tint list back on the
            // button.
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * True sets the cached theme tint list on the button; the flag is stored first so
     * onAttachedToWindow sees the new value.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false hands null to CompoundButtonCompat.setButtonTintList; any tint set before the
        // theme tint was applied is not restored.
        CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }

    public MaterialCheckBox(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        // The wrapping is done inside the super call because no statement may come before it; the
        // superclass then resolves its styling from the wrapped context.
        super(ThemeOverlayHelper.wrapWithStyle(context, attrs, defStyleAttr, defStyleRes),
                attrs,
                defStyleAttr);

        // Attributes below are read through getContext(), the context the superclass received, not
        // the caller's argument.
        context = getContext();

        // Load the tint given the attributes
        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        R.styleable.MaterialCheckBox,
                        defStyleAttr,
                        defStyleRes);
        // A buttonTint attribute is applied immediately, so the later theme tint is skipped for
        // this view while that tint list stays set.
        if (a.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    MaterialResources.getColorStateList(
                            context,
                            a,
                            R.styleable.MaterialCheckBox_buttonTint));
        }
        // Only stored here; the constructor never calls setUseMaterialThemeColors, so the flag
        // first takes effect in onAttachedToWindow.
        useMaterialThemeColors = a.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        // The TypedArray must not be read after recycle, so every attribute is read above this
        // line.
        a.recycle();
    }
}
