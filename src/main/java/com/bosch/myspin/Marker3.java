/*
 * Declares an empty public class with no fields or methods.
 */
package com.bosch.myspin;

public class Marker3 {}
