/*
 * Wraps a context in the theme overlay style found on a view's attributes, then applies any theme
 * set on the view on top of it. readStyleResId reads the overlay using the given default style
 * attribute and resource. resolveOverlayStyle reads the two theme attributes.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public abstract class ThemeOverlayHelper {
    private static final int[] THEME_AND_STYLE_ATTRS = new int[] {
            android.R.attr.theme,
            R.attr.theme
    };
    private static final int[] STYLE_ATTRS = new int[] { R.attr.materialThemeOverlay };

    private static int resolveOverlayStyle(Context baseContext, AttributeSet set) {
        TypedArray attrsArray = baseContext.obtainStyledAttributes(set, THEME_AND_STYLE_ATTRS);
        int styleIdForTheme = attrsArray.getResourceId(0, 0);
        int styleIdForStyle = attrsArray.getResourceId(1, 0);
        // Recycled as soon as the values are read, since the array must not be used after recycle.
        attrsArray.recycle();
        // The first attribute, android.R.attr.theme, takes precedence; the second is used only
        // when the first is unset.
        return styleIdForTheme == 0 ? styleIdForStyle : styleIdForTheme;
    }

    private static int readStyleResId(Context baseContext, AttributeSet set, int defStyleAttr, int defStyleRes) {
        TypedArray attrsArray = baseContext.obtainStyledAttributes(set, STYLE_ATTRS, defStyleAttr, defStyleRes);
        int styleResId = attrsArray.getResourceId(0, 0);
        attrsArray.recycle();
        return styleResId;
    }

    // Wraps the context with the overlay theme unless it already carries that theme.
    public static Context wrapWithStyle(Context baseContext, AttributeSet set, int defStyleAttr, int defStyleRes) {
        int styleResId = readStyleResId(baseContext, set, defStyleAttr, defStyleRes);
        boolean needsWrapping = !(baseContext instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) baseContext).getThemeResId() == styleResId);
        Context result = baseContext;
        // With no overlay style, the original context is returned and no theme attribute is
        // applied either.
        if (styleResId != 0 && needsWrapping) {
            Context themedResult = new ContextThemeWrapper(baseContext, styleResId);
            int themeResId = resolveOverlayStyle(baseContext, set);
            if (themeResId != 0) {
                // Passing true lets values from this theme override those of the overlay.
                themedResult.getTheme().applyStyle(themeResId, true);
            }
            result = themedResult;
        }
        return result;
    }
}
