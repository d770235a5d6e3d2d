/*
 * Shared helpers for fragments: they write text and colors into views found by id, replace values
 * with a placeholder string unless the license is pro, show a connection status inside the
 * connection panel under rootView, and fill a pie graph with two slices. The text helper does
 * nothing when given a null root or when the id is not found, so callers can pass panels that may
 * be absent.
 */
package my.evvoria.app.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import chart.PieSlice;

import com.kapron.ap.evvoria.R;

import my.evvoria.app.MyApplication;
import my.evvoria.app.components.PieGraph;

public abstract class BaseFragment extends Fragment
{
    /**
     * Root of the fragment's layout; while it is null, setConnectionStatus does nothing.
     */
    protected View rootView;

    protected void setTextViewText(View root, int id, String txt)
    {
        if(root == null)
            return;

        TextView view = root.findViewById(id);
        if(view != null) {
            view.setText(txt);
        }
    }

    /**
     * Non-pro licenses always get the hidden-value string, whatever actualValue holds.
     */
    public String getDisplayValue(String actualValue)
    {
        final boolean isPro = MyApplication.getLicense().isPro();
        if(isPro) {
            return actualValue;
        } else {
            return getString(R.string.main_demo_hidden_value);
        }
    }

    protected void setConnectionStatus(String status)
    {
        if(rootView != null) {
            // The status view is searched only inside the connection panel; if the panel is
            // missing, the lookup gives null and setTextViewText returns early.
            setTextViewText(rootView.findViewById(R.id.connectionPanel), R.id.obdStatusTextView, status);
        }
    }

    /**
     * The value slice is opaque white and the remainder slice is white at alpha 100 of 255.
     * Clearing first stops repeated calls from stacking slices.
     */
    protected void setupPieGraph(PieGraph graph, int value, int remainder)
    {
        graph.clearSlices();

        PieSlice valueSlice = new PieSlice();
        valueSlice.setColor(Color.parseColor("#FFFFFF"));
        valueSlice.setValue(value);
        graph.addSlice(valueSlice);

        PieSlice remainderSlice = new PieSlice();
        remainderSlice.setColor(Color.argb(100, 250, 250, 250));
        remainderSlice.setValue(remainder);
        graph.addSlice(remainderSlice);
    }

    protected void setTextViewColor(View root, int id, int color)
    {
        TextView view = root.findViewById(id);
        if(view != null) {
            view.setTextColor(color);
        }
    }
}
