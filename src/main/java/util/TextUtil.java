/*
 * A null-safe empty check; text of only spaces, such as " ", counts as not empty.
 */
package util;

public class TextUtil {

    /**
     * True for null and for the empty string.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
