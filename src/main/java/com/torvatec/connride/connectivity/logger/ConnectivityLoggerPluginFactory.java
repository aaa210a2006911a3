/*
 * Lets an Ice communicator load a logger plugin: Ice passes the configured plugin name to create,
 * and that name becomes the TagLogger's tag for all its log output.
 */
package com.torvatec.connride.connectivity.logger;

import Ice.Communicator;
import Ice.Plugin;
import Ice.PluginFactory;

import Ice.LoggerPlugin;
import logging.TagLogger;

/**
 * Plugin factory implementation that creates a {@link LoggerPlugin} backed by a {@link TagLogger}
 * named after the plugin.
 */
public class ConnectivityLoggerPluginFactory implements PluginFactory {
    @Override
    public Plugin create(Communicator communicator, String name, String[] args) {
        TagLogger logger = new TagLogger(name);
        return new LoggerPlugin(communicator, logger);
    }
}
