/*
 * Holds one immutable resource record: name, key, length, version and raw data. Identity rests
 * only on the name and key pair.
 */
package com.bosch.myspin;

import java.util.Objects;

public class ResourceEntry {

    private final int key;
    private final String name;
    private final byte[] data;
    private final int length;
    private final int version;

    public ResourceEntry(String name, int key, int length, int version, byte[] data) {
        this.name = name;
        this.key = key;
        this.length = length;
        this.version = version;
        // The array is stored as passed and getData returns the same reference.
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getVersion() {
        return this.version;
    }

    public int getLength() {
        return this.length;
    }

    public String getName() {
        return this.name;
    }

    public int getKey() {
        return this.key;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals a ResourceEntry.
        if (o == null || ResourceEntry.class != o.getClass()) return false;
        ResourceEntry that = (ResourceEntry) o;
        // Data, length and version are ignored: two entries with the same name and key but
        // different versions are equal.
        return key == that.key &&
                Objects.equals(name, that.name);
    }

    @Override public int hashCode() {
        return Objects.hash(name, key);
    }
}
