/*
 * Holds a major.minor.build protocol version that cannot be negative, with value equality and a
 * hash that is fixed when the object is built.
 */
package com.bosch.myspin;

/**
 * mySPIN protocol version helper class
 */
public class ClientProtocolVersion {

    /**
     * Protocol version information: major number
     */
    protected int _protocolVersionMajor;

    /**
     * Protocol version information: minor number
     */
    protected int _protocolVersionMinor;

    /**
     * Protocol version information: build number
     */
    protected int _protocolVersionBuild;

    /**
     * Cached from toString at construction, so hashCode does not rebuild the string each time.
     */
    private int hash;

    /**
     * Zero is accepted for each part and only negative values throw, so 0.0.0 is valid.
     */
    public ClientProtocolVersion(int major, int minor, int build) {
        if (major < 0) {
            throw new IllegalArgumentException("protocolVersionMajor have to be > 0");
        }
        if (minor < 0) {
            throw new IllegalArgumentException("protocolVersionMinor have to be > 0");
        }
        if (build < 0) {
            throw new IllegalArgumentException("protocolVersionBuild have to be > 0");
        }
        _protocolVersionMajor = major;
        _protocolVersionMinor = minor;
        _protocolVersionBuild = build;
        hash = computeHash();
    }

    /**
     * Equal versions give the same string, for example "ClientProtocolVersion
     * [_protocolVersion=1.2.3]", so equal objects share a hash.
     */
    private int computeHash() {
        return toString().hashCode();
    }

    public int getVersionCode() {
        // The decimal parts are joined, so 1.2.3 gives 123. Both 1.23.0 and 12.3.0 give 1230.
        // A joined value beyond int range throws NumberFormatException.
        return Integer.valueOf(String.valueOf(_protocolVersionMajor) + String.valueOf(_protocolVersionMinor) + String.valueOf(_protocolVersionBuild));
    }

    public int getBuild() {
        return _protocolVersionBuild;
    }

    public int getMajor() {
        return _protocolVersionMajor;
    }

    public int getMinor() {
        return _protocolVersionMinor;
    }

    /**
     * The instanceof test also returns false for null before any cast.
     */
    @Override
    public boolean equals(Object otherObject) {
        if (!(otherObject instanceof ClientProtocolVersion)) {
            return false;
        }
        if (otherObject == this) {
            return true;
        }
        ClientProtocolVersion other = (ClientProtocolVersion) otherObject;
        // Every one of the three parts must match, so 1.2.3 and 1.2.4 are not equal.
        return _protocolVersionMajor == other._protocolVersionMajor
                && _protocolVersionMinor == other._protocolVersionMinor
                && _protocolVersionBuild == other._protocolVersionBuild;
    }

    /**
     * Returns the value cached by the constructor.
     */
    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public String toString() {
        return "ClientProtocolVersion [_protocolVersion=" + _protocolVersionMajor + "." +
                _protocolVersionMinor + "." + _protocolVersionBuild + "]";
    }
}
