/*
 * Keys a group of PID readings by a name and a code, and carries the group's command strings.
 * Equality, hashing, ordering and toString use only the name and code, so replacing the command
 * list never moves a key already stored in a hash map.
 */
package app.obd.pids;

import java.util.ArrayList;
import java.util.List;

public class PidGroupKey implements Comparable {
    private String pidName;
    private String pidCode;

    private List<String> commands = new ArrayList<String>();


    public PidGroupKey(String pidName, String pidCode) {
        this.pidName = pidName;
        this.pidCode = pidCode;
    }

    /**
     * Compares the "name\ncode" text, so keys order mainly by name and then by code.
     */
    public int compareWith(PidGroupKey o) {
        return toString().compareTo(o.toString());
    }

    @Override
    public int compareTo(Object o) {
        return compareWith((PidGroupKey)o);
    }

    public List<String> getCommands() {
        return commands;
    }

    public void setCommands(List<String> commands) {
        this.commands = commands;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PidGroupKey that = (PidGroupKey) o;

        if (pidName.equals(that.pidName) && pidCode.equals(that.pidCode)) return true;

        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; ("AB","C") and ("A","BC") share a hash but stay unequal, which
        // costs only a collision.
        return (pidName + pidCode).hashCode();
    }

    @Override
    public String toString() {
        return pidName + "\n" + pidCode;
    }
}
