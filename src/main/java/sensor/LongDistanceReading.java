/*
 * Reads a three-byte distance counted in tenths of a kilometre and shows it with one decimal in km
 * or, with imperialUnits, in miles; formatDistance applies the same conversion to a given value
 * without needing a response.
 */
package sensor;

public class LongDistanceReading extends SensorReading {

    private int raw = 0;

    public LongDistanceReading(String title, String pid) {
        super(title, pid);
    }

    public static LongDistanceReading parse(String content) {
        String[] args = content.split(";");
        return new LongDistanceReading(args[1], args[2]);
    }

    /**
     * Example: distance 1234 gives "123.4km", or 1234*0.0621371192 ≈ 76.7 with "m" when imperial.
     */
    public static String formatDistance(int distance, boolean imperial) {
        String unit = imperial ? "m" : "km";
        return String.format("%.1f%s",
                imperial ? (float) (distance * 0.0621371192) : distance / 10.0f, unit);
    }

    @Override
    public String getCalculatedResult() {
        return String.valueOf(imperialUnits ? getMiles() : raw / 10.0f);
    }

    @Override
    public String getFormattedResult() {
        return imperialUnits ? String.format("%.1f%s", getMiles(), getUnit()):String.format("%.1f%s",
                raw / 10.0f, getUnit());
    }

    @Override
    protected void performCalculations() {
        // Bytes combine big-endian: 0x00, 0x04, 0xD2 gives 4*256+210 = 1234.
        this.raw = (Integer) this.getBuffer().get(getOffset()) * 65536
                + (Integer) this.getBuffer().get(getOffset() + 1) * 256
                + (Integer) this.getBuffer().get(getOffset() + 2);
    }

    public float getMiles() {
        return (float) (raw * 0.0621371192);
    }

    public String getUnit() {
        return imperialUnits ? "m":"km";
    }
}
