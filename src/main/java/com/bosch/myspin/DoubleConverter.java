/*
 * Turns a double into a scaled integer plus a negative power-of-ten exponent by reading its fixed
 * six-decimal text form.
 */
package com.bosch.myspin;

import java.util.Locale;

/**
 * Converts a double into a decimal value made of mantissa and exponent.
 */
public class DoubleConverter {
    static DecimalPacket toDecimalValue(double value) {
        // The German locale makes the separator a comma. For example, 3.5 formats as 3,500000,
        // which gives the digits 3500000 and the exponent 6, stored as -6.
        String plainValue = String.format(Locale.GERMAN, "%f", value);
        String decimalPart = plainValue.split(",")[1];
        String uIntValue = plainValue.split(",")[0] + plainValue.split(",")[1];
        int exponent = decimalPart.length();
        long bits = Long.parseLong(uIntValue);
        DecimalPacket packet = new DecimalPacket();
        packet.value = new Int8(-exponent);
        packet.header = new Int64(bits);
        return packet;
    }
}
