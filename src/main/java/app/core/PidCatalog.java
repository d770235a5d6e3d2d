/*
 * Loads the OBD commands configured for the selected car from PidRepository. loadSorted sets each
 * command's units from the imperial setting and moves chosen commands to the front. loadCommands
 * returns the repository's list unchanged. The PID_CODE strings are compared by value against
 * incoming codes in RegenNotifier.applyReading.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import settings.AppSettings;
import obd.ObdCommand;
import app.obd.pids.PidReading;
import app.obd.pids.PidRepository;

public class PidCatalog {
    public static String PID_CODE_1 = "1";
    public static String PID_CODE_2 = "2";
    public static String PID_CODE_3 = "3";
    public static String PID_CODE_4 = "4";
    public static String PID_CODE_6 = "6";
    public static String PID_CODE_7 = "7";
    public static String PID_CODE_8 = "8";
    public static String PID_CODE_10 = "10";
    public static String PID_CODE_11 = "11";
    public static String PID_CODE_12 = "12";
    public static String PID_CODE_14 = "14";
    public static String PID_CODE_16 = "16";
    public static String PID_CODE_17 = "17";
    public static String PID_CODE_18 = "18";
    public static String PID_CODE_19 = "19";

    private Set<String> priorityCommandIds = new HashSet<String>(
            Arrays.asList("21CD1", "2218E4", "21F71"));

    private boolean prioritize;

    public PidCatalog(boolean prioritize) {
        this.prioritize = prioritize;
    }

    // Commands listed in priorityCommandIds are moved to the front.
    public List loadSorted(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        AppSettings settings = store.getSettings();
        PidRepository repo = PidRepository.getInstance(context);
        List<PidReading> entries = repo.getReadings(settings.getCarSelected());
        List<ObdCommand> result = new ArrayList(entries.size());
        for (PidReading entry : entries) {
            ObdCommand command = entry.getCommand();
            // This changes the command object held by the reading, not a copy.
            command.setUnits(settings.isImperial());
            if (priorityCommandIds.contains(entry.getPidCmd())) {
                // Inserting at index 0 reverses the order among priority commands, e.g. readings
                // A, x, B with A and B prioritized give B, A, x.
                result.add(0, command);
            } else {
                result.add(command);
            }
        }
        return result;
    }

    public List loadCommands(Context context) {
        PidRepository repo = PidRepository.getInstance(context);
        PreferenceStore store = PreferenceStore.getInstance(context);
        AppSettings settings = store.getSettings();
        return repo.getCommandsFor(settings.getCarSelected());
    }
}
