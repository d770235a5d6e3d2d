/*
 * Saved view state that carries, besides its parent state, a map of named Bundles. writeToParcel
 * writes the parent state, then the entry count, then all keys and then all bundles as two
 * parallel arrays in map order. The private parcel constructor reads them back in exactly that
 * order, so the two must change together. CREATOR routes both createFromParcel forms to that
 * constructor, passing a null loader when none is given.
 */
package savedstate.ext;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
    /**
     * Public and mutable: callers put their entries here before the state is written to a parcel.
     */
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new SimpleArrayMap<>();
    }

    private ExtendableSavedState(Parcel source, ClassLoader loader){
        super(source, loader);
        final int size = source.readInt();
        // The arrays are sized from the stored count, which must match the number of keys and
        // bundles written after it.
        final String[] keys = new String[size];
        source.readStringArray(keys);
        final Bundle[] bundles = new Bundle[size];
        source.readTypedArray(bundles, Bundle.CREATOR);
        this.states = new SimpleArrayMap<>(size);
        // Keys and bundles are paired by index, mirroring the order used in writeToParcel.
        for (int i=0; i<size;i++)
            states.put(keys[i], bundles[i]);
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                +" states="+states +"}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        final int size = states.size();
        out.writeInt(size);
        final String[] keys = new String[size];
        final Bundle[] bundles = new Bundle[size];
        // Using the same index for keyAt and valueAt keeps each key aligned with its bundle.
        for (int i=0;i<size;i++){
            keys[i] = states.keyAt(i);
            bundles[i] = states.valueAt(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(bundles, 0);
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {

        @Override
        public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader) {
            return new ExtendableSavedState(source, loader);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel source) {
            return new ExtendableSavedState(source, null);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
}
