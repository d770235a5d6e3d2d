/*
 * Robolectric tests for the PID repository, its init commands, the two stream ciphers and the
 * sorted command catalog. The repository loads its cars and readings from packaged data. Before
 * each test the PreferenceStore and PidRepository singletons are cleared through their static
 * instance fields, so settings or maps changed in one test cannot reach the next. carFor writes an
 * ECU index into the default shared preferences and then builds a fresh store to learn which car
 * that index selects. Other tests then pass that car name to the repository.
 */
package app.obd.pids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.PidCatalog;
import app.core.PreferenceStore;
import obd.ObdCommand;
import sensor.SensorReading;
import sensor.TextReading;

@RunWith(RobolectricTestRunner.class)
public class ObdPidRepositoryTest {

    /**
     * PID codes that every car's reading list must include; the check uses containsAll, so a car
     * may carry more codes than these.
     */
    private static final List<String> CODES = Arrays.asList("4", "6", "7", "8", "10", "11", "12", "14");

    private Context context;

    /**
     * Sets the static field named instance to null by reflection, so the next getInstance call
     * builds a new object; throws NoSuchFieldException for a class without that field.
     */
    static void reset(Class type) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        reset(PreferenceStore.class);
        reset(PidRepository.class);
        context = RuntimeEnvironment.getApplication();
    }

    // The car PreferenceStore picks for a stored ECU index.
    private String carFor(int index) throws Exception {
        // The store is cleared first so that the getInstance below is built after the new index is
        // written, rather than returning an instance made for an earlier index.
        reset(PreferenceStore.class);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("configuration.device.ecu", index).commit();
        return PreferenceStore.getInstance(context).getSettings().getCarSelected();
    }

    @Test
    public void loadsTheFourCarsWithTheirReadingsAndInitCommands() throws Exception {
        PidRepository repository = PidRepository.getInstance(context);
        // The readings map holds one entry per car, so four cars means four keys.
        assertEquals(4, repository.getReadingsMap().size());
        // Expected session-opening code per ECU index: index 0 must find 1A971 among its init
        // commands and indexes 1 to 3 must find 1003.
        String[] sessions = {"1A971", "1003", "1003", "1003"};
        for (int index = 0; index < 4; index++) {
            String car = carFor(index);
            List<String> codes = new ArrayList<String>();
            for (PidReading reading : repository.getReadings(car)) {
                SensorReading command = reading.getCommand();
                assertNotNull(car + " " + reading, command);
                // Each reading's command must carry the same code as the reading's own PID, so the
                // command was built from that row.
                assertEquals(reading.getPidCmd(), command.getCode());
                codes.add(command.getCode());
            }
            assertTrue(car + " " + codes, codes.containsAll(CODES));

            List<TextReading> init = repository.getCommandsFor(car);
            // ATZ must come first in every batch; get(0) also fails the test if a car has no init
            // commands at all.
            assertEquals("ATZ", init.get(0).getCode());
            List<String> initCodes = new ArrayList<String>();
            for (TextReading command : init) {
                initCodes.add(command.getCode());
                // No init command may start with 21 or 22, the prefixes that the reading requests
                // in these tests use.
                assertFalse(command.getCode().startsWith("21") || command.getCode().startsWith("22"));
            }
            assertTrue(car + " " + initCodes, initCodes.contains(sessions[index]));
        }
    }

    @Test
    public void carWithoutInitCommandsHasAnEmptyInitBatch() {
        // A key added straight to the map with an empty reading list has no init data;
        // getCommandsFor, given the key's string form, must return an empty list rather than fail.
        PidGroupKey bare = new PidGroupKey("Car", "ECU");
        PidRepository.getInstance(context).getReadingsMap().put(bare, new ArrayList<PidReading>());
        assertTrue(PidRepository.getInstance(context).getCommandsFor(bare.toString()).isEmpty());
    }

    // A stream that hands out at most three bytes a read, as a file or socket may.
    private static InputStream shortReads(byte[] data) {
        // Only the array read is capped; the single-byte read and everything else pass through
        // FilterInputStream unchanged.
        return new FilterInputStream(new ByteArrayInputStream(data)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Asks for at most 3 bytes, so a 16-byte buffer fills over calls of 3, 3, 3, 3, 3
                // and 1 bytes.
                return super.read(b, off, Math.min(len, 3));
            }
        };
    }

    @Test
    public void bothCiphersTopUpShortReadsToWholeBlocks() throws Exception {
        InputStream asset = context.getAssets().open("data.dat");
        // The buffer is sized from available(), and the next line checks that a single read filled
        // it.
        byte[] data = new byte[asset.available()];
        assertEquals(data.length, asset.read(data));
        ByteArrayOutputStream whole = new ByteArrayOutputStream(), pieces = new ByteArrayOutputStream();
        new des.DesCipher().encryptStream(context, new ByteArrayInputStream(data), null, whole);
        new des.DesCipher().encryptStream(context, shortReads(data), null, pieces);
        // Identical output for one whole read and many 3-byte reads shows the cipher gathers input
        // until a block is full instead of treating each read as a block.
        assertTrue(Arrays.equals(whole.toByteArray(), pieces.toByteArray()));

        // Both buffers are emptied so the second cipher's output is compared on its own.
        whole.reset();
        pieces.reset();
        new app.core.DesCipher().cryptStream(context, new ByteArrayInputStream(data), whole);
        new app.core.DesCipher().cryptStream(context, shortReads(data), pieces);
        assertTrue(Arrays.equals(whole.toByteArray(), pieces.toByteArray()));
    }

    @Test
    public void loadSortedPutsPriorityCommandsFirstAndSetsUnits() throws Exception {
        // Leaves ECU index 0 stored and its store built; the size check below shows that
        // loadSorted follows this same car.
        String alfa = carFor(0);
        // Imperial units are switched on before loading, so every command the catalog returns must
        // report imperial units.
        PreferenceStore.getInstance(context).getSettings().setImperial(true);
        List<ObdCommand> commands = new PidCatalog(true).loadSorted(context);

        assertEquals(PidRepository.getInstance(context).getReadings(alfa).size(), commands.size());
        List<String> first = Arrays.asList(commands.get(0).getCode(), commands.get(1).getCode());
        // The two priority codes must fill the first two places, in either order.
        assertTrue(first.toString(), first.containsAll(Arrays.asList("21CD1", "21F71")));
        for (ObdCommand command : commands) {
            assertTrue(command.getCode(), command.useImperialUnits());
        }
    }
}
