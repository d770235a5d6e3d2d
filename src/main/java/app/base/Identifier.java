package app.base;

import java.io.Serializable;

/**
 * This interface specifies objects that can be used as identifiers.
 */
public interface Identifier extends Serializable {
    /**
     * Typed Serializable so an identifier stays serializable together with its owner.
     */
    public Serializable getValue();
}
