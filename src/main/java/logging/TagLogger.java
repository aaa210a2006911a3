package logging;

import java.util.logging.Logger;

/**
 * The Ice logger of the ICC link, which ConnectivityLoggerPluginFactory installs as Ice's "Logger" plugin: Ice's
 * messages go to the java.util.logging logger named by the tag, behind the prefix Ice gives a clone.
 */
public class TagLogger implements Ice.Logger {
    private final String tag;
    private final String prefix;
    private final Logger logger;

    public TagLogger(String tag) {
        this(tag, "");
    }

    private TagLogger(String tag, String prefix) {
        this.tag = tag;
        this.prefix = prefix;
        this.logger = Logger.getLogger(tag);
    }

    @Override
    public void print(String message) {
        logger.info(prefix + message);
    }

    @Override
    public void trace(String category, String message) {
        logger.fine(prefix + category + ": " + message);
    }

    @Override
    public void warning(String message) {
        logger.warning(prefix + message);
    }

    @Override
    public void error(String message) {
        logger.severe(prefix + message);
    }

    @Override
    public String getPrefix() {
        return prefix;
    }

    @Override
    public Ice.Logger cloneWithPrefix(String prefix) {
        return new TagLogger(tag, prefix);
    }
}
