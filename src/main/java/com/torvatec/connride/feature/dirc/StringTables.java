/*
 * Holds constant data with no logic: eight tables of single characters stored as boxed Bytes, a
 * list of twenty language codes, and alias names that point at those tables. Every field is a
 * public static final reference.
 */
package com.torvatec.connride.feature.dirc;

public final class StringTables {
    //sha256/hETpgVvaLC0bvcGG3t0cuqiHvr4XyP2MTwCiqhgRWwU=
    public static final Byte[] tableOne = {
            's', 'h', 'a', '2', '5', '6', '/', 'h', 'E', 'T', 'p', 'g',
            'V', 'v', 'a', 'L', 'C', '0', 'b', 'v', 'c', 'G', 'G', '3', 't', '0', 'c', 'u', 'q', 'i', 'H',
            'v', 'r', '4', 'X', 'y', 'P', '2', 'M', 'T', 'w', 'C', 'i', 'q', 'h', 'g', 'R', 'W', 'w',
            'U', '='
    };

    //service.example
    public static final Byte[] tableTwo = {
            's', 'e', 'r', 'v', 'i', 'c', 'e', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e'
    };

    //api
    public static final Byte[] tableThree = {
            'a', 'p', 'i'
    };

    //sha256/hETpgVvaLC0bvcGG3t0cuqiHvr4XyP2MTwCiqhgRWwU=
    public static final Byte[] tableFour = {
            's', 'h', 'a', '2', '5', '6', '/', 'h', 'E', 'T', 'p', 'g',
            'V', 'v', 'a', 'L', 'C', '0', 'b', 'v', 'c', 'G', 'G', '3', 't', '0', 'c', 'u', 'q', 'i', 'H',
            'v', 'r', '4', 'X', 'y', 'P', '2', 'M', 'T', 'w', 'C', 'i', 'q', 'h', 'g', 'R', 'W', 'w',
            'U', '='
    };

    //account.example
    public static final Byte[] tableFive = {
            'a', 'c', 'c', 'o', 'u', 'n', 't', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e'
    };

    /**
     * Elements are boxed Byte objects, so building a byte[] or a String from any table needs an
     * element-by-element copy.
     */
    public static final Byte[] tableSix = {
            'C', 'L', 'I', 'E', 'N', 'T', '_', 'I', 'D', ':', 'C', 'L', 'I', 'E', 'N', 'T', '_', 'S', 'E', 'C', 'R', 'E', 'T'
    };

    public static final Byte[] tableSeven = {
            'l', 'o', 'g', 'i', 'n'
    };

    public static final Byte[] tableEight = {
            'A', 'P', 'P', '_', 'I', 'D'
    };

    /**
     * SUPPORTED_LOGIN_LANGUAGES wraps this array with Arrays.asList, a fixed-size view backed by
     * it: an element written through either name is seen by both, and add or remove throws
     * UnsupportedOperationException.
     */
    public static final String[] languageCodes = {
            "de",
            "fr",
            "it",
            "nl",
            "bg",
            "pt",
            "cs",
            "el",
            "hu",
            "pl",
            "ro",
            "sl",
            "sk",
            "en",
            "es",
            "ja",
            "ko",
            "ru",
            "th",
            "tr"
    };

    /** The languages the login page is shown in: the language codes above. */
    public static final java.util.List<String> SUPPORTED_LOGIN_LANGUAGES = java.util.Arrays.asList(languageCodes);

    /** The names that the network module and the login client give the tables above. */
    public static final Byte[] CLOUD_CERT = tableOne;
    /**
     * Like CLOUD_CERT above, every alias refers to the same array object as its table, not a copy;
     * CLOUD_CERT and LOGIN_CERT are still distinct arrays although tableOne and tableFour hold
     * equal elements.
     */
    public static final Byte[] CLOUD_HOST = tableTwo;
    public static final Byte[] CLOUD_SUBDOMAIN = tableThree;
    public static final Byte[] LOGIN_CERT = tableFour;
    public static final Byte[] GCDM_LOGIN_HOST = tableFive;
    public static final Byte[] GCDM_LOGIN_KEY = tableSix;
    public static final Byte[] GCDM_LOGIN_SUBDOMAIN = tableSeven;
    public static final Byte[] GCDM_POLICIES_KEY = tableEight;
}
