package com.bosch.myspin.wifi.logger

import java.util.Properties

/** The properties of the Wi-Fi logger's configuration file (wifi_config.ini). */
internal class ConfigProperties : Properties()
