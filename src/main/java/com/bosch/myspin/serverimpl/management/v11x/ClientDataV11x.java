/*
 * Holds what a 1.1.x client reports about itself: protocol version, name, screen geometry, pixel
 * format, compression options and a capability bitmask. An instance is first created from either
 * the handshake packet or a resumed ProtocolVersion, and both of those set only the version.
 * setClientData() later completes it from the client init packet; until then the fields set there
 * are not filled. Capability checks test single bits of the stored mask, and the private string
 * helpers serve only toString() for logging.
 */
package com.bosch.myspin.serverimpl.management.v11x;

import protocolv11x.ClientInitPacket;
import protocolv11x.ResourceIds;

import android.graphics.Point;

import com.bosch.myspin.serverimpl.connection.connector.ConnectionHolder;
import com.bosch.myspin.serverimpl.management.common.ClientDataBase;
import com.bosch.myspin.serverimpl.management.common.ClientScreen;
import com.bosch.myspin.serverimpl.management.common.ProtocolVersion;
import com.bosch.myspin.serverimpl.service.workaround.PhysicalSizeWorkaround;

/**
 * This class represents accessory data from on client side of mySPIN protocol V1.1.x communication
 */
public class ClientDataV11x extends ClientDataBase {

    /**
     * Size of a single pixel in bytes
     */
    private int pixelBytes;
    /**
     * Type of supported compression
     */
    private int supportedCompressions;
    /**
     * Type of forced compression
     */
    private int overrideCompression;

    /**
     * Creates an new Client. It uses a {@link ResourceIds} to get the information about the client.
     *
     * @param handshakePacket
     *            the received {@link ResourceIds}
     */
    ClientDataV11x(final ResourceIds handshakePacket) {
        // The ResourceIds packet here is the handshake; only its major, minor and build numbers
        // are kept.
        super(handshakePacket.protocolVersion.major.getValue(),
              handshakePacket.protocolVersion.minor.getValue(),
              handshakePacket.protocolVersion.build.getValue());
    }

    /**
     * Creates an new Client. It uses a {@link ProtocolVersion} to get the information about the client.
     *
     * @param protocolVersion
     *            the received {@link ProtocolVersion}
     */
    ClientDataV11x(final ProtocolVersion protocolVersion) {
        // Used when a session is resumed without a handshake, so only the version is known at this
        // point.
        super(protocolVersion.getProtocolVersionMajor(),
              protocolVersion.getProtocolVersionMinor(),
              protocolVersion.getProtocolVersionBuild());
    }

    /**
     * Sets the client data from an {@link ClientInitPacket}
     *
     * @param clientInitPacket
     *            the packet containing client data
     */
    public void setClientData(final ClientInitPacket clientInitPacket) {
        // Rejecting null up front means a failed call leaves every field untouched.
        if (clientInitPacket == null) {
            throw new IllegalArgumentException("PacketClientInit is null!");
        }

        this.name = clientInitPacket.clientName.getText();
        // The physical size reported by the client is passed through PhysicalSizeWorkaround
        // together with the connection's IVI type, and the corrected values replace the reported
        // ones.
        Point physicalSize =
            PhysicalSizeWorkaround.getCorrectedPhysicalSize(ConnectionHolder.getInstance().getIviType(),
                    clientInitPacket.physicalWidth.getValue(),
                    clientInitPacket.physicalHeight.getValue());
        // Only screen 0 is recorded, with the pixel size as reported and the physical size as
        // corrected; the frame buffer later reads this entry for its dimensions.
        clientScreens.append(0, new ClientScreen(0,
                                             clientInitPacket.screenWidth.getValue(),
                                             clientInitPacket.screenHeight.getValue(),
                                             physicalSize.x,
                                             physicalSize.y));

        this.capabilities = clientInitPacket.capabilities;
        // The position information bit is forced on for NLI connections even if the client did not
        // set it, so hasPositionInformationCapability() returns true for them.
        if (ConnectionHolder.getInstance().isNli()) {
            // position information capability
            this.capabilities |= 8;
        }
        this.supportedCompressions = clientInitPacket.supportedCompressions;
        // The compression type in the init packet's format is stored as the override;
        // setOverrideCompression() can replace it later.
        this.overrideCompression = clientInitPacket.format.compressionType;
        this.pixelFormat = clientInitPacket.format.pixelFormat;
        this.pixelEndianness = clientInitPacket.format.pixelEndianness;
        this.pixelBytes = clientInitPacket.format.bytesPerPixel.value;

        // The maximum frame size equals the reported screen size in pixels.
        this.maxFrameSizeWidth = clientInitPacket.screenWidth.getValue();
        this.maxFrameSizeHeight = clientInitPacket.screenHeight.getValue();
    }

    /**
     * Get the size of a single pixel in bytes
     *
     * @return pixel size in bytes
     */
    int getBytesPerPixel() {
        return pixelBytes;
    }

    /**
     * Get the type of forced compression
     *
     * @return the type of forced compression
     */
    int getOverrideCompressionType() {
        return overrideCompression;
    }

