/*
 * Keeps a header map; getHeaders returns the stored map itself, so changes a caller makes to it
 * are seen by later readers.
 */
package com.bosch.myspin;

import java.util.HashMap;
import java.util.Map;

public class HeaderHolder {
    private Map<String, String> headers = new HashMap<>();

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public void setHeaders(Map<String, String> map) {
        this.headers = map;
    }
}
