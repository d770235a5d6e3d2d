/*
 * Wraps a fixed raw command text, reporting that text as its name and the raw result unchanged as
 * the formatted result.
 */
package sensor;

import raw.RawCommand;

public class TextReading extends RawCommand {

    private String text;

    public TextReading(String text) {
        super(text);
        this.text = text;
    }

    @Override
    public String getFormattedResult() {
        return getResult();
    }

    @Override
    public String getName() {
        return text;
    }

    public String getText() {
        return text;
    }
}
