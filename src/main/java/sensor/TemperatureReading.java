/*
 * Reads a two-byte temperature in one of two encodings chosen by highResolution, stores it in
 * Celsius and converts to Fahrenheit only when imperialUnits is set.
 */
package sensor;

public class TemperatureReading extends SensorReading {

    private float value = 0;

    private boolean highResolution;

    public TemperatureReading(String title, String pid, boolean highResolution) {
        super(title, pid);
        this.highResolution = highResolution;
    }

    public static TemperatureReading parse(String content) {
        String[] args = content.split(";");
        return new TemperatureReading(args[1], args[2], Boolean.parseBoolean(args[3]));
    }

    @Override
    public String getCalculatedResult() {
        return String.valueOf(imperialUnits ? getFahrenheit() : value);
    }

    @Override
    public String getFormattedResult() {
        // Fahrenheit shows one decimal while Celsius is rounded to whole degrees; 20.0 C shows as
        // "68.0F".
        return imperialUnits ? String.format("%.1f%s", getFahrenheit(), getUnit()) : String.format("%.0f%s", value, getUnit());
    }

    @Override
    protected void performCalculations() {
        if (highResolution) {
            // High resolution means tenths of a degree: 0x00, 0xE1 gives 225/10 = 22.5.
            value = ((Integer) this.getBuffer().get(getOffset()) * 256.0f + (Integer) this.getBuffer()
                    .get(getOffset() + 1)) / 10.0f;
        } else {
            // Otherwise raw*2 - 4000 in hundredths: 0x0B, 0xB8 (3000) gives (6000-4000)/100 =
            // 20.0.
            value = (((Integer) this.getBuffer().get(getOffset()) * 256 + (Integer) this.getBuffer()
                    .get(getOffset() + 1)) * 2.0f - 4000f) / 100.0f;
        }
    }

    public float getFahrenheit() {
        return (value * 1.800f)+32f;
    }

    public String getUnit() {
        return imperialUnits ? "F" : "C";
    }

}
