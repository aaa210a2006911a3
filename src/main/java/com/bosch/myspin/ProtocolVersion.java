package com.bosch.myspin;

/**
 * Protocol version of a connection.
 */
public enum ProtocolVersion {
    /**
     * Codes are not contiguous: 5 to 9 have no constant.
     */
    UNKNOWN((short) 0),
    EMPTY((short) 1),
    THRIFT_009((short) 2),
    AUTOREG_001((short) 3),
    DEBUG_001((short)4),
    LS_GATEWAY_001((short)10);

    private final short code;

    ProtocolVersion(short value) {
        code = value;
    }

    /**
     * Converts a {@link Short} value to {@link ProtocolVersion}.
     *
     * @param code into ProtocolVersion
     * @return the {@link ProtocolVersion}, or {@link #UNKNOWN} if no version has this code
     */
    public static ProtocolVersion fromCode(short code) {
        // A linear scan is cheap with only six constants.
        for (ProtocolVersion version : ProtocolVersion.values()) {
            if (version.getCode() == code) {
                return version;
            }
        }
        // Unmatched codes map to UNKNOWN, the same result as code 0, so the two cannot be told
        // apart.
        return UNKNOWN;
    }

    /**
     * @return the numeric value of the {@link ProtocolVersion}
     */
    public short getCode() {
        return this.code;
    }
}
