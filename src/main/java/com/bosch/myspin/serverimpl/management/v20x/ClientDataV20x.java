/*
 * Holds what a 2.0.x client reported about itself and answers capability questions from it. An
 * instance is built from the client's protocol version, taken either from a received version
 * packet or from a stored version. setClientData later fills it from the client's init packet, and
 * setMaxFrameSize can then replace the frame-size limit. The capability bits, pixel settings and
 * screen list live in inherited fields. The focus-control mask is worked out once from the
 * reported key codes when the init data arrives, and the string helpers only feed toString.
 */
package com.bosch.myspin.serverimpl.management.v20x;

import protocol.ClientProtocolVersionPacket;
import protocol.SetMaxFrameSizePacket;
import protocol.NonTouchConfiguration;
import protocol.ClientInitPacket;

import com.bosch.myspin.serverimpl.management.common.ClientDataBase;
import com.bosch.myspin.serverimpl.management.common.ClientScreen;
import com.bosch.myspin.serverimpl.management.common.ProtocolVersion;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A {@link ClientDataBase} implementation that provides additional features and handles the unique behavior of MySPIN 2.0.x.
 */
public class ClientDataV20x extends ClientDataBase {
	private static final String LOG_CLASS = "ClientDataV20x/";

	private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinProtocol;

	/** List of KeyCodes which represent a FourWayArrow capability. */
	private static final List<Integer> MAPPING_4_WAY_ARROW = Arrays.asList(12, 14, 30, 31, 32, 33);

	/** List of KeyCodes which represent the 1st type of 2WayArrow capability */
	private static final List<Integer> MAPPING_2_WAY_ARROW_1 = Arrays.asList(12, 14, 30, 31);

	/** List of KeyCodes which represent the 2nd type of 2WayArrow capability */
	private static final List<Integer> MAPPING_2_WAY_ARROW_2 = Arrays.asList(12, 14, 32, 33);

	/** List of KeyCodes which represent a Knob capability. */
	private static final List<Integer> MAPPING_KNOB = Arrays.asList(12, 14, 20, 21);

	/**
	 * Mask built by generateFocusControlCapability: 4 for a four-way arrow, 2 for a two-way arrow,
	 * 1 for a knob. It stays 0 until setClientData runs.
	 */
	private int focusControlCapability = 0;
	/**
	 * Kept from the init packet and read again by hasPushToTalkCapability; null until
	 * setClientData has run.
	 */
	private NonTouchConfiguration nonTouchConfiguration;
	private int pixelBytes;
	private int supportedCompressions;
	private int overrideCompression;

	/**
	 * Takes the version from the client version packet received during the handshake.
	 */
	ClientDataV20x(final ClientProtocolVersionPacket clientProtocolVersionPacket) {
		super(clientProtocolVersionPacket.version.major.getInt(), clientProtocolVersionPacket.version.minor.getInt(),
				clientProtocolVersionPacket.version.build.getInt());
	}

	/**
	 * Takes the version from a stored version; the state machine uses this path when it resumes
	 * without a handshake.
	 */
	ClientDataV20x(final ProtocolVersion protocolVersion) {
		super(protocolVersion.getProtocolVersionMajor(), protocolVersion.getProtocolVersionMinor(), protocolVersion.getProtocolVersionBuild());
	}

	/**
	 * @param aArray
	 *            integer array
	 * @return a {@link List} of {@link Integer}'s within the input array
	 */
	private List<Integer> asList(final int[] aArray) {
		// Boxes each key code in array order so List.containsAll can test the mapping sets against
		// it.
		final List<Integer> list = new ArrayList<Integer>(aArray.length);
		for (int i = 0; i < aArray.length; i++) {
			list.add(i, aArray[i]);
		}
		return list;
	}

