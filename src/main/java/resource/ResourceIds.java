/*
 * Exposes one drawable resource id as a shared static constant.
 */
package resource;

import com.kapron.ap.evvoria.R;

public abstract class ResourceIds {
    public static final int resourceId = R.drawable.ic_remove_black_24dp;
}
