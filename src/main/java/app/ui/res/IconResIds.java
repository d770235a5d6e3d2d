/*
 * Exposes three drawable resource ids as constants.
 */
package app.ui.res;

import com.kapron.ap.evvoria.R;

public abstract class IconResIds {
    public static final int dpfIconId = R.drawable.ic_dpf_24dp;
    public static final int ringIconId = R.drawable.ic_ring_24dp;
    public static final int logoId = R.drawable.ic_main_black_510dp_wo_bg;
}
