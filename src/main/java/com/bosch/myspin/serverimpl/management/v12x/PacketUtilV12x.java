/*
 * Static helpers for the 1.2.x packets: one turns a double into a DecimalValue made of unscaled
 * digits plus a negative scale, and the other maps a numeric packet type to a readable name for
 * log messages. Neither keeps any state.
 */
package com.bosch.myspin.serverimpl.management.v12x;

import packetsv12x.DecimalValue;
import packetsv12x.KeyCodeField;
import packetsv12x.LongField;

import java.util.Locale;

/**
 * Utility methods to provide uniform access to packets.
 */
public class PacketUtilV12x {

    /**
     * Formats with Locale.GERMAN so that the decimal separator is a comma, then splits on it into
     * integer and fraction digits. %f gives six fraction digits, so for a finite value the scale
     * is -6. Example: 3.5 becomes "3,500000", which splits into "3" and "500000" and concatenates
     * to 3500000 with scale -6. Likewise -1.25 gives -1250000 with scale -6. A value whose digits
     * exceed the long range makes Long.parseLong throw NumberFormatException.
     */
    static DecimalValue convertToDecimal(double value) {
        String decimalString = String.format(Locale.GERMAN, "%f", value);
        String[] split = decimalString.split(",");
        String concatenated = split[0] + split[1];
        int scale = -split[1].length(); // negative number of decimal places
        long unscaledValue = Long.parseLong(concatenated);
        DecimalValue result = new DecimalValue();
        result.scale = new KeyCodeField(scale);
        result.unscaledValue = new LongField(unscaledValue);
        return result;
    }

    /**
     * Gets the name of the packet type.
     * @param type type of a packet
     * @return name of the packet
     */
    public static String pts(final int type) {
        // The cases are not in numeric order, and their order has no effect on the lookup. Any
        // code not listed, including a negative one, yields "UNKNOWN TYPE: " followed by the
        // number, so the result is never null. Example: 69 gives "ClientSettings", while 3 gives
        // "UNKNOWN TYPE: 3".
        switch (type) {
            case 1:
                return "ClientProtocolVersion";
            case 2:
                return "ServerProtocolAcknowledge";
            case 35:
                return "ClientState";
            case 11:
                return "ClientInit";
            case 12:
                return "ServerInitAcknowledge";
            case 14:
                return "ServerInit";
            case 17:
                return "ClientInitDone";
            case 18:
                return "ServerInitDone";
            case 37:
                return "PositionInformation";
            case 31:
                return "SoftkeyEvent";
            case 33:
                return "TouchEvent";
            case 27:
                return "SetFrameSize";
            case 28:
                return "FrameSizeAcknowledge";
            case 36:
                return "ServerState";
            case 23:
                return "OverrideCompression";
            case 24:
                return "OverrideCompressionAcknowledge";
            case 25:
                return "FramebufferUpdateRequest";
            case 26:
                return "FramebufferUpdate";
            case 128:
                return "Ping";
            case 129:
                return "PingAcknowledge";
            case 59:
                return "ClientAudio";
            case 58:
                return "ServerAudio";
            case 61:
                return "ClientVoiceSupportInfo";
            case 62:
                return "ServerVoiceSessionRequest";
            case 63:
                return "ClientVoiceSessionStatus";
            case 50:
                return "InitiatePhoneCall";
            case 21:
                return "SetPixelFormat";
            case 22:
                return "PixelFormatAcknowledge";
            case 52:
                return "NavigateTo";
            case 40:
                return "BlockStatus";
            case 42:
                return "BlockHealth";
            case 39:
                return "SetBlockMode";
            case 65:
                return "AudioTypeResponse";
            case 64:
                return "RequestAudioType";
            case 69:
                return "ClientSettings";
            case 51:
                return "PhoneCallStatusResponse";
            case 54:
                return "SetVehicleDataFilter";
            case 55:
                return "VehicleData";
            case 56:
                return "BlacklistUrgentVehicleData";
            case 67:
                return "ClientCustomData";
            case 68:
                return "ServerCustomData";
            case 70:
                return "ServerAppInfo";
            default:
                return "UNKNOWN TYPE: " + type;
        }
    }
}
