/*
 * Lets a type expose a single integer value through getValue.
 */
package com.bosch.myspin;

public interface HasValue {
    int getValue();
}
