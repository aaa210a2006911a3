// Stand-in for the mySPIN SDK's annotations library (not served): the marker that names the SDK version a member
// stays for, as mySPIN's AppAttributes uses it.
package com.bosch.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface CompatibilitySupport {
    String value();
}
