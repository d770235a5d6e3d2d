package app.base;

import java.io.Serializable;

/**
 * This interface specifies objects that carry an identifier.
 */
public interface Identified extends Serializable {
    /**
     * Sets the identifier of this instance.
     *
     * @param id the identifier to use for this instance
     */
    public void setId(Identifier id);

    /**
     * Provides the identifier of this instance.
     *
     * @return the identifier
     */
    public Identifier getId();
}
