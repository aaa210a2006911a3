/*
 * Holds what a client reports about itself for this protocol generation. The version comes in
 * through one of the constructors, and the rest arrives later through setClientData, which copies
 * a ClientInfoPacket into fields inherited from ClientDataBase. Setup is therefore two steps, and
 * the capability checks and toString only reflect the packet after setClientData has run. The
 * packet's screen size becomes both screen 0 and the maximum frame size, while the physical size
 * comes from PhysicalSizeWorkaround. The string helpers only serve toString and fall back to an
 * UNKNOWN text that carries the raw number.
 */
package com.bosch.myspin.serverimpl.management.v10x;

import protocol.ClientInfoPacket;
import protocol.VersionPacket;

import android.graphics.Point;

import com.bosch.myspin.serverimpl.connection.connector.ConnectionHolder;
import com.bosch.myspin.serverimpl.management.common.ClientDataBase;
import com.bosch.myspin.serverimpl.management.common.ClientScreen;
import com.bosch.myspin.serverimpl.management.common.ProtocolVersion;
import com.bosch.myspin.serverimpl.service.workaround.PhysicalSizeWorkaround;

/**
 * <p>
 * ClientData class used to store the capabilities and information sent from the client. The values are taken from a
 * {@code ClientInfoPacket}.
 * </p>
 */
public class ClientDataV10x extends ClientDataBase {

    /**
     * Compression type.
     */
    private int compressionType;

    /**
     * Constructor of the class. Sets the protocol version from the given packet.
     * 
     * @param versionPacket The version packet from the client with the version information. NOT <code>null</code>.
     */
    ClientDataV10x(VersionPacket versionPacket) {
        // The packet's major, minor and build go straight to the base, so a null packet fails here
        // with a NullPointerException.
        super(versionPacket.version.major.getValue(), versionPacket.version.minor.getValue(),
                versionPacket.version.build.getValue());
    }

    /**
     * Constructor of the class. Sets the protocol version from the given object.
     * 
     * @param protocolVersion {@link ProtocolVersion} object that contains the version information.
     */
    ClientDataV10x(ProtocolVersion protocolVersion) {
        super(protocolVersion.getProtocolVersionMajor(), protocolVersion.getProtocolVersionMinor(),
                protocolVersion.getProtocolVersionBuild());
    }

    /**
     * @param capabilitiesNumber The ClientInfoPacket capabilities value
     * @return The {@link String} representation of the capabilities in the ClientInfoPacket.
     */
    private String getCapabilitiesAsString(int capabilitiesNumber) {
        // 0 and 31 are matched as whole values before any bit is tested. Any other value lists
        // only bits 1 and 2, so 3 gives "InitiatePhoneCall; StartRouteGuidance; " and 4 gives an
        // empty string.
        String capabilitiesString = "";
        if (capabilitiesNumber == 0) {
            capabilitiesString = "None";
        } else if (capabilitiesNumber == 31) {
            capabilitiesString = "All";
        } else {
            // bit 1: phone call capability
            if ((capabilitiesNumber & 1) > 0) {
                capabilitiesString += "InitiatePhoneCall; ";
            }
            // bit 2: start route guidance capability
            if ((capabilitiesNumber & 2) > 0) {
                capabilitiesString += "StartRouteGuidance; ";
            }
        }
        return capabilitiesString;
    }

    /**
     * @param compressionTypeNumber The ClientInfoPacker compressionType value
     * @return The {@link String} representation of the compressionType in the ClientInfoPacket.
     */
    private String getCompressionTypeAsString(int compressionTypeNumber) {
        String compressionTypeString = "";
        // Values other than 0, 1 and 2 stay visible in the text; for example, 5 becomes
        // "UNKNOWN_COMPRESSION_TYPE: [5]".
        switch (compressionTypeNumber) {
        case 0:
            compressionTypeString = "NONE";
            break;
        case 1:
            compressionTypeString = "JPEG";
            break;
        case 2:
            compressionTypeString = "ZLIB";
            break;
        default:
            compressionTypeString = "UNKNOWN_COMPRESSION_TYPE: [" + compressionTypeNumber + "]";
            break;
        }
        return compressionTypeString;
    }

