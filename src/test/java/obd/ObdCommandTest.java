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
import sensor.TextReading;

@RunWith(RobolectricTestRunner.class)
public class ObdCommandTest {

    private static void run(ObdCommand command, String answer) throws Exception {
        command.run(new ByteArrayInputStream((answer + "\r\r>").getBytes()), new ByteArrayOutputStream());
    }

    @Test
    public void carRefusingTheRequestThrowsUnsupportedOtherAnswersDoNot() throws Exception {
        assertThrows(UnsupportedCommandException.class, () -> run(new TextReading("01 00"), "7F 01 12"));

        RawCommand noData = new RawCommand("22 18 E4");
        run(noData, "NO DATA");
        assertEquals("NO DATA", noData.getResult());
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
