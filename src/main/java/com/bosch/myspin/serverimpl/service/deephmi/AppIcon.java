/*
 * Holds an icon's raw bytes together with its compression code, its declared length, and the app
 * identifier and icon ID that name it. Two icons are equal, and hash alike, when identifier and
 * icon ID match, whatever their bytes.
 */
package com.bosch.myspin.serverimpl.service.deephmi;

import java.util.Objects;

/**
 * Class to encapsulate the MDS-App icon.
 */
public class AppIcon {
    private final byte[] data;
    private final int dataLength;
    private final int iconCompression;
    private final String identifierURL;
    private final int uniqueIconID;

    /**
     * Creates new icon instance for application.
     *
     * @param appIdentifer   String to identify the application
     * @param iconId  unique ID for the icon
     * @param iconCompression indicates how the icon data is compressed.
     * @param dataLength  specifies the length of the `data` field.
     * @param data    contains the icon data
     */
    public AppIcon(String appIdentifer, int iconId, int iconCompression, int dataLength, byte[] data) {
        this.identifierURL = appIdentifer;
        this.uniqueIconID = iconId;
        this.iconCompression = iconCompression;
        // Stored as given; nothing checks it against data.length.
        this.dataLength = dataLength;
        // The array is kept, not copied, so getData hands out this same array.
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppIcon appIcon = (AppIcon) o;
        // Data, length and compression are left out, so an icon with new bytes but the same ID and
        // identifier still equals the old one.
        return uniqueIconID == appIcon.uniqueIconID && Objects.equals(identifierURL, appIcon.identifierURL);
    }

    /**
     * @return icon data
     */
    public byte[] getData() {
        return data;
    }

    /**
     * @return icon length
     */
    public int getDataLength() {
        return dataLength;
    }

    /**
     * @return compression type for this icon
     */
    public int getIconCompression() {
        return iconCompression;
    }

    /**
     * @return application identifier for the icon
     */
    public String getIdentifierURL() {
        return identifierURL;
    }

    /**
     * @return unique ID for the icon
     */
    public int getUniqueIconID() {
        return uniqueIconID;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, which keeps equal icons at equal hash codes.
        return Objects.hash(identifierURL, uniqueIconID);
    }
}
