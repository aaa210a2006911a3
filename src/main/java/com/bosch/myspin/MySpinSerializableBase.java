/*
 * Empty subclass of MySpinException2 that only fixes serialVersionUID at 1.
 */
package com.bosch.myspin;

public class MySpinSerializableBase
extends MySpinException2
{
    private static final long serialVersionUID = 1L;
}
