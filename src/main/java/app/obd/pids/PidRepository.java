/*
 * Loads the PID table from a packaged asset by running it through DesCipher and gunzip, then
 * parses its line records into groups. Each group is keyed by a PidGroupKey and holds PidReadings
 * whose SensorReading is built from a spec string. getInstance creates and loads one shared
 * instance on its first call and ignores the Context afterwards. Lookups by group compare against
 * the key's toString text.
 */
package app.obd.pids;

import android.content.Context;

import des.DesCipher;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import my.evvoria.app.MyApplication;

import sensor.CounterReading;
import sensor.DistanceReading;
import sensor.DurationReading;
import sensor.ElapsedTimeReading;
import sensor.HumidityReading;
import sensor.LongDistanceReading;
import sensor.PercentReading;
import sensor.PressureReading;
import sensor.ScaledPercentReading;
import sensor.ScaledReading;
import sensor.SensorReading;
import sensor.TemperatureReading;
import sensor.TextReading;

public class PidRepository {

    private static PidRepository instance = null;

    private Map<String, PidReading> pidCache = new HashMap<String, PidReading>();
    private Map<String, String> translations = new HashMap<String, String>();
    private Map<String, List<String>> rawCache = new HashMap<String, List<String>>();
    private Map<PidGroupKey, List<PidReading>> readingsByGroup = new HashMap<PidGroupKey, List<PidReading>>();

    Class[] commandClasses = new Class[] {
            ScaledReading.class, CounterReading.class, DistanceReading.class,  ElapsedTimeReading.class,
            DurationReading.class, LongDistanceReading.class, PressureReading.class, HumidityReading.class,
            PercentReading.class, ScaledPercentReading.class, TemperatureReading.class
    };

    Pattern numberPattern = Pattern.compile("-?\\d+(\\.\\d+)?");


    /**
     * Chooses a SensorReading type from the first ';'-separated field and passes the whole spec to
     * that type's parse. For example, "MyTemperatureCommand;…" goes to TemperatureReading.parse.
     * The bar and millibar names both map to PressureReading. An unknown name returns null.
     */
    private SensorReading createCommand(String pidCmd) {
        String[] cmdParams = pidCmd.split(";");

        String cmdClassName = cmdParams[0];
        if (cmdClassName.equals("MyAutoExpCommand")) {
            return ScaledReading.parse(pidCmd);
        }

        if (cmdClassName.equals("MyBarPressureCommand")) {
            return PressureReading.parse(pidCmd);
        }

        if (cmdClassName.equals("MyCounterCommand")) {
            return CounterReading.parse(pidCmd);
        }

        if (cmdClassName.equals("MyDistanceCommand")) {
            return DistanceReading.parse(pidCmd);
        }

        if (cmdClassName.equals("MyDurationCommand")) {
            return ElapsedTimeReading.parse(pidCmd);
        }

        if (cmdClassName.equals("MyLongDistanceCommand")) {
            return LongDistanceReading.parse(pidCmd);
        }

        if (cmdClassName.equals("MyMBarPressureCommand")) {
            return PressureReading.parse(pidCmd);
        }

        if (cmdClassName.equals("MyOilDegradationCommand")) {
            return HumidityReading.parse(pidCmd);
        }

        if (cmdClassName.equals("MyPercentageCommand")) {
            return PercentReading.parse(pidCmd);
        }

        if (cmdClassName.equals("MyPrecisePercentageCommand")) {
            return ScaledPercentReading.parse(pidCmd);
        }

        if (cmdClassName.equals("MyTemperatureCommand")) {
            return TemperatureReading.parse(pidCmd);
        }

        if (cmdClassName.equals("MySimpleTimeSecCommand")) {
            return DurationReading.parse(pidCmd);
        }

        return null;
    }

    /**
     * load reports its own exceptions instead of throwing, so a failed load still leaves an
     * instance holding whatever groups were parsed before the error.
     */
    static public PidRepository getInstance(Context ctx) {
        if (instance == null) {
            instance = new PidRepository();
            instance.load(ctx);
        }

        return instance;
    }

