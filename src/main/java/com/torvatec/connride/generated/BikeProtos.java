package com.torvatec.connride.generated;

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
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BikeProtos {

    private static Descriptors.FileDescriptor fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\nBike.proto\u0012\nBikeProtos\"\u00fb\u0003\n\u0004Bike\u0012\u000e\n\u0006bikeId\u0018\u0001 \u0002(\f\u0012\u0010\n\bbikeType\u0018\u0002 \u0002(\u0005\u0012\u0017\n\u000flastConnectDate\u0018\u0003 \u0001(\u0004\u0012\f\n\u0004name\u0018\u0004 \u0001(\t\u0012\u0011\n\tfuelLevel\u0018\u0005 \u0001(\u0005\u0012\u001d\n\u0015lastConnectedLatitude\u0018\u0006 \u0001(\u0002\u0012\u001e\n\u0016lastConnectedLongitude\u0018\u0007 \u0001(\u0002\u0012\u001a\n\u0012nextServiceDueDate\u0018\b \u0001(\u0004\u0012\u001f\n\u0017nextServiceDistanceInKm\u0018\t \u0001(\u0002\u0012\r\n\u0005range\u0018\n \u0001(\u0002\u0012\u0019\n\u0011tirePressureFront\u0018\u000b \u0001(\u0002\u0012\u0018\n\u0010tirePressureRear\u0018\f \u0001(\u0002\u0012\"\n\u001atotalConnectedDistanceInKm\u0018\r \u0001(\u0002\u0012'\n\u001ftotalConnectedDurationInSeconds\u0018\u000e \u0001(\u0003\u0012\u0018\n\u0010totalMileageInKm\u0018\u000f \u0001(\u0002\u0012\u0011\n\ttrip1InKm\u0018\u0010 \u0001(\u0002\u0012\r\n\u0005color\u0018\u0011 \u0001(\t\u0012\u001a\n\u0012bikeTypeIdentifier\u0018\u0012 \u0001(\t\u0012\u000f\n\u0007vinHash\u0018\u0013 \u0001(\f\u0012\u0014\n\fshortVinHash\u0018\u0014 \u0001(\f\u0012\u000b\n\u0003vin\u0018\u0015 \u0001(\t\"=\n\u0005Bikes\u0012\u001e\n\u0004bike\u0018\u0001 \u0003(\u000b2\u0010.BikeProtos.Bike\u0012\u0014\n\factiveBikeId\u0018\u0002 \u0001(\fB(\n\u001acom.bmw.connride.generatedB\nBikeProtos"},
            new Descriptors.FileDescriptor[0]);
    private static final Descriptors.Descriptor bikeDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable bikeFieldAccessorTable;
    private static final Descriptors.Descriptor bikesDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable bikesFieldAccessorTable;

    static {
        bikeDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        String[] bikeFieldNames = {"BikeId", "BikeType", "LastConnectDate", "Name", "FuelLevel", "LastConnectedLatitude", "LastConnectedLongitude", "NextServiceDueDate", "NextServiceDistanceInKm", "Range", "TirePressureFront", "TirePressureRear", "TotalConnectedDistanceInKm", "TotalConnectedDurationInSeconds", "TotalMileageInKm", "Trip1InKm", "Color", "BikeTypeIdentifier", "VinHash", "ShortVinHash", "Vin"};
        bikeFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(bikeDescriptor, bikeFieldNames);
        bikesDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
        String[] bikesFieldNames = {"Bike", "ActiveBikeId"};
        bikesFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(bikesDescriptor, bikesFieldNames);
    }

    private BikeProtos() {
    }

    static Descriptors.Descriptor getBikeDescriptor() {
        return bikeDescriptor;
    }

    static GeneratedMessageV3.FieldAccessorTable getBikeFieldAccessorTable() {
        return bikeFieldAccessorTable;
    }

    static Descriptors.Descriptor getBikesDescriptor() {
        return bikesDescriptor;
    }

    static GeneratedMessageV3.FieldAccessorTable getBikesFieldAccessorTable() {
        return bikesFieldAccessorTable;
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    public interface BikeOrBuilder extends MessageOrBuilder {
    }

    public static final class Bike extends GeneratedMessageV3 implements BikeOrBuilder {

        public static final int BIKEID_FIELD_NUMBER = 1;
        public static final int BIKETYPEIDENTIFIER_FIELD_NUMBER = 18;
        public static final int BIKETYPE_FIELD_NUMBER = 2;
        public static final int COLOR_FIELD_NUMBER = 17;
        public static final int FUELLEVEL_FIELD_NUMBER = 5;
        public static final int LASTCONNECTDATE_FIELD_NUMBER = 3;
        public static final int LASTCONNECTEDLATITUDE_FIELD_NUMBER = 6;
        public static final int LASTCONNECTEDLONGITUDE_FIELD_NUMBER = 7;
        public static final int NAME_FIELD_NUMBER = 4;
        public static final int NEXTSERVICEDISTANCEINKM_FIELD_NUMBER = 9;
        public static final int NEXTSERVICEDUEDATE_FIELD_NUMBER = 8;
        public static final int RANGE_FIELD_NUMBER = 10;
        public static final int SHORTVINHASH_FIELD_NUMBER = 20;
        public static final int TIREPRESSUREFRONT_FIELD_NUMBER = 11;
        public static final int TIREPRESSUREREAR_FIELD_NUMBER = 12;
        public static final int TOTALCONNECTEDDISTANCEINKM_FIELD_NUMBER = 13;
        public static final int TOTALCONNECTEDDURATIONINSECONDS_FIELD_NUMBER = 14;
        public static final int TOTALMILEAGEINKM_FIELD_NUMBER = 15;
        public static final int TRIP1INKM_FIELD_NUMBER = 16;
        public static final int VINHASH_FIELD_NUMBER = 19;
        public static final int VIN_FIELD_NUMBER = 21;
        private static final long serialVersionUID = 0L;
        private static final Bike DEFAULT_INSTANCE = new Bike();
        @Deprecated
        public static final Parser<Bike> PARSER = new AbstractParser() {
            @Override
            public Bike parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Bike(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized = -1;
        private ByteString bikeId_;
        private volatile Object name_;
        private volatile Object color_;
        private volatile Object bikeTypeIdentifier_;
        private ByteString vinHash_;
        private ByteString shortVinHash_;
        private volatile Object vin_;
        private int bitField0_;
        private float trip1InKm_;
        private float totalMileageInKm_;
        private long totalConnectedDurationInSeconds_;
        private float totalConnectedDistanceInKm_;
        private float tirePressureRear_;
        private float tirePressureFront_;
        private float range_;
        private float nextServiceDistanceInKm_;
        private long nextServiceDueDate_;
        private float lastConnectedLongitude_;
        private float lastConnectedLatitude_;
        private int fuelLevel_;
        private long lastConnectDate_;
        private int bikeType_;

        private Bike(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private Bike(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            extensionRegistry.getClass();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                bitField0_ |= 1;
                                bikeId_ = input.readBytes();
                                break;
                            case 16:
                                bitField0_ |= 2;
                                bikeType_ = input.readInt32();
                                break;
                            case 24:
                                bitField0_ |= 4;
                                lastConnectDate_ = input.readUInt64();
                                break;
                            case 34: {
                                ByteString bs = input.readBytes();
                                bitField0_ |= 8;
                                name_ = bs;
                                break;
                            }
                            case 40:
                                bitField0_ |= 16;
                                fuelLevel_ = input.readInt32();
                                break;
                            case 53:
                                bitField0_ |= 32;
                                lastConnectedLatitude_ = input.readFloat();
                                break;
                            case 61:
                                bitField0_ |= 64;
                                lastConnectedLongitude_ = input.readFloat();
                                break;
                            case 64:
                                bitField0_ |= 128;
                                nextServiceDueDate_ = input.readUInt64();
                                break;
                            case 77:
                                bitField0_ |= 256;
                                nextServiceDistanceInKm_ = input.readFloat();
                                break;
                            case 85:
                                bitField0_ |= 512;
                                range_ = input.readFloat();
                                break;
                            case 93:
                                bitField0_ |= 1024;
                                tirePressureFront_ = input.readFloat();
                                break;
                            case 101:
                                bitField0_ |= 2048;
                                tirePressureRear_ = input.readFloat();
                                break;
                            case 109:
                                bitField0_ |= 4096;
                                totalConnectedDistanceInKm_ = input.readFloat();
                                break;
                            case 112:
                                bitField0_ |= 8192;
                                totalConnectedDurationInSeconds_ = input.readInt64();
                                break;
                            case 125:
                                bitField0_ |= 16384;
                                totalMileageInKm_ = input.readFloat();
                                break;
                            case 133:
                                bitField0_ |= 32768;
                                trip1InKm_ = input.readFloat();
                                break;
                            case 138: {
                                ByteString bs = input.readBytes();
                                bitField0_ |= 65536;
                                color_ = bs;
                                break;
                            }
                            case 146: {
                                ByteString bs = input.readBytes();
                                bitField0_ |= 131072;
                                bikeTypeIdentifier_ = bs;
                                break;
                            }
                            case 154:
                                bitField0_ |= 262144;
                                vinHash_ = input.readBytes();
                                break;
                            case 162:
                                bitField0_ |= 524288;
                                shortVinHash_ = input.readBytes();
                                break;
                            case 170: {
                                ByteString bs = input.readBytes();
                                bitField0_ |= 1048576;
                                vin_ = bs;
                                break;
                            }
                            default:
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
                                    done = true;
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw e;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        private Bike() {
            bikeId_ = ByteString.EMPTY;
            name_ = "";
            color_ = "";
            bikeTypeIdentifier_ = "";
            vinHash_ = ByteString.EMPTY;
            shortVinHash_ = ByteString.EMPTY;
            vin_ = "";
        }

        public static Bike getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return BikeProtos.getBikeDescriptor();
        }

        public static Bike parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Bike parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Bike parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Bike parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Bike parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Bike parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Bike parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Bike parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Bike parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static Bike parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Bike parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Bike parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static BikeBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static BikeBuilder newBuilder(Bike prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeBike(prototype);
        }

        public static Parser<Bike> parser() {
            return PARSER;
        }

        static Object bikeTypeIdentifierOf(Bike instance) {
            return instance.bikeTypeIdentifier_;
        }

        static Object colorOf(Bike instance) {
            return instance.color_;
        }

        static Object nameOf(Bike instance) {
            return instance.name_;
        }

        static Object vinOf(Bike instance) {
            return instance.vin_;
        }

        static void setBitField0(Bike instance, int value) {
            instance.bitField0_ = value;
        }

        static void setBikeId(Bike instance, ByteString value) {
            instance.bikeId_ = value;
        }

        static void setBikeType(Bike instance, int value) {
            instance.bikeType_ = value;
        }

        static void setLastConnectDate(Bike instance, long value) {
            instance.lastConnectDate_ = value;
        }

        static void setName(Bike instance, Object value) {
            instance.name_ = value;
        }

        static void setFuelLevel(Bike instance, int value) {
            instance.fuelLevel_ = value;
        }

        static void setLastConnectedLatitude(Bike instance, float value) {
            instance.lastConnectedLatitude_ = value;
        }

        static void setLastConnectedLongitude(Bike instance, float value) {
            instance.lastConnectedLongitude_ = value;
        }

        static void setNextServiceDueDate(Bike instance, long value) {
            instance.nextServiceDueDate_ = value;
        }

        static void setNextServiceDistanceInKm(Bike instance, float value) {
            instance.nextServiceDistanceInKm_ = value;
        }

        static void setRange(Bike instance, float value) {
            instance.range_ = value;
        }

        static void setTirePressureFront(Bike instance, float value) {
            instance.tirePressureFront_ = value;
        }

        static void setTirePressureRear(Bike instance, float value) {
            instance.tirePressureRear_ = value;
        }

        static void setTotalConnectedDistanceInKm(Bike instance, float value) {
            instance.totalConnectedDistanceInKm_ = value;
        }

        static void setTotalConnectedDurationInSeconds(Bike instance, long value) {
            instance.totalConnectedDurationInSeconds_ = value;
        }

        static void setTotalMileageInKm(Bike instance, float value) {
            instance.totalMileageInKm_ = value;
        }

        static void setTrip1InKm(Bike instance, float value) {
            instance.trip1InKm_ = value;
        }

        static void setColor(Bike instance, Object value) {
            instance.color_ = value;
        }

        static void setBikeTypeIdentifier(Bike instance, Object value) {
            instance.bikeTypeIdentifier_ = value;
        }

        static void setVinHash(Bike instance, ByteString value) {
            instance.vinHash_ = value;
        }

        static void setShortVinHash(Bike instance, ByteString value) {
            instance.shortVinHash_ = value;
        }

        static void setVin(Bike instance, Object value) {
            instance.vin_ = value;
        }

        @Override
        public Parser<Bike> getParserForType() {
            return PARSER;
        }

        @Override
        public Bike getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        public ByteString getBikeId() {
            return bikeId_;
        }

        public int getBikeType() {
            return bikeType_;
        }

        public long getLastConnectDate() {
            return lastConnectDate_;
        }

        public String getName() {
            Object ref = name_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    name_ = s;
                }

                return s;
            }
        }

        public ByteString getNameBytes() {
            Object ref = name_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                name_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public int getFuelLevel() {
            return fuelLevel_;
        }

        public float getLastConnectedLatitude() {
            return lastConnectedLatitude_;
        }

        public float getLastConnectedLongitude() {
            return lastConnectedLongitude_;
        }

        public long getNextServiceDueDate() {
            return nextServiceDueDate_;
        }

        public float getNextServiceDistanceInKm() {
            return nextServiceDistanceInKm_;
        }

        public float getRange() {
            return range_;
        }

        public float getTirePressureFront() {
            return tirePressureFront_;
        }

        public float getTirePressureRear() {
            return tirePressureRear_;
        }

        public float getTotalConnectedDistanceInKm() {
            return totalConnectedDistanceInKm_;
        }

        public long getTotalConnectedDurationInSeconds() {
            return totalConnectedDurationInSeconds_;
        }

        public float getTotalMileageInKm() {
            return totalMileageInKm_;
        }

        public float getTrip1InKm() {
            return trip1InKm_;
        }

        public String getColor() {
            Object ref = color_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    color_ = s;
                }

                return s;
            }
        }

        public ByteString getColorBytes() {
            Object ref = color_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                color_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public String getBikeTypeIdentifier() {
            Object ref = bikeTypeIdentifier_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    bikeTypeIdentifier_ = s;
                }

                return s;
            }
        }

        public ByteString getBikeTypeIdentifierBytes() {
            Object ref = bikeTypeIdentifier_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                bikeTypeIdentifier_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public ByteString getVinHash() {
            return vinHash_;
        }

        public ByteString getShortVinHash() {
            return shortVinHash_;
        }

        public String getVin() {
            Object ref = vin_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    vin_ = s;
                }

                return s;
            }
        }

        public ByteString getVinBytes() {
            Object ref = vin_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                vin_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasBikeId() {
            return (bitField0_ & 1) != 0;
        }

        public boolean hasBikeType() {
            return (bitField0_ & 2) != 0;
        }

        public boolean hasLastConnectDate() {
            return (bitField0_ & 4) != 0;
        }

        public boolean hasName() {
            return (bitField0_ & 8) != 0;
        }

        public boolean hasFuelLevel() {
            return (bitField0_ & 16) != 0;
        }

        public boolean hasLastConnectedLatitude() {
            return (bitField0_ & 32) != 0;
        }

        public boolean hasLastConnectedLongitude() {
            return (bitField0_ & 64) != 0;
        }

        public boolean hasNextServiceDueDate() {
            return (bitField0_ & 128) != 0;
        }

        public boolean hasNextServiceDistanceInKm() {
            return (bitField0_ & 256) != 0;
        }

        public boolean hasRange() {
            return (bitField0_ & 512) != 0;
        }

        public boolean hasTirePressureFront() {
            return (bitField0_ & 1024) != 0;
        }

        public boolean hasTirePressureRear() {
            return (bitField0_ & 2048) != 0;
        }

        public boolean hasTotalConnectedDistanceInKm() {
            return (bitField0_ & 4096) != 0;
        }

        public boolean hasTotalConnectedDurationInSeconds() {
            return (bitField0_ & 8192) != 0;
        }

        public boolean hasTotalMileageInKm() {
            return (bitField0_ & 16384) != 0;
        }

        public boolean hasTrip1InKm() {
            return (bitField0_ & 32768) != 0;
        }

        public boolean hasColor() {
            return (bitField0_ & 65536) != 0;
        }

        public boolean hasBikeTypeIdentifier() {
            return (bitField0_ & 131072) != 0;
        }

        public boolean hasVinHash() {
            return (bitField0_ & 262144) != 0;
        }

        public boolean hasShortVinHash() {
            return (bitField0_ & 524288) != 0;
        }

        public boolean hasVin() {
            return (bitField0_ & 1048576) != 0;
        }

        @Override
        public Bike.BikeBuilder newBuilderForType() {
            return newBuilder();
        }

        @Override
        protected Bike.BikeBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Bike.BikeBuilder(parent);
        }

        @Override
        public Bike.BikeBuilder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Bike.BikeBuilder() : (new Bike.BikeBuilder()).mergeBike(this);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((bitField0_ & 1) != 0) {
                output.writeBytes(1, bikeId_);
            }

            if ((bitField0_ & 2) != 0) {
                output.writeInt32(2, bikeType_);
            }

            if ((bitField0_ & 4) != 0) {
                output.writeUInt64(3, lastConnectDate_);
            }

            if ((bitField0_ & 8) != 0) {
                GeneratedMessageV3.writeString(output, 4, name_);
            }

            if ((bitField0_ & 16) != 0) {
                output.writeInt32(5, fuelLevel_);
            }

            if ((bitField0_ & 32) != 0) {
                output.writeFloat(6, lastConnectedLatitude_);
            }

            if ((bitField0_ & 64) != 0) {
                output.writeFloat(7, lastConnectedLongitude_);
            }

            if ((bitField0_ & 128) != 0) {
                output.writeUInt64(8, nextServiceDueDate_);
            }

            if ((bitField0_ & 256) != 0) {
                output.writeFloat(9, nextServiceDistanceInKm_);
            }

            if ((bitField0_ & 512) != 0) {
                output.writeFloat(10, range_);
            }

            if ((bitField0_ & 1024) != 0) {
                output.writeFloat(11, tirePressureFront_);
            }

            if ((bitField0_ & 2048) != 0) {
                output.writeFloat(12, tirePressureRear_);
            }

            if ((bitField0_ & 4096) != 0) {
                output.writeFloat(13, totalConnectedDistanceInKm_);
            }

            if ((bitField0_ & 8192) != 0) {
                output.writeInt64(14, totalConnectedDurationInSeconds_);
            }

            if ((bitField0_ & 16384) != 0) {
                output.writeFloat(15, totalMileageInKm_);
            }

            if ((bitField0_ & 32768) != 0) {
                output.writeFloat(16, trip1InKm_);
            }

            if ((bitField0_ & 65536) != 0) {
                GeneratedMessageV3.writeString(output, 17, color_);
            }

            if ((bitField0_ & 131072) != 0) {
                GeneratedMessageV3.writeString(output, 18, bikeTypeIdentifier_);
            }

            if ((bitField0_ & 262144) != 0) {
                output.writeBytes(19, vinHash_);
            }

            if ((bitField0_ & 524288) != 0) {
                output.writeBytes(20, shortVinHash_);
            }

            if ((bitField0_ & 1048576) != 0) {
                GeneratedMessageV3.writeString(output, 21, vin_);
            }

            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((bitField0_ & 1) != 0) {
                    size += CodedOutputStream.computeBytesSize(1, bikeId_);
                }

                if ((bitField0_ & 2) != 0) {
                    size += CodedOutputStream.computeInt32Size(2, bikeType_);
                }

                if ((bitField0_ & 4) != 0) {
                    size += CodedOutputStream.computeUInt64Size(3, lastConnectDate_);
                }

                if ((bitField0_ & 8) != 0) {
                    size += GeneratedMessageV3.computeStringSize(4, name_);
                }

                if ((bitField0_ & 16) != 0) {
                    size += CodedOutputStream.computeInt32Size(5, fuelLevel_);
                }

                if ((bitField0_ & 32) != 0) {
                    size += CodedOutputStream.computeFloatSize(6, lastConnectedLatitude_);
                }

                if ((bitField0_ & 64) != 0) {
                    size += CodedOutputStream.computeFloatSize(7, lastConnectedLongitude_);
                }

                if ((bitField0_ & 128) != 0) {
                    size += CodedOutputStream.computeUInt64Size(8, nextServiceDueDate_);
                }

                if ((bitField0_ & 256) != 0) {
                    size += CodedOutputStream.computeFloatSize(9, nextServiceDistanceInKm_);
                }

                if ((bitField0_ & 512) != 0) {
                    size += CodedOutputStream.computeFloatSize(10, range_);
                }

                if ((bitField0_ & 1024) != 0) {
                    size += CodedOutputStream.computeFloatSize(11, tirePressureFront_);
                }

                if ((bitField0_ & 2048) != 0) {
                    size += CodedOutputStream.computeFloatSize(12, tirePressureRear_);
                }

                if ((bitField0_ & 4096) != 0) {
                    size += CodedOutputStream.computeFloatSize(13, totalConnectedDistanceInKm_);
                }

                if ((bitField0_ & 8192) != 0) {
                    size += CodedOutputStream.computeInt64Size(14, totalConnectedDurationInSeconds_);
                }

                if ((bitField0_ & 16384) != 0) {
                    size += CodedOutputStream.computeFloatSize(15, totalMileageInKm_);
                }

                if ((bitField0_ & 32768) != 0) {
                    size += CodedOutputStream.computeFloatSize(16, trip1InKm_);
                }

                if ((bitField0_ & 65536) != 0) {
                    size += GeneratedMessageV3.computeStringSize(17, color_);
                }

                if ((bitField0_ & 131072) != 0) {
                    size += GeneratedMessageV3.computeStringSize(18, bikeTypeIdentifier_);
                }

                if ((bitField0_ & 262144) != 0) {
                    size += CodedOutputStream.computeBytesSize(19, vinHash_);
                }

                if ((bitField0_ & 524288) != 0) {
                    size += CodedOutputStream.computeBytesSize(20, shortVinHash_);
                }

                if ((bitField0_ & 1048576) != 0) {
                    size += GeneratedMessageV3.computeStringSize(21, vin_);
                }

                size += unknownFields.getSerializedSize();
                memoizedSize = size;
                return size;
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof Bike)) {
                return super.equals(obj);
            } else {
                Bike other = (Bike) obj;
                if (hasBikeId() != other.hasBikeId()) {
                    return false;
                } else if (hasBikeId() && !getBikeId().equals(other.getBikeId())) {
                    return false;
                } else if (hasBikeType() != other.hasBikeType()) {
                    return false;
                } else if (hasBikeType() && getBikeType() != other.getBikeType()) {
                    return false;
                } else if (hasLastConnectDate() != other.hasLastConnectDate()) {
                    return false;
                } else if (hasLastConnectDate() && getLastConnectDate() != other.getLastConnectDate()) {
                    return false;
                } else if (hasName() != other.hasName()) {
                    return false;
                } else if (hasName() && !getName().equals(other.getName())) {
                    return false;
                } else if (hasFuelLevel() != other.hasFuelLevel()) {
                    return false;
                } else if (hasFuelLevel() && getFuelLevel() != other.getFuelLevel()) {
                    return false;
                } else if (hasLastConnectedLatitude() != other.hasLastConnectedLatitude()) {
                    return false;
                } else if (hasLastConnectedLatitude() && Float.floatToIntBits(getLastConnectedLatitude()) != Float.floatToIntBits(other.getLastConnectedLatitude())) {
                    return false;
                } else if (hasLastConnectedLongitude() != other.hasLastConnectedLongitude()) {
                    return false;
                } else if (hasLastConnectedLongitude() && Float.floatToIntBits(getLastConnectedLongitude()) != Float.floatToIntBits(other.getLastConnectedLongitude())) {
                    return false;
                } else if (hasNextServiceDueDate() != other.hasNextServiceDueDate()) {
                    return false;
                } else if (hasNextServiceDueDate() && getNextServiceDueDate() != other.getNextServiceDueDate()) {
                    return false;
                } else if (hasNextServiceDistanceInKm() != other.hasNextServiceDistanceInKm()) {
                    return false;
                } else if (hasNextServiceDistanceInKm() && Float.floatToIntBits(getNextServiceDistanceInKm()) != Float.floatToIntBits(other.getNextServiceDistanceInKm())) {
                    return false;
                } else if (hasRange() != other.hasRange()) {
                    return false;
                } else if (hasRange() && Float.floatToIntBits(getRange()) != Float.floatToIntBits(other.getRange())) {
                    return false;
                } else if (hasTirePressureFront() != other.hasTirePressureFront()) {
                    return false;
                } else if (hasTirePressureFront() && Float.floatToIntBits(getTirePressureFront()) != Float.floatToIntBits(other.getTirePressureFront())) {
                    return false;
                } else if (hasTirePressureRear() != other.hasTirePressureRear()) {
                    return false;
                } else if (hasTirePressureRear() && Float.floatToIntBits(getTirePressureRear()) != Float.floatToIntBits(other.getTirePressureRear())) {
                    return false;
                } else if (hasTotalConnectedDistanceInKm() != other.hasTotalConnectedDistanceInKm()) {
                    return false;
                } else if (hasTotalConnectedDistanceInKm() && Float.floatToIntBits(getTotalConnectedDistanceInKm()) != Float.floatToIntBits(other.getTotalConnectedDistanceInKm())) {
                    return false;
                } else if (hasTotalConnectedDurationInSeconds() != other.hasTotalConnectedDurationInSeconds()) {
                    return false;
                } else if (hasTotalConnectedDurationInSeconds() && getTotalConnectedDurationInSeconds() != other.getTotalConnectedDurationInSeconds()) {
                    return false;
                } else if (hasTotalMileageInKm() != other.hasTotalMileageInKm()) {
                    return false;
                } else if (hasTotalMileageInKm() && Float.floatToIntBits(getTotalMileageInKm()) != Float.floatToIntBits(other.getTotalMileageInKm())) {
                    return false;
                } else if (hasTrip1InKm() != other.hasTrip1InKm()) {
                    return false;
                } else if (hasTrip1InKm() && Float.floatToIntBits(getTrip1InKm()) != Float.floatToIntBits(other.getTrip1InKm())) {
                    return false;
                } else if (hasColor() != other.hasColor()) {
                    return false;
                } else if (hasColor() && !getColor().equals(other.getColor())) {
                    return false;
                } else if (hasBikeTypeIdentifier() != other.hasBikeTypeIdentifier()) {
                    return false;
                } else if (hasBikeTypeIdentifier() && !getBikeTypeIdentifier().equals(other.getBikeTypeIdentifier())) {
                    return false;
                } else if (hasVinHash() != other.hasVinHash()) {
                    return false;
                } else if (hasVinHash() && !getVinHash().equals(other.getVinHash())) {
                    return false;
                } else if (hasShortVinHash() != other.hasShortVinHash()) {
                    return false;
                } else if (hasShortVinHash() && !getShortVinHash().equals(other.getShortVinHash())) {
                    return false;
                } else if (hasVin() != other.hasVin()) {
                    return false;
                } else if (hasVin() && !getVin().equals(other.getVin())) {
                    return false;
                } else {
                    return unknownFields.equals(other.unknownFields);
                }
            }
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            } else {
                int hash = 779 + getDescriptor().hashCode();
                if (hasBikeId()) {
                    hash = 37 * hash + 1;
                    hash = 53 * hash + getBikeId().hashCode();
                }

                if (hasBikeType()) {
                    hash = 37 * hash + 2;
                    hash = 53 * hash + getBikeType();
                }

                if (hasLastConnectDate()) {
                    hash = 37 * hash + 3;
                    hash = 53 * hash + Internal.hashLong(getLastConnectDate());
                }

                if (hasName()) {
                    hash = 37 * hash + 4;
                    hash = 53 * hash + getName().hashCode();
                }

                if (hasFuelLevel()) {
                    hash = 37 * hash + 5;
                    hash = 53 * hash + getFuelLevel();
                }

                if (hasLastConnectedLatitude()) {
                    hash = 37 * hash + 6;
                    hash = 53 * hash + Float.floatToIntBits(getLastConnectedLatitude());
                }

                if (hasLastConnectedLongitude()) {
                    hash = 37 * hash + 7;
                    hash = 53 * hash + Float.floatToIntBits(getLastConnectedLongitude());
                }

                if (hasNextServiceDueDate()) {
                    hash = 37 * hash + 8;
                    hash = 53 * hash + Internal.hashLong(getNextServiceDueDate());
                }

                if (hasNextServiceDistanceInKm()) {
                    hash = 37 * hash + 9;
                    hash = 53 * hash + Float.floatToIntBits(getNextServiceDistanceInKm());
                }

                if (hasRange()) {
                    hash = 37 * hash + 10;
                    hash = 53 * hash + Float.floatToIntBits(getRange());
                }

                if (hasTirePressureFront()) {
                    hash = 37 * hash + 11;
                    hash = 53 * hash + Float.floatToIntBits(getTirePressureFront());
                }

                if (hasTirePressureRear()) {
                    hash = 37 * hash + 12;
                    hash = 53 * hash + Float.floatToIntBits(getTirePressureRear());
                }

                if (hasTotalConnectedDistanceInKm()) {
                    hash = 37 * hash + 13;
                    hash = 53 * hash + Float.floatToIntBits(getTotalConnectedDistanceInKm());
                }

                if (hasTotalConnectedDurationInSeconds()) {
                    hash = 37 * hash + 14;
                    hash = 53 * hash + Internal.hashLong(getTotalConnectedDurationInSeconds());
                }

                if (hasTotalMileageInKm()) {
                    hash = 37 * hash + 15;
                    hash = 53 * hash + Float.floatToIntBits(getTotalMileageInKm());
                }

                if (hasTrip1InKm()) {
                    hash = 37 * hash + 16;
                    hash = 53 * hash + Float.floatToIntBits(getTrip1InKm());
                }

                if (hasColor()) {
                    hash = 37 * hash + 17;
                    hash = 53 * hash + getColor().hashCode();
                }

                if (hasBikeTypeIdentifier()) {
                    hash = 37 * hash + 18;
                    hash = 53 * hash + getBikeTypeIdentifier().hashCode();
                }

                if (hasVinHash()) {
                    hash = 37 * hash + 19;
                    hash = 53 * hash + getVinHash().hashCode();
                }

                if (hasShortVinHash()) {
                    hash = 37 * hash + 20;
                    hash = 53 * hash + getShortVinHash().hashCode();
                }

                if (hasVin()) {
                    hash = 37 * hash + 21;
                    hash = 53 * hash + getVin().hashCode();
                }

                hash = 29 * hash + unknownFields.hashCode();
                memoizedHashCode = hash;
                return hash;
            }
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return BikeProtos.getBikeFieldAccessorTable().ensureFieldAccessorsInitialized(Bike.class, Bike.BikeBuilder.class);
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!hasBikeId()) {
                memoizedIsInitialized = 0;
                return false;
            } else if (!hasBikeType()) {
                memoizedIsInitialized = 0;
                return false;
            } else {
                memoizedIsInitialized = 1;
                return true;
            }
        }

        @Override
        protected Object newInstance(UnusedPrivateParameter unused) {
            return new Bike();
        }

        public static final class BikeBuilder extends GeneratedMessageV3.Builder<Bike.BikeBuilder> implements BikeOrBuilder {

            private int bitField0_;
            private ByteString bikeId_;
            private int bikeType_;
            private long lastConnectDate_;
            private Object name_;
            private int fuelLevel_;
            private float lastConnectedLatitude_;
            private float lastConnectedLongitude_;
            private long nextServiceDueDate_;
            private float nextServiceDistanceInKm_;
            private float range_;
            private float tirePressureFront_;
            private float tirePressureRear_;
            private float totalConnectedDistanceInKm_;
            private long totalConnectedDurationInSeconds_;
            private float totalMileageInKm_;
            private float trip1InKm_;
            private Object color_;
            private Object bikeTypeIdentifier_;
            private ByteString vinHash_;
            private ByteString shortVinHash_;
            private Object vin_;

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return BikeProtos.getBikeFieldAccessorTable().ensureFieldAccessorsInitialized(Bike.class, Bike.BikeBuilder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (alwaysUseFieldBuilders) {
                }

            }

            private BikeBuilder() {
                bikeId_ = ByteString.EMPTY;
                name_ = "";
                color_ = "";
                bikeTypeIdentifier_ = "";
                vinHash_ = ByteString.EMPTY;
                shortVinHash_ = ByteString.EMPTY;
                vin_ = "";
                maybeForceBuilderInitialization();
            }

            private BikeBuilder(BuilderParent parent) {
                super(parent);
                bikeId_ = ByteString.EMPTY;
                name_ = "";
                color_ = "";
                bikeTypeIdentifier_ = "";
                vinHash_ = ByteString.EMPTY;
                shortVinHash_ = ByteString.EMPTY;
                vin_ = "";
                maybeForceBuilderInitialization();
            }

            @Override
            public BikeBuilder clear() {
                super.clear();
                bikeId_ = ByteString.EMPTY;
                bitField0_ &= -2;
                bikeType_ = 0;
                bitField0_ &= -3;
                lastConnectDate_ = 0L;
                bitField0_ &= -5;
                name_ = "";
                bitField0_ &= -9;
                fuelLevel_ = 0;
                bitField0_ &= -17;
                lastConnectedLatitude_ = 0.0F;
                bitField0_ &= -33;
                lastConnectedLongitude_ = 0.0F;
                bitField0_ &= -65;
                nextServiceDueDate_ = 0L;
                bitField0_ &= -129;
                nextServiceDistanceInKm_ = 0.0F;
                bitField0_ &= -257;
                range_ = 0.0F;
                bitField0_ &= -513;
                tirePressureFront_ = 0.0F;
                bitField0_ &= -1025;
                tirePressureRear_ = 0.0F;
                bitField0_ &= -2049;
                totalConnectedDistanceInKm_ = 0.0F;
                bitField0_ &= -4097;
                totalConnectedDurationInSeconds_ = 0L;
                bitField0_ &= -8193;
                totalMileageInKm_ = 0.0F;
                bitField0_ &= -16385;
                trip1InKm_ = 0.0F;
                bitField0_ &= -32769;
                color_ = "";
                bitField0_ &= -65537;
                bikeTypeIdentifier_ = "";
                bitField0_ &= -131073;
                vinHash_ = ByteString.EMPTY;
                bitField0_ &= -262145;
                shortVinHash_ = ByteString.EMPTY;
                bitField0_ &= -524289;
                vin_ = "";
                bitField0_ &= -1048577;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return BikeProtos.getBikeDescriptor();
            }

            @Override
            public Bike getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            @Override
            public Bike build() {
                Bike result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            @Override
            public Bike buildPartial() {
                Bike result = new Bike(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) != 0) {
                    to_bitField0_ |= 1;
                }

                Bike.setBikeId(result, bikeId_);
                if ((from_bitField0_ & 2) != 0) {
                    Bike.setBikeType(result, bikeType_);
                    to_bitField0_ |= 2;
                }

                if ((from_bitField0_ & 4) != 0) {
                    Bike.setLastConnectDate(result, lastConnectDate_);
                    to_bitField0_ |= 4;
                }

                if ((from_bitField0_ & 8) != 0) {
                    to_bitField0_ |= 8;
                }

                Bike.setName(result, name_);
                if ((from_bitField0_ & 16) != 0) {
                    Bike.setFuelLevel(result, fuelLevel_);
                    to_bitField0_ |= 16;
                }

                if ((from_bitField0_ & 32) != 0) {
                    Bike.setLastConnectedLatitude(result, lastConnectedLatitude_);
                    to_bitField0_ |= 32;
                }

                if ((from_bitField0_ & 64) != 0) {
                    Bike.setLastConnectedLongitude(result, lastConnectedLongitude_);
                    to_bitField0_ |= 64;
                }

                if ((from_bitField0_ & 128) != 0) {
                    Bike.setNextServiceDueDate(result, nextServiceDueDate_);
                    to_bitField0_ |= 128;
                }

                if ((from_bitField0_ & 256) != 0) {
                    Bike.setNextServiceDistanceInKm(result, nextServiceDistanceInKm_);
                    to_bitField0_ |= 256;
                }

                if ((from_bitField0_ & 512) != 0) {
                    Bike.setRange(result, range_);
                    to_bitField0_ |= 512;
                }

                if ((from_bitField0_ & 1024) != 0) {
                    Bike.setTirePressureFront(result, tirePressureFront_);
                    to_bitField0_ |= 1024;
                }

                if ((from_bitField0_ & 2048) != 0) {
                    Bike.setTirePressureRear(result, tirePressureRear_);
                    to_bitField0_ |= 2048;
                }

                if ((from_bitField0_ & 4096) != 0) {
                    Bike.setTotalConnectedDistanceInKm(result, totalConnectedDistanceInKm_);
                    to_bitField0_ |= 4096;
                }

                if ((from_bitField0_ & 8192) != 0) {
                    Bike.setTotalConnectedDurationInSeconds(result, totalConnectedDurationInSeconds_);
                    to_bitField0_ |= 8192;
                }

                if ((from_bitField0_ & 16384) != 0) {
                    Bike.setTotalMileageInKm(result, totalMileageInKm_);
                    to_bitField0_ |= 16384;
                }

                if ((from_bitField0_ & 32768) != 0) {
                    Bike.setTrip1InKm(result, trip1InKm_);
                    to_bitField0_ |= 32768;
                }

                if ((from_bitField0_ & 65536) != 0) {
                    to_bitField0_ |= 65536;
                }

                Bike.setColor(result, color_);
                if ((from_bitField0_ & 131072) != 0) {
                    to_bitField0_ |= 131072;
                }

                Bike.setBikeTypeIdentifier(result, bikeTypeIdentifier_);
                if ((from_bitField0_ & 262144) != 0) {
                    to_bitField0_ |= 262144;
                }

                Bike.setVinHash(result, vinHash_);
                if ((from_bitField0_ & 524288) != 0) {
                    to_bitField0_ |= 524288;
                }

                Bike.setShortVinHash(result, shortVinHash_);
                if ((from_bitField0_ & 1048576) != 0) {
                    to_bitField0_ |= 1048576;
                }

                Bike.setVin(result, vin_);
                Bike.setBitField0(result, to_bitField0_);
                onBuilt();
                return result;
            }

            @Override
            public BikeBuilder clone() {
                return (Bike.BikeBuilder) super.clone();
            }

            @Override
            public BikeBuilder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Bike.BikeBuilder) super.setField(field, value);
            }

            @Override
            public BikeBuilder clearField(Descriptors.FieldDescriptor field) {
                return (Bike.BikeBuilder) super.clearField(field);
            }

            @Override
            public BikeBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Bike.BikeBuilder) super.clearOneof(oneof);
            }

            @Override
            public BikeBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Bike.BikeBuilder) super.setRepeatedField(field, index, value);
            }

            @Override
            public BikeBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Bike.BikeBuilder) super.addRepeatedField(field, value);
            }

            @Override
            public BikeBuilder mergeFrom(Message other) {
                if (other instanceof Bike) {
                    return mergeBike((Bike) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public BikeBuilder mergeBike(Bike other) {
                if (other == getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasBikeId()) {
                        setBikeId(other.getBikeId());
                    }

                    if (other.hasBikeType()) {
                        setBikeType(other.getBikeType());
                    }

                    if (other.hasLastConnectDate()) {
                        setLastConnectDate(other.getLastConnectDate());
                    }

                    if (other.hasName()) {
                        bitField0_ |= 8;
                        name_ = Bike.nameOf(other);
                        onChanged();
                    }

                    if (other.hasFuelLevel()) {
                        setFuelLevel(other.getFuelLevel());
                    }

                    if (other.hasLastConnectedLatitude()) {
                        setLastConnectedLatitude(other.getLastConnectedLatitude());
                    }

                    if (other.hasLastConnectedLongitude()) {
                        setLastConnectedLongitude(other.getLastConnectedLongitude());
                    }

                    if (other.hasNextServiceDueDate()) {
                        setNextServiceDueDate(other.getNextServiceDueDate());
                    }

                    if (other.hasNextServiceDistanceInKm()) {
                        setNextServiceDistanceInKm(other.getNextServiceDistanceInKm());
                    }

                    if (other.hasRange()) {
                        setRange(other.getRange());
                    }

                    if (other.hasTirePressureFront()) {
                        setTirePressureFront(other.getTirePressureFront());
                    }

                    if (other.hasTirePressureRear()) {
                        setTirePressureRear(other.getTirePressureRear());
                    }

                    if (other.hasTotalConnectedDistanceInKm()) {
                        setTotalConnectedDistanceInKm(other.getTotalConnectedDistanceInKm());
                    }

                    if (other.hasTotalConnectedDurationInSeconds()) {
                        setTotalConnectedDurationInSeconds(other.getTotalConnectedDurationInSeconds());
                    }

                    if (other.hasTotalMileageInKm()) {
                        setTotalMileageInKm(other.getTotalMileageInKm());
                    }

                    if (other.hasTrip1InKm()) {
                        setTrip1InKm(other.getTrip1InKm());
                    }

                    if (other.hasColor()) {
                        bitField0_ |= 65536;
                        color_ = Bike.colorOf(other);
                        onChanged();
                    }

                    if (other.hasBikeTypeIdentifier()) {
                        bitField0_ |= 131072;
                        bikeTypeIdentifier_ = Bike.bikeTypeIdentifierOf(other);
                        onChanged();
                    }

                    if (other.hasVinHash()) {
                        setVinHash(other.getVinHash());
                    }

                    if (other.hasShortVinHash()) {
                        setShortVinHash(other.getShortVinHash());
                    }

                    if (other.hasVin()) {
                        bitField0_ |= 1048576;
                        vin_ = Bike.vinOf(other);
                        onChanged();
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    onChanged();
                    return this;
                }
            }

            @Override
            public final boolean isInitialized() {
                if (!hasBikeId()) {
                    return false;
                } else {
                    return hasBikeType();
                }
            }

            @Override
            public Bike.BikeBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Bike parsedMessage = null;

                try {
                    parsedMessage = Bike.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Bike) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeBike(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasBikeId() {
                return (bitField0_ & 1) != 0;
            }

            public ByteString getBikeId() {
                return bikeId_;
            }

            public Bike.BikeBuilder setBikeId(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 1;
                    bikeId_ = value;
                    onChanged();
                    return this;
                }
            }

            public boolean hasBikeType() {
                return (bitField0_ & 2) != 0;
            }

            public Bike.BikeBuilder setBikeType(int value) {
                bitField0_ |= 2;
                bikeType_ = value;
                onChanged();
                return this;
            }

            public Bike.BikeBuilder setLastConnectDate(long value) {
                bitField0_ |= 4;
                lastConnectDate_ = value;
                onChanged();
                return this;
            }

            public Bike.BikeBuilder setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 8;
                    name_ = value;
                    onChanged();
                    return this;
                }
            }

            public Bike.BikeBuilder setFuelLevel(int value) {
                bitField0_ |= 16;
                fuelLevel_ = value;
                onChanged();
                return this;
            }

            public Bike.BikeBuilder setLastConnectedLatitude(float value) {
                bitField0_ |= 32;
                lastConnectedLatitude_ = value;
                onChanged();
                return this;
            }

            public Bike.BikeBuilder setLastConnectedLongitude(float value) {
                bitField0_ |= 64;
                lastConnectedLongitude_ = value;
                onChanged();
                return this;
            }

            public Bike.BikeBuilder setNextServiceDueDate(long value) {
                bitField0_ |= 128;
                nextServiceDueDate_ = value;
                onChanged();
                return this;
            }

            public Bike.BikeBuilder setNextServiceDistanceInKm(float value) {
                bitField0_ |= 256;
                nextServiceDistanceInKm_ = value;
                onChanged();
                return this;
            }

            public Bike.BikeBuilder setRange(float value) {
                bitField0_ |= 512;
                range_ = value;
                onChanged();
                return this;
            }

            public Bike.BikeBuilder setTirePressureFront(float value) {
                bitField0_ |= 1024;
                tirePressureFront_ = value;
                onChanged();
                return this;
            }

            public Bike.BikeBuilder setTirePressureRear(float value) {
                bitField0_ |= 2048;
                tirePressureRear_ = value;
                onChanged();
                return this;
            }

            public Bike.BikeBuilder setTotalConnectedDistanceInKm(float value) {
                bitField0_ |= 4096;
                totalConnectedDistanceInKm_ = value;
                onChanged();
                return this;
            }

            public Bike.BikeBuilder setTotalConnectedDurationInSeconds(long value) {
                bitField0_ |= 8192;
                totalConnectedDurationInSeconds_ = value;
                onChanged();
                return this;
            }

            public Bike.BikeBuilder setTotalMileageInKm(float value) {
                bitField0_ |= 16384;
                totalMileageInKm_ = value;
                onChanged();
                return this;
            }

            public Bike.BikeBuilder setTrip1InKm(float value) {
                bitField0_ |= 32768;
                trip1InKm_ = value;
                onChanged();
                return this;
            }

            public Bike.BikeBuilder setColor(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 65536;
                    color_ = value;
                    onChanged();
                    return this;
                }
            }

            public Bike.BikeBuilder setBikeTypeIdentifier(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 131072;
                    bikeTypeIdentifier_ = value;
                    onChanged();
                    return this;
                }
            }

            public Bike.BikeBuilder setVinHash(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 262144;
                    vinHash_ = value;
                    onChanged();
                    return this;
                }
            }

            public Bike.BikeBuilder setShortVinHash(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 524288;
                    shortVinHash_ = value;
                    onChanged();
                    return this;
                }
            }

            public Bike.BikeBuilder setVin(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 1048576;
                    vin_ = value;
                    onChanged();
                    return this;
                }
            }

            @Override
            public final Bike.BikeBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                return (Bike.BikeBuilder) super.setUnknownFields(unknownFields);
            }

            @Override
            public final Bike.BikeBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (Bike.BikeBuilder) super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public static final class Bikes extends GeneratedMessageV3 implements MessageOrBuilder {

        public static final int ACTIVEBIKEID_FIELD_NUMBER = 2;
        public static final int BIKE_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0L;
        private static final Bikes DEFAULT_INSTANCE = new Bikes();
        @Deprecated
        public static final Parser<Bikes> PARSER = new AbstractParser() {
            @Override
            public Bikes parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Bikes(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized = -1;
        private List<Bike> bike_;
        private ByteString activeBikeId_;
        private int bitField0_;

        private Bikes(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private Bikes(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            extensionRegistry.getClass();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;

            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                if ((mutable_bitField0_ & 1) == 0) {
                                    bike_ = new ArrayList<>();
                                    mutable_bitField0_ |= 1;
                                }

                                bike_.add((Bike) input.readMessage(Bike.PARSER, extensionRegistry));
                                break;
                            case 18:
                                bitField0_ |= 1;
                                activeBikeId_ = input.readBytes();
                                break;
                            default:
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    if ((mutable_bitField0_ & 1) != 0) {
                        bike_ = Collections.unmodifiableList(bike_);
                    }

                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw e;
                }

            }

            if ((mutable_bitField0_ & 1) != 0) {
                bike_ = Collections.unmodifiableList(bike_);
            }

            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        private Bikes() {
            bike_ = Collections.emptyList();
            activeBikeId_ = ByteString.EMPTY;
        }

        public static Bikes getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return BikeProtos.getBikesDescriptor();
        }

        public static Bikes parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Bikes parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Bikes parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Bikes parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Bikes parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Bikes parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Bikes parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Bikes parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Bikes parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static Bikes parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Bikes parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Bikes parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static BikesBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static BikesBuilder newBuilder(Bikes prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeBikes(prototype);
        }

        public static Parser<Bikes> parser() {
            return PARSER;
        }

        static void setBitField0(Bikes instance, int value) {
            instance.bitField0_ = value;
        }

        static void setActiveBikeId(Bikes instance, ByteString value) {
            instance.activeBikeId_ = value;
        }

        static void setBike(Bikes instance, List value) {
            instance.bike_ = value;
        }

        static List getBikeListFrom(Bikes instance) {
            return instance.bike_;
        }

        @Override
        public Parser<Bikes> getParserForType() {
            return PARSER;
        }

        @Override
        public Bikes getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        public List<Bike> getBikeList() {
            return bike_;
        }

        public List<? extends BikeOrBuilder> getBikeOrBuilderList() {
            return bike_;
        }

        public int getBikeCount() {
            return bike_.size();
        }

        public Bike getBike(int index) {
            return (Bike) bike_.get(index);
        }

        public BikeOrBuilder getBikeOrBuilder(int index) {
            return bike_.get(index);
        }

        public ByteString getActiveBikeId() {
            return activeBikeId_;
        }

        public boolean hasActiveBikeId() {
            return (bitField0_ & 1) != 0;
        }

        @Override
        public Bikes.BikesBuilder newBuilderForType() {
            return newBuilder();
        }

        @Override
        protected Bikes.BikesBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Bikes.BikesBuilder(parent);
        }

        @Override
        public Bikes.BikesBuilder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Bikes.BikesBuilder() : (new Bikes.BikesBuilder()).mergeBikes(this);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < bike_.size(); ++i) {
                output.writeMessage(1, bike_.get(i));
            }

            if ((bitField0_ & 1) != 0) {
                output.writeBytes(2, activeBikeId_);
            }

            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;

                for (int i = 0; i < bike_.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(1, bike_.get(i));
                }

                if ((bitField0_ & 1) != 0) {
                    size += CodedOutputStream.computeBytesSize(2, activeBikeId_);
                }

                size += unknownFields.getSerializedSize();
                memoizedSize = size;
                return size;
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof Bikes)) {
                return super.equals(obj);
            } else {
                Bikes other = (Bikes) obj;
                if (!getBikeList().equals(other.getBikeList())) {
                    return false;
                } else if (hasActiveBikeId() != other.hasActiveBikeId()) {
                    return false;
                } else if (hasActiveBikeId() && !getActiveBikeId().equals(other.getActiveBikeId())) {
                    return false;
                } else {
                    return unknownFields.equals(other.unknownFields);
                }
            }
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            } else {
                int hash = 779 + getDescriptor().hashCode();
                if (getBikeCount() > 0) {
                    hash = 37 * hash + 1;
                    hash = 53 * hash + getBikeList().hashCode();
                }

                if (hasActiveBikeId()) {
                    hash = 37 * hash + 2;
                    hash = 53 * hash + getActiveBikeId().hashCode();
                }

                hash = 29 * hash + unknownFields.hashCode();
                memoizedHashCode = hash;
                return hash;
            }
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return BikeProtos.getBikesFieldAccessorTable().ensureFieldAccessorsInitialized(Bikes.class, Bikes.BikesBuilder.class);
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                for (int i = 0; i < getBikeCount(); ++i) {
                    if (!getBike(i).isInitialized()) {
                        memoizedIsInitialized = 0;
                        return false;
                    }
                }

                memoizedIsInitialized = 1;
                return true;
            }
        }

        @Override
        protected Object newInstance(UnusedPrivateParameter unused) {
            return new Bikes();
        }

        public static final class BikesBuilder extends GeneratedMessageV3.Builder<Bikes.BikesBuilder> implements MessageOrBuilder {

            private int bitField;
            private List<Bike> bike;
            private RepeatedFieldBuilderV3<Bike, Bike.BikeBuilder, BikeOrBuilder> bikeBuilder;
            private ByteString activeBikeId;

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return BikeProtos.getBikesFieldAccessorTable().ensureFieldAccessorsInitialized(Bikes.class, Bikes.BikesBuilder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (alwaysUseFieldBuilders) {
                    getBikeFieldBuilder();
                }

            }

            private BikesBuilder() {
                bike = Collections.emptyList();
                activeBikeId = ByteString.EMPTY;
                maybeForceBuilderInitialization();
            }

            private BikesBuilder(BuilderParent parent) {
                super(parent);
                bike = Collections.emptyList();
                activeBikeId = ByteString.EMPTY;
                maybeForceBuilderInitialization();
            }

            @Override
            public Bikes.BikesBuilder clear() {
                super.clear();
                if (bikeBuilder == null) {
                    bike = Collections.emptyList();
                    bitField &= -2;
                } else {
                    bikeBuilder.clear();
                }

                activeBikeId = ByteString.EMPTY;
                bitField &= -3;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return BikeProtos.getBikesDescriptor();
            }

            @Override
            public Bikes getDefaultInstanceForType() {
                return Bikes.getDefaultInstance();
            }

            @Override
            public Bikes build() {
                Bikes result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            @Override
            public Bikes buildPartial() {
                Bikes result = new Bikes(this);
                int from_bitField0_ = bitField;
                if (bikeBuilder == null) {
                    if ((bitField & 1) != 0) {
                        bike = Collections.unmodifiableList(bike);
                        bitField &= -2;
                    }

                    Bikes.setBike(result, bike);
                } else {
                    Bikes.setBike(result, bikeBuilder.build());
                }

                int to_bitField0_ = 0;
                if ((from_bitField0_ & 2) != 0) {
                    to_bitField0_ |= 1;
                }

                Bikes.setActiveBikeId(result, activeBikeId);
                Bikes.setBitField0(result, to_bitField0_);
                onBuilt();
                return result;
            }

            @Override
            public Bikes.BikesBuilder clone() {
                return (Bikes.BikesBuilder) super.clone();
            }

            @Override
            public Bikes.BikesBuilder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Bikes.BikesBuilder) super.setField(field, value);
            }

            @Override
            public Bikes.BikesBuilder clearField(Descriptors.FieldDescriptor field) {
                return (Bikes.BikesBuilder) super.clearField(field);
            }

            @Override
            public Bikes.BikesBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Bikes.BikesBuilder) super.clearOneof(oneof);
            }

            @Override
            public Bikes.BikesBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Bikes.BikesBuilder) super.setRepeatedField(field, index, value);
            }

            @Override
            public Bikes.BikesBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Bikes.BikesBuilder) super.addRepeatedField(field, value);
            }

            @Override
            public Bikes.BikesBuilder mergeFrom(Message other) {
                if (other instanceof Bikes) {
                    return mergeBikes((Bikes) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Bikes.BikesBuilder mergeBikes(Bikes other) {
                if (other == Bikes.getDefaultInstance()) {
                    return this;
                } else {

                    if (bikeBuilder == null) {
                        if (!Bikes.getBikeListFrom(other).isEmpty()) {
                            if (bike.isEmpty()) {
                                bike = Bikes.getBikeListFrom(other);
                                bitField &= -2;
                            } else {
                                this.ensureBikeIsMutable();
                                bike.addAll(Bikes.getBikeListFrom(other));
                            }

                            onChanged();
                        }
                    } else if (!Bikes.getBikeListFrom(other).isEmpty()) {
                        if (bikeBuilder.isEmpty()) {
                            bikeBuilder.dispose();
                            bikeBuilder = null;
                            bike = Bikes.getBikeListFrom(other);
                            bitField &= -2;
                            bikeBuilder = alwaysUseFieldBuilders ? getBikeFieldBuilder() : null;
                        } else {
                            bikeBuilder.addAllMessages(Bikes.getBikeListFrom(other));
                        }
                    }

                    if (other.hasActiveBikeId()) {
                        setActiveBikeId(other.getActiveBikeId());
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    onChanged();
                    return this;
                }
            }

            @Override
            public final boolean isInitialized() {
                for (int i = 0; i < getBikeCount(); ++i) {
                    if (!getBike(i).isInitialized()) {
                        return false;
                    }
                }

                return true;
            }

            @Override
            public Bikes.BikesBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Bikes parsedMessage = null;

                try {
                    parsedMessage = Bikes.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Bikes) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeBikes(parsedMessage);
                    }

                }

                return this;
            }

            private void ensureBikeIsMutable() {
                if ((bitField & 1) == 0) {
                    bike = new ArrayList(bike);
                    bitField |= 1;
                }

            }

            // Switches from the plain list to a field builder; the list is handed over and dropped.
            private RepeatedFieldBuilderV3<Bike, Bike.BikeBuilder, BikeOrBuilder> getBikeFieldBuilder() {
                if (bikeBuilder == null) {
                    bikeBuilder = new RepeatedFieldBuilderV3<>(bike, (bitField & 1) != 0, getParentForChildren(), isClean());
                    bike = null;
                }

                return bikeBuilder;
            }

            public int getBikeCount() {
                return bikeBuilder == null ? bike.size() : bikeBuilder.getCount();
            }

            public Bike getBike(int index) {
                return bikeBuilder == null ? bike.get(index) : bikeBuilder.getMessage(index);
            }

            public Bikes.BikesBuilder addBike(Bike value) {
                if (bikeBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureBikeIsMutable();
                    bike.add(value);
                    onChanged();
                } else {
                    bikeBuilder.addMessage(value);
                }

                return this;
            }

            public Bikes.BikesBuilder setActiveBikeId(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField |= 2;
                    activeBikeId = value;
                    onChanged();
                    return this;
                }
            }

            @Override
            public final Bikes.BikesBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                return (Bikes.BikesBuilder) super.setUnknownFields(unknownFields);
            }

            @Override
            public final Bikes.BikesBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (Bikes.BikesBuilder) super.mergeUnknownFields(unknownFields);
            }
        }
    }
}
