package com.torvatec.connride;

/**
 * The vehicle-info client's pinned host, certificate pin and API key, as boxed bytes like
 * {@code feature.vehicle.ByteSequences} (written from the callers in VehicleInfoFeatureNetworkModule).
 * The service's own values are not in the tree: these are placeholders (this machine, an all-zero pin,
 * a made-up key), so no request carries a real key and no real host is pinned.
 */
public final class AuthTables {
    public static final Byte[] hostBytes = {(byte) 108, (byte) 111, (byte) 99, (byte) 97, (byte) 108, (byte) 104, (byte) 111, (byte) 115, (byte) 116};
    public static final Byte[] pinCertBytes = {(byte) 115, (byte) 104, (byte) 97, (byte) 50, (byte) 53, (byte) 54, (byte) 47, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 61};
    public static final Byte[] apiKeyBytes = {(byte) 112, (byte) 108, (byte) 97, (byte) 99, (byte) 101, (byte) 104, (byte) 111, (byte) 108, (byte) 100, (byte) 101, (byte) 114, (byte) 45, (byte) 107, (byte) 101, (byte) 121};
}