    /**
     * Get the type of supported compression
     *
     * @return the type of supported compression
     */
    int getSupportedCompression() {
        return supportedCompressions;
    }

    /**
     * Checks if this client is able to handle phone calls
     *
     * @return {@code true} if client is able to handle phone calls, else {@code false}
     */
    boolean hasPhoneCallCapability() {
        // Tests bit 1 of the mask; for example a mask of 9 has bits 1 and 8 set, so this check and
        // the position check both return true.
        return (capabilities & 1) == 1;
    }

    /**
     * Get whether the client supports navi data receiving or not.
     *
     * @return {@code true} if client supports navigation data else {@code false}
     */
    public boolean hasNavigationCapability() {
        return ((capabilities & 2) == 2);
    }

    /**
     * Get whether the client supports position information or not.
     *
     * @return {@code true} if client supports position information else {@code false}
     */
    boolean hasPositionInformationCapability() {
        // Also true for NLI connections, because setClientData() sets bit 8 for them.
        return ((capabilities & 8) == 8);
    }

    /**
     * Get whether the client supports audio signals over the Speech Input Service or not.
     *
     * @return {@code true} if client supports audio signals over the Speech Input Service else {@code false}
     */
    boolean hasAudioHandlingCapability() {
        return ((capabilities & 0x10)
                        == 16);
    }

    /**
     * Get the pixel format as String value
     *
     * @param format
     *            the pixel format as byte
     * @return the pixel format as String
     */
    private String getPixelFormatAsString(final int format) {
        switch (format) {
            case 3:
                return "ARGB8888";
            case 4:
                return "RGBA888";
            case 2:
                return "RGB565";
            case 1:
                return "RGB888";
            default:
                return "UNKNOWN_PIXEL_FORMAT: [" + format + "]";
        }
    }

    /**
     * Get the pixel endianness as String value
     *
     * @param endianness
     *            the pixel endianness as byte
     * @return the pixel format as String
     */
    private String getPixelEndiannessAsString(final int endianness) {
        switch (endianness) {
            case 2:
                return "LittleEndian";
            case 1:
                return "BigEndian";
            default:
                return "UNKNOWN_PIXEL_ENDIANNESS: [" + endianness + "]";
        }
    }

    /**
     * Get the String representation of a capabilities (ClientInitPacket) integer
     *
     * @param capabilities an integer field with supported capabilities
     * @return string listing the capabilities, e.g. "InitiatePhoneCall; NavigateTo; "
     */
    private String getCapabilitiesAsString(final int capabilities) {
        // 0 and 63 (all six known bits, 1 through 32) get short labels; any other value lists each
        // set bit, so 3 gives "InitiatePhoneCall; NavigateTo; " and bits above 32 are not named.
        if (capabilities == 0) {
            return "None";
        }
        if (capabilities == 63) {
            return "All";
        }
        String result = "";
        if ((capabilities & 1) == 1) {
            result += "InitiatePhoneCall; ";
        }
        if ((capabilities & 2) == 2) {
            result += "NavigateTo; ";
        }
        if ((capabilities & 4) == 4) {
            result += "ScreenCopy; ";
        }
        if ((capabilities & 8)
                        == 8) {
            result += "PositionInformation; ";
        }
        if ((capabilities & 0x10)
                        == 16) {
            result += "AudioHandling; ";
        }
        if ((capabilities & 0x20) == 32) {
            result += "PacketExtensions; ";
        }
        return result;
    }

    /**
     * Get the supported compression type(s) as String
     *
     * @param type
     *            the compression types as integer coded value
     * @return the supported compression type(s) as String
     */
    static String getCompressionTypeAsString(final int type) {
        // Only exact values map to names: 7 is the combination of 1, 2 and 4, while a mixed value
        // such as 3 falls to the unknown label with the number shown.
        switch (type) {
            case 0:
                return "None";
            case 1:
                return "JPEG";
            case 2:
                return "ZLIB";
            case 4:
                return "Uncompressed";
            case 7:
                return "All";
            default:
                return "UNKNOWN_COMPRESSION_TYPE: [" + type + "]";
        }
    }

    @Override
    public String toString() {
        String result = "ClientData [";
        result += "_protocolVersion=" + protocolVersionMajor + "." + protocolVersionMinor + "."
            + protocolVersionBuild + "_name=" + this.name;
        result += ",_clientScreens=" + this.clientScreens;
        // The supported compressions and the override are both shown through the same type
        // decoder, so any value that is not one of the listed ones prints as unknown.
        result += ", _supportedCompressionTypes=" + getCompressionTypeAsString(this.supportedCompressions);
        result += ", _overrideCompressionType=" + getCompressionTypeAsString(this.overrideCompression);
        result += ", _pixelFormat=" + getPixelFormatAsString(this.pixelFormat);
        result += ", _pixelEndianness=" + getPixelEndiannessAsString(this.pixelEndianness);
        result += ", _capabilities=" + getCapabilitiesAsString(this.capabilities);
        result += "]";
        return result;
    }

    /**
     * Changes only the stored override; nothing else in this class is recomputed from it.
     */
    void setOverrideCompression(final int newCompressionType) {
        overrideCompression = newCompressionType;
    }
}
