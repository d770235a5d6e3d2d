/*
 * Equality and hashing are based only on the identifier: equals and hashCode both pass getId() to
 * IdUtils, so the value given to setId decides identity.
 */
package app.base;

import util.IdUtils;

/**
 * @see Identified
 */
public abstract class AbstractIdentified implements Identified {
    private Identifier id;


    public boolean equals(final Object o) {
        boolean result;
        if ((this == o)) {
            result = true;
        } else if ((o == null) || !(o instanceof Identified)) {
            result = false;
        } else {
            // The other object's id is read through the interface, so any Identified
            // implementation can match.
            result = IdUtils.areEqual(
                    getId(), ((Identified) o).getId());
        }

        return result;
    }


    public void setId(final Identifier id) {
        this.id = id;
    }


    public Identifier getId() {
        return this.id;
    }


    public int hashCode() {
        return IdUtils.hashCodeOf(getId());
    }
}
