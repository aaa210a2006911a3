/*
 * Declares no members, so implementing it only tags a type for instanceof or type-based checks.
 */
package com.bosch.myspin;

public interface MarkerInterface {

}
