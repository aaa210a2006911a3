/*
 * Forwards log calls to the java.util.logging logger named "TomTom", mapping Android log
 * priorities to logging levels and prefixing the tag in brackets when one is given.
 */
package com.torvatec.connride.navigation.tomtom.util;

import static android.util.Log.ASSERT;
import static android.util.Log.DEBUG;
import static android.util.Log.ERROR;
import static android.util.Log.INFO;
import static android.util.Log.VERBOSE;
import static android.util.Log.WARN;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TomTomLogger extends e.a.a_2.b_2 {

    private static final Logger logger = Logger.getLogger("TomTom");

    @Override
    protected void j(int priority, String tag, String message,
                     Throwable t) {
        Level level;
        // VERBOSE becomes FINEST, DEBUG becomes FINE, ERROR and ASSERT both become SEVERE, and any
        // unknown priority falls back to INFO.
        switch (priority) {
            case VERBOSE: {
                level = Level.FINEST;
                break;
            }
            case DEBUG: {
                level = Level.FINE;
                break;
            }
            case INFO: {
                level = Level.INFO;
                break;
            }
            case WARN: {
                level = Level.WARNING;
                break;
            }
            case ERROR:
            case ASSERT:
                level = Level.SEVERE;
                break;
            default: {
                level = Level.INFO;
                break;
            }
        }
        if (tag == null) {
            logger.log(level, message, t);
        } else {
            // For tag "Map" and message "ready" the record text is "[Map] ready"; the throwable is
            // passed through unchanged.
            logger.log(level, "[" + tag + "] " + message, t);
        }
    }
}
