package com.torvatec.connride.generated;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class SettingsProtos {
    private SettingsProtos() {
    }

    private static final Descriptors.Descriptor settingsDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable settingsAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static Descriptors.Descriptor getSettingsDescriptor() {
        return settingsDescriptor;
    }

    static GeneratedMessageV3.FieldAccessorTable getSettingsAccessorTable() {
        return settingsAccessorTable;
    }

    public static final class Settings extends GeneratedMessageV3 implements MessageOrBuilder {
        public static final int AUDIOGUIDANCEAMOUNT_FIELD_NUMBER = 2;
        public static final int AUDIOGUIDANCEENABLED_FIELD_NUMBER = 1;
        public static final int DISTANCETONEXTWAYPOINTENABLED_FIELD_NUMBER = 22;
        public static final int DISTANCEUNITS_FIELD_NUMBER = 16;
        public static final int DYNAMICROUTINGENABLED_FIELD_NUMBER = 4;
        public static final int GASUNITS_FIELD_NUMBER = 17;
        public static final int LOCKSCREENORIENTATION_FIELD_NUMBER = 12;
        public static final int MAPSINPHONELANGUAGE_FIELD_NUMBER = 13;
        public static final int MAXTRIPBREAKTIMEPROGRESS_FIELD_NUMBER = 21;
        public static final int MINTRIPDISTANCEPROGRESS_FIELD_NUMBER = 19;
        public static final int MINTRIPDURATIONPROGRESS_FIELD_NUMBER = 20;
        public static final int NAVIGATIONPOPUPSENABLED_FIELD_NUMBER = 23;
        public static final int PRESSUREUNITS_FIELD_NUMBER = 15;
        public static final int ROUTESETTINGS_FIELD_NUMBER = 24;
        public static final int TEMPERATUREUNITS_FIELD_NUMBER = 14;
        public static final int TRIPEMBEDPICTURESENABLED_FIELD_NUMBER = 18;
        private static final long serialVersionUID = 0;
        private int audioGuidanceAmount_;
        private boolean audioGuidanceEnabled_;
        private int bitField0_;
        private boolean distanceToNextWaypointEnabled_;
        private int distanceUnits_;
        private boolean dynamicRoutingEnabled_;
        private int gasUnits_;
        private int lockScreenOrientation_;
        private boolean mapsInPhoneLanguage_;
        private int maxTripBreakTimeProgress_;
        private int minTripDistanceProgress_;
        private int minTripDurationProgress_;
        private byte memoizedIsInitialized;
        private boolean navigationPopupsEnabled_;
        private int pressureUnits_;
        private PlannedRouteProtos.RouteSettings routeSettings_;
        private int temperatureUnits_;
        private boolean tripEmbedPicturesEnabled_;

        private Settings(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private Settings() {
            this.memoizedIsInitialized = -1;
            this.audioGuidanceAmount_ = 2;
            this.lockScreenOrientation_ = 0;
            this.temperatureUnits_ = 0;
            this.pressureUnits_ = 0;
            this.distanceUnits_ = 0;
            this.gasUnits_ = 0;
        }

        @Override
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new Settings();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private Settings(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            extensionRegistry.getClass();
            UnknownFieldSet.Builder unknownFields2 = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // Each tag is (field number << 3) | wire type
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.bitField0_ |= 1;
                                this.audioGuidanceEnabled_ = input.readBool();
                                continue;
                            case 16:
                                int rawValue = input.readEnum();
                                if (AudioGuidanceAmount.valueOf(rawValue) == null) {
                                    unknownFields2.mergeVarintField(2, rawValue);
                                    break;
                                } else {
                                    this.bitField0_ = 2 | this.bitField0_;
                                    this.audioGuidanceAmount_ = rawValue;
                                    continue;
                                }
                            case 32:
                                this.bitField0_ |= 4;
                                this.dynamicRoutingEnabled_ = input.readBool();
                                continue;
                            case 96:
                                int rawValue2 = input.readEnum();
                                if (Orientation.valueOf(rawValue2) == null) {
                                    unknownFields2.mergeVarintField(12, rawValue2);
                                    break;
                                } else {
                                    this.bitField0_ |= 8;
                                    this.lockScreenOrientation_ = rawValue2;
                                    continue;
                                }
                            case 104:
                                this.bitField0_ |= 16;
                                this.mapsInPhoneLanguage_ = input.readBool();
                                continue;
                            case 112:
                                int rawValue3 = input.readEnum();
                                if (TemperatureUnits.valueOf(rawValue3) == null) {
                                    unknownFields2.mergeVarintField(14, rawValue3);
                                    break;
                                } else {
                                    this.bitField0_ |= 32;
                                    this.temperatureUnits_ = rawValue3;
                                    continue;
                                }
                            case 120:
                                int rawValue4 = input.readEnum();
                                if (PressureUnits.valueOf(rawValue4) == null) {
                                    unknownFields2.mergeVarintField(15, rawValue4);
                                    break;
                                } else {
                                    this.bitField0_ |= 64;
                                    this.pressureUnits_ = rawValue4;
                                    continue;
                                }
                            case 128:
                                int rawValue5 = input.readEnum();
                                if (DistanceUnits.valueOf(rawValue5) == null) {
                                    unknownFields2.mergeVarintField(16, rawValue5);
                                    break;
                                } else {
                                    this.bitField0_ |= 128;
                                    this.distanceUnits_ = rawValue5;
                                    continue;
                                }
                            case 136:
                                int rawValue6 = input.readEnum();
                                if (GasUnits.valueOf(rawValue6) == null) {
                                    unknownFields2.mergeVarintField(17, rawValue6);
                                    break;
                                } else {
                                    this.bitField0_ |= 256;
                                    this.gasUnits_ = rawValue6;
                                    continue;
                                }
                            case 144:
                                this.bitField0_ |= 512;
                                this.tripEmbedPicturesEnabled_ = input.readBool();
                                continue;
                            case 152:
                                this.bitField0_ |= 1024;
                                this.minTripDistanceProgress_ = input.readInt32();
                                continue;
                            case 160:
                                this.bitField0_ |= 2048;
                                this.minTripDurationProgress_ = input.readInt32();
                                continue;
                            case 168:
                                this.bitField0_ |= 4096;
                                this.maxTripBreakTimeProgress_ = input.readInt32();
                                continue;
                            case 176:
                                this.bitField0_ |= 8192;
                                this.distanceToNextWaypointEnabled_ = input.readBool();
                                continue;
                            case 184:
                                this.bitField0_ |= 16384;
                                this.navigationPopupsEnabled_ = input.readBool();
                                continue;
                            case 194:
                                PlannedRouteProtos.RouteSettings.RouteSettingsBuilder subBuilder = null;
                                if ((this.bitField0_ & 32768) != 0) {
                                    subBuilder = this.routeSettings_.toBuilder();
                                }
                                this.routeSettings_ = (PlannedRouteProtos.RouteSettings) input.readMessage(PlannedRouteProtos.RouteSettings.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.routeSettings_);
                                    this.routeSettings_ = subBuilder.buildPartial();
                                }
                                this.bitField0_ |= 32768;
                                continue;
                            default:
                                if (!parseUnknownField(input, unknownFields2, extensionRegistry, tag)) {
                                    done = true;
                                    break;
                                } else {
                                    continue;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e2) {
                        throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
                    }
                } catch (Throwable th) {
                    this.unknownFields = unknownFields2.build();
                    makeExtensionsImmutable();
                    throw th;
                }
            }
            this.unknownFields = unknownFields2.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SettingsProtos.getSettingsDescriptor();
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SettingsProtos.getSettingsAccessorTable().ensureFieldAccessorsInitialized(Settings.class, SettingsBuilder.class);
        }

        public enum Orientation implements ProtocolMessageEnum {
            ORIENTATION_AUTO(0),
            ORIENTATION_PORTRAIT(1),
            ORIENTATION_LANDSCAPE(2);

            public static final int ORIENTATION_AUTO_VALUE = 0;
            public static final int ORIENTATION_LANDSCAPE_VALUE = 2;
            public static final int ORIENTATION_PORTRAIT_VALUE = 1;
            private static final Internal.EnumLiteMap<Orientation> internalValueMap;
            private static final Orientation[] VALUES;
            private final int value;

            static {
                internalValueMap = new Internal.EnumLiteMap<Orientation>() {
                    @Override
                    public Orientation findValueByNumber(int number) {
                        return Orientation.forNumber(number);
                    }
                };
                VALUES = values();
            }

            @Override
            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static Orientation valueOf(int value2) {
                return forNumber(value2);
            }

            public static Orientation forNumber(int value2) {
                if (value2 == 0) {
                    return ORIENTATION_AUTO;
                }
                if (value2 == 1) {
                    return ORIENTATION_PORTRAIT;
                }
                if (value2 != 2) {
                    return null;
                }
                return ORIENTATION_LANDSCAPE;
            }

            public static Internal.EnumLiteMap<Orientation> internalGetValueMap() {
                return internalValueMap;
            }

            @Override
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
            }

            @Override
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return (Descriptors.EnumDescriptor) Settings.getDescriptor().getEnumTypes().get(0);
            }

            public static Orientation valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() == getDescriptor()) {
                    return VALUES[desc.getIndex()];
                }
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }

            private Orientation(int value2) {
                this.value = value2;
            }
        }

        public enum DistanceUnits implements ProtocolMessageEnum {
            METRICAL(0),
            IMPERIAL(1);

            public static final int IMPERIAL_VALUE = 1;
            public static final int METRICAL_VALUE = 0;
            private static final Internal.EnumLiteMap<DistanceUnits> internalValueMap;
            private static final DistanceUnits[] VALUES;
            private final int value;

            static {
                internalValueMap = new Internal.EnumLiteMap<DistanceUnits>() {
                    @Override
                    public DistanceUnits findValueByNumber(int number) {
                        return DistanceUnits.forNumber(number);
                    }
                };
                VALUES = values();
            }

            @Override
            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static DistanceUnits valueOf(int value2) {
                return forNumber(value2);
            }

            public static DistanceUnits forNumber(int value2) {
                if (value2 == 0) {
                    return METRICAL;
                }
                if (value2 != 1) {
                    return null;
                }
                return IMPERIAL;
            }

            public static Internal.EnumLiteMap<DistanceUnits> internalGetValueMap() {
                return internalValueMap;
            }

            @Override
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
            }

            @Override
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return (Descriptors.EnumDescriptor) Settings.getDescriptor().getEnumTypes().get(1);
            }

            public static DistanceUnits valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() == getDescriptor()) {
                    return VALUES[desc.getIndex()];
                }
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }

            private DistanceUnits(int value2) {
                this.value = value2;
            }
        }

        public enum TemperatureUnits implements ProtocolMessageEnum {
            CELSIUS(0),
            FAHRENHEIT(1);

            public static final int CELSIUS_VALUE = 0;
            public static final int FAHRENHEIT_VALUE = 1;
            private static final Internal.EnumLiteMap<TemperatureUnits> internalValueMap;
            private static final TemperatureUnits[] VALUES;
            private final int value;

            static {
                internalValueMap = new Internal.EnumLiteMap<TemperatureUnits>() {
                    @Override
                    public TemperatureUnits findValueByNumber(int number) {
                        return TemperatureUnits.forNumber(number);
                    }
                };
                VALUES = values();
            }

            @Override
            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static TemperatureUnits valueOf(int value2) {
                return forNumber(value2);
            }

            public static TemperatureUnits forNumber(int value2) {
                if (value2 == 0) {
                    return CELSIUS;
                }
                if (value2 != 1) {
                    return null;
                }
                return FAHRENHEIT;
            }

            public static Internal.EnumLiteMap<TemperatureUnits> internalGetValueMap() {
                return internalValueMap;
            }

            @Override
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
            }

            @Override
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return (Descriptors.EnumDescriptor) Settings.getDescriptor().getEnumTypes().get(2);
            }

            public static TemperatureUnits valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() == getDescriptor()) {
                    return VALUES[desc.getIndex()];
                }
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }

            private TemperatureUnits(int value2) {
                this.value = value2;
            }
        }

        public enum PressureUnits implements ProtocolMessageEnum {
            BAR(0),
            KPA(1),
            PSI(2);

            public static final int BAR_VALUE = 0;
            public static final int KPA_VALUE = 1;
            public static final int PSI_VALUE = 2;
            private static final Internal.EnumLiteMap<PressureUnits> internalValueMap;
            private static final PressureUnits[] VALUES;
            private final int value;

            static {
                internalValueMap = new Internal.EnumLiteMap<PressureUnits>() {
                    @Override
                    public PressureUnits findValueByNumber(int number) {
                        return PressureUnits.forNumber(number);
                    }
                };
                VALUES = values();
            }

            @Override
            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static PressureUnits valueOf(int value2) {
                return forNumber(value2);
            }

            public static PressureUnits forNumber(int value2) {
                if (value2 == 0) {
                    return BAR;
                }
                if (value2 == 1) {
                    return KPA;
                }
                if (value2 != 2) {
                    return null;
                }
                return PSI;
            }

            public static Internal.EnumLiteMap<PressureUnits> internalGetValueMap() {
                return internalValueMap;
            }

            @Override
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
            }

            @Override
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return (Descriptors.EnumDescriptor) Settings.getDescriptor().getEnumTypes().get(3);
            }

            public static PressureUnits valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() == getDescriptor()) {
                    return VALUES[desc.getIndex()];
                }
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }

            private PressureUnits(int value2) {
                this.value = value2;
            }
        }

        public enum GasUnits implements ProtocolMessageEnum {
            LITER(0),
            GALLON(1);

            public static final int GALLON_VALUE = 1;
            public static final int LITER_VALUE = 0;
            private static final Internal.EnumLiteMap<GasUnits> internalValueMap;
            private static final GasUnits[] VALUES;
            private final int value;

            static {
                internalValueMap = new Internal.EnumLiteMap<GasUnits>() {
                    @Override
                    public GasUnits findValueByNumber(int number) {
                        return GasUnits.forNumber(number);
                    }
                };
                VALUES = values();
            }

            @Override
            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static GasUnits valueOf(int value2) {
                return forNumber(value2);
            }

            public static GasUnits forNumber(int value2) {
                if (value2 == 0) {
                    return LITER;
                }
                if (value2 != 1) {
                    return null;
                }
                return GALLON;
            }

            public static Internal.EnumLiteMap<GasUnits> internalGetValueMap() {
                return internalValueMap;
            }

            @Override
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
            }

            @Override
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return (Descriptors.EnumDescriptor) Settings.getDescriptor().getEnumTypes().get(4);
            }

            public static GasUnits valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() == getDescriptor()) {
                    return VALUES[desc.getIndex()];
                }
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }

            private GasUnits(int value2) {
                this.value = value2;
            }
        }

        public enum AudioGuidanceAmount implements ProtocolMessageEnum {
            AUDIO_LOW(0),
            AUDIO_MEDIUM(1),
            AUDIO_FULL(2);

            public static final int AUDIO_FULL_VALUE = 2;
            public static final int AUDIO_LOW_VALUE = 0;
            public static final int AUDIO_MEDIUM_VALUE = 1;
            private static final Internal.EnumLiteMap<AudioGuidanceAmount> internalValueMap;
            private static final AudioGuidanceAmount[] VALUES;
            private final int value;

            static {
                internalValueMap = new Internal.EnumLiteMap<AudioGuidanceAmount>() {
                    @Override
                    public AudioGuidanceAmount findValueByNumber(int number) {
                        return AudioGuidanceAmount.forNumber(number);
                    }
                };
                VALUES = values();
            }

            @Override
            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static AudioGuidanceAmount valueOf(int value2) {
                return forNumber(value2);
            }

            public static AudioGuidanceAmount forNumber(int value2) {
                if (value2 == 0) {
                    return AUDIO_LOW;
                }
                if (value2 == 1) {
                    return AUDIO_MEDIUM;
                }
                if (value2 != 2) {
                    return null;
                }
                return AUDIO_FULL;
            }

            public static Internal.EnumLiteMap<AudioGuidanceAmount> internalGetValueMap() {
                return internalValueMap;
            }

            @Override
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
            }

            @Override
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return (Descriptors.EnumDescriptor) Settings.getDescriptor().getEnumTypes().get(5);
            }

            public static AudioGuidanceAmount valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() == getDescriptor()) {
                    return VALUES[desc.getIndex()];
                }
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }

            private AudioGuidanceAmount(int value2) {
                this.value = value2;
            }
        }

        public boolean hasAudioGuidanceEnabled() {
            return (this.bitField0_ & 1) != 0;
        }

        public boolean getAudioGuidanceEnabled() {
            return this.audioGuidanceEnabled_;
        }

        public boolean hasAudioGuidanceAmount() {
            return (this.bitField0_ & 2) != 0;
        }

        public AudioGuidanceAmount getAudioGuidanceAmount() {
            AudioGuidanceAmount result = AudioGuidanceAmount.valueOf(this.audioGuidanceAmount_);
            return result == null ? AudioGuidanceAmount.AUDIO_FULL : result;
        }

        public boolean hasDynamicRoutingEnabled() {
            return (this.bitField0_ & 4) != 0;
        }

        public boolean getDynamicRoutingEnabled() {
            return this.dynamicRoutingEnabled_;
        }

        public boolean hasLockScreenOrientation() {
            return (this.bitField0_ & 8) != 0;
        }

        public Orientation getLockScreenOrientation() {
            Orientation result = Orientation.valueOf(this.lockScreenOrientation_);
            return result == null ? Orientation.ORIENTATION_AUTO : result;
        }

        public boolean hasMapsInPhoneLanguage() {
            return (this.bitField0_ & 16) != 0;
        }

        public boolean getMapsInPhoneLanguage() {
            return this.mapsInPhoneLanguage_;
        }

        public boolean hasTemperatureUnits() {
            return (this.bitField0_ & 32) != 0;
        }

        public TemperatureUnits getTemperatureUnits() {
            TemperatureUnits result = TemperatureUnits.valueOf(this.temperatureUnits_);
            return result == null ? TemperatureUnits.CELSIUS : result;
        }

        public boolean hasPressureUnits() {
            return (this.bitField0_ & 64) != 0;
        }

        public PressureUnits getPressureUnits() {
            PressureUnits result = PressureUnits.valueOf(this.pressureUnits_);
            return result == null ? PressureUnits.BAR : result;
        }

        public boolean hasDistanceUnits() {
            return (this.bitField0_ & 128) != 0;
        }

        public DistanceUnits getDistanceUnits() {
            DistanceUnits result = DistanceUnits.valueOf(this.distanceUnits_);
            return result == null ? DistanceUnits.METRICAL : result;
        }

        public boolean hasGasUnits() {
            return (this.bitField0_ & 256) != 0;
        }

        public GasUnits getGasUnits() {
            GasUnits result = GasUnits.valueOf(this.gasUnits_);
            return result == null ? GasUnits.LITER : result;
        }

        public boolean hasTripEmbedPicturesEnabled() {
            return (this.bitField0_ & 512) != 0;
        }

        public boolean getTripEmbedPicturesEnabled() {
            return this.tripEmbedPicturesEnabled_;
        }

        public boolean hasMinTripDistanceProgress() {
            return (this.bitField0_ & 1024) != 0;
        }

        public int getMinTripDistanceProgress() {
            return this.minTripDistanceProgress_;
        }

        public boolean hasMinTripDurationProgress() {
            return (this.bitField0_ & 2048) != 0;
        }

        public int getMinTripDurationProgress() {
            return this.minTripDurationProgress_;
        }

        public boolean hasMaxTripBreakTimeProgress() {
            return (this.bitField0_ & 4096) != 0;
        }

        public int getMaxTripBreakTimeProgress() {
            return this.maxTripBreakTimeProgress_;
        }

        public boolean hasDistanceToNextWaypointEnabled() {
            return (this.bitField0_ & 8192) != 0;
        }

        public boolean getDistanceToNextWaypointEnabled() {
            return this.distanceToNextWaypointEnabled_;
        }

        public boolean hasNavigationPopupsEnabled() {
            return (this.bitField0_ & 16384) != 0;
        }

        public boolean getNavigationPopupsEnabled() {
            return this.navigationPopupsEnabled_;
        }

        public boolean hasRouteSettings() {
            return (this.bitField0_ & 32768) != 0;
        }

        public PlannedRouteProtos.RouteSettings getRouteSettings() {
            PlannedRouteProtos.RouteSettings routeSettings = this.routeSettings_;
            return routeSettings == null ? PlannedRouteProtos.RouteSettings.getDefaultInstance() : routeSettings;
        }

        public PlannedRouteProtos.RouteSettingsOrBuilder getRouteSettingsOrBuilder() {
            PlannedRouteProtos.RouteSettings routeSettings = this.routeSettings_;
            return routeSettings == null ? PlannedRouteProtos.RouteSettings.getDefaultInstance() : routeSettings;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeBool(1, this.audioGuidanceEnabled_);
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeEnum(2, this.audioGuidanceAmount_);
            }
            if ((this.bitField0_ & 4) != 0) {
                output.writeBool(4, this.dynamicRoutingEnabled_);
            }
            if ((this.bitField0_ & 8) != 0) {
                output.writeEnum(12, this.lockScreenOrientation_);
            }
            if ((this.bitField0_ & 16) != 0) {
                output.writeBool(13, this.mapsInPhoneLanguage_);
            }
            if ((this.bitField0_ & 32) != 0) {
                output.writeEnum(14, this.temperatureUnits_);
            }
            if ((this.bitField0_ & 64) != 0) {
                output.writeEnum(15, this.pressureUnits_);
            }
            if ((this.bitField0_ & 128) != 0) {
                output.writeEnum(16, this.distanceUnits_);
            }
            if ((this.bitField0_ & 256) != 0) {
                output.writeEnum(17, this.gasUnits_);
            }
            if ((this.bitField0_ & 512) != 0) {
                output.writeBool(18, this.tripEmbedPicturesEnabled_);
            }
            if ((this.bitField0_ & 1024) != 0) {
                output.writeInt32(19, this.minTripDistanceProgress_);
            }
            if ((this.bitField0_ & 2048) != 0) {
                output.writeInt32(20, this.minTripDurationProgress_);
            }
            if ((this.bitField0_ & 4096) != 0) {
                output.writeInt32(21, this.maxTripBreakTimeProgress_);
            }
            if ((this.bitField0_ & 8192) != 0) {
                output.writeBool(22, this.distanceToNextWaypointEnabled_);
            }
            if ((this.bitField0_ & 16384) != 0) {
                output.writeBool(23, this.navigationPopupsEnabled_);
            }
            if ((this.bitField0_ & 32768) != 0) {
                output.writeMessage(24, getRouteSettings());
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 1) != 0) {
                size2 = 0 + CodedOutputStream.computeBoolSize(1, this.audioGuidanceEnabled_);
            }
            if ((this.bitField0_ & 2) != 0) {
                size2 += CodedOutputStream.computeEnumSize(2, this.audioGuidanceAmount_);
            }
            if ((this.bitField0_ & 4) != 0) {
                size2 += CodedOutputStream.computeBoolSize(4, this.dynamicRoutingEnabled_);
            }
            if ((this.bitField0_ & 8) != 0) {
                size2 += CodedOutputStream.computeEnumSize(12, this.lockScreenOrientation_);
            }
            if ((this.bitField0_ & 16) != 0) {
                size2 += CodedOutputStream.computeBoolSize(13, this.mapsInPhoneLanguage_);
            }
            if ((this.bitField0_ & 32) != 0) {
                size2 += CodedOutputStream.computeEnumSize(14, this.temperatureUnits_);
            }
            if ((this.bitField0_ & 64) != 0) {
                size2 += CodedOutputStream.computeEnumSize(15, this.pressureUnits_);
            }
            if ((this.bitField0_ & 128) != 0) {
                size2 += CodedOutputStream.computeEnumSize(16, this.distanceUnits_);
            }
            if ((this.bitField0_ & 256) != 0) {
                size2 += CodedOutputStream.computeEnumSize(17, this.gasUnits_);
            }
            if ((this.bitField0_ & 512) != 0) {
                size2 += CodedOutputStream.computeBoolSize(18, this.tripEmbedPicturesEnabled_);
            }
            if ((this.bitField0_ & 1024) != 0) {
                size2 += CodedOutputStream.computeInt32Size(19, this.minTripDistanceProgress_);
            }
            if ((this.bitField0_ & 2048) != 0) {
                size2 += CodedOutputStream.computeInt32Size(20, this.minTripDurationProgress_);
            }
            if ((this.bitField0_ & 4096) != 0) {
                size2 += CodedOutputStream.computeInt32Size(21, this.maxTripBreakTimeProgress_);
            }
            if ((this.bitField0_ & 8192) != 0) {
                size2 += CodedOutputStream.computeBoolSize(22, this.distanceToNextWaypointEnabled_);
            }
            if ((this.bitField0_ & 16384) != 0) {
                size2 += CodedOutputStream.computeBoolSize(23, this.navigationPopupsEnabled_);
            }
            if ((this.bitField0_ & 32768) != 0) {
                size2 += CodedOutputStream.computeMessageSize(24, getRouteSettings());
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Settings)) {
                return super.equals(obj);
            }
            Settings other = (Settings) obj;
            if (hasAudioGuidanceEnabled() != other.hasAudioGuidanceEnabled()) {
                return false;
            }
            if ((hasAudioGuidanceEnabled() && getAudioGuidanceEnabled() != other.getAudioGuidanceEnabled()) || hasAudioGuidanceAmount() != other.hasAudioGuidanceAmount()) {
                return false;
            }
            if ((hasAudioGuidanceAmount() && this.audioGuidanceAmount_ != other.audioGuidanceAmount_) || hasDynamicRoutingEnabled() != other.hasDynamicRoutingEnabled()) {
                return false;
            }
            if ((hasDynamicRoutingEnabled() && getDynamicRoutingEnabled() != other.getDynamicRoutingEnabled()) || hasLockScreenOrientation() != other.hasLockScreenOrientation()) {
                return false;
            }
            if ((hasLockScreenOrientation() && this.lockScreenOrientation_ != other.lockScreenOrientation_) || hasMapsInPhoneLanguage() != other.hasMapsInPhoneLanguage()) {
                return false;
            }
            if ((hasMapsInPhoneLanguage() && getMapsInPhoneLanguage() != other.getMapsInPhoneLanguage()) || hasTemperatureUnits() != other.hasTemperatureUnits()) {
                return false;
            }
            if ((hasTemperatureUnits() && this.temperatureUnits_ != other.temperatureUnits_) || hasPressureUnits() != other.hasPressureUnits()) {
                return false;
            }
            if ((hasPressureUnits() && this.pressureUnits_ != other.pressureUnits_) || hasDistanceUnits() != other.hasDistanceUnits()) {
                return false;
            }
            if ((hasDistanceUnits() && this.distanceUnits_ != other.distanceUnits_) || hasGasUnits() != other.hasGasUnits()) {
                return false;
            }
            if ((hasGasUnits() && this.gasUnits_ != other.gasUnits_) || hasTripEmbedPicturesEnabled() != other.hasTripEmbedPicturesEnabled()) {
                return false;
            }
            if ((hasTripEmbedPicturesEnabled() && getTripEmbedPicturesEnabled() != other.getTripEmbedPicturesEnabled()) || hasMinTripDistanceProgress() != other.hasMinTripDistanceProgress()) {
                return false;
            }
            if ((hasMinTripDistanceProgress() && getMinTripDistanceProgress() != other.getMinTripDistanceProgress()) || hasMinTripDurationProgress() != other.hasMinTripDurationProgress()) {
                return false;
            }
            if ((hasMinTripDurationProgress() && getMinTripDurationProgress() != other.getMinTripDurationProgress()) || hasMaxTripBreakTimeProgress() != other.hasMaxTripBreakTimeProgress()) {
                return false;
            }
            if ((hasMaxTripBreakTimeProgress() && getMaxTripBreakTimeProgress() != other.getMaxTripBreakTimeProgress()) || hasDistanceToNextWaypointEnabled() != other.hasDistanceToNextWaypointEnabled()) {
                return false;
            }
            if ((hasDistanceToNextWaypointEnabled() && getDistanceToNextWaypointEnabled() != other.getDistanceToNextWaypointEnabled()) || hasNavigationPopupsEnabled() != other.hasNavigationPopupsEnabled()) {
                return false;
            }
            if ((hasNavigationPopupsEnabled() && getNavigationPopupsEnabled() != other.getNavigationPopupsEnabled()) || hasRouteSettings() != other.hasRouteSettings()) {
                return false;
            }
            if (!hasRouteSettings() || getRouteSettings().equals(other.getRouteSettings())) {
                return this.unknownFields.equals(other.unknownFields);
            }
            return false;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = 779 + getDescriptor().hashCode();
            if (hasAudioGuidanceEnabled()) {
                hash = (((hash * 37) + 1) * 53) + Internal.hashBoolean(getAudioGuidanceEnabled());
            }
            if (hasAudioGuidanceAmount()) {
                hash = (((hash * 37) + 2) * 53) + this.audioGuidanceAmount_;
            }
            if (hasDynamicRoutingEnabled()) {
                hash = (((hash * 37) + 4) * 53) + Internal.hashBoolean(getDynamicRoutingEnabled());
            }
            if (hasLockScreenOrientation()) {
                hash = (((hash * 37) + 12) * 53) + this.lockScreenOrientation_;
            }
            if (hasMapsInPhoneLanguage()) {
                hash = (((hash * 37) + 13) * 53) + Internal.hashBoolean(getMapsInPhoneLanguage());
            }
            if (hasTemperatureUnits()) {
                hash = (((hash * 37) + 14) * 53) + this.temperatureUnits_;
            }
            if (hasPressureUnits()) {
                hash = (((hash * 37) + 15) * 53) + this.pressureUnits_;
            }
            if (hasDistanceUnits()) {
                hash = (((hash * 37) + 16) * 53) + this.distanceUnits_;
            }
            if (hasGasUnits()) {
                hash = (((hash * 37) + 17) * 53) + this.gasUnits_;
            }
            if (hasTripEmbedPicturesEnabled()) {
                hash = (((hash * 37) + 18) * 53) + Internal.hashBoolean(getTripEmbedPicturesEnabled());
            }
            if (hasMinTripDistanceProgress()) {
                hash = (((hash * 37) + 19) * 53) + getMinTripDistanceProgress();
            }
            if (hasMinTripDurationProgress()) {
                hash = (((hash * 37) + 20) * 53) + getMinTripDurationProgress();
            }
            if (hasMaxTripBreakTimeProgress()) {
                hash = (((hash * 37) + 21) * 53) + getMaxTripBreakTimeProgress();
            }
            if (hasDistanceToNextWaypointEnabled()) {
                hash = (((hash * 37) + 22) * 53) + Internal.hashBoolean(getDistanceToNextWaypointEnabled());
            }
            if (hasNavigationPopupsEnabled()) {
                hash = (((hash * 37) + 23) * 53) + Internal.hashBoolean(getNavigationPopupsEnabled());
            }
            if (hasRouteSettings()) {
                hash = (((hash * 37) + 24) * 53) + getRouteSettings().hashCode();
            }
            int hash2 = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash2;
            return hash2;
        }

        public static Settings parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (Settings) PARSER.parseFrom(data);
        }

        public static Settings parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Settings) PARSER.parseFrom(data, extensionRegistry);
        }

        public static Settings parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (Settings) PARSER.parseFrom(data);
        }

        public static Settings parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Settings) PARSER.parseFrom(data, extensionRegistry);
        }

        public static Settings parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (Settings) PARSER.parseFrom(data);
        }

        public static Settings parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Settings) PARSER.parseFrom(data, extensionRegistry);
        }

        public static Settings parseFrom(InputStream input) throws IOException {
            return (Settings) GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Settings parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Settings) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Settings parseDelimitedFrom(InputStream input) throws IOException {
            return (Settings) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static Settings parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Settings) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Settings parseFrom(CodedInputStream input) throws IOException {
            return (Settings) GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Settings parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Settings) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public SettingsBuilder newBuilderForType() {
            return newBuilder();
        }

        public static SettingsBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static SettingsBuilder newBuilder(Settings prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public SettingsBuilder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new SettingsBuilder();
            }
            return new SettingsBuilder().mergeFrom(this);
        }

        @Override
        protected SettingsBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new SettingsBuilder(parent);
        }

        public static Settings getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Settings getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Settings> parser() {
            return PARSER;
        }

        @Override
        public Parser<Settings> getParserForType() {
            return PARSER;
        }

        public static final class SettingsBuilder extends GeneratedMessageV3.Builder<SettingsBuilder> implements MessageOrBuilder {
            private int audioGuidanceAmount_ = 2;
            private boolean audioGuidanceEnabled_;
            private int bitField0_;
            private boolean distanceToNextWaypointEnabled_;
            private int distanceUnits_ = 0;
            private boolean dynamicRoutingEnabled_;
            private int gasUnits_ = 0;
            private int lockScreenOrientation_ = 0;
            private boolean mapsInPhoneLanguage_;
            private int maxTripBreakTimeProgress_;
            private int minTripDistanceProgress_;
            private int minTripDurationProgress_;
            private boolean navigationPopupsEnabled_;
            private int pressureUnits_ = 0;
            private SingleFieldBuilderV3<PlannedRouteProtos.RouteSettings, PlannedRouteProtos.RouteSettings.RouteSettingsBuilder, PlannedRouteProtos.RouteSettingsOrBuilder> routeSettingsBuilder_;
            private PlannedRouteProtos.RouteSettings routeSettings_;
            private int temperatureUnits_ = 0;
            private boolean tripEmbedPicturesEnabled_;

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SettingsProtos.getSettingsAccessorTable().ensureFieldAccessorsInitialized(Settings.class, SettingsBuilder.class);
            }

            private SettingsBuilder() {
                maybeForceBuilderInitialization();
            }

            private SettingsBuilder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    getRouteSettingsFieldBuilder();
                }
            }

            @Override
            public SettingsBuilder clear() {
                super.clear();
                this.audioGuidanceEnabled_ = false;
                this.bitField0_ &= -2;
                this.audioGuidanceAmount_ = 2;
                this.bitField0_ &= -3;
                this.dynamicRoutingEnabled_ = false;
                this.bitField0_ &= -5;
                this.lockScreenOrientation_ = 0;
                this.bitField0_ &= -9;
                this.mapsInPhoneLanguage_ = false;
                this.bitField0_ &= -17;
                this.temperatureUnits_ = 0;
                this.bitField0_ &= -33;
                this.pressureUnits_ = 0;
                this.bitField0_ &= -65;
                this.distanceUnits_ = 0;
                this.bitField0_ &= -129;
                this.gasUnits_ = 0;
                this.bitField0_ &= -257;
                this.tripEmbedPicturesEnabled_ = false;
                this.bitField0_ &= -513;
                this.minTripDistanceProgress_ = 0;
                this.bitField0_ &= -1025;
                this.minTripDurationProgress_ = 0;
                this.bitField0_ &= -2049;
                this.maxTripBreakTimeProgress_ = 0;
                this.bitField0_ &= -4097;
                this.distanceToNextWaypointEnabled_ = false;
                this.bitField0_ &= -8193;
                this.navigationPopupsEnabled_ = false;
                this.bitField0_ &= -16385;
                SingleFieldBuilderV3<PlannedRouteProtos.RouteSettings, PlannedRouteProtos.RouteSettings.RouteSettingsBuilder, PlannedRouteProtos.RouteSettingsOrBuilder> singleFieldBuilderV3 = this.routeSettingsBuilder_;
                if (singleFieldBuilderV3 == null) {
                    this.routeSettings_ = null;
                } else {
                    singleFieldBuilderV3.clear();
                }
                this.bitField0_ &= -32769;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SettingsProtos.getSettingsDescriptor();
            }

            @Override
            public Settings getDefaultInstanceForType() {
                return Settings.getDefaultInstance();
            }

            @Override
            public Settings build() {
                Settings result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            @Override
            public Settings buildPartial() {
                Settings result = new Settings((GeneratedMessageV3.Builder) this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) != 0) {
                    result.audioGuidanceEnabled_ = this.audioGuidanceEnabled_;
                    to_bitField0_ = 0 | 1;
                }
                if ((from_bitField0_ & 2) != 0) {
                    to_bitField0_ |= 2;
                }
                result.audioGuidanceAmount_ = this.audioGuidanceAmount_;
                if ((from_bitField0_ & 4) != 0) {
                    result.dynamicRoutingEnabled_ = this.dynamicRoutingEnabled_;
                    to_bitField0_ |= 4;
                }
                if ((from_bitField0_ & 8) != 0) {
                    to_bitField0_ |= 8;
                }
                result.lockScreenOrientation_ = this.lockScreenOrientation_;
                if ((from_bitField0_ & 16) != 0) {
                    result.mapsInPhoneLanguage_ = this.mapsInPhoneLanguage_;
                    to_bitField0_ |= 16;
                }
                if ((from_bitField0_ & 32) != 0) {
                    to_bitField0_ |= 32;
                }
                result.temperatureUnits_ = this.temperatureUnits_;
                if ((from_bitField0_ & 64) != 0) {
                    to_bitField0_ |= 64;
                }
                result.pressureUnits_ = this.pressureUnits_;
                if ((from_bitField0_ & 128) != 0) {
                    to_bitField0_ |= 128;
                }
                result.distanceUnits_ = this.distanceUnits_;
                if ((from_bitField0_ & 256) != 0) {
                    to_bitField0_ |= 256;
                }
                result.gasUnits_ = this.gasUnits_;
                if ((from_bitField0_ & 512) != 0) {
                    result.tripEmbedPicturesEnabled_ = this.tripEmbedPicturesEnabled_;
                    to_bitField0_ |= 512;
                }
                if ((from_bitField0_ & 1024) != 0) {
                    result.minTripDistanceProgress_ = this.minTripDistanceProgress_;
                    to_bitField0_ |= 1024;
                }
                if ((from_bitField0_ & 2048) != 0) {
                    result.minTripDurationProgress_ = this.minTripDurationProgress_;
                    to_bitField0_ |= 2048;
                }
                if ((from_bitField0_ & 4096) != 0) {
                    result.maxTripBreakTimeProgress_ = this.maxTripBreakTimeProgress_;
                    to_bitField0_ |= 4096;
                }
                if ((from_bitField0_ & 8192) != 0) {
                    result.distanceToNextWaypointEnabled_ = this.distanceToNextWaypointEnabled_;
                    to_bitField0_ |= 8192;
                }
                if ((from_bitField0_ & 16384) != 0) {
                    result.navigationPopupsEnabled_ = this.navigationPopupsEnabled_;
                    to_bitField0_ |= 16384;
                }
                if ((from_bitField0_ & 32768) != 0) {
                    SingleFieldBuilderV3<PlannedRouteProtos.RouteSettings, PlannedRouteProtos.RouteSettings.RouteSettingsBuilder, PlannedRouteProtos.RouteSettingsOrBuilder> singleFieldBuilderV3 = this.routeSettingsBuilder_;
                    if (singleFieldBuilderV3 == null) {
                        result.routeSettings_ = this.routeSettings_;
                    } else {
                        result.routeSettings_ = (PlannedRouteProtos.RouteSettings) singleFieldBuilderV3.build();
                    }
                    to_bitField0_ |= 32768;
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public SettingsBuilder clone() {
                return (SettingsBuilder) super.clone();
            }

            @Override
            public SettingsBuilder setField(Descriptors.FieldDescriptor field, Object value) {
                return (SettingsBuilder) super.setField(field, value);
            }

            @Override
            public SettingsBuilder clearField(Descriptors.FieldDescriptor field) {
                return (SettingsBuilder) super.clearField(field);
            }

            @Override
            public SettingsBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (SettingsBuilder) super.clearOneof(oneof);
            }

            @Override
            public SettingsBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (SettingsBuilder) super.setRepeatedField(field, index, value);
            }

            @Override
            public SettingsBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (SettingsBuilder) super.addRepeatedField(field, value);
            }

            @Override
            public SettingsBuilder mergeFrom(Message other) {
                if (other instanceof Settings) {
                    return mergeFrom((Settings) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public SettingsBuilder mergeFrom(Settings other) {
                if (other == Settings.getDefaultInstance()) {
                    return this;
                }
                if (other.hasAudioGuidanceEnabled()) {
                    setAudioGuidanceEnabled(other.getAudioGuidanceEnabled());
                }
                if (other.hasAudioGuidanceAmount()) {
                    setAudioGuidanceAmount(other.getAudioGuidanceAmount());
                }
                if (other.hasDynamicRoutingEnabled()) {
                    setDynamicRoutingEnabled(other.getDynamicRoutingEnabled());
                }
                if (other.hasLockScreenOrientation()) {
                    setLockScreenOrientation(other.getLockScreenOrientation());
                }
                if (other.hasMapsInPhoneLanguage()) {
                    setMapsInPhoneLanguage(other.getMapsInPhoneLanguage());
                }
                if (other.hasTemperatureUnits()) {
                    setTemperatureUnits(other.getTemperatureUnits());
                }
                if (other.hasPressureUnits()) {
                    setPressureUnits(other.getPressureUnits());
                }
                if (other.hasDistanceUnits()) {
                    setDistanceUnits(other.getDistanceUnits());
                }
                if (other.hasGasUnits()) {
                    setGasUnits(other.getGasUnits());
                }
                if (other.hasTripEmbedPicturesEnabled()) {
                    setTripEmbedPicturesEnabled(other.getTripEmbedPicturesEnabled());
                }
                if (other.hasMinTripDistanceProgress()) {
                    setMinTripDistanceProgress(other.getMinTripDistanceProgress());
                }
                if (other.hasMinTripDurationProgress()) {
                    setMinTripDurationProgress(other.getMinTripDurationProgress());
                }
                if (other.hasMaxTripBreakTimeProgress()) {
                    setMaxTripBreakTimeProgress(other.getMaxTripBreakTimeProgress());
                }
                if (other.hasDistanceToNextWaypointEnabled()) {
                    setDistanceToNextWaypointEnabled(other.getDistanceToNextWaypointEnabled());
                }
                if (other.hasNavigationPopupsEnabled()) {
                    setNavigationPopupsEnabled(other.getNavigationPopupsEnabled());
                }
                if (other.hasRouteSettings()) {
                    mergeRouteSettings(other.getRouteSettings());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public SettingsBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Settings parsedMessage = null;
                try {
                    parsedMessage = Settings.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Keep whatever was read before the failure
                    parsedMessage = (Settings) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public SettingsBuilder setAudioGuidanceEnabled(boolean value) {
                this.audioGuidanceEnabled_ = value;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            public SettingsBuilder setAudioGuidanceAmount(AudioGuidanceAmount value) {
                if (value != null) {
                    this.bitField0_ |= 2;
                    this.audioGuidanceAmount_ = value.getNumber();
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public SettingsBuilder setDynamicRoutingEnabled(boolean value) {
                this.dynamicRoutingEnabled_ = value;
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }

            public SettingsBuilder setLockScreenOrientation(Orientation value) {
                if (value != null) {
                    this.bitField0_ |= 8;
                    this.lockScreenOrientation_ = value.getNumber();
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public SettingsBuilder setMapsInPhoneLanguage(boolean value) {
                this.mapsInPhoneLanguage_ = value;
                this.bitField0_ |= 16;
                onChanged();
                return this;
            }

            public SettingsBuilder setTemperatureUnits(TemperatureUnits value) {
                if (value != null) {
                    this.bitField0_ |= 32;
                    this.temperatureUnits_ = value.getNumber();
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public SettingsBuilder setPressureUnits(PressureUnits value) {
                if (value != null) {
                    this.bitField0_ |= 64;
                    this.pressureUnits_ = value.getNumber();
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public SettingsBuilder setDistanceUnits(DistanceUnits value) {
                if (value != null) {
                    this.bitField0_ |= 128;
                    this.distanceUnits_ = value.getNumber();
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public SettingsBuilder setGasUnits(GasUnits value) {
                if (value != null) {
                    this.bitField0_ |= 256;
                    this.gasUnits_ = value.getNumber();
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public SettingsBuilder setTripEmbedPicturesEnabled(boolean value) {
                this.tripEmbedPicturesEnabled_ = value;
                this.bitField0_ |= 512;
                onChanged();
                return this;
            }

            public SettingsBuilder setMinTripDistanceProgress(int value) {
                this.minTripDistanceProgress_ = value;
                this.bitField0_ |= 1024;
                onChanged();
                return this;
            }

            public SettingsBuilder setMinTripDurationProgress(int value) {
                this.minTripDurationProgress_ = value;
                this.bitField0_ |= 2048;
                onChanged();
                return this;
            }

            public SettingsBuilder setMaxTripBreakTimeProgress(int value) {
                this.maxTripBreakTimeProgress_ = value;
                this.bitField0_ |= 4096;
                onChanged();
                return this;
            }

            public SettingsBuilder setDistanceToNextWaypointEnabled(boolean value) {
                this.distanceToNextWaypointEnabled_ = value;
                this.bitField0_ |= 8192;
                onChanged();
                return this;
            }

            public SettingsBuilder setNavigationPopupsEnabled(boolean value) {
                this.navigationPopupsEnabled_ = value;
                this.bitField0_ |= 16384;
                onChanged();
                return this;
            }

            public PlannedRouteProtos.RouteSettings getRouteSettings() {
                SingleFieldBuilderV3<PlannedRouteProtos.RouteSettings, PlannedRouteProtos.RouteSettings.RouteSettingsBuilder, PlannedRouteProtos.RouteSettingsOrBuilder> singleFieldBuilderV3 = this.routeSettingsBuilder_;
                if (singleFieldBuilderV3 == null) {
                    PlannedRouteProtos.RouteSettings routeSettings = this.routeSettings_;
                    return routeSettings == null ? PlannedRouteProtos.RouteSettings.getDefaultInstance() : routeSettings;
                }
                return (PlannedRouteProtos.RouteSettings) singleFieldBuilderV3.getMessage();
            }

            public SettingsBuilder setRouteSettings(PlannedRouteProtos.RouteSettings.RouteSettingsBuilder builderForValue) {
                SingleFieldBuilderV3<PlannedRouteProtos.RouteSettings, PlannedRouteProtos.RouteSettings.RouteSettingsBuilder, PlannedRouteProtos.RouteSettingsOrBuilder> singleFieldBuilderV3 = this.routeSettingsBuilder_;
                if (singleFieldBuilderV3 == null) {
                    this.routeSettings_ = builderForValue.build();
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 32768;
                return this;
            }

            public SettingsBuilder mergeRouteSettings(PlannedRouteProtos.RouteSettings value) {
                SingleFieldBuilderV3<PlannedRouteProtos.RouteSettings, PlannedRouteProtos.RouteSettings.RouteSettingsBuilder, PlannedRouteProtos.RouteSettingsOrBuilder> singleFieldBuilderV3 = this.routeSettingsBuilder_;
                if (singleFieldBuilderV3 == null) {
                    PlannedRouteProtos.RouteSettings current;
                    if ((this.bitField0_ & 32768) != 0 && (current = this.routeSettings_) != null
                            && current != PlannedRouteProtos.RouteSettings.getDefaultInstance()) {
                        this.routeSettings_ = PlannedRouteProtos.RouteSettings.newBuilder(this.routeSettings_).mergeFrom(value).buildPartial();
                    } else {
                        this.routeSettings_ = value;
                    }
                    onChanged();
                } else {
                    singleFieldBuilderV3.mergeFrom(value);
                }
                this.bitField0_ |= 32768;
                return this;
            }

            private SingleFieldBuilderV3<PlannedRouteProtos.RouteSettings, PlannedRouteProtos.RouteSettings.RouteSettingsBuilder, PlannedRouteProtos.RouteSettingsOrBuilder> getRouteSettingsFieldBuilder() {
                if (this.routeSettingsBuilder_ == null) {
                    this.routeSettingsBuilder_ = new SingleFieldBuilderV3<>(getRouteSettings(), getParentForChildren(), isClean());
                    this.routeSettings_ = null;
                }
                return this.routeSettingsBuilder_;
            }

            @Override
            public final SettingsBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                return (SettingsBuilder) super.setUnknownFields(unknownFields);
            }

            @Override
            public final SettingsBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (SettingsBuilder) super.mergeUnknownFields(unknownFields);
            }
        }

        @Deprecated
        public static final Parser<Settings> PARSER = new AbstractParser<Settings>() {
            @Override
            public Settings parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Settings(input, extensionRegistry);
            }
        };
        private static final Settings DEFAULT_INSTANCE = new Settings();
    }

    static {
        // Serialized descriptor of Settings.proto
        String[] descriptorData = {"\n\u000eSettings.proto\u0012\u000eSettingsProtos\u001a\u0012PlannedRoute.proto\"\u0080\t\n\bSettings\u0012\u001c\n\u0014audioGuidanceEnabled\u0018\u0001 \u0001(\b\u0012U\n\u0013audioGuidanceAmount\u0018\u0002 \u0001(\u000e2,.SettingsProtos.Settings.AudioGuidanceAmount:\nAUDIO_FULL\u0012\u001d\n\u0015dynamicRoutingEnabled\u0018\u0004 \u0001(\b\u0012U\n\u0015lockScreenOrientation\u0018\f \u0001(\u000e2$.SettingsProtos.Settings.Orientation:\u0010ORIENTATION_AUTO\u0012\u001b\n\u0013mapsInPhoneLanguage\u0018\r \u0001(\b\u0012L\n\u0010temperatureUnits\u0018\u000e \u0001(\u000e2).SettingsProtos.Settings.TemperatureUnits:\u0007CELSIUS\u0012B\n\rpressureUnits\u0018\u000f \u0001(\u000e2&.SettingsProtos.Settings.PressureUnits:\u0003BAR\u0012G\n\rdistanceUnits\u0018\u0010 \u0001(\u000e2&.SettingsProtos.Settings.DistanceUnits:\bMETRICAL\u0012:\n\bgasUnits\u0018\u0011 \u0001(\u000e2!.SettingsProtos.Settings.GasUnits:\u0005LITER\u0012 \n\u0018tripEmbedPicturesEnabled\u0018\u0012 \u0001(\b\u0012\u001f\n\u0017minTripDistanceProgress\u0018\u0013 \u0001(\u0005\u0012\u001f\n\u0017minTripDurationProgress\u0018\u0014 \u0001(\u0005\u0012 \n\u0018maxTripBreakTimeProgress\u0018\u0015 \u0001(\u0005\u0012%\n\u001ddistanceToNextWaypointEnabled\u0018\u0016 \u0001(\b\u0012\u001f\n\u0017navigationPopupsEnabled\u0018\u0017 \u0001(\b\u00128\n\rrouteSettings\u0018\u0018 \u0001(\u000b2!.PlannedRouteProtos.RouteSettings\"X\n\u000bOrientation\u0012\u0014\n\u0010ORIENTATION_AUTO\u0010\u0000\u0012\u0018\n\u0014ORIENTATION_PORTRAIT\u0010\u0001\u0012\u0019\n\u0015ORIENTATION_LANDSCAPE\u0010\u0002\"+\n\rDistanceUnits\u0012\f\n\bMETRICAL\u0010\u0000\u0012\f\n\bIMPERIAL\u0010\u0001\"/\n\u0010TemperatureUnits\u0012\u000b\n\u0007CELSIUS\u0010\u0000\u0012\u000e\n\nFAHRENHEIT\u0010\u0001\"*\n\rPressureUnits\u0012\u0007\n\u0003BAR\u0010\u0000\u0012\u0007\n\u0003KPA\u0010\u0001\u0012\u0007\n\u0003PSI\u0010\u0002\"!\n\bGasUnits\u0012\t\n\u0005LITER\u0010\u0000\u0012\n\n\u0006GALLON\u0010\u0001\"F\n\u0013AudioGuidanceAmount\u0012\r\n\tAUDIO_LOW\u0010\u0000\u0012\u0010\n\fAUDIO_MEDIUM\u0010\u0001\u0012\u000e\n\nAUDIO_FULL\u0010\u0002B,\n\u001acom.bmw.connride.generatedB\u000eSettingsProtos"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{PlannedRouteProtos.getDescriptor()});
        Descriptors.Descriptor descriptor2 = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        settingsDescriptor = descriptor2;
        GeneratedMessageV3.FieldAccessorTable fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor2, new String[]{"AudioGuidanceEnabled", "AudioGuidanceAmount", "DynamicRoutingEnabled", "LockScreenOrientation", "MapsInPhoneLanguage", "TemperatureUnits", "PressureUnits", "DistanceUnits", "GasUnits", "TripEmbedPicturesEnabled", "MinTripDistanceProgress", "MinTripDurationProgress", "MaxTripBreakTimeProgress", "DistanceToNextWaypointEnabled", "NavigationPopupsEnabled", "RouteSettings"});
        settingsAccessorTable = fieldAccessorTable;
        PlannedRouteProtos.getDescriptor();
    }

}
