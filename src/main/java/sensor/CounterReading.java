/*
 * Turns a sensor response into a whole-number count that both result methods return unchanged.
 */
package sensor;

public class CounterReading extends SensorReading {

    private int value = 0;

    public CounterReading(String title, String pid) {
        super(title, pid);
    }

    /**
     * Title is field 1 and pid is field 2; field 0 is skipped.
     */
    public static CounterReading parse(String content) {
        String[] args = content.split(";");
        return new CounterReading(args[1], args[2]);
    }

    @Override
    public String getCalculatedResult() {
        return String.valueOf(value);
    }

    @Override
    public String getFormattedResult() {
        return String.valueOf(value);
    }

    @Override
    protected void performCalculations() {
        // Two data bytes combine big-endian, e.g. 0x01, 0x2C gives 1*256+44 = 300; with a single
        // byte, that byte alone is the value.
        if (getBuffer().size() > getOffset() + 1) {
            this.value = ((Integer) this.getBuffer().get(getOffset()) * 256)
                    + (Integer) this.getBuffer().get(getOffset() + 1);
        } else {
            this.value = (Integer) this.getBuffer().get(getOffset());
        }
    }

}