	/**
	 * Bit values: 4 = four-way arrow, 2 = two-way arrow, 1 = knob.
	 *
	 * @return calculates a focus control capability mask out of the values reported by the clients non touch
	 *         configuration
	 */
	private int generateFocusControlCapability() {
		int result = 0;
		if (null != nonTouchConfiguration && null != nonTouchConfiguration.keyCodes && nonTouchConfiguration.keyCodes.length > 0) {
			final List<Integer> keyCodes = asList(nonTouchConfiguration.keyCodes);
			// The four-way set contains every key of both two-way sets, so it is tested first. The
			// else-if chain keeps 4 and 2 from ever being combined.
			if (keyCodes.containsAll(MAPPING_4_WAY_ARROW)) {
				Logger.logDebug(TAG, LOG_CLASS + "generateFocusControlCapability, ARROW_4_WAY found");
				result = 4;
			} else if (keyCodes.containsAll(MAPPING_2_WAY_ARROW_1)) {
			    Logger.logDebug(TAG, LOG_CLASS + "generateFocusControlCapability, ARROW_2_WAY_1 found");
			    result = 2;
			} else if (keyCodes.containsAll(MAPPING_2_WAY_ARROW_2)) {
				Logger.logDebug(TAG, LOG_CLASS + "generateFocusControlCapability, ARROW_2_WAY_2 found");
				result = 2;
			}
			// A knob is tested on its own and OR-ed in. For key codes 12, 14, 30, 31, 20, 21 the
			// four-way test fails because 32 and 33 are missing. The first two-way test then gives
			// 2 and the knob adds 1, so the result is 3.
			if (keyCodes.containsAll(MAPPING_KNOB)) {
				Logger.logDebug(TAG, LOG_CLASS + "generateFocusControlCapability, KNOB found");
				result |= 1;
			}
			// Key codes were sent but none of the mappings matched, so the mask stays 0, the same
			// as no focus-control support.
			if (result == 0) {
				Logger.logWarning(TAG, LOG_CLASS + "generateFocusControlCapability, Unhandled Capability found with the supported keyCodes: " + keyCodes);
			}
		} else {
			Logger.logDebug(TAG, LOG_CLASS + "generateFocusControlCapability, No FocusControl Support");
		}
		return result;
	}

	/**
	 * Renders the capability bits for toString. 0 and 0xFFF get fixed words; otherwise each set
	 * bit among the low twelve adds its name and a trailing separator, so 0x0E gives "NavigateTo;
	 * ScreenCopy; PositionInformation; ". Bits above 0x800 are ignored.
	 */
	private String getCapabilitiesAsString(final int nCapabilities) {
		if (nCapabilities == 0) {
			// check for the case that we have no capabilities
			return "None";
		} else if (nCapabilities == 0xFFF) {
			// check for the case that we have all capabilities
			return "All";
		} else {
			// we have some capabilities, check each bit for itself
			String sCapabilities = "";

			if ((nCapabilities & 0x1) == 0x1) {
				sCapabilities += "InitiatePhoneCall; ";
			}
			if ((nCapabilities & 0x2) == 0x2) {
				sCapabilities += "NavigateTo; ";
			}
			if ((nCapabilities & 0x4) == 0x4) {
				sCapabilities += "ScreenCopy; ";
			}
			if ((nCapabilities & 0x8) == 0x8) {
				sCapabilities += "PositionInformation; ";
			}
			if ((nCapabilities & 0x10) == 0x10) {
				sCapabilities += "AudioHandling; ";
			}
			if ((nCapabilities & 0x20) == 0x20) {
				sCapabilities += "PacketExtensions; ";
			}
			if ((nCapabilities & 0x40) == 0x40) {
				sCapabilities += "PartialFrameUpdate; ";
			}
			if ((nCapabilities & 0x80) == 0x80) {
				sCapabilities += "NoHomeButton; ";
			}
			if ((nCapabilities & 0x100) == 0x100) {
				sCapabilities += "RequiresFocusControl; ";
			}
			if ((nCapabilities & 0x200) == 0x200) {
				sCapabilities += "IsTwoWheeler; ";
			}
			if ((nCapabilities & 0x400) == 0x400) {
				sCapabilities += "IsOtherVehicle; ";
			}
			if ((nCapabilities & 0x800) == 0x800) {
				sCapabilities += "ScreenRequest; ";
			}
			return sCapabilities;
		}
	}

	/**
	 * Values are matched exactly, not as bits, so a combination such as 3 comes back as unknown
	 * while 15 is reported as All.
	 */
	static String getCompressionTypeAsString(final int nCompressionType) {
		switch (nCompressionType) {
		case 0:
			return "None";
		case 1:
			return "JPEG";
		case 2:
			return "ZLIB";
		case 4:
			return "Uncompressed";
		case 8:
			return "H264";
		case 15:
			return "All";
		default:
			return "UNKNOWN_COMPRESSION_TYPE: [" + nCompressionType + "]";
		}
	}

