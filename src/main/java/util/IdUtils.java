/*
 * Null-aware equality and hashing for Identifier values, to be used together in equals and
 * hashCode.
 */
package util;

import app.base.Identifier;

public class IdUtils {

    /**
     * Ids are equal when both are set and hold equal values; an unsaved entity (null id) equals
     * no other.
     */
    public static boolean areEqual(Identifier first, Identifier second) {
        if (first == null || second == null) {
            return false;
        }
        return first.getValue().equals(second.getValue());
    }

    public static int hashCodeOf(Identifier id) {
        // Returns 0 for a null id. Equal ids always hash alike, because both methods use the
        // value.
        return id == null ? 0 : id.getValue().hashCode();
    }
}
