/*
 * Holds a protocol version as three non-negative integers and gives it value semantics. Equality
 * compares the three parts one by one, while the hash code is taken once at
 * construction from the toString text.
 */
package com.bosch.myspin.serverimpl.management.common;

/**
 * Represents the version of the protocol.
 */
public class ProtocolVersion {

    /**
     * The three parts are set in the constructor and read through the getters below.
     */
    protected int protocolVersionMajor;
    protected int protocolVersionMinor;
    protected int protocolVersionBuild;
    /**
     * Cached hash, computed from toString() after all three parts are assigned.
     */
    private int mHashCode;

    /**
     * Constructor.
     * 
     * @param protocolVersionMajor
     *            major version of the Protocol
     * @param protocolVersionMinor
     *            minor version of the Protocol
     * @param protocolVersionBuild
     *            build version of the Protocol
     */
    public ProtocolVersion(final int protocolVersionMajor, final int protocolVersionMinor, final int
            protocolVersionBuild) {
        // Only negative values are rejected; zero passes all three checks, so 0.0.0 is accepted.
        if (protocolVersionMajor < 0) {
            throw new IllegalArgumentException("protocolVersionMajor have to be > 0");
        }
        if (protocolVersionMinor < 0) {
            throw new IllegalArgumentException("protocolVersionMinor have to be > 0");
        }
        if (protocolVersionBuild < 0) {
            throw new IllegalArgumentException("protocolVersionBuild have to be > 0");
        }
        this.protocolVersionMajor = protocolVersionMajor;
        this.protocolVersionMinor = protocolVersionMinor;
        this.protocolVersionBuild = protocolVersionBuild;
        // Must run after the three assignments, because toString() reads them to build the text
        // that is hashed.
        mHashCode = generateHashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        // A null argument fails the instanceof test and returns false. The identity check after it
        // skips comparing the parts when the argument is this same object.
        if (!(obj instanceof ProtocolVersion)) {
            return false;
        } else if (obj == this) {
            return true;
        } else {
            final ProtocolVersion other = (ProtocolVersion) obj;
            return protocolVersionMajor == other.protocolVersionMajor
                    && protocolVersionMinor == other.protocolVersionMinor
                    && protocolVersionBuild == other.protocolVersionBuild;
        }
    }

    /**
     * Creates the protocol as an int number.
     *
     * @return The protocol version as an int number.
     */
    public int getAsInt() {
        // Joins the decimal digits of each part and parses the result. For example, 1.2.3 gives
        // "123" and then 123, and 2.10.0 gives 2100. If the joined digits exceed
        // Integer.MAX_VALUE, Integer.valueOf throws NumberFormatException.
        return Integer.valueOf(String.valueOf(protocolVersionMajor) + String.valueOf(protocolVersionMinor) + String
                .valueOf(protocolVersionBuild));
    }

    /**
     * Gets the build version of the Protocol.
     *
     * @return the build version of the Protocol
     */
    public int getProtocolVersionBuild() {
        return protocolVersionBuild;
    }

    /**
     * Gets the major version of the Protocol.
     *
     * @return the major version of the Protocol
     */
    public int getProtocolVersionMajor() {
        return protocolVersionMajor;
    }

    /**
     * Gets the minor version of the Protocol.
     *
     * @return the minor version of the Protocol
     */
    public int getProtocolVersionMinor() {
        return protocolVersionMinor;
    }

    private int generateHashCode() {
        return toString().hashCode();
    }

    @Override
    public int hashCode() {
        return mHashCode;
    }

    @Override
    public String toString() {
        return "ClientProtocolVersion [_protocolVersion=" + protocolVersionMajor + "." + protocolVersionMinor + "." +
                protocolVersionBuild + "]";
    }
}
