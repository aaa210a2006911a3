package com.bosch.myspin;

/**
 * Implementations decide what counts as valid; NamedHandler keeps one for each handler.
 */
public interface StringValidator {
    /**
     * Checks the given string.
     *
     * @param str input string
     * @return result of the check
     */
    boolean isValid(String str);

    /**
     * Checks the given pair of strings.
     *
     * @param s input string
     * @param regex second input string
     * @return result of the check
     */
    boolean matches(String s, String regex);
}