    /**
     * @param pixelEndiannessNumber The ClientInfoPacker pixelEndiannessNumber value
     * @return The {@link String} representation of the pixelEndiannessNumber in the ClientInfoPacket.
     */
    private String getPixelEndiannessAsString(int pixelEndiannessNumber) {
        String pixelEndiannessString = "";
        // Endianness codes start at 1, so 0 falls into the default text.
        switch (pixelEndiannessNumber) {
        case 1:
            pixelEndiannessString = "BigEndian";
            break;
        case 2:
            pixelEndiannessString = "LittleEndian";
            break;
        default:
            pixelEndiannessString = "UNKNOWN_PIXELENDIANESS: [" + pixelEndiannessNumber + "]";
            break;
        }
        return pixelEndiannessString;
    }

    /**
     * @param pixelFormatNumber The ClientInfoPacker pixelFormat value
     * @return The {@link String} representation of the pixelFormat in the ClientInfoPacket.
     */
    private String getPixelFormatAsString(int pixelFormatNumber) {
        String pixelFormatString = "";
        // Only codes 2 to 4 are named, so 0 and 1 show as unknown.
        switch (pixelFormatNumber) {
        case 2:
            pixelFormatString = "RGB565";
            break;
        case 3:
            pixelFormatString = "ARGB8888";
            break;
        case 4:
            pixelFormatString = "RGBA888";
            break;
        default:
            pixelFormatString = "UNKNOWN_PIXEL_FORMAT: [" + pixelFormatNumber + "]";
            break;
        }
        return pixelFormatString;
    }

    public int getCompressionType() {
        return compressionType;
    }

    boolean hasPhoneCallCapability() {
        // Tests the same bit that getCapabilitiesAsString reports as InitiatePhoneCall.
        return (capabilities & 1) > 0;
    }

    boolean hasPositionInformationCapability() {
        // Returns true whatever the client's capabilities say.
        return true;
    }

    boolean hasStartRouteGuidanceCapability() {
        // Tests bit 2 of the stored capabilities; for example, 2 and 3 give true, while 1 gives
        // false.
        return (capabilities & 2) > 0;
    }

    /**
     * Sets all member variables from the given {@link ClientInfoPacket} object.
     * 
     * @param clientInfoPacket The {@link ClientInfoPacket} object that contains all client's information. NOT NULL.
     * @throws IllegalArgumentException On null object param
     */
    public void setClientData(ClientInfoPacket clientInfoPacket) {
        // Checked before any field is touched, so a null packet leaves the earlier data unchanged.
        if (clientInfoPacket == null) {
            throw new IllegalArgumentException("packet is null!");
        }
        name = clientInfoPacket.clientName.getText();
        compressionType = clientInfoPacket.compressionType;
        pixelFormat = clientInfoPacket.pixelFormat;
        pixelEndianness = clientInfoPacket.pixelEndianness;
        capabilities = clientInfoPacket.capabilities.value;
        final int screenWidth = clientInfoPacket.width.getValue();
        final int screenHeight = clientInfoPacket.height.getValue();
        // The physical size is not taken from the packet but from the workaround, using the
        // current IVI type and zero inputs.
        final Point physicalSize =
                PhysicalSizeWorkaround.getCorrectedPhysicalSize(ConnectionHolder.getInstance().getIviType(),
                0, 0);
        final int physicalWidth = physicalSize.x;
        final int physicalHeight = physicalSize.y;
        // The maximum frame size is the reported screen size; for example, an 800 by 480 client
        // gets 800 by 480.
        maxFrameSizeWidth = screenWidth;
        maxFrameSizeHeight = screenHeight;
        // Screen id 0 is stored under key 0, and this class only ever creates that one screen.
        clientScreens.append(0, new ClientScreen(0, screenWidth, screenHeight, physicalWidth, physicalHeight));
    }

    @Override
    public String toString() {
        // Numeric codes are turned into names through the helpers, while clientScreens is printed
        // through its own toString.
        return "ClientData [_protocolVersion=" + protocolVersionMajor + "." + protocolVersionMinor + "."
                + protocolVersionBuild + "_name=" + name + ",_clientScreens=" + clientScreens
                + ", _compressionType=" + getCompressionTypeAsString(compressionType)
                + ", _pixelFormat=" + getPixelFormatAsString(pixelFormat)
                + ", _pixelEndianness=" + getPixelEndiannessAsString(pixelEndianness)
                + ", _capabilities=" + getCapabilitiesAsString(capabilities) + "]";
    }
}
