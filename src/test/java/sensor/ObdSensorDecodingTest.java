/*
 * Runs every sensor reading type through ObdCommand.run against a canned adapter reply held in
 * memory, once in metric and once in imperial units, and compares getFormattedResult with the
 * expected text. Each row of ROWS holds a parsed command, the reply, and the metric and imperial
 * results. The same command object runs twice, so its units are set before each run. The test also
 * checks that run writes nothing but the command PID and a carriage return.
 */
package sensor;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obd.ObdCommand;

@RunWith(RobolectricTestRunner.class)
public class ObdSensorDecodingTest {

    // Each sensor type with an adapter answer: the metric and the imperial result.
    private static final Object[][] ROWS = {
            {PercentReading.parse("MyPercentageCommand;Regeneration;22 38 0B"), "62 38 0B 40", "25%", "25%"},
            {ScaledPercentReading.parse("MyPrecisePercentageCommand;Soot;22 18 E6;true;false"), "62 18 E6 1A 2C", "67%", "67%"},
            {ScaledPercentReading.parse("MyPrecisePercentageCommand;Progress;21 C9 1;false;false"), "61 C9 80", "50%", "50%"},
            {CounterReading.parse("MyCounterCommand;Status;22 38 07"), "62 38 07 01 2C", "300", "300"},
            {DistanceReading.parse("MyDistanceCommand;Distance;22 38 0C"), "62 38 0C 00 64", "100km", "62.14m"},
            {LongDistanceReading.parse("MyLongDistanceCommand;Odometer;22 20 01"), "62 20 01 04 D2 A1", "31606.5km", "19639.4m"},
            {TemperatureReading.parse("MyTemperatureCommand;Temp;21 CC 1;true"), "61 CC 0F 3C", "390C", "734.0F"},
            {TemperatureReading.parse("MyTemperatureCommand;Temp;22 18 DE;false"), "62 18 DE 4C 2C", "350C", "662.0F"},
            {PressureReading.parse("MyMBarPressureCommand;Pressure;22 18 E7"), "62 18 E7 00 3C", "60mBar", "60mBar"},
            {HumidityReading.parse("MyOilDegradationCommand;Oil;22 18 E4"), "62 18 E4 2E 14", "18%", "18%"},
            {ElapsedTimeReading.parse("MyDurationCommand;Since;21 CD 1"), "61 CD 0E 10", "3600 sec", "3600 sec"},
            {DurationReading.parse("MySimpleTimeSecCommand;Duration;22 18 EE;false"), "62 18 EE EA 60", "600.00sec", "600.00sec"},
            {ScaledReading.parse("MyAutoExpCommand;Odometer;22 10 01;65536;256;1;0;km;0"), "62 10 01 00 B0 9A", "45210km", "28092mi"},
            {ScaledReading.parse("MyAutoExpCommand;Pressure;22 30 42;256;1;0;0;mbar;0"), "62 30 42 00 37", "55mbar", "55mbar"},
            // An echoed command is cut off before decoding.
            {PercentReading.parse("MyPercentageCommand;Regeneration;22 38 0B"), "22 38 0B\r62 38 0B 40", "25%", "25%"},
            {new TextReading("AT Z"), "ELM327 v1.5", "ELM327 v1.5", "ELM327 v1.5"},
    };

    @Test
    public void eachSensorDecodesItsAnswerInBothUnits() throws Exception {
        // Fixes the decimal point to "." as in "62.14m" and "600.00sec"; the default locale stays
        // changed for later tests in the same JVM.
        Locale.setDefault(Locale.US);
        for (Object[] row : ROWS) {
            ObdCommand command = (ObdCommand) row[0];
            // Pass 0 is metric and pass 1 imperial, matching columns 2 and 3. The expected
            // imperial values follow km × 0.621371 and °C × 1.8 + 32: 100km gives 62.14m, and 390C
            // gives 734.0F. The other kinds read the same in both units.
            for (int imperial = 0; imperial < 2; imperial++) {
                command.setUnits(imperial == 1);
                ByteArrayOutputStream sent = new ByteArrayOutputStream();
                // Each reply ends with "\r\r>", the same end and prompt that Elm327Stub writes
                // after an answer.
                command.run(new ByteArrayInputStream((row[1] + "\r\r>").getBytes()), sent);
                // The message names the command and the raw reply, so a failing row can be found.
                assertEquals(command.getName() + " " + row[1], row[2 + imperial], command.getFormattedResult());
                // This holds for the echo row too: its reply repeats the request, yet the only
                // bytes sent are the PID and "\r".
                assertEquals(command.getCommandPid() + "\r", sent.toString());
            }
        }
    }
}
