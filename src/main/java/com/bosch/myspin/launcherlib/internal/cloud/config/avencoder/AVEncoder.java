package com.bosch.myspin.launcherlib.internal.cloud.config.avencoder;

import android.content.Context;

import java.io.IOException;

/**
 * Would read the cloud password from the encoded file that a maker's build ships. This build
 * ships no such file and decodes none: loading always fails, and the configuration takes the
 * plain password (useEncryptedPasswordFileInsteadOfPlainText is false).
 */
public class AVEncoder {

    public AVEncoder(Context context) {
    }

    public String loadPassword(String fileName) throws IOException {
        throw new IOException("No encoded password file: " + fileName);
    }
}
