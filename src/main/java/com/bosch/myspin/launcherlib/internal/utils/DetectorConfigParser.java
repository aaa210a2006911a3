package com.bosch.myspin.launcherlib.internal.utils;

import android.content.res.XmlResourceParser;

import com.bosch.myspin.serverimpl.connection.detector.WifiAccessoryFilter;
import com.bosch.myspin.serversdk.utils.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads the Wi-Fi accessory filter (res/xml/wifi_accessory_filter.xml): a root element with an
 * optional {@code detectionDisabled="true"} and one {@code <accessory name="..."/>} per head unit
 * that the detection accepts; with no accessory element every head unit is accepted.
 */
public final class DetectorConfigParser {

    private DetectorConfigParser() {
    }

    public static WifiAccessoryFilter parse(XmlResourceParser parser) {
        boolean detectionDisabled = false;
        ArrayList<String> accessories = new ArrayList<>();
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getDepth() == 1) {
                    detectionDisabled = parser.getAttributeBooleanValue(null, "detectionDisabled", false);
                } else if ("accessory".equals(parser.getName())) {
                    accessories.add(parser.getAttributeValue(null, "name"));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Logger.logError(Logger.LogComponent.ConnectionDetector, "DetectorConfigParser/the filter can't be read", e);
        } finally {
            parser.close();
        }
        return new WifiAccessoryFilter(detectionDisabled, accessories);
    }
}
