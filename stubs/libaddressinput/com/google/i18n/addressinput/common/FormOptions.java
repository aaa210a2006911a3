// Stand-in for Google libaddressinput (not served): form options; the app uses the defaults only.
package com.google.i18n.addressinput.common;

public final class FormOptions {

    public Snapshot createSnapshot() {
        return new Snapshot();
    }

    public static final class Snapshot {
    }
}
