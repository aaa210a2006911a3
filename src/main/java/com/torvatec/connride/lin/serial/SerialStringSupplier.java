package com.torvatec.connride.lin.serial;

import java.util.function.Supplier;

/**
 * Supplies a fixed string, handing it to {@link LinSerialConnection} on every call.
 */
public final class SerialStringSupplier implements Supplier<String> {

    public final String value;

    /**
     * A null value is accepted here and is handed on and returned unchanged by get.
     */
    public SerialStringSupplier(final String value) {
        this.value = value;
    }

    @Override
    public final String get() {
        LinSerialConnection.passThrough(value);
        return value;
    }

}
