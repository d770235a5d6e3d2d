/*
 * Checks that an ExtendableSavedState survives a Parcel round trip under Robolectric: its states
 * map keeps both named bundles with their values, and the wrapped super state comes back with its
 * contents.
 */
package savedstate.ext;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    @Test
    public void comesBackWholeFromParcel() {
        Bundle superState = new Bundle();
        superState.putString("view", "v");
        ExtendableSavedState state = new ExtendableSavedState(superState);
        Bundle first = new Bundle();
        first.putInt("n", 1);
        Bundle second = new Bundle();
        second.putString("s", "two");
        state.states.put("first", first);
        state.states.put("second", second);

        // writeParcelable stores the class name, which readParcelable resolves with the test's
        // class loader; the position must be rewound to 0 first, or the read starts past the
        // written bytes.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(state, 0);
        parcel.setDataPosition(0);
        ExtendableSavedState back = parcel.readParcelable(getClass().getClassLoader());
        parcel.recycle();

        assertEquals(2, back.states.size());
        assertEquals(1, back.states.get("first").getInt("n"));
        assertEquals("two", back.states.get("second").getString("s"));
        assertEquals("v", ((Bundle) back.getSuperState()).getString("view"));
    }
}
