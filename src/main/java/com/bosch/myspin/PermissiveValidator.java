/*
 * Implements StringValidator so that every match and validity check returns true, whatever the
 * arguments, null included.
 */
package com.bosch.myspin;

/**
 * Validator that accepts every input.
 */
class PermissiveValidator implements StringValidator {
    @Override
    public boolean matches(String pattern, String whitelistEntry) {
        return true;
    }

    @Override
    public boolean isValid(String source) {
        return true;
    }
}
