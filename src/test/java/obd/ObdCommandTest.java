/*
 * Runs single commands against fixed adapter answers passed in through in-memory streams. A 7F
 * refusal makes run throw UnsupportedCommandException whatever the service. NO DATA and normal
 * answers do not throw; they are kept as results. A command's code is its text with the spaces
 * removed.
 */
package obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.github.pires.obd.exceptions.UnsupportedCommandException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import raw.RawCommand;
import sensor.PercentReading;
import sensor.TextReading;

@RunWith(RobolectricTestRunner.class)
public class ObdCommandTest {

    private static void run(ObdCommand command, String answer) throws Exception {
        // Ends the answer with carriage returns and the > prompt that ends every ELM327 reply, so
        // the read stops there. What the command writes is thrown away.
        command.run(new ByteArrayInputStream((answer + "\r\r>").getBytes()), new ByteArrayOutputStream());
    }

    @Test
    public void carRefusingTheRequestThrowsUnsupportedOtherAnswersDoNot() throws Exception {
        assertThrows(UnsupportedCommandException.class, () -> run(new TextReading("01 00"), "7F 01 12"));
        // Whatever the service: a refused 21 or 22 request gives no value.
        assertThrows(UnsupportedCommandException.class, () -> run(new RawCommand("22 18 E4"), "7F 22 31"));
        PercentReading soot = PercentReading.parse("MyPercentageCommand;Soot;21 C8 1");
        assertThrows(UnsupportedCommandException.class, () -> run(soot, "7F 21 12"));
        // After the refusal the percentage reading still formats, as 0%.
        assertEquals("0%", soot.getFormattedResult());

        RawCommand noData = new RawCommand("22 18 E4");
        run(noData, "NO DATA");
        // NO DATA does not throw; it becomes the result as it stands.
        assertEquals("NO DATA", noData.getResult());
        // The same command runs again, and the new answer replaces the stored raw result.
        run(noData, "62 18 E4 2E 14");
        assertEquals("62 18 E4 2E 14", noData.getRawResult());
    }

    @Test
    public void rawCommandCodeIsItsTextWithoutSpaces() {
        assertEquals("1003", new TextReading("10 03").getCode());
        assertEquals("1A971", new TextReading("1A 97 1").getCode());
        assertEquals("ATSH7E0", new RawCommand("ATSH 7E0").getCode());
    }
}
