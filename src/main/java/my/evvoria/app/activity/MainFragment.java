/*
 * Fills the main layout's text views and pie graph from MainActivity's callbacks, writing through
 * BaseFragment's rootView and helpers. showReading sends two codes to the soot ring and the
 * regeneration line and gathers every other code into one text block. showHistory lists the saved
 * records kept by the regeneration notifier.
 */
package my.evvoria.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kapron.ap.evvoria.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import app.core.PidCatalog;
import model.StatusRecord;
import obd.ObdCommand;

import my.evvoria.app.MyApplication;

/**
 * The main screen's panel: connection status, the soot load ring, the regeneration state, the
 * other readings and the saved records. The soot load and the regeneration state show in the free
 * version too; the other readings and distances are what Pro adds, so they go through
 * getDisplayValue.
 */
public class MainFragment extends BaseFragment
{
    // The latest text of each reading by its code, in the order the codes first came.
    private final Map<String, String> readings = new LinkedHashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView must be set before showHistory writes into it, and MainActivity's later calls
        // depend on it too.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        showHistory();
        return rootView;
    }

    /**
     * Each connection lists only the connected car's readings.
     */
    public void clearReadings()
    {
        readings.clear();
        setTextViewText(rootView, R.id.readingsTextView, "");
    }

    /**
     * Only readings that ran come here (MainActivity.handleObdState), so a reading the car does
     * not answer keeps the line of its last run; a value that cannot be read is logged and skipped.
     */
    public void showReading(String code, ObdCommand command)
    {
        try {
            if(PidCatalog.PID_CODE_6.equals(code)) {
                // The result is parsed and rounded; for example, 72.6 gives level 73 and a ring
                // split of 73 and 27.
                int level = (int)Math.round(Double.parseDouble(command.getCalculatedResult()));
                // A load above 100 % fills the ring.
                setupPieGraph(rootView.findViewById(R.id.sootPieGraph), level, Math.max(0, 100 - level));
                setTextViewText(rootView, R.id.sootLevelTextView, level + " %");
            } else if(PidCatalog.PID_CODE_10.equals(code)) {
                // The same rule as RegenNotifier's alert: a rounded progress above 0 is a regeneration.
                setTextViewText(rootView, R.id.regenerationTextView, Math.round(Double.parseDouble(command.getCalculatedResult())) > 0 ?
                        getString(R.string.dpf_summary_regeneration_progress) + " " + command.getFormattedResult() :
                        getString(R.string.main_regeneration_idle));
            } else {
                // Putting an existing code replaces its text but keeps its position, so lines do
                // not reorder between rounds.
                readings.put(code, command.getName() + ": " + getDisplayValue(command.getFormattedResult()));
                // The whole block is rebuilt from every stored line on each reading.
                setTextViewText(rootView, R.id.readingsTextView, TextUtils.join("\n", readings.values()));
            }
        } catch(Exception e) {
            MyApplication.getLogger().logError(getActivity(), "show reading " + code, false, e);
        }
    }

    /**
     * A negative distance means the odometer at the last regeneration has not been read.
     */
    public void showElapsed(int km)
    {
        setTextViewText(rootView, R.id.elapsedTextView,
                getString(R.string.main_km_since_regeneration, km < 0 ? "-" : getDisplayValue(km + " km")));
    }

    public void showHistory()
    {
        // The header is always shown, even when there are no records.
        StringBuilder text = new StringBuilder(getString(R.string.main_history));
        for(Object item : MyApplication.getRegenNotifier().getHistory()) {
            // Assumes getHistory holds only StatusRecord objects; any other element throws
            // ClassCastException, which is not caught here.
            StatusRecord record = (StatusRecord)item;
            // Dates use the device's default locale and time zone.
            text.append("\n").append(DateFormat.getDateTimeInstance().format(new Date(record.getDate())))
                    .append("  ").append(record.getClog()).append(" %  ")
                    .append(getDisplayValue(record.getKm() + " km"));
        }
        setTextViewText(rootView, R.id.historyTextView, text.toString());
    }
}