	private String getPixelEndiannessAsString(final int nPixelEndianness) {
		switch (nPixelEndianness) {
		case 1:
			return "BigEndian";
		case 2:
			return "LittleEndian";
		default:
			return "UNKNOWN_PIXEL_ENDIANNESS: [" + nPixelEndianness + "]";
		}
	}

	private String getPixelFormatAsString(final int nPixelFormat) {
		switch (nPixelFormat) {
		case 1:
			return "RGB888";
		case 2:
			return "RGB565";
		case 3:
			return "ARGB8888";
		case 4:
			return "RGBA888";
		default:
			return "UNKNOWN_PIXEL_FORMAT: [" + nPixelFormat + "]";
		}
	}

	/**
	 * @return the number of bytes per pixel which the client supports
	 */
	int getBytesPerPixel() {
		return pixelBytes;
	}

	/**
	 * @return the calculated focus control capability
	 */
	int getFocusControlCapability() {
		return focusControlCapability;
	}

	/**
	 * Starts as the value from the init packet and can be replaced later through
	 * setOverrideCompression.
	 */
	int getOverrideCompressionType() {
		return overrideCompression;
	}

	/**
	 * @return All compressions supported by the decoders of the MySPIN Client
	 */
	int getSupportedCompression() {
		return supportedCompressions;
	}

	/**
	 * @return true if the client has audio handling capability
	 */
	boolean hasAudioHandlingCapability() {
		return (this.capabilities & 0x10) == 0x10;
	}

	/**
	 * Checks if the client supports DynamicFrameSize.
	 *
	 * @return boolean
	 */
	boolean hasDynamicFrameSizeCapability() {
		// Tests bit 0x800, the bit getCapabilitiesAsString labels ScreenRequest.
		return (this.capabilities & 0x800) == 0x800;
	}

	boolean hasFourWayFocusControlSupport() {
		return (focusControlCapability & 4) == 4;
	}

	public boolean hasNavigationCapability() {
		return (this.capabilities & 0x2) == 0x2;
	}

	/**
	 * Answers true for every client, whatever its capability bits are.
	 */
	boolean hasOemDataCapability() {
		return true;
	}

	/**
	 * @return true if the client has the phone call capability
	 */
	boolean hasPhoneCallCapability() {
		return (this.capabilities & 0x1) == 0x1;
	}

	/**
	 * @return true if the position information capability is available for the current client
	 */
	boolean hasPositionInformationCapability() {
		return (this.capabilities & 0x8) == 0x8;
	}

