/*
 * Four int constants, each equal to the hex literal spelled in its name, in a final class.
 */
package com.torvatec.cnrd.feature.cradle;

public final class StringRes {
    public static final int string7f120000 = 0x7f120000;
    public static final int string7f120001 = 0x7f120001;
    public static final int string7f120002 = 0x7f120002;
    public static final int string7f120003 = 0x7f120003;
}
