/*
 * Has no members and is visible only inside com.bosch.myspin, so only types in this package can
 * carry or test this tag.
 */
package com.bosch.myspin;

interface ServiceMarker {

}
