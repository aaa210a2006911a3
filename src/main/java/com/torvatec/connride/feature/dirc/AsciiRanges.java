/*
 * Holds four int constants, 0, 25, 46 and 126, with no logic of its own.
 */
package com.torvatec.connride.feature.dirc;

public class AsciiRanges {

    public static final int rangeMidpoint = 46;
    public static final int rangeStart = 0;
    public static final int rangeLetterStart = 25;
    public static final int rangeEnd = 126;
}