    /**
     * groupName must match the whole "name\ncode" text of a key. When nothing matches, the result
     * is a new empty list, not null.
     */
    public List<PidReading> getReadings(String groupName) {
        for (Map.Entry<PidGroupKey, List<PidReading>> e : readingsByGroup.entrySet()) {
            if (e.getKey().toString().equals(groupName)) {
                return e.getValue();
            }
        }

        return new ArrayList<PidReading>();
    }

    /**
     * Wraps a group's commands in TextReadings up to, but not including, the first one that starts
     * with "22" or "21". For example, ["0100","2101","0105"] yields only "0100".
     */
    public List<TextReading> getCommandsFor(String groupName) {
        List<TextReading> retList = new ArrayList<>();
        for (Map.Entry<PidGroupKey, List<PidReading>> e : readingsByGroup.entrySet()) {
            if (e.getKey().toString().equals(groupName)) {
                for (String cmd : e.getKey().getCommands()) {
                    // Stop at the first command starting with "22" or "21".
                    if (cmd.startsWith("22") || cmd.startsWith("21")) {
                        break;
                    }

                    retList.add(new TextReading(cmd));
                }
            }
        }

        return retList;
    }

    /**
     * Returns the live map, so changes a caller makes show up in the repository.
     */
    public Map<PidGroupKey, List<PidReading>> getReadingsMap() {
        return readingsByGroup;
    }


    public void load(Context ctx) {
        BufferedReader is = null;
        try {
            DesCipher des = new DesCipher();
            byte[] key = {'K', 'E', 'Y', '_', 'H', 'E', 'R', 'E'};
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The asset bytes pass through DesCipher with a fixed 8-byte key into memory and are
            // then read as gzip. A failure at either step skips straight to the catch, so no
            // groups load.
            des.encryptStream(ctx, ctx.getAssets().open("data.dat"), key, baos);
            GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(baos.toByteArray()));
            is = new BufferedReader(new InputStreamReader(gis));

            // Lines: "C" starts a group, "R" adds a reading to it, "i" sets its commands.
            List<PidReading> readings = new LinkedList<PidReading>();
            // Stays null until the first "C" line. An "i" line must come after a "C" line, and "R"
            // lines before any "C" line go to a list that is never stored.
            PidGroupKey groupKey = null;
            String line;
            while((line = is.readLine()) != null ) {
                if (line.startsWith("C")) {
                    // Takes the text after the first ':' and splits it on ';', so "C:Engine;7E0"
                    // gives name "Engine" and code "7E0".
                    String[] parts = line.split(":")[1].split(";");
                    groupKey = new PidGroupKey(parts[0], parts[1]);
                    readings = new LinkedList<PidReading>();
                    // The list is registered immediately and then filled in place by the "R" lines
                    // that follow.
                    readingsByGroup.put(groupKey, readings);
                }

                if (line.startsWith("R")) {
                    // Fields are R:name:cmd:exampleAnswer:exampleValue:units:spec. Rows whose
                    // units field is "string" or "enum" get no PidReading.
                    String[] parts = line.split(":");
                    if ("string".equals(parts[5]) || "enum".equals(parts[5])) {
                        continue;
                    }
                    String pid = translate(parts[1]);

                    PidReading pidReading = new PidReading(pid, parts[2], parts[3], parts[4], parts[5]);
                    pidReading.setCommand(createCommand(parts[6]));

                    readings.add(pidReading);
                }

                if (line.startsWith("i")) {
                    // Replaces the current group's commands wholesale, so a later "i" line for the
                    // same group overwrites an earlier one.
                    String[] commands = line.split(":")[1].split(";");
                    List<String> commandList = new ArrayList<>(commands.length);
                    commandList.addAll(Arrays.asList(commands));
                    groupKey.setCommands(commandList);
                }
            }
        } catch (Exception e) {
            // A malformed line, such as one with missing fields, ends the parse here; groups built
            // before it stay in the map.
            MyApplication.getLogger().report(ctx, "load readings!", true, e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns the translated name when translations has an entry, otherwise the input unchanged.
     */
    public String translate(String pidName) {
        String translated = translations.get(pidName);

        return (translated != null)? translated : pidName;
    }
}