	/**
	 * @return true if the client has a push-to-talk key
	 */
	boolean hasPushToTalkCapability() {
		// Looks for key code 1 among the reported keys; the answer is false when no configuration
		// or an empty key list was reported.
		boolean result = false;
		if (nonTouchConfiguration != null && nonTouchConfiguration.keyCodes != null && nonTouchConfiguration.keyCodes.length > 0) {
			for (int i = 0; i < nonTouchConfiguration.keyCodes.length; i++) {
				if (nonTouchConfiguration.keyCodes[i] == 1) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Checks if the client has VehicleType = OTHER_VEHICLE.
	 *
	 * @return boolean - if VehicleType = OTHER_VEHICLE
	 */
	boolean isOtherVehicle() {
		return (this.capabilities & 0x400) == 0x400;
	}

	/**
	 * Checks if the client has VehicleType = TWO_WHEELER.
	 *
	 * @return boolean - if VehicleType = TWO_WHEELER
	 */
	boolean isTwoWheeler() {
		return (this.capabilities & 0x200) == 0x200;
	}

	/**
	 * Reads bit 0x100 of the client's capabilities, independently of the key-code-based
	 * focus-control mask.
	 */
	boolean requiresFocusControl() {
		return (this.capabilities & 0x100) == 0x100;
	}

	/**
	 * Set the data of the client.
	 *
	 * @param packetClientInit
	 *            {@link ClientInitPacket} sent by the client
	 */
	public void setClientData(final ClientInitPacket packetClientInit) {
		// A null packet is rejected before any field is written, so it never leaves the object
		// partly filled.
		if (null == packetClientInit) {
			throw new IllegalArgumentException("PacketClientInit is null!");
		}
		name = packetClientInit.name.getString();
		final int screenWidth = packetClientInit.screenWidth.getInt();
		final int screenHeight = packetClientInit.screenHeight.getInt();
		final int ptocessEmulatedScreenOriginX = packetClientInit.screenOriginX.getInt();
		final int ptocessEmulatedScreenOriginY = packetClientInit.screenOriginY.getInt();
		// Screen 0 is the default screen. setMaxFrameSize compares against its pixel count, so
		// this method must run before any frame-size request.
		clientScreens.append(0, new ClientScreen(0, screenWidth, screenHeight,
				ptocessEmulatedScreenOriginX, ptocessEmulatedScreenOriginY));

		capabilities = packetClientInit.capabilities;
		supportedCompressions = packetClientInit.supportedCompressions;
		overrideCompression = packetClientInit.pixelSettings.overrideCompression;
		pixelFormat = packetClientInit.pixelSettings.pixelFormat;
		pixelEndianness = packetClientInit.pixelSettings.pixelEndianness;
		pixelBytes = packetClientInit.pixelSettings.bytesPerPixel.value;

		// The configuration must be stored before generateFocusControlCapability runs, because
		// that method reads this field rather than a parameter.
		nonTouchConfiguration = packetClientInit.nonTouchConfiguration;
		focusControlCapability = generateFocusControlCapability();

		// The frame-size limit starts at the reported screen size. setMaxFrameSize can later
		// replace it with a size holding at least as many pixels.
		maxFrameSizeWidth = screenWidth;
		maxFrameSizeHeight = screenHeight;
	}

	/**
	 * Store the MaxFrameSize which was send by the client.
	 *
	 * @param packetSetMaxFrameSize
	 *            {@link SetMaxFrameSizePacket} received from the client
	 * @throws IllegalArgumentException
	 *             if the given argument is invalid: MaxHeight or MaxWidth are less or equal zero
	 */
	void setMaxFrameSize(final SetMaxFrameSizePacket packetSetMaxFrameSize) {
		// Width and height arrive as shorts; non-positive values throw before any state changes.
		final short width = packetSetMaxFrameSize.maxWidth.value;
		final short height = packetSetMaxFrameSize.maxHeight.value;

		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("SetMaxFrameSize is not valid: height = " + height + ", width = "
					+ width);
		}

		final ClientScreen clientDefaultScreen = getClientScreen(0);
		final int defaultScreenSize = clientDefaultScreen.getHeight() * clientDefaultScreen.getWidth();

		// Sizes are compared by pixel count, not side by side. With an 800x480 default screen
		// (384000 pixels), a 640x480 request (307200) is only logged and the old limit is kept. A
		// 1024x400 request (409600) is accepted even though it is lower. The short operands are
		// multiplied as int, so the product cannot overflow.
		if (width * height < defaultScreenSize) {
			Logger.logWarning(TAG, LOG_CLASS + "SetMaxFrameSize is invalid, max frame size pixel count < default screen pixel count.");
		} else {
			maxFrameSizeHeight = height;
			maxFrameSizeWidth = width;
		}
	}

	/**
	 * Replaces the value from the init packet; nothing here checks it against the supported
	 * compressions.
	 */
	void setOverrideCompression(final int nCompression) {
		overrideCompression = nCompression;
	}

	@Override
	public String toString() {
		// Both compression fields go through the exact-match names, so a supported-compressions
		// mask that combines several types prints as unknown.
		return "ClientData [_protocolVersion=" + protocolVersionMajor + "." + protocolVersionMinor + "." + protocolVersionBuild
				+ "_name=" + name + ",_clientScreens=" + clientScreens + ", _supportedCompressionTypes="
				+ getCompressionTypeAsString(supportedCompressions) + ", _overrideCompressionType="
				+ getCompressionTypeAsString(overrideCompression) + ", _pixelFormat=" + getPixelFormatAsString(pixelFormat)
				+ ", _pixelEndianness=" + getPixelEndiannessAsString(pixelEndianness) + ", _capabilities="
				+ getCapabilitiesAsString(capabilities) + "]";
	}
}
