/*
 * Computes a reading from configured weights, offset and unit, and lets the unit string select
 * special handling both when calculating and when formatting. parse fills all settings from
 * semicolon fields 1 to 8. Imperial output converts km and °C at format time only; the stored
 * value stays metric.
 */
package sensor;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Value is up to three response bytes, each times its own weight, plus valueOffset, then
 * adjusted by unit.
 */
public class ScaledReading extends SensorReading {

    static final DecimalFormat FORMAT = new DecimalFormat("#.####");

    double value = 0;

    double weightHigh;

    double weightLow;

    double weightThird;

    double valueOffset;

    String unit;

    /**
     * Sets the digits after the point in every formatted result, through a built format string
     * such as "%.2f%s".
     */
    int decimals;

    public ScaledReading(String title, String pid, double weightHigh, double weightLow,
                         double weightThird, double valueOffset, String unit, int decimals) {
        super(title, pid);
        this.weightHigh = weightHigh;
        this.weightLow = weightLow;
        this.weightThird = weightThird;
        this.valueOffset = valueOffset;
        this.unit = unit;
        this.decimals = decimals;
    }

    public static SensorReading parse(String content) {
        String[] args = content.split(";");
        return new ScaledReading(args[1], args[2], Double.parseDouble(args[3]),
                Double.parseDouble(args[4]), Double.parseDouble(args[5]),
                Double.parseDouble(args[6]), args[7], Integer.parseInt(args[8]));
    }

    @Override
    public String getCalculatedResult() {
        return String.valueOf(value);
    }

    @Override
    public String getFormattedResult() {
        // Example: value 100 in km with 1 decimal gives "62.1mi"; 20 °C gives "68.0°F".
        if (useImperialUnits()) {
            if ("km".equals(getUnit())) {
                return String.format("%." + decimals + "f%s", value * .62137,
                        "mi");
            } else if ("\u00B0C".equals(getUnit())) {
                return String.format("%." + decimals + "f%s",
                        32 + value * 1.8f, "\u00B0F");
            }
        }
        return String.format("%." + decimals + "f%s", value, getUnit());
    }

    @Override
    protected void performCalculations() {
        // Uses as many of up to three bytes as the buffer holds, so weights for missing bytes are
        // not applied; e.g. weights 256 and 1 on bytes 0x01, 0x2C give 300.
        if (getBuffer().size() > getOffset() + 2) {
            value = weightHigh * (Integer) getBuffer().get(getOffset())
                    + weightLow * (Integer) getBuffer().get(getOffset() + 1)
                    + weightThird * (Integer) getBuffer().get(getOffset() + 2);
        } else {
            if (getBuffer().size() > getOffset() + 1) {
                value = weightHigh * (Integer) getBuffer().get(getOffset())
                        + weightLow * (Integer) getBuffer().get(getOffset() + 1);
            } else {
                value = weightHigh * (Integer) getBuffer().get(getOffset());
            }
        }
        // valueOffset is added after weighting, so it is never scaled.
        value += valueOffset;

        // Treat the value as signed: wrap around past the half range
        if ("mm³/i".equals(unit)) {
            // Example: 500.00 becomes 500 - 655.36 = -155.36.
            if (value > 327.68) {
                value -= 655.36;
            }
        }

        if ("mbar".equals(unit)) {
            // For mbar the weighted value is replaced by two raw bytes, so weights and valueOffset
            // have no effect; as in PressureReading, values above 28000 drop by 32767.
            value = ((Integer) getBuffer().get(getOffset()) * 256 + (Integer) getBuffer().get(getOffset() + 1));
            if (value > 28000) {
                value -= 32767;
            }
        }

        // Percent and km values are made non-negative, so a weighted sum of -5 is shown as 5.
        if ("%".equals(unit)) {
            value = Math.abs(value);
        }

        if ("km".equals(unit)) {
            value = Math.abs(value);
        }
    }

    public String getUnit() {
        // A "cnt" unit is stored as given but shown with an empty suffix in the formatted result.
        if ("cnt".equals(unit)) {
            return "";
        }
        return unit;
    }

}
