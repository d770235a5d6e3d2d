package g2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.x_2;
import androidx.core.widget.h_2;

import com.google.android.material.internal.q_2;

import h2.c_2;

import u1.b_2;
import u1.k_2;
import u1.l_2;

public class a_2 extends x_2 {

    private static final int defStyleRes = k_2.s;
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

    private ColorStateList tintList;
    private boolean useMaterialThemeColors;

    public a_2(Context context, AttributeSet attrs) {
        this(context, attrs, b_2.C);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached, so later calls return the same list even if the theme attributes
        // would now resolve differently.
        if (tintList == null) {
            int colorControlActivated = a2.a_2.d(this, b_2.i);
            int colorOnSurface = a2.a_2.d(this, b_2.k);
            int colorSurface = a2.a_2.d(this, b_2.n);
            int[] colors = new int[enabledStateLists.length];
            // Ratios by row: enabled+checked 1f, enabled+unchecked 0.54f, and 0.38f for both
            // disabled rows whatever the checked state.
            colors[0] = a2.a_2.h(colorSurface, colorControlActivated, 1f);
            colors[1] = a2.a_2.h(colorSurface, colorOnSurface, 0.54f);
            colors[2] = a2.a_2.h(colorSurface, colorOnSurface, 0.38f);
            colors[3] = a2.a_2.h(colorSurface, colorOnSurface, 0.38f);
            tintList = new ColorStateList(enabledStateLists, colors);
        }
        return tintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Apply the theme tint again when no tint list is set.
        if (useMaterialThemeColors && h_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false hands null to h_2.c; any tint set before the theme tint was applied is not
        // restored.
        h_2.c(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }

    public a_2(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(m2.a_2.c(context, attrs, defStyleAttr, defStyleRes),
                attrs,
                defStyleAttr);

        // Attributes below are read through getContext(), the context the superclass received, not
        // the caller's argument.
        context = getContext();

        // Load the tint given the attributes
        TypedArray a =
                q_2.h(
                        context,
                        attrs,
                        l_2.i4,
                        defStyleAttr,
                        defStyleRes);
        if (a.hasValue(l_2.j4)) {
            h_2.c(
                    this,
                    c_2.a(
                            context,
                            a,
                            l_2.j4));
        }
        // Only stored here; the constructor never calls setUseMaterialThemeColors, so the flag
        // first takes effect in onAttachedToWindow.
        useMaterialThemeColors = a.getBoolean(l_2.k4, false);
        // The TypedArray must not be read after recycle, so every attribute is read above this
        // line.
        a.recycle();
    }
}
