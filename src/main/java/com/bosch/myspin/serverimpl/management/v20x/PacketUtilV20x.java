/*
 * Static helpers for 2.0.x packets: one turns a double into the protocol's decimal form, the other
 * gives a readable name for a packet type code. Neither keeps any state.
 */
package com.bosch.myspin.serverimpl.management.v20x;

import protocol.Decimal;
import protocol.DateTimeValue;
import protocol.DecimalExponent;

import java.util.Locale;

/**
 * Packet helpers for Protocol Version 2.0.x
 */
public class PacketUtilV20x {

    static Decimal convertToDecimal(final double value) {

        // Locale.GERMAN prints a comma as the decimal separator, which the split below relies on,
        // and %f always prints six fraction digits.
        final String decimalSeparator = ",";
        final String valueString = String.format(Locale.GERMAN, "%f", value);
        final String values[] = valueString.split(decimalSeparator);
        // The fraction digits are joined to the integer digits, and their count becomes a negative
        // exponent. For example, 12.5 formats as 12,500000, giving unscaled 12500000 and exponent
        // -6.
        final String unscaledValString = values[0] + values[1];
        final int pointIndex = -values[1].length();

        // A negative input keeps its sign in the integer part, so -1.25 becomes -1250000 with
        // exponent -6.
        final long unscaledVal = Long.parseLong(unscaledValString);

        final Decimal decimal = new Decimal();
        final DecimalExponent exponent = new DecimalExponent(pointIndex);
        decimal.exponent = exponent;
        decimal.unscaledValue = new DateTimeValue(unscaledVal);
        return decimal;
    }

    /**
     * Maps a packet type code to its name; for example, 11 gives ClientInit. Codes not listed
     * return UNKNOWN TYPE followed by the number, never null.
     */
    public static String pts(final int packetType) {
        switch (packetType) {
            case 1: return "ClientProtocolVersion";
            case 2: return "ServerProtocolAcknowledge";
            case 11: return "ClientInit";
            case 12: return "ServerInitAcknowledge";
            case 14: return "ServerInit";
            case 15: return "ClientDecoderCapabilities";
            case 17: return "ClientInitDone";
            case 18: return "ServerInitDone";
            case 21: return "SetPixelFormat";
            case 22: return "PixelFormatAcknowledge";
            case 23: return "OverrideCompression";
            case 24: return "OverrideCompressionAcknowledge";
            case 25: return "FramebufferUpdateRequest";
            case 26: return "FramebufferUpdate";
            case 27: return "SetFrameSize";
            case 28: return "FrameSizeAcknowledge";
            case 31: return "SoftkeyEvent";
            case 33: return "TouchEvent";
            case 35: return "ClientState";
            case 36: return "ServerState";
            case 37: return "PositionInformation";
            case 50: return "InitiatePhoneCall";
            case 51: return "PhoneCallStatusResponse";
            case 52: return "NavigateTo";
            case 54: return "SetVehicleDataFilter";
            case 55: return "VehicleData";
            case 56: return "BlacklistUrgentVehicleData";
            case 58: return "ServerAudio";
            case 59: return "ClientAudio";
            case 61: return "ClientVoiceSupportInfo";
            case 62: return "ServerVoiceSessionRequest";
            case 63: return "ClientVoiceSessionStatus";
            case 64: return "RequestAudioType";
            case 65: return "AudioTypeResponse";
            case 67: return "ClientCustomData";
            case 68: return "ServerCustomData";
            case 69: return "ClientSettings";
            case 70: return "ServerAppInfo";
            case 71: return "ClientRequestAppIcon";
            case 72: return "ServerAppIcon";
            case 73: return "ClientStartApp";
            case 74: return "ServerAppStarted";
            case 128: return "Ping";
            case 129: return "PingAcknowledge";
            case 159: return "StreamControl";
            case 160: return "VideoData";
            case 161: return "OEMData";
            case 162: return "Request";
            case 163: return "Response";
            case 164: return "ScreenRequest";
            case 165: return "ScreenResponse";
            case 167: return "BinaryVehicleData";
            default: return "UNKNOWN TYPE: " + packetType;
        }
    }
}
