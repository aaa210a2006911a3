package com.bosch.myspin.wifi.logger

/** No usable configuration file: the logger writes no log file. */
internal class ConfigNotFoundException(message: String) : Exception(message)
