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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlannedRouteProtos {

	private static com.google.protobuf.Descriptors.FileDescriptor descriptor;
	static {
		String[] descriptorData = { "\n\u0012PlannedRoute.proto\u0012\u0012PlannedRouteProtos\"s\n\u0016PlannedRouteTrackpoint\u0012\u0010\n\blatitude\u0018\u0001 \u0002(\u0002\u0012"
				+ "\u0011\n\tlongitude\u0018\u0002 \u0002(\u0002\u0012\u0019\n\u0011elevationInMeters\u0018\u0003 \u0001(\u0005\u0012\u0019\n\u0011t"
				+ "imestampInMillis\u0018\u0004 \u0001(\u0003\"[\n\u0014PlannedRouteWaypoint\u0012\u0010\n\blat"
				+ "itude\u0018\u0001 \u0002(\u0002\u0012\u0011\n\tlongitude\u0018\u0002 \u0002(\u0002\u0012\r\n\u0005title\u0018\u0003 \u0001(\t\u0012\u000f\n\u0007address\u0018\u0004 \u0001(\t\"\u00cc\n"
				+ "\n\rRouteSettings\u0012G\n\trouteType\u0018\u0001 \u0001(\u000e2+.PlannedRouteProtos.R"
				+ "outeSettings.RouteType:\u0007FASTEST\u0012\\\n\u000fcurvynessAmount\u0018\u0002 \u0001(\u000e2"
				+ "1.PlannedRouteProtos.RouteSettings.CurvynessAmount:\u0010CURVYNESS_MEDI"
				+ "UM\u0012O\n\u000eavoidMotorways\u0018\u0003 \u0001(\u000e20.PlannedRouteProtos.RouteSet"
				+ "tings.AvoidanceLevel:\u0005ALLOW\u0012O\n\u000eavoidTollRoads\u0018\u0004 \u0001(\u000e20.Plan"
				+ "nedRouteProtos.RouteSettings.AvoidanceLevel:\u0005ALLOW\u0012P\n\u000eavoi"
				+ "dDirtRoads\u0018\u0005 \u0001(\u000e20.PlannedRouteProtos.RouteSettings.Avoidance"
				+ "Level:\u0006FORBID\u0012M\n\favoidFerries\u0018\u0006 \u0001(\u000e20.PlannedRouteProtos."
				+ "RouteSettings.AvoidanceLevel:\u0005ALLOW\u0012M\n\favoidTunnels\u0018\u0007 \u0001(\u000e20.P"
				+ "lannedRouteProtos.RouteSettings.AvoidanceLevel:\u0005ALLOW\u0012U\n\u0014a"
				+ "voidBorderCrossings\u0018\u000b \u0001(\u000e20.PlannedRouteProtos.RouteSettings."
				+ "AvoidanceLevel:\u0005ALLOW\u0012V\n\u0015avoidAlreadyUsedRoads\u0018\f \u0001(\u000e20.P"
				+ "lannedRouteProtos.RouteSettings.AvoidanceLevel:\u0005ALLOW\u0012P\n\u000ea"
				+ "voidCarTrains\u0018\r \u0001(\u000e20.PlannedRouteProtos.RouteSettings.Avoidance"
				+ "Level:\u0006FORBID\u0012\u0016\n\u000etrafficEnabled\u0018\b \u0001(\b\u0012O\n\rtransportMo"
				+ "de\u0018\t \u0001(\u000e2/.PlannedRouteProtos.RouteSettings.TransportMode:"
				+ "\u0007VEHICLE\u0012V\n\thilliness\u0018\n \u0001(\u000e21.PlannedRouteProtos.RouteSettin"
				+ "gs.HillinessAmount:\u0010HILLINESS_IGNORE\":\n\tRouteType\u0012\u000b\n\u0007FAS"
				+ "TEST\u0010\u0000\u0012\f\n\bSHORTEST\u0010\u0001\u0012\t\n\u0005CURVY\u0010\u0002\u0012\u0007\n\u0003ECO\u0010\u0003\"N\n\u000fCurvyness"
				+ "Amount\u0012\u0011\n\rCURVYNESS_LOW\u0010\u0000\u0012\u0014\n\u0010CURVYNESS_MEDIUM\u0010\u0001\u0012\u0012\n\u000e"
				+ "CURVYNESS_HIGH\u0010\u0002\"R\n\u000fHillinessAmount\u0012\u0014\n\u0010HILLINESS_IG"
				+ "NORE\u0010\u0000\u0012\u0013\n\u000fHILLINESS_AVOID\u0010\u0001\u0012\u0014\n\u0010HILLINESS_PR"
				+ "EFER\u0010\u0002\"2\n\u000eAvoidanceLevel\u0012\t\n\u0005ALLOW\u0010\u0000\u0012\t\n\u0005AV"
				+ "OID\u0010\u0001\u0012\n\n\u0006FORBID\u0010\u0002\",\n\rTransportMode\u0012\u000b\n\u0007VEHICLE\u0010\u0000"
				+ "\u0012\u000e\n\nPEDESTRIAN\u0010\u0001\"\u00b4\u0003\n\fPlannedRoute\u00127\n\u0006source\u0018\u0001 \u0002(\u000e"
				+ "2\'.PlannedRouteProtos.PlannedRoute.Source\u0012C\n\u0018routeCalculatio"
				+ "nSettings\u0018\u0002 \u0002(\u000b2!.PlannedRouteProtos.RouteSettings"
				+ "\u0012\u0014\n\fcreationDate\u0018\u0003 \u0001(\u0003\u0012\r\n\u0005title\u0018\u0004 \u0001(\t\u0012\"\n\u001aesti"
				+ "matedDurationInSeconds\u0018\u0005 \u0001(\u0005\u0012\u001f\n\u0017estimatedLeng"
				+ "thInMeters\u0018\u0006 \u0001(\u0005\u0012;\n\twaypoints\u0018\u0007 \u0003(\u000b2(.PlannedRou"
				+ "teProtos.PlannedRouteWaypoint\u0012?\n\u000btrackpoints\u0018\b \u0003(\u000b2"
				+ "*.PlannedRouteProtos.PlannedRouteTrackpoint\">\n\u0006Source"
				+ "\u0012\f\n\bIMPORTED\u0010\u0000\u0012\u000b\n\u0007PLANNED\u0010\u0001\u0012\u0019\n\u0015IMPORTED_AS_W"
				+ "AYPOINTS\u0010\u0002B0\n\u001acom.bmw.connride.generatedB\u0012PlannedRoute"
				+ "Protos" };
		descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
			new Descriptors.FileDescriptor[] {});
	}

	private PlannedRouteProtos() {
	}

	public static final class PlannedRoute extends GeneratedMessageV3 implements
			MessageOrBuilder {
		private static final long serialVersionUID = 0L;

		private PlannedRoute(GeneratedMessageV3.Builder<?> builder) {
			super(builder);

		}

		private PlannedRoute() {
			source_ = 0;
			title_ = "";
			waypoints_ = Collections.emptyList();
			trackpoints_ = Collections.emptyList();

		}

		@Override
		protected Object newInstance(UnusedPrivateParameter unused) {
			return new PlannedRoute();
		}

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		private PlannedRoute(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			this();
			if (extensionRegistry == null) {
				throw new NullPointerException();
			}
			int mutable__ = 0;
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			boolean done = false;
			try {
				while (!done) {

					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default: {
						if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					case 8: {
						int rawValue = input.readEnum();
						@SuppressWarnings("deprecation")
						Source value = Source.valueOf(rawValue);
						if (value == null) {
							unknownFields.mergeVarintField(1, rawValue);
						} else {
							bitField0_ |= 1;
							source_ = rawValue;
						}
						break;
					}
					case 18: {
						RouteSettings.RouteSettingsBuilder subBuilder = null;
						if (((bitField0_ & 2) != 0)) {
							subBuilder = routeCalculationSettings_.toBuilder();
						}
						routeCalculationSettings_ = input.readMessage(RouteSettings.PARSER,
							extensionRegistry);
						if (subBuilder != null) {
							subBuilder.mergeFrom(routeCalculationSettings_);
							routeCalculationSettings_ = subBuilder.buildPartial();
						}
						bitField0_ |= 2;
						break;
					}
					case 24: {
						bitField0_ |= 4;
						creationDate_ = input.readInt64();
						break;
					}
					case 34: {
						ByteString bs = input.readBytes();
						bitField0_ |= 8;
						title_ = bs;
						break;
					}
					case 40: {
						bitField0_ |= 16;
						estimatedDurationInSeconds_ = input.readInt32();
						break;
					}
					case 48: {
						bitField0_ |= 32;
						estimatedLengthInMeters_ = input.readInt32();
						break;
					}
					case 58: {
						if (((mutable__ & 64) == 0)) {
							waypoints_ = new ArrayList<PlannedRouteWaypoint>();
							mutable__ |= 64;
						}
						waypoints_
								.add(input.readMessage(PlannedRouteWaypoint.PARSER, extensionRegistry));
						break;
					}
					case 66: {
						if (((mutable__ & 128) == 0)) {
							trackpoints_ = new ArrayList<PlannedRouteTrackpoint>();
							mutable__ |= 128;
						}
						trackpoints_.add(input.readMessage(PlannedRouteTrackpoint.PARSER,
							extensionRegistry));
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
			} finally {
				if (((mutable__ & 64) != 0)) {
					waypoints_ = Collections.unmodifiableList(waypoints_);
				}
				if (((mutable__ & 128) != 0)) {
					trackpoints_ = Collections.unmodifiableList(trackpoints_);
				}
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return PlannedRouteProtos.internal_static_PlannedRouteProtos_PlannedRoute_descriptor;
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return PlannedRouteProtos.internal_static_PlannedRouteProtos_PlannedRoute_fieldAccessorTable
					.ensureFieldAccessorsInitialized(PlannedRoute.class, PlannedRouteBuilder.class);
		}

		/**
		 * Protobuf type {@code PlannedRouteProtos.PlannedRoute.Source}
		 */
		public enum Source implements com.google.protobuf.ProtocolMessageEnum {

			/**
			 * <code>IMPORTED = 0;</code>
			 */
			IMPORTED(0),

			/**
			 * <code>PLANNED = 1;</code>
			 */
			PLANNED(1),

			/**
			 * <code>IMPORTED_AS_WAYPOINTS = 2;</code>
			 */
			IMPORTED_AS_WAYPOINTS(2),;

			/**
			 * <code>IMPORTED = 0;</code>
			 */
			public static final int IMPORTED_VALUE = 0;

			/**
			 * <code>PLANNED = 1;</code>
			 */
			public static final int PLANNED_VALUE = 1;

			/**
			 * <code>IMPORTED_AS_WAYPOINTS = 2;</code>
			 */
			public static final int IMPORTED_AS_WAYPOINTS_VALUE = 2;

			public final int getNumber() {
				return value;
			}

			/**
			 * @deprecated Use {@link #forNumber(int)} instead.
			 */
			@Deprecated
			public static Source valueOf(int value) {
				return forNumber(value);
			}

			public static Source forNumber(int value) {
				switch (value) {
				case 0:
					return IMPORTED;
				case 1:
					return PLANNED;
				case 2:
					return IMPORTED_AS_WAYPOINTS;
				default:
					return null;
				}
			}

			public static com.google.protobuf.Internal.EnumLiteMap<Source> internalGetValueMap() {
				return internalValueMap;
			}

			private static final com.google.protobuf.Internal.EnumLiteMap<Source> internalValueMap = new com.google.protobuf.Internal.EnumLiteMap<Source>() {
				public Source findValueByNumber(int number) {
					return Source.forNumber(number);
				}
			};

			public final com.google.protobuf.Descriptors.EnumValueDescriptor getValueDescriptor() {
				return getDescriptor().getValues().get(ordinal());
			}

			public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
				return getDescriptor();
			}

			public static final com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
				return PlannedRoute.getDescriptor().getEnumTypes().get(0);
			}

			private static final Source[] VALUES = values();

			public static Source valueOf(
					com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
				if (desc.getType() != getDescriptor()) {
					throw new IllegalArgumentException(
							"EnumValueDescriptor is not for this type.");
				}
				return VALUES[desc.getIndex()];
			}

			private final int value;

			private Source(int value) {
				this.value = value;
			}
		}

		private int bitField0_;
		public static final int SOURCE_FIELD_NUMBER = 1;
		private int source_;

		/**
		 * <code>required .PlannedRouteProtos.PlannedRoute.Source source = 1;</code>
		 */
		public boolean hasSource() {
			return ((bitField0_ & 1) != 0);
		}

		/**
		 * <code>required .PlannedRouteProtos.PlannedRoute.Source source = 1;</code>
		 */
		public Source getSource() {
			@SuppressWarnings("deprecation")
			Source result = Source.valueOf(source_);
			return result == null ? Source.IMPORTED : result;
		}

		public static final int ROUTECALCULATIONSETTINGS_FIELD_NUMBER = 2;
		private RouteSettings routeCalculationSettings_;

		/**
		 * <code>required .PlannedRouteProtos.RouteSettings routeCalculationSettings = 2;</code>
		 */
		public boolean hasRouteCalculationSettings() {
			return ((bitField0_ & 2) != 0);
		}

		/**
		 * <code>required .PlannedRouteProtos.RouteSettings routeCalculationSettings = 2;</code>
		 */
		public RouteSettings getRouteCalculationSettings() {
			return routeCalculationSettings_ == null
					? RouteSettings.getDefaultInstance()
					: routeCalculationSettings_;
		}

		/**
		 * <code>required .PlannedRouteProtos.RouteSettings routeCalculationSettings = 2;</code>
		 */
		public RouteSettingsOrBuilder getRouteCalculationSettingsOrBuilder() {
			return routeCalculationSettings_ == null
					? RouteSettings.getDefaultInstance()
					: routeCalculationSettings_;
		}

		public static final int CREATIONDATE_FIELD_NUMBER = 3;
		private long creationDate_;

		/**
		 * <code>optional int64 creationDate = 3;</code>
		 */
		public boolean hasCreationDate() {
			return ((bitField0_ & 4) != 0);
		}

		/**
		 * <code>optional int64 creationDate = 3;</code>
		 */
		public long getCreationDate() {
			return creationDate_;
		}

		public static final int TITLE_FIELD_NUMBER = 4;
		private volatile Object title_;

		/**
		 * <code>optional string title = 4;</code>
		 */
		public boolean hasTitle() {
			return ((bitField0_ & 8) != 0);
		}

		/**
		 * <code>optional string title = 4;</code>
		 */
		public String getTitle() {
			Object ref = title_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					title_ = s;
				}
				return s;
			}
		}

		/**
		 * <code>optional string title = 4;</code>
		 */
		public ByteString getTitleBytes() {
			Object ref = title_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				title_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		public static final int ESTIMATEDDURATIONINSECONDS_FIELD_NUMBER = 5;
		private int estimatedDurationInSeconds_;

		/**
		 * <code>optional int32 estimatedDurationInSeconds = 5;</code>
		 */
		public boolean hasEstimatedDurationInSeconds() {
			return ((bitField0_ & 16) != 0);
		}

		/**
		 * <code>optional int32 estimatedDurationInSeconds = 5;</code>
		 */
		public int getEstimatedDurationInSeconds() {
			return estimatedDurationInSeconds_;
		}

		public static final int ESTIMATEDLENGTHINMETERS_FIELD_NUMBER = 6;
		private int estimatedLengthInMeters_;

		/**
		 * <code>optional int32 estimatedLengthInMeters = 6;</code>
		 */
		public boolean hasEstimatedLengthInMeters() {
			return ((bitField0_ & 32) != 0);
		}

		/**
		 * <code>optional int32 estimatedLengthInMeters = 6;</code>
		 */
		public int getEstimatedLengthInMeters() {
			return estimatedLengthInMeters_;
		}

		public static final int WAYPOINTS_FIELD_NUMBER = 7;
		private List<PlannedRouteWaypoint> waypoints_;

		/**
		 * <code>repeated .PlannedRouteProtos.PlannedRouteWaypoint waypoints = 7;</code>
		 */
		public List<PlannedRouteWaypoint> getWaypointsList() {
			return waypoints_;
		}

		/**
		 * <code>repeated .PlannedRouteProtos.PlannedRouteWaypoint waypoints = 7;</code>
		 */
		public List<? extends PlannedRouteWaypointOrBuilder> getWaypointsOrBuilderList() {
			return waypoints_;
		}

		/**
		 * <code>repeated .PlannedRouteProtos.PlannedRouteWaypoint waypoints = 7;</code>
		 */
		public int getWaypointsCount() {
			return waypoints_.size();
		}

		/**
		 * <code>repeated .PlannedRouteProtos.PlannedRouteWaypoint waypoints = 7;</code>
		 */
		public PlannedRouteWaypoint getWaypoints(int index) {
			return waypoints_.get(index);
		}

		/**
		 * <code>repeated .PlannedRouteProtos.PlannedRouteWaypoint waypoints = 7;</code>
		 */
		public PlannedRouteWaypointOrBuilder getWaypointsOrBuilder(int index) {
			return waypoints_.get(index);
		}

		public static final int TRACKPOINTS_FIELD_NUMBER = 8;
		private List<PlannedRouteTrackpoint> trackpoints_;

		/**
		 * <code>repeated .PlannedRouteProtos.PlannedRouteTrackpoint trackpoints = 8;</code>
		 */
		public List<PlannedRouteTrackpoint> getTrackpointsList() {
			return trackpoints_;
		}

		/**
		 * <code>repeated .PlannedRouteProtos.PlannedRouteTrackpoint trackpoints = 8;</code>
		 */
		public List<? extends PlannedRouteTrackpointOrBuilder> getTrackpointsOrBuilderList() {
			return trackpoints_;
		}

		/**
		 * <code>repeated .PlannedRouteProtos.PlannedRouteTrackpoint trackpoints = 8;</code>
		 */
		public int getTrackpointsCount() {
			return trackpoints_.size();
		}

		/**
		 * <code>repeated .PlannedRouteProtos.PlannedRouteTrackpoint trackpoints = 8;</code>
		 */
		public PlannedRouteTrackpoint getTrackpoints(int index) {
			return trackpoints_.get(index);
		}

		/**
		 * <code>repeated .PlannedRouteProtos.PlannedRouteTrackpoint trackpoints = 8;</code>
		 */
		public PlannedRouteTrackpointOrBuilder getTrackpointsOrBuilder(int index) {
			return trackpoints_.get(index);
		}

		private byte memoizedIsInitialized = -1;

		@Override
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}

			if (!hasSource()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasRouteCalculationSettings()) {
				memoizedIsInitialized = 0;
				return false;
			}
			for (int i = 0; i < getWaypointsCount(); i++) {
				if (!getWaypoints(i).isInitialized()) {
					memoizedIsInitialized = 0;
					return false;
				}
			}
			for (int i = 0; i < getTrackpointsCount(); i++) {
				if (!getTrackpoints(i).isInitialized()) {
					memoizedIsInitialized = 0;
					return false;
				}
			}
			memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void writeTo(CodedOutputStream output) throws IOException {
			if (((bitField0_ & 1) != 0)) {
				output.writeEnum(1, source_);
			}
			if (((bitField0_ & 2) != 0)) {
				output.writeMessage(2, getRouteCalculationSettings());
			}
			if (((bitField0_ & 4) != 0)) {
				output.writeInt64(3, creationDate_);
			}
			if (((bitField0_ & 8) != 0)) {
				GeneratedMessageV3.writeString(output, 4, title_);
			}
			if (((bitField0_ & 16) != 0)) {
				output.writeInt32(5, estimatedDurationInSeconds_);
			}
			if (((bitField0_ & 32) != 0)) {
				output.writeInt32(6, estimatedLengthInMeters_);
			}
			for (int i = 0; i < waypoints_.size(); i++) {
				output.writeMessage(7, waypoints_.get(i));
			}
			for (int i = 0; i < trackpoints_.size(); i++) {
				output.writeMessage(8, trackpoints_.get(i));
			}
			unknownFields.writeTo(output);
		}

		@Override
		public int getSerializedSize() {
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}

			size = 0;
			if (((bitField0_ & 1) != 0)) {
				size += CodedOutputStream.computeEnumSize(1, source_);
			}
			if (((bitField0_ & 2) != 0)) {
				size +=
						CodedOutputStream.computeMessageSize(2, getRouteCalculationSettings());
			}
			if (((bitField0_ & 4) != 0)) {
				size += CodedOutputStream.computeInt64Size(3, creationDate_);
			}
			if (((bitField0_ & 8) != 0)) {
				size += GeneratedMessageV3.computeStringSize(4, title_);
			}
			if (((bitField0_ & 16) != 0)) {
				size += CodedOutputStream.computeInt32Size(5, estimatedDurationInSeconds_);
			}
			if (((bitField0_ & 32) != 0)) {
				size += CodedOutputStream.computeInt32Size(6, estimatedLengthInMeters_);
			}
			for (int i = 0; i < waypoints_.size(); i++) {
				size += CodedOutputStream.computeMessageSize(7, waypoints_.get(i));
			}
			for (int i = 0; i < trackpoints_.size(); i++) {
				size += CodedOutputStream.computeMessageSize(8, trackpoints_.get(i));
			}
			size += unknownFields.getSerializedSize();
			memoizedSize = size;
			return size;
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof PlannedRoute)) {
				return super.equals(obj);
			}
			PlannedRoute other = (PlannedRoute) obj;

			if (hasSource() != other.hasSource()) {
				return false;
			}
			if (hasSource()) {
				if (source_ != other.source_) {
					return false;
				}
			}
			if (hasRouteCalculationSettings() != other.hasRouteCalculationSettings()) {
				return false;
			}
			if (hasRouteCalculationSettings()) {
				if (!getRouteCalculationSettings().equals(other.getRouteCalculationSettings())) {
					return false;
				}
			}
			if (hasCreationDate() != other.hasCreationDate()) {
				return false;
			}
			if (hasCreationDate()) {
				if (getCreationDate() != other.getCreationDate()) {
					return false;
				}
			}
			if (hasTitle() != other.hasTitle()) {
				return false;
			}
			if (hasTitle()) {
				if (!getTitle().equals(other.getTitle())) {
					return false;
				}
			}
			if (hasEstimatedDurationInSeconds() != other.hasEstimatedDurationInSeconds()) {
				return false;
			}
			if (hasEstimatedDurationInSeconds()) {
				if (getEstimatedDurationInSeconds() != other.getEstimatedDurationInSeconds()) {
					return false;
				}
			}
			if (hasEstimatedLengthInMeters() != other.hasEstimatedLengthInMeters()) {
				return false;
			}
			if (hasEstimatedLengthInMeters()) {
				if (getEstimatedLengthInMeters() != other.getEstimatedLengthInMeters()) {
					return false;
				}
			}
			if (!getWaypointsList().equals(other.getWaypointsList())) {
				return false;
			}
			if (!getTrackpointsList().equals(other.getTrackpointsList())) {
				return false;
			}
			if (!unknownFields.equals(other.unknownFields)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			if (memoizedHashCode != 0) {
				return memoizedHashCode;
			}
			int hash = 41;
			hash = (19 * hash) + getDescriptor().hashCode();
			if (hasSource()) {
				hash = (37 * hash) + SOURCE_FIELD_NUMBER;
				hash = (53 * hash) + source_;
			}
			if (hasRouteCalculationSettings()) {
				hash = (37 * hash) + ROUTECALCULATIONSETTINGS_FIELD_NUMBER;
				hash = (53 * hash) + getRouteCalculationSettings().hashCode();
			}
			if (hasCreationDate()) {
				hash = (37 * hash) + CREATIONDATE_FIELD_NUMBER;
				hash = (53 * hash) + Internal.hashLong(getCreationDate());
			}
			if (hasTitle()) {
				hash = (37 * hash) + TITLE_FIELD_NUMBER;
				hash = (53 * hash) + getTitle().hashCode();
			}
			if (hasEstimatedDurationInSeconds()) {
				hash = (37 * hash) + ESTIMATEDDURATIONINSECONDS_FIELD_NUMBER;
				hash = (53 * hash) + getEstimatedDurationInSeconds();
			}
			if (hasEstimatedLengthInMeters()) {
				hash = (37 * hash) + ESTIMATEDLENGTHINMETERS_FIELD_NUMBER;
				hash = (53 * hash) + getEstimatedLengthInMeters();
			}
			if (getWaypointsCount() > 0) {
				hash = (37 * hash) + WAYPOINTS_FIELD_NUMBER;
				hash = (53 * hash) + getWaypointsList().hashCode();
			}
			if (getTrackpointsCount() > 0) {
				hash = (37 * hash) + TRACKPOINTS_FIELD_NUMBER;
				hash = (53 * hash) + getTrackpointsList().hashCode();
			}
			hash = (29 * hash) + unknownFields.hashCode();
			memoizedHashCode = hash;
			return hash;
		}

		public static PlannedRoute parseFrom(ByteBuffer data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static PlannedRoute parseFrom(ByteBuffer data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static PlannedRoute parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static PlannedRoute parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static PlannedRoute parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static PlannedRoute parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static PlannedRoute parseFrom(InputStream input) throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static PlannedRoute parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static PlannedRoute parseDelimitedFrom(InputStream input) throws IOException {
			return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
		}

		public static PlannedRoute parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3
					.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		public static PlannedRoute parseFrom(CodedInputStream input) throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static PlannedRoute parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		@Override
		public PlannedRouteBuilder newBuilderForType() {
			return newBuilder();
		}

		public static PlannedRouteBuilder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static PlannedRouteBuilder newBuilder(PlannedRoute prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		@Override
		public PlannedRouteBuilder toBuilder() {
			return this == DEFAULT_INSTANCE ? new PlannedRouteBuilder() : new PlannedRouteBuilder().mergeFrom(this);
		}

		@Override
		protected PlannedRouteBuilder newBuilderForType(BuilderParent parent) {
			PlannedRouteBuilder builder = new PlannedRouteBuilder(parent);
			return builder;
		}

		/**
		 * Protobuf type {@code PlannedRouteProtos.PlannedRoute}
		 */
		public static final class PlannedRouteBuilder extends GeneratedMessageV3.Builder<PlannedRouteBuilder>
				implements
					MessageOrBuilder {

			@Override
			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return PlannedRouteProtos.internal_static_PlannedRouteProtos_PlannedRoute_fieldAccessorTable
						.ensureFieldAccessorsInitialized(PlannedRoute.class,
							PlannedRouteBuilder.class);
			}

			private PlannedRouteBuilder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private PlannedRouteBuilder() {
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (GeneratedMessageV3.alwaysUseFieldBuilders) {
					getRouteCalculationSettingsFieldBuilder();
					getWaypointsFieldBuilder();
					getTrackpointsFieldBuilder();
				}
			}

			@Override
			public PlannedRouteBuilder clear() {
				super.clear();
				source_ = 0;
				bitField0_ = (bitField0_ & ~1);
				if (routeCalculationSettingsBuilder_ == null) {
					routeCalculationSettings_ = null;
				} else {
					routeCalculationSettingsBuilder_.clear();
				}
				bitField0_ = (bitField0_ & ~2);
				creationDate_ = 0L;
				bitField0_ = (bitField0_ & ~4);
				title_ = "";
				bitField0_ = (bitField0_ & ~8);
				estimatedDurationInSeconds_ = 0;
				bitField0_ = (bitField0_ & ~16);
				estimatedLengthInMeters_ = 0;
				bitField0_ = (bitField0_ & ~32);
				if (waypointsBuilder_ == null) {
					waypoints_ = Collections.emptyList();
					bitField0_ = (bitField0_ & ~64);
				} else {
					waypointsBuilder_.clear();
				}
				if (trackpointsBuilder_ == null) {
					trackpoints_ = Collections.emptyList();
					bitField0_ = (bitField0_ & ~128);
				} else {
					trackpointsBuilder_.clear();
				}
				return this;
			}

			@Override
			public Descriptors.Descriptor getDescriptorForType() {
				return PlannedRouteProtos.internal_static_PlannedRouteProtos_PlannedRoute_descriptor;
			}

			@Override
			public PlannedRoute getDefaultInstanceForType() {
				return PlannedRoute.getDefaultInstance();
			}

			@Override
			public PlannedRoute build() {
				PlannedRoute result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			@Override
			public PlannedRoute buildPartial() {
				PlannedRoute result = new PlannedRoute(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 1) != 0)) {
					to_bitField0_ |= 1;
				}
				result.source_ = source_;
				if (((from_bitField0_ & 2) != 0)) {
					if (routeCalculationSettingsBuilder_ == null) {
						result.routeCalculationSettings_ = routeCalculationSettings_;
					} else {
						result.routeCalculationSettings_ = routeCalculationSettingsBuilder_.build();
					}
					to_bitField0_ |= 2;
				}
				if (((from_bitField0_ & 4) != 0)) {
					result.creationDate_ = creationDate_;
					to_bitField0_ |= 4;
				}
				if (((from_bitField0_ & 8) != 0)) {
					to_bitField0_ |= 8;
				}
				result.title_ = title_;
				if (((from_bitField0_ & 16) != 0)) {
					result.estimatedDurationInSeconds_ = estimatedDurationInSeconds_;
					to_bitField0_ |= 16;
				}
				if (((from_bitField0_ & 32) != 0)) {
					result.estimatedLengthInMeters_ = estimatedLengthInMeters_;
					to_bitField0_ |= 32;
				}
				if (waypointsBuilder_ == null) {
					if (((bitField0_ & 64) != 0)) {
						waypoints_ = Collections.unmodifiableList(waypoints_);
						bitField0_ = (bitField0_ & ~64);
					}
					result.waypoints_ = waypoints_;
				} else {
					result.waypoints_ = waypointsBuilder_.build();
				}
				if (trackpointsBuilder_ == null) {
					if (((bitField0_ & 128) != 0)) {
						trackpoints_ = Collections.unmodifiableList(trackpoints_);
						bitField0_ = (bitField0_ & ~128);
					}
					result.trackpoints_ = trackpoints_;
				} else {
					result.trackpoints_ = trackpointsBuilder_.build();
				}
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			@Override
			public PlannedRouteBuilder clone() {
				return (PlannedRouteBuilder) super.clone();
			}

			@Override
			public PlannedRouteBuilder setField(Descriptors.FieldDescriptor field, Object value) {
				return (PlannedRouteBuilder) super.setField(field, value);
			}

			@Override
			public PlannedRouteBuilder clearField(Descriptors.FieldDescriptor field) {
				return (PlannedRouteBuilder) super.clearField(field);
			}

			@Override
			public PlannedRouteBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
				return (PlannedRouteBuilder) super.clearOneof(oneof);
			}

			@Override
			public PlannedRouteBuilder setRepeatedField(Descriptors.FieldDescriptor field,
					int index, Object value) {
				return (PlannedRouteBuilder) super.setRepeatedField(field, index, value);
			}

			@Override
			public PlannedRouteBuilder addRepeatedField(Descriptors.FieldDescriptor field,
					Object value) {
				return (PlannedRouteBuilder) super.addRepeatedField(field, value);
			}

			@Override
			public PlannedRouteBuilder mergeFrom(Message other) {
				if (other instanceof PlannedRoute) {
					return mergeFrom((PlannedRoute) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public PlannedRouteBuilder mergeFrom(PlannedRoute other) {
				if (other == PlannedRoute.getDefaultInstance()) {
					return this;
				}
				if (other.hasSource()) {
					setSource(other.getSource());
				}
				if (other.hasRouteCalculationSettings()) {
					mergeRouteCalculationSettings(other.getRouteCalculationSettings());
				}
				if (other.hasCreationDate()) {
					setCreationDate(other.getCreationDate());
				}
				if (other.hasTitle()) {
					bitField0_ |= 8;
					title_ = other.title_;
					onChanged();
				}
				if (other.hasEstimatedDurationInSeconds()) {
					setEstimatedDurationInSeconds(other.getEstimatedDurationInSeconds());
				}
				if (other.hasEstimatedLengthInMeters()) {
					setEstimatedLengthInMeters(other.getEstimatedLengthInMeters());
				}
				if (waypointsBuilder_ == null) {
					if (!other.waypoints_.isEmpty()) {
						if (waypoints_.isEmpty()) {
							waypoints_ = other.waypoints_;
							bitField0_ = (bitField0_ & ~64);
						} else {
							ensureWaypointsIsMutable();
							waypoints_.addAll(other.waypoints_);
						}
						onChanged();
					}
				} else {
					if (!other.waypoints_.isEmpty()) {
						if (waypointsBuilder_.isEmpty()) {
							waypointsBuilder_.dispose();
							waypointsBuilder_ = null;
							waypoints_ = other.waypoints_;
							bitField0_ = (bitField0_ & ~64);
							waypointsBuilder_ =
									GeneratedMessageV3.alwaysUseFieldBuilders
											? getWaypointsFieldBuilder()
											: null;
						} else {
							waypointsBuilder_.addAllMessages(other.waypoints_);
						}
					}
				}
				if (trackpointsBuilder_ == null) {
					if (!other.trackpoints_.isEmpty()) {
						if (trackpoints_.isEmpty()) {
							trackpoints_ = other.trackpoints_;
							bitField0_ = (bitField0_ & ~128);
						} else {
							ensureTrackpointsIsMutable();
							trackpoints_.addAll(other.trackpoints_);
						}
						onChanged();
					}
				} else {
					if (!other.trackpoints_.isEmpty()) {
						if (trackpointsBuilder_.isEmpty()) {
							trackpointsBuilder_.dispose();
							trackpointsBuilder_ = null;
							trackpoints_ = other.trackpoints_;
							bitField0_ = (bitField0_ & ~128);
							trackpointsBuilder_ =
									GeneratedMessageV3.alwaysUseFieldBuilders
											? getTrackpointsFieldBuilder()
											: null;
						} else {
							trackpointsBuilder_.addAllMessages(other.trackpoints_);
						}
					}
				}
				this.mergeUnknownFields(other.unknownFields);
				onChanged();
				return this;
			}

			@Override
			public final boolean isInitialized() {
				if (!hasSource()) {
					return false;
				}
				if (!hasRouteCalculationSettings()) {
					return false;
				}
				for (int i = 0; i < getWaypointsCount(); i++) {
					if (!getWaypoints(i).isInitialized()) {
						return false;
					}
				}
				for (int i = 0; i < getTrackpointsCount(); i++) {
					if (!getTrackpoints(i).isInitialized()) {
						return false;
					}
				}
				return true;
			}

			@Override
			public PlannedRouteBuilder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				PlannedRoute parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (PlannedRoute) e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			private int bitField0_;
			private int source_ = 0;

			/**
			 * <code>required .PlannedRouteProtos.PlannedRoute.Source source = 1;</code>
			 */
			public boolean hasSource() {
				return ((bitField0_ & 1) != 0);
			}

			/**
			 * <code>required .PlannedRouteProtos.PlannedRoute.Source source = 1;</code>
			 */
			public PlannedRouteBuilder setSource(Source value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 1;
				source_ = value.getNumber();
				onChanged();
				return this;
			}

			private RouteSettings routeCalculationSettings_;
			private SingleFieldBuilderV3<RouteSettings, RouteSettings.RouteSettingsBuilder, RouteSettingsOrBuilder> routeCalculationSettingsBuilder_;

			/**
			 * <code>required .PlannedRouteProtos.RouteSettings routeCalculationSettings = 2;</code>
			 */
			public boolean hasRouteCalculationSettings() {
				return ((bitField0_ & 2) != 0);
			}

			/**
			 * <code>required .PlannedRouteProtos.RouteSettings routeCalculationSettings = 2;</code>
			 */
			public RouteSettings getRouteCalculationSettings() {
				if (routeCalculationSettingsBuilder_ == null) {
					return routeCalculationSettings_ == null
							? RouteSettings.getDefaultInstance()
							: routeCalculationSettings_;
				} else {
					return routeCalculationSettingsBuilder_.getMessage();
				}
			}

			/**
			 * <code>required .PlannedRouteProtos.RouteSettings routeCalculationSettings = 2;</code>
			 */
			public PlannedRouteBuilder setRouteCalculationSettings(
					RouteSettings.RouteSettingsBuilder builderForValue) {
				if (routeCalculationSettingsBuilder_ == null) {
					routeCalculationSettings_ = builderForValue.build();
					onChanged();
				} else {
					routeCalculationSettingsBuilder_.setMessage(builderForValue.build());
				}
				bitField0_ |= 2;
				return this;
			}

			/**
			 * <code>required .PlannedRouteProtos.RouteSettings routeCalculationSettings = 2;</code>
			 */
			public PlannedRouteBuilder mergeRouteCalculationSettings(RouteSettings value) {
				if (routeCalculationSettingsBuilder_ == null) {
					if (((bitField0_ & 2) != 0) && (routeCalculationSettings_ != null)
							&& (routeCalculationSettings_ != RouteSettings.getDefaultInstance())) {
						routeCalculationSettings_ =
								RouteSettings.newBuilder(routeCalculationSettings_).mergeFrom(value)
										.buildPartial();
					} else {
						routeCalculationSettings_ = value;
					}
					onChanged();
				} else {
					routeCalculationSettingsBuilder_.mergeFrom(value);
				}
				bitField0_ |= 2;
				return this;
			}

			private SingleFieldBuilderV3<RouteSettings, RouteSettings.RouteSettingsBuilder, RouteSettingsOrBuilder> getRouteCalculationSettingsFieldBuilder() {
				if (routeCalculationSettingsBuilder_ == null) {
					routeCalculationSettingsBuilder_ = new SingleFieldBuilderV3<RouteSettings, RouteSettings.RouteSettingsBuilder, RouteSettingsOrBuilder>(
							getRouteCalculationSettings(), getParentForChildren(), isClean());
					routeCalculationSettings_ = null;
				}
				return routeCalculationSettingsBuilder_;
			}

			private long creationDate_;

			/**
			 * <code>optional int64 creationDate = 3;</code>
			 */
			public PlannedRouteBuilder setCreationDate(long value) {
				bitField0_ |= 4;
				creationDate_ = value;
				onChanged();
				return this;
			}

			private Object title_ = "";

			/**
			 * <code>optional string title = 4;</code>
			 */
			public PlannedRouteBuilder setTitle(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 8;
				title_ = value;
				onChanged();
				return this;
			}

			private int estimatedDurationInSeconds_;

			/**
			 * <code>optional int32 estimatedDurationInSeconds = 5;</code>
			 */
			public PlannedRouteBuilder setEstimatedDurationInSeconds(int value) {
				bitField0_ |= 16;
				estimatedDurationInSeconds_ = value;
				onChanged();
				return this;
			}

			private int estimatedLengthInMeters_;

			/**
			 * <code>optional int32 estimatedLengthInMeters = 6;</code>
			 */
			public PlannedRouteBuilder setEstimatedLengthInMeters(int value) {
				bitField0_ |= 32;
				estimatedLengthInMeters_ = value;
				onChanged();
				return this;
			}

			private List<PlannedRouteWaypoint> waypoints_ = Collections.emptyList();

			private void ensureWaypointsIsMutable() {
				if (!((bitField0_ & 64) != 0)) {
					waypoints_ = new ArrayList<PlannedRouteWaypoint>(waypoints_);
					bitField0_ |= 64;
				}
			}

			private RepeatedFieldBuilderV3<PlannedRouteWaypoint, PlannedRouteWaypoint.PlannedRouteWaypointBuilder, PlannedRouteWaypointOrBuilder> waypointsBuilder_;

			/**
			 * <code>repeated .PlannedRouteProtos.PlannedRouteWaypoint waypoints = 7;</code>
			 */
			public int getWaypointsCount() {
				if (waypointsBuilder_ == null) {
					return waypoints_.size();
				} else {
					return waypointsBuilder_.getCount();
				}
			}

			/**
			 * <code>repeated .PlannedRouteProtos.PlannedRouteWaypoint waypoints = 7;</code>
			 */
			public PlannedRouteWaypoint getWaypoints(int index) {
				if (waypointsBuilder_ == null) {
					return waypoints_.get(index);
				} else {
					return waypointsBuilder_.getMessage(index);
				}
			}

			/**
			 * <code>repeated .PlannedRouteProtos.PlannedRouteWaypoint waypoints = 7;</code>
			 */
			public PlannedRouteBuilder
					addWaypoints(PlannedRouteWaypoint.PlannedRouteWaypointBuilder builderForValue) {
				if (waypointsBuilder_ == null) {
					ensureWaypointsIsMutable();
					waypoints_.add(builderForValue.build());
					onChanged();
				} else {
					waypointsBuilder_.addMessage(builderForValue.build());
				}
				return this;
			}

			private RepeatedFieldBuilderV3<PlannedRouteWaypoint, PlannedRouteWaypoint.PlannedRouteWaypointBuilder, PlannedRouteWaypointOrBuilder> getWaypointsFieldBuilder() {
				if (waypointsBuilder_ == null) {
					waypointsBuilder_ = new RepeatedFieldBuilderV3<PlannedRouteWaypoint, PlannedRouteWaypoint.PlannedRouteWaypointBuilder, PlannedRouteWaypointOrBuilder>(
							waypoints_, ((bitField0_ & 64) != 0), getParentForChildren(),
							isClean());
					waypoints_ = null;
				}
				return waypointsBuilder_;
			}

			private List<PlannedRouteTrackpoint> trackpoints_ = Collections.emptyList();

			private void ensureTrackpointsIsMutable() {
				if (!((bitField0_ & 128) != 0)) {
					trackpoints_ = new ArrayList<PlannedRouteTrackpoint>(trackpoints_);
					bitField0_ |= 128;
				}
			}

			private RepeatedFieldBuilderV3<PlannedRouteTrackpoint, PlannedRouteTrackpoint.PlannedRouteTrackpointBuilder, PlannedRouteTrackpointOrBuilder> trackpointsBuilder_;

			/**
			 * <code>repeated .PlannedRouteProtos.PlannedRouteTrackpoint trackpoints = 8;</code>
			 */
			public int getTrackpointsCount() {
				if (trackpointsBuilder_ == null) {
					return trackpoints_.size();
				} else {
					return trackpointsBuilder_.getCount();
				}
			}

			/**
			 * <code>repeated .PlannedRouteProtos.PlannedRouteTrackpoint trackpoints = 8;</code>
			 */
			public PlannedRouteTrackpoint getTrackpoints(int index) {
				if (trackpointsBuilder_ == null) {
					return trackpoints_.get(index);
				} else {
					return trackpointsBuilder_.getMessage(index);
				}
			}

			/**
			 * <code>repeated .PlannedRouteProtos.PlannedRouteTrackpoint trackpoints = 8;</code>
			 */
			public PlannedRouteBuilder addTrackpoints(
					PlannedRouteTrackpoint.PlannedRouteTrackpointBuilder builderForValue) {
				if (trackpointsBuilder_ == null) {
					ensureTrackpointsIsMutable();
					trackpoints_.add(builderForValue.build());
					onChanged();
				} else {
					trackpointsBuilder_.addMessage(builderForValue.build());
				}
				return this;
			}

			private RepeatedFieldBuilderV3<PlannedRouteTrackpoint, PlannedRouteTrackpoint.PlannedRouteTrackpointBuilder, PlannedRouteTrackpointOrBuilder> getTrackpointsFieldBuilder() {
				if (trackpointsBuilder_ == null) {
					trackpointsBuilder_ = new RepeatedFieldBuilderV3<PlannedRouteTrackpoint, PlannedRouteTrackpoint.PlannedRouteTrackpointBuilder, PlannedRouteTrackpointOrBuilder>(
							trackpoints_, ((bitField0_ & 128) != 0), getParentForChildren(),
							isClean());
					trackpoints_ = null;
				}
				return trackpointsBuilder_;
			}

			@Override
			public final PlannedRouteBuilder setUnknownFields(
					final UnknownFieldSet unknownFields) {
				return super.setUnknownFields(unknownFields);
			}

			@Override
			public final PlannedRouteBuilder mergeUnknownFields(
					final UnknownFieldSet unknownFields) {
				return super.mergeUnknownFields(unknownFields);
			}

		}

		private static final PlannedRoute DEFAULT_INSTANCE;
		static {
			DEFAULT_INSTANCE = new PlannedRoute();
		}

		public static PlannedRoute getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		@Deprecated
		public static final Parser<PlannedRoute> PARSER = new AbstractParser<PlannedRoute>() {
			@Override
			public PlannedRoute parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new PlannedRoute(input, extensionRegistry);
			}
		};

		public static Parser<PlannedRoute> parser() {
			return PARSER;
		}

		@Override
		public Parser<PlannedRoute> getParserForType() {
			return PARSER;
		}

		@Override
		public PlannedRoute getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

	}

	public interface PlannedRouteWaypointOrBuilder extends MessageOrBuilder {
	}

	public static final class PlannedRouteWaypoint extends GeneratedMessageV3 implements
			PlannedRouteWaypointOrBuilder {
		private static final long serialVersionUID = 0L;

		private PlannedRouteWaypoint(GeneratedMessageV3.Builder<?> builder) {
			super(builder);

		}

		private PlannedRouteWaypoint() {
			title_ = "";
			address_ = "";

		}

		@Override
		protected Object newInstance(UnusedPrivateParameter unused) {
			return new PlannedRouteWaypoint();
		}

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		private PlannedRouteWaypoint(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			this();
			if (extensionRegistry == null) {
				throw new NullPointerException();
			}
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			boolean done = false;
			try {
				while (!done) {

					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default: {
						if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					case 13: {
						bitField0_ |= 1;
						latitude_ = input.readFloat();
						break;
					}
					case 21: {
						bitField0_ |= 2;
						longitude_ = input.readFloat();
						break;
					}
					case 26: {
						ByteString bs = input.readBytes();
						bitField0_ |= 4;
						title_ = bs;
						break;
					}
					case 34: {
						ByteString bs = input.readBytes();
						bitField0_ |= 8;
						address_ = bs;
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return PlannedRouteProtos.internal_static_PlannedRouteProtos_PlannedRouteWaypoint_descriptor;
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return PlannedRouteProtos.internal_static_PlannedRouteProtos_PlannedRouteWaypoint_fieldAccessorTable
					.ensureFieldAccessorsInitialized(PlannedRouteWaypoint.class,
						PlannedRouteWaypointBuilder.class);
		}

		private int bitField0_;
		public static final int LATITUDE_FIELD_NUMBER = 1;
		private float latitude_;

		/**
		 * <code>required float latitude = 1;</code>
		 */
		public boolean hasLatitude() {
			return ((bitField0_ & 1) != 0);
		}

		/**
		 * <code>required float latitude = 1;</code>
		 */
		public float getLatitude() {
			return latitude_;
		}

		public static final int LONGITUDE_FIELD_NUMBER = 2;
		private float longitude_;

		/**
		 * <code>required float longitude = 2;</code>
		 */
		public boolean hasLongitude() {
			return ((bitField0_ & 2) != 0);
		}

		/**
		 * <code>required float longitude = 2;</code>
		 */
		public float getLongitude() {
			return longitude_;
		}

		public static final int TITLE_FIELD_NUMBER = 3;
		private volatile Object title_;

		/**
		 * <code>optional string title = 3;</code>
		 */
		public boolean hasTitle() {
			return ((bitField0_ & 4) != 0);
		}

		/**
		 * <code>optional string title = 3;</code>
		 */
		public String getTitle() {
			Object ref = title_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					title_ = s;
				}
				return s;
			}
		}

		/**
		 * <code>optional string title = 3;</code>
		 */
		public ByteString getTitleBytes() {
			Object ref = title_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				title_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		public static final int ADDRESS_FIELD_NUMBER = 4;
		private volatile Object address_;

		/**
		 * <code>optional string address = 4;</code>
		 */
		public boolean hasAddress() {
			return ((bitField0_ & 8) != 0);
		}

		/**
		 * <code>optional string address = 4;</code>
		 */
		public String getAddress() {
			Object ref = address_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					address_ = s;
				}
				return s;
			}
		}

		/**
		 * <code>optional string address = 4;</code>
		 */
		public ByteString getAddressBytes() {
			Object ref = address_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				address_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		private byte memoizedIsInitialized = -1;

		@Override
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}

			if (!hasLatitude()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasLongitude()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void writeTo(CodedOutputStream output) throws IOException {
			if (((bitField0_ & 1) != 0)) {
				output.writeFloat(1, latitude_);
			}
			if (((bitField0_ & 2) != 0)) {
				output.writeFloat(2, longitude_);
			}
			if (((bitField0_ & 4) != 0)) {
				GeneratedMessageV3.writeString(output, 3, title_);
			}
			if (((bitField0_ & 8) != 0)) {
				GeneratedMessageV3.writeString(output, 4, address_);
			}
			unknownFields.writeTo(output);
		}

		@Override
		public int getSerializedSize() {
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}

			size = 0;
			if (((bitField0_ & 1) != 0)) {
				size += CodedOutputStream.computeFloatSize(1, latitude_);
			}
			if (((bitField0_ & 2) != 0)) {
				size += CodedOutputStream.computeFloatSize(2, longitude_);
			}
			if (((bitField0_ & 4) != 0)) {
				size += GeneratedMessageV3.computeStringSize(3, title_);
			}
			if (((bitField0_ & 8) != 0)) {
				size += GeneratedMessageV3.computeStringSize(4, address_);
			}
			size += unknownFields.getSerializedSize();
			memoizedSize = size;
			return size;
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof PlannedRouteWaypoint)) {
				return super.equals(obj);
			}
			PlannedRouteWaypoint other = (PlannedRouteWaypoint) obj;

			if (hasLatitude() != other.hasLatitude()) {
				return false;
			}
			if (hasLatitude()) {
				if (Float.floatToIntBits(getLatitude()) != Float
						.floatToIntBits(other.getLatitude())) {
					return false;
				}
			}
			if (hasLongitude() != other.hasLongitude()) {
				return false;
			}
			if (hasLongitude()) {
				if (Float.floatToIntBits(getLongitude()) != Float
						.floatToIntBits(other.getLongitude())) {
					return false;
				}
			}
			if (hasTitle() != other.hasTitle()) {
				return false;
			}
			if (hasTitle()) {
				if (!getTitle().equals(other.getTitle())) {
					return false;
				}
			}
			if (hasAddress() != other.hasAddress()) {
				return false;
			}
			if (hasAddress()) {
				if (!getAddress().equals(other.getAddress())) {
					return false;
				}
			}
			if (!unknownFields.equals(other.unknownFields)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			if (memoizedHashCode != 0) {
				return memoizedHashCode;
			}
			int hash = 41;
			hash = (19 * hash) + getDescriptor().hashCode();
			if (hasLatitude()) {
				hash = (37 * hash) + LATITUDE_FIELD_NUMBER;
				hash =
						(53 * hash)
								+ Float.floatToIntBits(
									getLatitude());
			}
			if (hasLongitude()) {
				hash = (37 * hash) + LONGITUDE_FIELD_NUMBER;
				hash =
						(53 * hash)
								+ Float.floatToIntBits(
									getLongitude());
			}
			if (hasTitle()) {
				hash = (37 * hash) + TITLE_FIELD_NUMBER;
				hash = (53 * hash) + getTitle().hashCode();
			}
			if (hasAddress()) {
				hash = (37 * hash) + ADDRESS_FIELD_NUMBER;
				hash = (53 * hash) + getAddress().hashCode();
			}
			hash = (29 * hash) + unknownFields.hashCode();
			memoizedHashCode = hash;
			return hash;
		}

		public static PlannedRouteWaypoint parseFrom(ByteBuffer data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static PlannedRouteWaypoint parseFrom(ByteBuffer data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static PlannedRouteWaypoint parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static PlannedRouteWaypoint parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static PlannedRouteWaypoint parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static PlannedRouteWaypoint parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static PlannedRouteWaypoint parseFrom(InputStream input) throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static PlannedRouteWaypoint parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static PlannedRouteWaypoint parseDelimitedFrom(InputStream input)
				throws IOException {
			return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
		}

		public static PlannedRouteWaypoint parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3
					.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		public static PlannedRouteWaypoint parseFrom(CodedInputStream input) throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static PlannedRouteWaypoint parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		@Override
		public PlannedRouteWaypointBuilder newBuilderForType() {
			return newBuilder();
		}

		public static PlannedRouteWaypointBuilder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static PlannedRouteWaypointBuilder newBuilder(PlannedRouteWaypoint prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		@Override
		public PlannedRouteWaypointBuilder toBuilder() {
			return this == DEFAULT_INSTANCE ? new PlannedRouteWaypointBuilder() : new PlannedRouteWaypointBuilder().mergeFrom(this);
		}

		@Override
		protected PlannedRouteWaypointBuilder newBuilderForType(BuilderParent parent) {
			PlannedRouteWaypointBuilder builder = new PlannedRouteWaypointBuilder(parent);
			return builder;
		}

		/**
		 * Protobuf type {@code PlannedRouteProtos.PlannedRouteWaypoint}
		 */
		public static final class PlannedRouteWaypointBuilder extends GeneratedMessageV3.Builder<PlannedRouteWaypointBuilder>
				implements
					PlannedRouteWaypointOrBuilder {

			@Override
			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return PlannedRouteProtos.internal_static_PlannedRouteProtos_PlannedRouteWaypoint_fieldAccessorTable
						.ensureFieldAccessorsInitialized(PlannedRouteWaypoint.class,
							PlannedRouteWaypointBuilder.class);
			}

			private PlannedRouteWaypointBuilder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private PlannedRouteWaypointBuilder() {
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			@Override
			public PlannedRouteWaypointBuilder clear() {
				super.clear();
				latitude_ = 0F;
				bitField0_ = (bitField0_ & ~1);
				longitude_ = 0F;
				bitField0_ = (bitField0_ & ~2);
				title_ = "";
				bitField0_ = (bitField0_ & ~4);
				address_ = "";
				bitField0_ = (bitField0_ & ~8);
				return this;
			}

			@Override
			public Descriptors.Descriptor getDescriptorForType() {
				return PlannedRouteProtos.internal_static_PlannedRouteProtos_PlannedRouteWaypoint_descriptor;
			}

			@Override
			public PlannedRouteWaypoint getDefaultInstanceForType() {
				return PlannedRouteWaypoint.getDefaultInstance();
			}

			@Override
			public PlannedRouteWaypoint build() {
				PlannedRouteWaypoint result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			@Override
			public PlannedRouteWaypoint buildPartial() {
				PlannedRouteWaypoint result = new PlannedRouteWaypoint(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 1) != 0)) {
					result.latitude_ = latitude_;
					to_bitField0_ |= 1;
				}
				if (((from_bitField0_ & 2) != 0)) {
					result.longitude_ = longitude_;
					to_bitField0_ |= 2;
				}
				if (((from_bitField0_ & 4) != 0)) {
					to_bitField0_ |= 4;
				}
				result.title_ = title_;
				if (((from_bitField0_ & 8) != 0)) {
					to_bitField0_ |= 8;
				}
				result.address_ = address_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			@Override
			public PlannedRouteWaypointBuilder clone() {
				return (PlannedRouteWaypointBuilder) super.clone();
			}

			@Override
			public PlannedRouteWaypointBuilder setField(Descriptors.FieldDescriptor field,
					Object value) {
				return (PlannedRouteWaypointBuilder) super.setField(field, value);
			}

			@Override
			public PlannedRouteWaypointBuilder clearField(Descriptors.FieldDescriptor field) {
				return (PlannedRouteWaypointBuilder) super.clearField(field);
			}

			@Override
			public PlannedRouteWaypointBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
				return (PlannedRouteWaypointBuilder) super.clearOneof(oneof);
			}

			@Override
			public PlannedRouteWaypointBuilder setRepeatedField(
					Descriptors.FieldDescriptor field, int index, Object value) {
				return (PlannedRouteWaypointBuilder) super.setRepeatedField(field, index, value);
			}

			@Override
			public PlannedRouteWaypointBuilder addRepeatedField(
					Descriptors.FieldDescriptor field, Object value) {
				return (PlannedRouteWaypointBuilder) super.addRepeatedField(field, value);
			}

			@Override
			public PlannedRouteWaypointBuilder mergeFrom(Message other) {
				if (other instanceof PlannedRouteWaypoint) {
					return mergeFrom((PlannedRouteWaypoint) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public PlannedRouteWaypointBuilder mergeFrom(PlannedRouteWaypoint other) {
				if (other == PlannedRouteWaypoint.getDefaultInstance()) {
					return this;
				}
				if (other.hasLatitude()) {
					setLatitude(other.getLatitude());
				}
				if (other.hasLongitude()) {
					setLongitude(other.getLongitude());
				}
				if (other.hasTitle()) {
					bitField0_ |= 4;
					title_ = other.title_;
					onChanged();
				}
				if (other.hasAddress()) {
					bitField0_ |= 8;
					address_ = other.address_;
					onChanged();
				}
				this.mergeUnknownFields(other.unknownFields);
				onChanged();
				return this;
			}

			@Override
			public final boolean isInitialized() {
				if (!hasLatitude()) {
					return false;
				}
				if (!hasLongitude()) {
					return false;
				}
				return true;
			}

			@Override
			public PlannedRouteWaypointBuilder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				PlannedRouteWaypoint parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (PlannedRouteWaypoint) e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			private int bitField0_;
			private float latitude_;

			/**
			 * <code>required float latitude = 1;</code>
			 */
			public boolean hasLatitude() {
				return ((bitField0_ & 1) != 0);
			}

			/**
			 * <code>required float latitude = 1;</code>
			 */
			public PlannedRouteWaypointBuilder setLatitude(float value) {
				bitField0_ |= 1;
				latitude_ = value;
				onChanged();
				return this;
			}

			private float longitude_;

			/**
			 * <code>required float longitude = 2;</code>
			 */
			public boolean hasLongitude() {
				return ((bitField0_ & 2) != 0);
			}

			/**
			 * <code>required float longitude = 2;</code>
			 */
			public PlannedRouteWaypointBuilder setLongitude(float value) {
				bitField0_ |= 2;
				longitude_ = value;
				onChanged();
				return this;
			}

			private Object title_ = "";

			/**
			 * <code>optional string title = 3;</code>
			 */
			public PlannedRouteWaypointBuilder setTitle(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 4;
				title_ = value;
				onChanged();
				return this;
			}

			private Object address_ = "";

			/**
			 * <code>optional string address = 4;</code>
			 */
			public PlannedRouteWaypointBuilder setAddress(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 8;
				address_ = value;
				onChanged();
				return this;
			}

			@Override
			public final PlannedRouteWaypointBuilder setUnknownFields(
					final UnknownFieldSet unknownFields) {
				return super.setUnknownFields(unknownFields);
			}

			@Override
			public final PlannedRouteWaypointBuilder mergeUnknownFields(
					final UnknownFieldSet unknownFields) {
				return super.mergeUnknownFields(unknownFields);
			}

		}

		private static final PlannedRouteWaypoint DEFAULT_INSTANCE;
		static {
			DEFAULT_INSTANCE = new PlannedRouteWaypoint();
		}

		public static PlannedRouteWaypoint getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		@Deprecated
		public static final Parser<PlannedRouteWaypoint> PARSER = new AbstractParser<PlannedRouteWaypoint>() {
			@Override
			public PlannedRouteWaypoint parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new PlannedRouteWaypoint(input, extensionRegistry);
			}
		};

		public static Parser<PlannedRouteWaypoint> parser() {
			return PARSER;
		}

		@Override
		public Parser<PlannedRouteWaypoint> getParserForType() {
			return PARSER;
		}

		@Override
		public PlannedRouteWaypoint getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

	}

	public interface PlannedRouteTrackpointOrBuilder extends MessageOrBuilder {
	}

	public static final class PlannedRouteTrackpoint extends GeneratedMessageV3 implements
			PlannedRouteTrackpointOrBuilder {
		private static final long serialVersionUID = 0L;

		private PlannedRouteTrackpoint(GeneratedMessageV3.Builder<?> builder) {
			super(builder);

		}

		private PlannedRouteTrackpoint() {

		}

		@Override
		protected Object newInstance(UnusedPrivateParameter unused) {
			return new PlannedRouteTrackpoint();
		}

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		private PlannedRouteTrackpoint(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			this();
			if (extensionRegistry == null) {
				throw new NullPointerException();
			}
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			boolean done = false;
			try {
				while (!done) {

					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default: {
						if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					case 13: {
						bitField0_ |= 1;
						latitude_ = input.readFloat();
						break;
					}
					case 21: {
						bitField0_ |= 2;
						longitude_ = input.readFloat();
						break;
					}
					case 24: {
						bitField0_ |= 4;
						elevationInMeters_ = input.readInt32();
						break;
					}
					case 32: {
						bitField0_ |= 8;
						timestampInMillis_ = input.readInt64();
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return PlannedRouteProtos.internal_static_PlannedRouteProtos_PlannedRouteTrackpoint_descriptor;
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return PlannedRouteProtos.internal_static_PlannedRouteProtos_PlannedRouteTrackpoint_fieldAccessorTable
					.ensureFieldAccessorsInitialized(PlannedRouteTrackpoint.class,
						PlannedRouteTrackpointBuilder.class);
		}

		private int bitField0_;
		public static final int LATITUDE_FIELD_NUMBER = 1;
		private float latitude_;

		/**
		 * <code>required float latitude = 1;</code>
		 */
		public boolean hasLatitude() {
			return ((bitField0_ & 1) != 0);
		}

		/**
		 * <code>required float latitude = 1;</code>
		 */
		public float getLatitude() {
			return latitude_;
		}

		public static final int LONGITUDE_FIELD_NUMBER = 2;
		private float longitude_;

		/**
		 * <code>required float longitude = 2;</code>
		 */
		public boolean hasLongitude() {
			return ((bitField0_ & 2) != 0);
		}

		/**
		 * <code>required float longitude = 2;</code>
		 */
		public float getLongitude() {
			return longitude_;
		}

		public static final int ELEVATIONINMETERS_FIELD_NUMBER = 3;
		private int elevationInMeters_;

		/**
		 * <code>optional int32 elevationInMeters = 3;</code>
		 */
		public boolean hasElevationInMeters() {
			return ((bitField0_ & 4) != 0);
		}

		/**
		 * <code>optional int32 elevationInMeters = 3;</code>
		 */
		public int getElevationInMeters() {
			return elevationInMeters_;
		}

		public static final int TIMESTAMPINMILLIS_FIELD_NUMBER = 4;
		private long timestampInMillis_;

		/**
		 * <code>optional int64 timestampInMillis = 4;</code>
		 */
		public boolean hasTimestampInMillis() {
			return ((bitField0_ & 8) != 0);
		}

		/**
		 * <code>optional int64 timestampInMillis = 4;</code>
		 */
		public long getTimestampInMillis() {
			return timestampInMillis_;
		}

		private byte memoizedIsInitialized = -1;

		@Override
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}

			if (!hasLatitude()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasLongitude()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void writeTo(CodedOutputStream output) throws IOException {
			if (((bitField0_ & 1) != 0)) {
				output.writeFloat(1, latitude_);
			}
			if (((bitField0_ & 2) != 0)) {
				output.writeFloat(2, longitude_);
			}
			if (((bitField0_ & 4) != 0)) {
				output.writeInt32(3, elevationInMeters_);
			}
			if (((bitField0_ & 8) != 0)) {
				output.writeInt64(4, timestampInMillis_);
			}
			unknownFields.writeTo(output);
		}

		@Override
		public int getSerializedSize() {
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}

			size = 0;
			if (((bitField0_ & 1) != 0)) {
				size += CodedOutputStream.computeFloatSize(1, latitude_);
			}
			if (((bitField0_ & 2) != 0)) {
				size += CodedOutputStream.computeFloatSize(2, longitude_);
			}
			if (((bitField0_ & 4) != 0)) {
				size += CodedOutputStream.computeInt32Size(3, elevationInMeters_);
			}
			if (((bitField0_ & 8) != 0)) {
				size += CodedOutputStream.computeInt64Size(4, timestampInMillis_);
			}
			size += unknownFields.getSerializedSize();
			memoizedSize = size;
			return size;
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof PlannedRouteTrackpoint)) {
				return super.equals(obj);
			}
			PlannedRouteTrackpoint other = (PlannedRouteTrackpoint) obj;

			if (hasLatitude() != other.hasLatitude()) {
				return false;
			}
			if (hasLatitude()) {
				if (Float.floatToIntBits(getLatitude()) != Float
						.floatToIntBits(other.getLatitude())) {
					return false;
				}
			}
			if (hasLongitude() != other.hasLongitude()) {
				return false;
			}
			if (hasLongitude()) {
				if (Float.floatToIntBits(getLongitude()) != Float
						.floatToIntBits(other.getLongitude())) {
					return false;
				}
			}
			if (hasElevationInMeters() != other.hasElevationInMeters()) {
				return false;
			}
			if (hasElevationInMeters()) {
				if (getElevationInMeters() != other.getElevationInMeters()) {
					return false;
				}
			}
			if (hasTimestampInMillis() != other.hasTimestampInMillis()) {
				return false;
			}
			if (hasTimestampInMillis()) {
				if (getTimestampInMillis() != other.getTimestampInMillis()) {
					return false;
				}
			}
			if (!unknownFields.equals(other.unknownFields)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			if (memoizedHashCode != 0) {
				return memoizedHashCode;
			}
			int hash = 41;
			hash = (19 * hash) + getDescriptor().hashCode();
			if (hasLatitude()) {
				hash = (37 * hash) + LATITUDE_FIELD_NUMBER;
				hash =
						(53 * hash)
								+ Float.floatToIntBits(
									getLatitude());
			}
			if (hasLongitude()) {
				hash = (37 * hash) + LONGITUDE_FIELD_NUMBER;
				hash =
						(53 * hash)
								+ Float.floatToIntBits(
									getLongitude());
			}
			if (hasElevationInMeters()) {
				hash = (37 * hash) + ELEVATIONINMETERS_FIELD_NUMBER;
				hash = (53 * hash) + getElevationInMeters();
			}
			if (hasTimestampInMillis()) {
				hash = (37 * hash) + TIMESTAMPINMILLIS_FIELD_NUMBER;
				hash = (53 * hash) + Internal.hashLong(getTimestampInMillis());
			}
			hash = (29 * hash) + unknownFields.hashCode();
			memoizedHashCode = hash;
			return hash;
		}

		public static PlannedRouteTrackpoint parseFrom(ByteBuffer data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static PlannedRouteTrackpoint parseFrom(ByteBuffer data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static PlannedRouteTrackpoint parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static PlannedRouteTrackpoint parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static PlannedRouteTrackpoint parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static PlannedRouteTrackpoint parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static PlannedRouteTrackpoint parseFrom(InputStream input) throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static PlannedRouteTrackpoint parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static PlannedRouteTrackpoint parseDelimitedFrom(InputStream input)
				throws IOException {
			return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
		}

		public static PlannedRouteTrackpoint parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3
					.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		public static PlannedRouteTrackpoint parseFrom(CodedInputStream input) throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static PlannedRouteTrackpoint parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		@Override
		public PlannedRouteTrackpointBuilder newBuilderForType() {
			return newBuilder();
		}

		public static PlannedRouteTrackpointBuilder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static PlannedRouteTrackpointBuilder newBuilder(PlannedRouteTrackpoint prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		@Override
		public PlannedRouteTrackpointBuilder toBuilder() {
			return this == DEFAULT_INSTANCE ? new PlannedRouteTrackpointBuilder() : new PlannedRouteTrackpointBuilder().mergeFrom(this);
		}

		@Override
		protected PlannedRouteTrackpointBuilder newBuilderForType(BuilderParent parent) {
			PlannedRouteTrackpointBuilder builder = new PlannedRouteTrackpointBuilder(parent);
			return builder;
		}

		/**
		 * Protobuf type {@code PlannedRouteProtos.PlannedRouteTrackpoint}
		 */
		public static final class PlannedRouteTrackpointBuilder extends GeneratedMessageV3.Builder<PlannedRouteTrackpointBuilder>
				implements
					PlannedRouteTrackpointOrBuilder {

			@Override
			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return PlannedRouteProtos.internal_static_PlannedRouteProtos_PlannedRouteTrackpoint_fieldAccessorTable
						.ensureFieldAccessorsInitialized(PlannedRouteTrackpoint.class,
							PlannedRouteTrackpointBuilder.class);
			}

			private PlannedRouteTrackpointBuilder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private PlannedRouteTrackpointBuilder() {
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			@Override
			public PlannedRouteTrackpointBuilder clear() {
				super.clear();
				latitude_ = 0F;
				bitField0_ = (bitField0_ & ~1);
				longitude_ = 0F;
				bitField0_ = (bitField0_ & ~2);
				elevationInMeters_ = 0;
				bitField0_ = (bitField0_ & ~4);
				timestampInMillis_ = 0L;
				bitField0_ = (bitField0_ & ~8);
				return this;
			}

			@Override
			public Descriptors.Descriptor getDescriptorForType() {
				return PlannedRouteProtos.internal_static_PlannedRouteProtos_PlannedRouteTrackpoint_descriptor;
			}

			@Override
			public PlannedRouteTrackpoint getDefaultInstanceForType() {
				return PlannedRouteTrackpoint.getDefaultInstance();
			}

			@Override
			public PlannedRouteTrackpoint build() {
				PlannedRouteTrackpoint result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			@Override
			public PlannedRouteTrackpoint buildPartial() {
				PlannedRouteTrackpoint result = new PlannedRouteTrackpoint(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 1) != 0)) {
					result.latitude_ = latitude_;
					to_bitField0_ |= 1;
				}
				if (((from_bitField0_ & 2) != 0)) {
					result.longitude_ = longitude_;
					to_bitField0_ |= 2;
				}
				if (((from_bitField0_ & 4) != 0)) {
					result.elevationInMeters_ = elevationInMeters_;
					to_bitField0_ |= 4;
				}
				if (((from_bitField0_ & 8) != 0)) {
					result.timestampInMillis_ = timestampInMillis_;
					to_bitField0_ |= 8;
				}
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			@Override
			public PlannedRouteTrackpointBuilder clone() {
				return (PlannedRouteTrackpointBuilder) super.clone();
			}

			@Override
			public PlannedRouteTrackpointBuilder setField(Descriptors.FieldDescriptor field,
					Object value) {
				return (PlannedRouteTrackpointBuilder) super.setField(field, value);
			}

			@Override
			public PlannedRouteTrackpointBuilder clearField(Descriptors.FieldDescriptor field) {
				return (PlannedRouteTrackpointBuilder) super.clearField(field);
			}

			@Override
			public PlannedRouteTrackpointBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
				return (PlannedRouteTrackpointBuilder) super.clearOneof(oneof);
			}

			@Override
			public PlannedRouteTrackpointBuilder setRepeatedField(
					Descriptors.FieldDescriptor field, int index, Object value) {
				return (PlannedRouteTrackpointBuilder) super.setRepeatedField(field, index, value);
			}

			@Override
			public PlannedRouteTrackpointBuilder addRepeatedField(
					Descriptors.FieldDescriptor field, Object value) {
				return (PlannedRouteTrackpointBuilder) super.addRepeatedField(field, value);
			}

			@Override
			public PlannedRouteTrackpointBuilder mergeFrom(Message other) {
				if (other instanceof PlannedRouteTrackpoint) {
					return mergeFrom((PlannedRouteTrackpoint) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public PlannedRouteTrackpointBuilder mergeFrom(PlannedRouteTrackpoint other) {
				if (other == PlannedRouteTrackpoint.getDefaultInstance()) {
					return this;
				}
				if (other.hasLatitude()) {
					setLatitude(other.getLatitude());
				}
				if (other.hasLongitude()) {
					setLongitude(other.getLongitude());
				}
				if (other.hasElevationInMeters()) {
					setElevationInMeters(other.getElevationInMeters());
				}
				if (other.hasTimestampInMillis()) {
					setTimestampInMillis(other.getTimestampInMillis());
				}
				this.mergeUnknownFields(other.unknownFields);
				onChanged();
				return this;
			}

			@Override
			public final boolean isInitialized() {
				if (!hasLatitude()) {
					return false;
				}
				if (!hasLongitude()) {
					return false;
				}
				return true;
			}

			@Override
			public PlannedRouteTrackpointBuilder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				PlannedRouteTrackpoint parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (PlannedRouteTrackpoint) e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			private int bitField0_;
			private float latitude_;

			/**
			 * <code>required float latitude = 1;</code>
			 */
			public boolean hasLatitude() {
				return ((bitField0_ & 1) != 0);
			}

			/**
			 * <code>required float latitude = 1;</code>
			 */
			public PlannedRouteTrackpointBuilder setLatitude(float value) {
				bitField0_ |= 1;
				latitude_ = value;
				onChanged();
				return this;
			}

			private float longitude_;

			/**
			 * <code>required float longitude = 2;</code>
			 */
			public boolean hasLongitude() {
				return ((bitField0_ & 2) != 0);
			}

			/**
			 * <code>required float longitude = 2;</code>
			 */
			public PlannedRouteTrackpointBuilder setLongitude(float value) {
				bitField0_ |= 2;
				longitude_ = value;
				onChanged();
				return this;
			}

			private int elevationInMeters_;

			/**
			 * <code>optional int32 elevationInMeters = 3;</code>
			 */
			public PlannedRouteTrackpointBuilder setElevationInMeters(int value) {
				bitField0_ |= 4;
				elevationInMeters_ = value;
				onChanged();
				return this;
			}

			private long timestampInMillis_;

			/**
			 * <code>optional int64 timestampInMillis = 4;</code>
			 */
			public PlannedRouteTrackpointBuilder setTimestampInMillis(long value) {
				bitField0_ |= 8;
				timestampInMillis_ = value;
				onChanged();
				return this;
			}

			@Override
			public final PlannedRouteTrackpointBuilder setUnknownFields(
					final UnknownFieldSet unknownFields) {
				return super.setUnknownFields(unknownFields);
			}

			@Override
			public final PlannedRouteTrackpointBuilder mergeUnknownFields(
					final UnknownFieldSet unknownFields) {
				return super.mergeUnknownFields(unknownFields);
			}

		}

		private static final PlannedRouteTrackpoint DEFAULT_INSTANCE;
		static {
			DEFAULT_INSTANCE = new PlannedRouteTrackpoint();
		}

		public static PlannedRouteTrackpoint getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		@Deprecated
		public static final Parser<PlannedRouteTrackpoint> PARSER = new AbstractParser<PlannedRouteTrackpoint>() {
			@Override
			public PlannedRouteTrackpoint parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new PlannedRouteTrackpoint(input, extensionRegistry);
			}
		};

		public static Parser<PlannedRouteTrackpoint> parser() {
			return PARSER;
		}

		@Override
		public Parser<PlannedRouteTrackpoint> getParserForType() {
			return PARSER;
		}

		@Override
		public PlannedRouteTrackpoint getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

	}

	public interface RouteSettingsOrBuilder extends MessageOrBuilder {
	}

	public static final class RouteSettings extends GeneratedMessageV3 implements
			RouteSettingsOrBuilder {
		private static final long serialVersionUID = 0L;

		private RouteSettings(GeneratedMessageV3.Builder<?> builder) {
			super(builder);

		}

		private RouteSettings() {
			routeType_ = 0;
			curvynessAmount_ = 1;
			avoidMotorways_ = 0;
			avoidTollRoads_ = 0;
			avoidDirtRoads_ = 2;
			avoidFerries_ = 0;
			avoidTunnels_ = 0;
			avoidBorderCrossings_ = 0;
			avoidAlreadyUsedRoads_ = 0;
			avoidCarTrains_ = 2;
			transportMode_ = 0;
			hilliness_ = 0;

		}

		@Override
		protected Object newInstance(UnusedPrivateParameter unused) {
			return new RouteSettings();
		}

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		private RouteSettings(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			this();
			if (extensionRegistry == null) {
				throw new NullPointerException();
			}
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			boolean done = false;
			try {
				while (!done) {

					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default: {
						if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					case 8: {
						int rawValue = input.readEnum();
						@SuppressWarnings("deprecation")
						RouteType value = RouteType.valueOf(rawValue);
						if (value == null) {
							unknownFields.mergeVarintField(1, rawValue);
						} else {
							bitField0_ |= 1;
							routeType_ = rawValue;
						}
						break;
					}
					case 16: {
						int rawValue = input.readEnum();
						@SuppressWarnings("deprecation")
						CurvynessAmount value = CurvynessAmount.valueOf(rawValue);
						if (value == null) {
							unknownFields.mergeVarintField(2, rawValue);
						} else {
							bitField0_ |= 2;
							curvynessAmount_ = rawValue;
						}
						break;
					}
					case 24: {
						int rawValue = input.readEnum();
						@SuppressWarnings("deprecation")
						AvoidanceLevel value = AvoidanceLevel.valueOf(rawValue);
						if (value == null) {
							unknownFields.mergeVarintField(3, rawValue);
						} else {
							bitField0_ |= 4;
							avoidMotorways_ = rawValue;
						}
						break;
					}
					case 32: {
						int rawValue = input.readEnum();
						@SuppressWarnings("deprecation")
						AvoidanceLevel value = AvoidanceLevel.valueOf(rawValue);
						if (value == null) {
							unknownFields.mergeVarintField(4, rawValue);
						} else {
							bitField0_ |= 8;
							avoidTollRoads_ = rawValue;
						}
						break;
					}
					case 40: {
						int rawValue = input.readEnum();
						@SuppressWarnings("deprecation")
						AvoidanceLevel value = AvoidanceLevel.valueOf(rawValue);
						if (value == null) {
							unknownFields.mergeVarintField(5, rawValue);
						} else {
							bitField0_ |= 16;
							avoidDirtRoads_ = rawValue;
						}
						break;
					}
					case 48: {
						int rawValue = input.readEnum();
						@SuppressWarnings("deprecation")
						AvoidanceLevel value = AvoidanceLevel.valueOf(rawValue);
						if (value == null) {
							unknownFields.mergeVarintField(6, rawValue);
						} else {
							bitField0_ |= 32;
							avoidFerries_ = rawValue;
						}
						break;
					}
					case 56: {
						int rawValue = input.readEnum();
						@SuppressWarnings("deprecation")
						AvoidanceLevel value = AvoidanceLevel.valueOf(rawValue);
						if (value == null) {
							unknownFields.mergeVarintField(7, rawValue);
						} else {
							bitField0_ |= 64;
							avoidTunnels_ = rawValue;
						}
						break;
					}
					case 64: {
						bitField0_ |= 1024;
						trafficEnabled_ = input.readBool();
						break;
					}
					case 72: {
						int rawValue = input.readEnum();
						@SuppressWarnings("deprecation")
						TransportMode value = TransportMode.valueOf(rawValue);
						if (value == null) {
							unknownFields.mergeVarintField(9, rawValue);
						} else {
							bitField0_ |= 2048;
							transportMode_ = rawValue;
						}
						break;
					}
					case 80: {
						int rawValue = input.readEnum();
						@SuppressWarnings("deprecation")
						HillinessAmount value = HillinessAmount.valueOf(rawValue);
						if (value == null) {
							unknownFields.mergeVarintField(10, rawValue);
						} else {
							bitField0_ |= 4096;
							hilliness_ = rawValue;
						}
						break;
					}
					case 88: {
						int rawValue = input.readEnum();
						@SuppressWarnings("deprecation")
						AvoidanceLevel value = AvoidanceLevel.valueOf(rawValue);
						if (value == null) {
							unknownFields.mergeVarintField(11, rawValue);
						} else {
							bitField0_ |= 128;
							avoidBorderCrossings_ = rawValue;
						}
						break;
					}
					case 96: {
						int rawValue = input.readEnum();
						@SuppressWarnings("deprecation")
						AvoidanceLevel value = AvoidanceLevel.valueOf(rawValue);
						if (value == null) {
							unknownFields.mergeVarintField(12, rawValue);
						} else {
							bitField0_ |= 256;
							avoidAlreadyUsedRoads_ = rawValue;
						}
						break;
					}
					case 104: {
						int rawValue = input.readEnum();
						@SuppressWarnings("deprecation")
						AvoidanceLevel value = AvoidanceLevel.valueOf(rawValue);
						if (value == null) {
							unknownFields.mergeVarintField(13, rawValue);
						} else {
							bitField0_ |= 512;
							avoidCarTrains_ = rawValue;
						}
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return PlannedRouteProtos.internal_static_PlannedRouteProtos_RouteSettings_descriptor;
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return PlannedRouteProtos.internal_static_PlannedRouteProtos_RouteSettings_fieldAccessorTable
					.ensureFieldAccessorsInitialized(RouteSettings.class, RouteSettingsBuilder.class);
		}

		/**
		 * Protobuf type {@code PlannedRouteProtos.RouteSettings.RouteType}
		 */
		public enum RouteType implements com.google.protobuf.ProtocolMessageEnum {

			/**
			 * <code>FASTEST = 0;</code>
			 */
			FASTEST(0),

			/**
			 * <code>SHORTEST = 1;</code>
			 */
			SHORTEST(1),

			/**
			 * <code>CURVY = 2;</code>
			 */
			CURVY(2),

			/**
			 * <code>ECO = 3;</code>
			 */
			ECO(3),;

			/**
			 * <code>FASTEST = 0;</code>
			 */
			public static final int FASTEST_VALUE = 0;

			/**
			 * <code>SHORTEST = 1;</code>
			 */
			public static final int SHORTEST_VALUE = 1;

			/**
			 * <code>CURVY = 2;</code>
			 */
			public static final int CURVY_VALUE = 2;

			/**
			 * <code>ECO = 3;</code>
			 */
			public static final int ECO_VALUE = 3;

			public final int getNumber() {
				return value;
			}

			/**
			 * @deprecated Use {@link #forNumber(int)} instead.
			 */
			@Deprecated
			public static RouteType valueOf(int value) {
				return forNumber(value);
			}

			public static RouteType forNumber(int value) {
				switch (value) {
				case 0:
					return FASTEST;
				case 1:
					return SHORTEST;
				case 2:
					return CURVY;
				case 3:
					return ECO;
				default:
					return null;
				}
			}

			public static com.google.protobuf.Internal.EnumLiteMap<RouteType> internalGetValueMap() {
				return internalValueMap;
			}

			private static final com.google.protobuf.Internal.EnumLiteMap<RouteType> internalValueMap = new com.google.protobuf.Internal.EnumLiteMap<RouteType>() {
				public RouteType findValueByNumber(int number) {
					return RouteType.forNumber(number);
				}
			};

			public final com.google.protobuf.Descriptors.EnumValueDescriptor getValueDescriptor() {
				return getDescriptor().getValues().get(ordinal());
			}

			public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
				return getDescriptor();
			}

			public static final com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
				return RouteSettings.getDescriptor().getEnumTypes().get(0);
			}

			private static final RouteType[] VALUES = values();

			public static RouteType valueOf(
					com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
				if (desc.getType() != getDescriptor()) {
					throw new IllegalArgumentException(
							"EnumValueDescriptor is not for this type.");
				}
				return VALUES[desc.getIndex()];
			}

			private final int value;

			private RouteType(int value) {
				this.value = value;
			}
		}

		/**
		 * Protobuf type {@code PlannedRouteProtos.RouteSettings.CurvynessAmount}
		 */
		public enum CurvynessAmount implements com.google.protobuf.ProtocolMessageEnum {

			/**
			 * <code>CURVYNESS_LOW = 0;</code>
			 */
			CURVYNESS_LOW(0),

			/**
			 * <code>CURVYNESS_MEDIUM = 1;</code>
			 */
			CURVYNESS_MEDIUM(1),

			/**
			 * <code>CURVYNESS_HIGH = 2;</code>
			 */
			CURVYNESS_HIGH(2),;

			/**
			 * <code>CURVYNESS_LOW = 0;</code>
			 */
			public static final int CURVYNESS_LOW_VALUE = 0;

			/**
			 * <code>CURVYNESS_MEDIUM = 1;</code>
			 */
			public static final int CURVYNESS_MEDIUM_VALUE = 1;

			/**
			 * <code>CURVYNESS_HIGH = 2;</code>
			 */
			public static final int CURVYNESS_HIGH_VALUE = 2;

			public final int getNumber() {
				return value;
			}

			/**
			 * @deprecated Use {@link #forNumber(int)} instead.
			 */
			@Deprecated
			public static CurvynessAmount valueOf(int value) {
				return forNumber(value);
			}

			public static CurvynessAmount forNumber(int value) {
				switch (value) {
				case 0:
					return CURVYNESS_LOW;
				case 1:
					return CURVYNESS_MEDIUM;
				case 2:
					return CURVYNESS_HIGH;
				default:
					return null;
				}
			}

			public static com.google.protobuf.Internal.EnumLiteMap<CurvynessAmount> internalGetValueMap() {
				return internalValueMap;
			}

			private static final com.google.protobuf.Internal.EnumLiteMap<CurvynessAmount> internalValueMap = new com.google.protobuf.Internal.EnumLiteMap<CurvynessAmount>() {
				public CurvynessAmount findValueByNumber(int number) {
					return CurvynessAmount.forNumber(number);
				}
			};

			public final com.google.protobuf.Descriptors.EnumValueDescriptor getValueDescriptor() {
				return getDescriptor().getValues().get(ordinal());
			}

			public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
				return getDescriptor();
			}

			public static final com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
				return RouteSettings.getDescriptor().getEnumTypes().get(1);
			}

			private static final CurvynessAmount[] VALUES = values();

			public static CurvynessAmount valueOf(
					com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
				if (desc.getType() != getDescriptor()) {
					throw new IllegalArgumentException(
							"EnumValueDescriptor is not for this type.");
				}
				return VALUES[desc.getIndex()];
			}

			private final int value;

			private CurvynessAmount(int value) {
				this.value = value;
			}
		}

		/**
		 * Protobuf type {@code PlannedRouteProtos.RouteSettings.AvoidanceLevel}
		 */
		public enum AvoidanceLevel implements com.google.protobuf.ProtocolMessageEnum {

			/**
			 * <code>ALLOW = 0;</code>
			 */
			ALLOW(0),

			/**
			 * <code>AVOID = 1;</code>
			 */
			AVOID(1),

			/**
			 * <code>FORBID = 2;</code>
			 */
			FORBID(2),;

			/**
			 * <code>ALLOW = 0;</code>
			 */
			public static final int ALLOW_VALUE = 0;

			/**
			 * <code>AVOID = 1;</code>
			 */
			public static final int AVOID_VALUE = 1;

			/**
			 * <code>FORBID = 2;</code>
			 */
			public static final int FORBID_VALUE = 2;

			public final int getNumber() {
				return value;
			}

			/**
			 * @deprecated Use {@link #forNumber(int)} instead.
			 */
			@Deprecated
			public static AvoidanceLevel valueOf(int value) {
				return forNumber(value);
			}

			public static AvoidanceLevel forNumber(int value) {
				switch (value) {
				case 0:
					return ALLOW;
				case 1:
					return AVOID;
				case 2:
					return FORBID;
				default:
					return null;
				}
			}

			public static com.google.protobuf.Internal.EnumLiteMap<AvoidanceLevel> internalGetValueMap() {
				return internalValueMap;
			}

			private static final com.google.protobuf.Internal.EnumLiteMap<AvoidanceLevel> internalValueMap = new com.google.protobuf.Internal.EnumLiteMap<AvoidanceLevel>() {
				public AvoidanceLevel findValueByNumber(int number) {
					return AvoidanceLevel.forNumber(number);
				}
			};

			public final com.google.protobuf.Descriptors.EnumValueDescriptor getValueDescriptor() {
				return getDescriptor().getValues().get(ordinal());
			}

			public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
				return getDescriptor();
			}

			public static final com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
				return RouteSettings.getDescriptor().getEnumTypes().get(3);
			}

			private static final AvoidanceLevel[] VALUES = values();

			public static AvoidanceLevel valueOf(
					com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
				if (desc.getType() != getDescriptor()) {
					throw new IllegalArgumentException(
							"EnumValueDescriptor is not for this type.");
				}
				return VALUES[desc.getIndex()];
			}

			private final int value;

			private AvoidanceLevel(int value) {
				this.value = value;
			}
		}

		/**
		 * Protobuf type {@code PlannedRouteProtos.RouteSettings.TransportMode}
		 */
		public enum TransportMode implements com.google.protobuf.ProtocolMessageEnum {

			/**
			 * <code>VEHICLE = 0;</code>
			 */
			VEHICLE(0),

			/**
			 * <code>PEDESTRIAN = 1;</code>
			 */
			PEDESTRIAN(1),;

			/**
			 * <code>VEHICLE = 0;</code>
			 */
			public static final int VEHICLE_VALUE = 0;

			/**
			 * <code>PEDESTRIAN = 1;</code>
			 */
			public static final int PEDESTRIAN_VALUE = 1;

			public final int getNumber() {
				return value;
			}

			/**
			 * @deprecated Use {@link #forNumber(int)} instead.
			 */
			@Deprecated
			public static TransportMode valueOf(int value) {
				return forNumber(value);
			}

			public static TransportMode forNumber(int value) {
				switch (value) {
				case 0:
					return VEHICLE;
				case 1:
					return PEDESTRIAN;
				default:
					return null;
				}
			}

			public static com.google.protobuf.Internal.EnumLiteMap<TransportMode> internalGetValueMap() {
				return internalValueMap;
			}

			private static final com.google.protobuf.Internal.EnumLiteMap<TransportMode> internalValueMap = new com.google.protobuf.Internal.EnumLiteMap<TransportMode>() {
				public TransportMode findValueByNumber(int number) {
					return TransportMode.forNumber(number);
				}
			};

			public final com.google.protobuf.Descriptors.EnumValueDescriptor getValueDescriptor() {
				return getDescriptor().getValues().get(ordinal());
			}

			public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
				return getDescriptor();
			}

			public static final com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
				return RouteSettings.getDescriptor().getEnumTypes().get(4);
			}

			private static final TransportMode[] VALUES = values();

			public static TransportMode valueOf(
					com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
				if (desc.getType() != getDescriptor()) {
					throw new IllegalArgumentException(
							"EnumValueDescriptor is not for this type.");
				}
				return VALUES[desc.getIndex()];
			}

			private final int value;

			private TransportMode(int value) {
				this.value = value;
			}
		}

		/**
		 * Protobuf type {@code PlannedRouteProtos.RouteSettings.HillinessAmount}
		 */
		public enum HillinessAmount implements com.google.protobuf.ProtocolMessageEnum {

			/**
			 * <code>HILLINESS_IGNORE = 0;</code>
			 */
			HILLINESS_IGNORE(0),

			/**
			 * <code>HILLINESS_AVOID = 1;</code>
			 */
			HILLINESS_AVOID(1),

			/**
			 * <code>HILLINESS_PREFER = 2;</code>
			 */
			HILLINESS_PREFER(2),;

			/**
			 * <code>HILLINESS_IGNORE = 0;</code>
			 */
			public static final int HILLINESS_IGNORE_VALUE = 0;

			/**
			 * <code>HILLINESS_AVOID = 1;</code>
			 */
			public static final int HILLINESS_AVOID_VALUE = 1;

			/**
			 * <code>HILLINESS_PREFER = 2;</code>
			 */
			public static final int HILLINESS_PREFER_VALUE = 2;

			public final int getNumber() {
				return value;
			}

			/**
			 * @deprecated Use {@link #forNumber(int)} instead.
			 */
			@Deprecated
			public static HillinessAmount valueOf(int value) {
				return forNumber(value);
			}

			public static HillinessAmount forNumber(int value) {
				switch (value) {
				case 0:
					return HILLINESS_IGNORE;
				case 1:
					return HILLINESS_AVOID;
				case 2:
					return HILLINESS_PREFER;
				default:
					return null;
				}
			}

			public static com.google.protobuf.Internal.EnumLiteMap<HillinessAmount> internalGetValueMap() {
				return internalValueMap;
			}

			private static final com.google.protobuf.Internal.EnumLiteMap<HillinessAmount> internalValueMap = new com.google.protobuf.Internal.EnumLiteMap<HillinessAmount>() {
				public HillinessAmount findValueByNumber(int number) {
					return HillinessAmount.forNumber(number);
				}
			};

			public final com.google.protobuf.Descriptors.EnumValueDescriptor getValueDescriptor() {
				return getDescriptor().getValues().get(ordinal());
			}

			public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
				return getDescriptor();
			}

			public static final com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
				return RouteSettings.getDescriptor().getEnumTypes().get(2);
			}

			private static final HillinessAmount[] VALUES = values();

			public static HillinessAmount valueOf(
					com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
				if (desc.getType() != getDescriptor()) {
					throw new IllegalArgumentException(
							"EnumValueDescriptor is not for this type.");
				}
				return VALUES[desc.getIndex()];
			}

			private final int value;

			private HillinessAmount(int value) {
				this.value = value;
			}
		}

		private int bitField0_;
		public static final int ROUTETYPE_FIELD_NUMBER = 1;
		private int routeType_;

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.RouteType routeType = 1 [default = FASTEST];</code>
		 */
		public boolean hasRouteType() {
			return ((bitField0_ & 1) != 0);
		}

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.RouteType routeType = 1 [default = FASTEST];</code>
		 */
		public RouteType getRouteType() {
			@SuppressWarnings("deprecation")
			RouteType result = RouteType.valueOf(routeType_);
			return result == null ? RouteType.FASTEST : result;
		}

		public static final int CURVYNESSAMOUNT_FIELD_NUMBER = 2;
		private int curvynessAmount_;

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.CurvynessAmount curvynessAmount = 2 [default = CURVYNESS_MEDIUM];</code>
		 */
		public boolean hasCurvynessAmount() {
			return ((bitField0_ & 2) != 0);
		}

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.CurvynessAmount curvynessAmount = 2 [default = CURVYNESS_MEDIUM];</code>
		 */
		public CurvynessAmount getCurvynessAmount() {
			@SuppressWarnings("deprecation")
			CurvynessAmount result = CurvynessAmount.valueOf(curvynessAmount_);
			return result == null ? CurvynessAmount.CURVYNESS_MEDIUM : result;
		}

		public static final int AVOIDMOTORWAYS_FIELD_NUMBER = 3;
		private int avoidMotorways_;

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidMotorways = 3 [default = ALLOW];</code>
		 */
		public boolean hasAvoidMotorways() {
			return ((bitField0_ & 4) != 0);
		}

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidMotorways = 3 [default = ALLOW];</code>
		 */
		public AvoidanceLevel getAvoidMotorways() {
			@SuppressWarnings("deprecation")
			AvoidanceLevel result = AvoidanceLevel.valueOf(avoidMotorways_);
			return result == null ? AvoidanceLevel.ALLOW : result;
		}

		public static final int AVOIDTOLLROADS_FIELD_NUMBER = 4;
		private int avoidTollRoads_;

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidTollRoads = 4 [default = ALLOW];</code>
		 */
		public boolean hasAvoidTollRoads() {
			return ((bitField0_ & 8) != 0);
		}

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidTollRoads = 4 [default = ALLOW];</code>
		 */
		public AvoidanceLevel getAvoidTollRoads() {
			@SuppressWarnings("deprecation")
			AvoidanceLevel result = AvoidanceLevel.valueOf(avoidTollRoads_);
			return result == null ? AvoidanceLevel.ALLOW : result;
		}

		public static final int AVOIDDIRTROADS_FIELD_NUMBER = 5;
		private int avoidDirtRoads_;

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidDirtRoads = 5 [default = FORBID];</code>
		 */
		public boolean hasAvoidDirtRoads() {
			return ((bitField0_ & 16) != 0);
		}

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidDirtRoads = 5 [default = FORBID];</code>
		 */
		public AvoidanceLevel getAvoidDirtRoads() {
			@SuppressWarnings("deprecation")
			AvoidanceLevel result = AvoidanceLevel.valueOf(avoidDirtRoads_);
			return result == null ? AvoidanceLevel.FORBID : result;
		}

		public static final int AVOIDFERRIES_FIELD_NUMBER = 6;
		private int avoidFerries_;

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidFerries = 6 [default = ALLOW];</code>
		 */
		public boolean hasAvoidFerries() {
			return ((bitField0_ & 32) != 0);
		}

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidFerries = 6 [default = ALLOW];</code>
		 */
		public AvoidanceLevel getAvoidFerries() {
			@SuppressWarnings("deprecation")
			AvoidanceLevel result = AvoidanceLevel.valueOf(avoidFerries_);
			return result == null ? AvoidanceLevel.ALLOW : result;
		}

		public static final int AVOIDTUNNELS_FIELD_NUMBER = 7;
		private int avoidTunnels_;

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidTunnels = 7 [default = ALLOW];</code>
		 */
		public boolean hasAvoidTunnels() {
			return ((bitField0_ & 64) != 0);
		}

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidTunnels = 7 [default = ALLOW];</code>
		 */
		public AvoidanceLevel getAvoidTunnels() {
			@SuppressWarnings("deprecation")
			AvoidanceLevel result = AvoidanceLevel.valueOf(avoidTunnels_);
			return result == null ? AvoidanceLevel.ALLOW : result;
		}

		public static final int AVOIDBORDERCROSSINGS_FIELD_NUMBER = 11;
		private int avoidBorderCrossings_;

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidBorderCrossings = 11 [default = ALLOW];</code>
		 */
		public boolean hasAvoidBorderCrossings() {
			return ((bitField0_ & 128) != 0);
		}

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidBorderCrossings = 11 [default = ALLOW];</code>
		 */
		public AvoidanceLevel getAvoidBorderCrossings() {
			@SuppressWarnings("deprecation")
			AvoidanceLevel result = AvoidanceLevel.valueOf(avoidBorderCrossings_);
			return result == null ? AvoidanceLevel.ALLOW : result;
		}

		public static final int AVOIDALREADYUSEDROADS_FIELD_NUMBER = 12;
		private int avoidAlreadyUsedRoads_;

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidAlreadyUsedRoads = 12 [default = ALLOW];</code>
		 */
		public boolean hasAvoidAlreadyUsedRoads() {
			return ((bitField0_ & 256) != 0);
		}

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidAlreadyUsedRoads = 12 [default = ALLOW];</code>
		 */
		public AvoidanceLevel getAvoidAlreadyUsedRoads() {
			@SuppressWarnings("deprecation")
			AvoidanceLevel result = AvoidanceLevel.valueOf(avoidAlreadyUsedRoads_);
			return result == null ? AvoidanceLevel.ALLOW : result;
		}

		public static final int AVOIDCARTRAINS_FIELD_NUMBER = 13;
		private int avoidCarTrains_;

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidCarTrains = 13 [default = FORBID];</code>
		 */
		public boolean hasAvoidCarTrains() {
			return ((bitField0_ & 512) != 0);
		}

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidCarTrains = 13 [default = FORBID];</code>
		 */
		public AvoidanceLevel getAvoidCarTrains() {
			@SuppressWarnings("deprecation")
			AvoidanceLevel result = AvoidanceLevel.valueOf(avoidCarTrains_);
			return result == null ? AvoidanceLevel.FORBID : result;
		}

		public static final int TRAFFICENABLED_FIELD_NUMBER = 8;
		private boolean trafficEnabled_;

		/**
		 * <code>optional bool trafficEnabled = 8;</code>
		 */
		public boolean hasTrafficEnabled() {
			return ((bitField0_ & 1024) != 0);
		}

		/**
		 * <code>optional bool trafficEnabled = 8;</code>
		 */
		public boolean getTrafficEnabled() {
			return trafficEnabled_;
		}

		public static final int TRANSPORTMODE_FIELD_NUMBER = 9;
		private int transportMode_;

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.TransportMode transportMode = 9 [default = VEHICLE];</code>
		 */
		public boolean hasTransportMode() {
			return ((bitField0_ & 2048) != 0);
		}

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.TransportMode transportMode = 9 [default = VEHICLE];</code>
		 */
		public TransportMode getTransportMode() {
			@SuppressWarnings("deprecation")
			TransportMode result = TransportMode.valueOf(transportMode_);
			return result == null ? TransportMode.VEHICLE : result;
		}

		public static final int HILLINESS_FIELD_NUMBER = 10;
		private int hilliness_;

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.HillinessAmount hilliness = 10 [default = HILLINESS_IGNORE];</code>
		 */
		public boolean hasHilliness() {
			return ((bitField0_ & 4096) != 0);
		}

		/**
		 * <code>optional .PlannedRouteProtos.RouteSettings.HillinessAmount hilliness = 10 [default = HILLINESS_IGNORE];</code>
		 */
		public HillinessAmount getHilliness() {
			@SuppressWarnings("deprecation")
			HillinessAmount result = HillinessAmount.valueOf(hilliness_);
			return result == null ? HillinessAmount.HILLINESS_IGNORE : result;
		}

		private byte memoizedIsInitialized = -1;

		@Override
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}

			memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void writeTo(CodedOutputStream output) throws IOException {
			if (((bitField0_ & 1) != 0)) {
				output.writeEnum(1, routeType_);
			}
			if (((bitField0_ & 2) != 0)) {
				output.writeEnum(2, curvynessAmount_);
			}
			if (((bitField0_ & 4) != 0)) {
				output.writeEnum(3, avoidMotorways_);
			}
			if (((bitField0_ & 8) != 0)) {
				output.writeEnum(4, avoidTollRoads_);
			}
			if (((bitField0_ & 16) != 0)) {
				output.writeEnum(5, avoidDirtRoads_);
			}
			if (((bitField0_ & 32) != 0)) {
				output.writeEnum(6, avoidFerries_);
			}
			if (((bitField0_ & 64) != 0)) {
				output.writeEnum(7, avoidTunnels_);
			}
			if (((bitField0_ & 1024) != 0)) {
				output.writeBool(8, trafficEnabled_);
			}
			if (((bitField0_ & 2048) != 0)) {
				output.writeEnum(9, transportMode_);
			}
			if (((bitField0_ & 4096) != 0)) {
				output.writeEnum(10, hilliness_);
			}
			if (((bitField0_ & 128) != 0)) {
				output.writeEnum(11, avoidBorderCrossings_);
			}
			if (((bitField0_ & 256) != 0)) {
				output.writeEnum(12, avoidAlreadyUsedRoads_);
			}
			if (((bitField0_ & 512) != 0)) {
				output.writeEnum(13, avoidCarTrains_);
			}
			unknownFields.writeTo(output);
		}

		@Override
		public int getSerializedSize() {
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}

			size = 0;
			if (((bitField0_ & 1) != 0)) {
				size += CodedOutputStream.computeEnumSize(1, routeType_);
			}
			if (((bitField0_ & 2) != 0)) {
				size += CodedOutputStream.computeEnumSize(2, curvynessAmount_);
			}
			if (((bitField0_ & 4) != 0)) {
				size += CodedOutputStream.computeEnumSize(3, avoidMotorways_);
			}
			if (((bitField0_ & 8) != 0)) {
				size += CodedOutputStream.computeEnumSize(4, avoidTollRoads_);
			}
			if (((bitField0_ & 16) != 0)) {
				size += CodedOutputStream.computeEnumSize(5, avoidDirtRoads_);
			}
			if (((bitField0_ & 32) != 0)) {
				size += CodedOutputStream.computeEnumSize(6, avoidFerries_);
			}
			if (((bitField0_ & 64) != 0)) {
				size += CodedOutputStream.computeEnumSize(7, avoidTunnels_);
			}
			if (((bitField0_ & 1024) != 0)) {
				size += CodedOutputStream.computeBoolSize(8, trafficEnabled_);
			}
			if (((bitField0_ & 2048) != 0)) {
				size += CodedOutputStream.computeEnumSize(9, transportMode_);
			}
			if (((bitField0_ & 4096) != 0)) {
				size += CodedOutputStream.computeEnumSize(10, hilliness_);
			}
			if (((bitField0_ & 128) != 0)) {
				size += CodedOutputStream.computeEnumSize(11, avoidBorderCrossings_);
			}
			if (((bitField0_ & 256) != 0)) {
				size += CodedOutputStream.computeEnumSize(12, avoidAlreadyUsedRoads_);
			}
			if (((bitField0_ & 512) != 0)) {
				size += CodedOutputStream.computeEnumSize(13, avoidCarTrains_);
			}
			size += unknownFields.getSerializedSize();
			memoizedSize = size;
			return size;
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof RouteSettings)) {
				return super.equals(obj);
			}
			RouteSettings other = (RouteSettings) obj;

			if (hasRouteType() != other.hasRouteType()) {
				return false;
			}
			if (hasRouteType()) {
				if (routeType_ != other.routeType_) {
					return false;
				}
			}
			if (hasCurvynessAmount() != other.hasCurvynessAmount()) {
				return false;
			}
			if (hasCurvynessAmount()) {
				if (curvynessAmount_ != other.curvynessAmount_) {
					return false;
				}
			}
			if (hasAvoidMotorways() != other.hasAvoidMotorways()) {
				return false;
			}
			if (hasAvoidMotorways()) {
				if (avoidMotorways_ != other.avoidMotorways_) {
					return false;
				}
			}
			if (hasAvoidTollRoads() != other.hasAvoidTollRoads()) {
				return false;
			}
			if (hasAvoidTollRoads()) {
				if (avoidTollRoads_ != other.avoidTollRoads_) {
					return false;
				}
			}
			if (hasAvoidDirtRoads() != other.hasAvoidDirtRoads()) {
				return false;
			}
			if (hasAvoidDirtRoads()) {
				if (avoidDirtRoads_ != other.avoidDirtRoads_) {
					return false;
				}
			}
			if (hasAvoidFerries() != other.hasAvoidFerries()) {
				return false;
			}
			if (hasAvoidFerries()) {
				if (avoidFerries_ != other.avoidFerries_) {
					return false;
				}
			}
			if (hasAvoidTunnels() != other.hasAvoidTunnels()) {
				return false;
			}
			if (hasAvoidTunnels()) {
				if (avoidTunnels_ != other.avoidTunnels_) {
					return false;
				}
			}
			if (hasAvoidBorderCrossings() != other.hasAvoidBorderCrossings()) {
				return false;
			}
			if (hasAvoidBorderCrossings()) {
				if (avoidBorderCrossings_ != other.avoidBorderCrossings_) {
					return false;
				}
			}
			if (hasAvoidAlreadyUsedRoads() != other.hasAvoidAlreadyUsedRoads()) {
				return false;
			}
			if (hasAvoidAlreadyUsedRoads()) {
				if (avoidAlreadyUsedRoads_ != other.avoidAlreadyUsedRoads_) {
					return false;
				}
			}
			if (hasAvoidCarTrains() != other.hasAvoidCarTrains()) {
				return false;
			}
			if (hasAvoidCarTrains()) {
				if (avoidCarTrains_ != other.avoidCarTrains_) {
					return false;
				}
			}
			if (hasTrafficEnabled() != other.hasTrafficEnabled()) {
				return false;
			}
			if (hasTrafficEnabled()) {
				if (getTrafficEnabled() != other.getTrafficEnabled()) {
					return false;
				}
			}
			if (hasTransportMode() != other.hasTransportMode()) {
				return false;
			}
			if (hasTransportMode()) {
				if (transportMode_ != other.transportMode_) {
					return false;
				}
			}
			if (hasHilliness() != other.hasHilliness()) {
				return false;
			}
			if (hasHilliness()) {
				if (hilliness_ != other.hilliness_) {
					return false;
				}
			}
			if (!unknownFields.equals(other.unknownFields)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			if (memoizedHashCode != 0) {
				return memoizedHashCode;
			}
			int hash = 41;
			hash = (19 * hash) + getDescriptor().hashCode();
			if (hasRouteType()) {
				hash = (37 * hash) + ROUTETYPE_FIELD_NUMBER;
				hash = (53 * hash) + routeType_;
			}
			if (hasCurvynessAmount()) {
				hash = (37 * hash) + CURVYNESSAMOUNT_FIELD_NUMBER;
				hash = (53 * hash) + curvynessAmount_;
			}
			if (hasAvoidMotorways()) {
				hash = (37 * hash) + AVOIDMOTORWAYS_FIELD_NUMBER;
				hash = (53 * hash) + avoidMotorways_;
			}
			if (hasAvoidTollRoads()) {
				hash = (37 * hash) + AVOIDTOLLROADS_FIELD_NUMBER;
				hash = (53 * hash) + avoidTollRoads_;
			}
			if (hasAvoidDirtRoads()) {
				hash = (37 * hash) + AVOIDDIRTROADS_FIELD_NUMBER;
				hash = (53 * hash) + avoidDirtRoads_;
			}
			if (hasAvoidFerries()) {
				hash = (37 * hash) + AVOIDFERRIES_FIELD_NUMBER;
				hash = (53 * hash) + avoidFerries_;
			}
			if (hasAvoidTunnels()) {
				hash = (37 * hash) + AVOIDTUNNELS_FIELD_NUMBER;
				hash = (53 * hash) + avoidTunnels_;
			}
			if (hasAvoidBorderCrossings()) {
				hash = (37 * hash) + AVOIDBORDERCROSSINGS_FIELD_NUMBER;
				hash = (53 * hash) + avoidBorderCrossings_;
			}
			if (hasAvoidAlreadyUsedRoads()) {
				hash = (37 * hash) + AVOIDALREADYUSEDROADS_FIELD_NUMBER;
				hash = (53 * hash) + avoidAlreadyUsedRoads_;
			}
			if (hasAvoidCarTrains()) {
				hash = (37 * hash) + AVOIDCARTRAINS_FIELD_NUMBER;
				hash = (53 * hash) + avoidCarTrains_;
			}
			if (hasTrafficEnabled()) {
				hash = (37 * hash) + TRAFFICENABLED_FIELD_NUMBER;
				hash = (53 * hash) + Internal.hashBoolean(getTrafficEnabled());
			}
			if (hasTransportMode()) {
				hash = (37 * hash) + TRANSPORTMODE_FIELD_NUMBER;
				hash = (53 * hash) + transportMode_;
			}
			if (hasHilliness()) {
				hash = (37 * hash) + HILLINESS_FIELD_NUMBER;
				hash = (53 * hash) + hilliness_;
			}
			hash = (29 * hash) + unknownFields.hashCode();
			memoizedHashCode = hash;
			return hash;
		}

		public static RouteSettings parseFrom(ByteBuffer data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static RouteSettings parseFrom(ByteBuffer data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static RouteSettings parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static RouteSettings parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static RouteSettings parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static RouteSettings parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static RouteSettings parseFrom(InputStream input) throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static RouteSettings parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static RouteSettings parseDelimitedFrom(InputStream input) throws IOException {
			return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
		}

		public static RouteSettings parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3
					.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		public static RouteSettings parseFrom(CodedInputStream input) throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static RouteSettings parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		@Override
		public RouteSettingsBuilder newBuilderForType() {
			return newBuilder();
		}

		public static RouteSettingsBuilder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static RouteSettingsBuilder newBuilder(RouteSettings prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		@Override
		public RouteSettingsBuilder toBuilder() {
			return this == DEFAULT_INSTANCE ? new RouteSettingsBuilder() : new RouteSettingsBuilder().mergeFrom(this);
		}

		@Override
		protected RouteSettingsBuilder newBuilderForType(BuilderParent parent) {
			RouteSettingsBuilder builder = new RouteSettingsBuilder(parent);
			return builder;
		}

		/**
		 * Protobuf type {@code PlannedRouteProtos.RouteSettings}
		 */
		public static final class RouteSettingsBuilder extends GeneratedMessageV3.Builder<RouteSettingsBuilder>
				implements
					RouteSettingsOrBuilder {

			@Override
			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return PlannedRouteProtos.internal_static_PlannedRouteProtos_RouteSettings_fieldAccessorTable
						.ensureFieldAccessorsInitialized(RouteSettings.class,
							RouteSettingsBuilder.class);
			}

			private RouteSettingsBuilder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private RouteSettingsBuilder() {
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			@Override
			public RouteSettingsBuilder clear() {
				super.clear();
				routeType_ = 0;
				bitField0_ = (bitField0_ & ~1);
				curvynessAmount_ = 1;
				bitField0_ = (bitField0_ & ~2);
				avoidMotorways_ = 0;
				bitField0_ = (bitField0_ & ~4);
				avoidTollRoads_ = 0;
				bitField0_ = (bitField0_ & ~8);
				avoidDirtRoads_ = 2;
				bitField0_ = (bitField0_ & ~16);
				avoidFerries_ = 0;
				bitField0_ = (bitField0_ & ~32);
				avoidTunnels_ = 0;
				bitField0_ = (bitField0_ & ~64);
				avoidBorderCrossings_ = 0;
				bitField0_ = (bitField0_ & ~128);
				avoidAlreadyUsedRoads_ = 0;
				bitField0_ = (bitField0_ & ~256);
				avoidCarTrains_ = 2;
				bitField0_ = (bitField0_ & ~512);
				trafficEnabled_ = false;
				bitField0_ = (bitField0_ & ~1024);
				transportMode_ = 0;
				bitField0_ = (bitField0_ & ~2048);
				hilliness_ = 0;
				bitField0_ = (bitField0_ & ~4096);
				return this;
			}

			@Override
			public Descriptors.Descriptor getDescriptorForType() {
				return PlannedRouteProtos.internal_static_PlannedRouteProtos_RouteSettings_descriptor;
			}

			@Override
			public RouteSettings getDefaultInstanceForType() {
				return RouteSettings.getDefaultInstance();
			}

			@Override
			public RouteSettings build() {
				RouteSettings result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			@Override
			public RouteSettings buildPartial() {
				RouteSettings result = new RouteSettings(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 1) != 0)) {
					to_bitField0_ |= 1;
				}
				result.routeType_ = routeType_;
				if (((from_bitField0_ & 2) != 0)) {
					to_bitField0_ |= 2;
				}
				result.curvynessAmount_ = curvynessAmount_;
				if (((from_bitField0_ & 4) != 0)) {
					to_bitField0_ |= 4;
				}
				result.avoidMotorways_ = avoidMotorways_;
				if (((from_bitField0_ & 8) != 0)) {
					to_bitField0_ |= 8;
				}
				result.avoidTollRoads_ = avoidTollRoads_;
				if (((from_bitField0_ & 16) != 0)) {
					to_bitField0_ |= 16;
				}
				result.avoidDirtRoads_ = avoidDirtRoads_;
				if (((from_bitField0_ & 32) != 0)) {
					to_bitField0_ |= 32;
				}
				result.avoidFerries_ = avoidFerries_;
				if (((from_bitField0_ & 64) != 0)) {
					to_bitField0_ |= 64;
				}
				result.avoidTunnels_ = avoidTunnels_;
				if (((from_bitField0_ & 128) != 0)) {
					to_bitField0_ |= 128;
				}
				result.avoidBorderCrossings_ = avoidBorderCrossings_;
				if (((from_bitField0_ & 256) != 0)) {
					to_bitField0_ |= 256;
				}
				result.avoidAlreadyUsedRoads_ = avoidAlreadyUsedRoads_;
				if (((from_bitField0_ & 512) != 0)) {
					to_bitField0_ |= 512;
				}
				result.avoidCarTrains_ = avoidCarTrains_;
				if (((from_bitField0_ & 1024) != 0)) {
					result.trafficEnabled_ = trafficEnabled_;
					to_bitField0_ |= 1024;
				}
				if (((from_bitField0_ & 2048) != 0)) {
					to_bitField0_ |= 2048;
				}
				result.transportMode_ = transportMode_;
				if (((from_bitField0_ & 4096) != 0)) {
					to_bitField0_ |= 4096;
				}
				result.hilliness_ = hilliness_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			@Override
			public RouteSettingsBuilder clone() {
				return (RouteSettingsBuilder) super.clone();
			}

			@Override
			public RouteSettingsBuilder setField(Descriptors.FieldDescriptor field, Object value) {
				return (RouteSettingsBuilder) super.setField(field, value);
			}

			@Override
			public RouteSettingsBuilder clearField(Descriptors.FieldDescriptor field) {
				return (RouteSettingsBuilder) super.clearField(field);
			}

			@Override
			public RouteSettingsBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
				return (RouteSettingsBuilder) super.clearOneof(oneof);
			}

			@Override
			public RouteSettingsBuilder setRepeatedField(Descriptors.FieldDescriptor field,
					int index, Object value) {
				return (RouteSettingsBuilder) super.setRepeatedField(field, index, value);
			}

			@Override
			public RouteSettingsBuilder addRepeatedField(Descriptors.FieldDescriptor field,
					Object value) {
				return (RouteSettingsBuilder) super.addRepeatedField(field, value);
			}

			@Override
			public RouteSettingsBuilder mergeFrom(Message other) {
				if (other instanceof RouteSettings) {
					return mergeFrom((RouteSettings) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public RouteSettingsBuilder mergeFrom(RouteSettings other) {
				if (other == RouteSettings.getDefaultInstance()) {
					return this;
				}
				if (other.hasRouteType()) {
					setRouteType(other.getRouteType());
				}
				if (other.hasCurvynessAmount()) {
					setCurvynessAmount(other.getCurvynessAmount());
				}
				if (other.hasAvoidMotorways()) {
					setAvoidMotorways(other.getAvoidMotorways());
				}
				if (other.hasAvoidTollRoads()) {
					setAvoidTollRoads(other.getAvoidTollRoads());
				}
				if (other.hasAvoidDirtRoads()) {
					setAvoidDirtRoads(other.getAvoidDirtRoads());
				}
				if (other.hasAvoidFerries()) {
					setAvoidFerries(other.getAvoidFerries());
				}
				if (other.hasAvoidTunnels()) {
					setAvoidTunnels(other.getAvoidTunnels());
				}
				if (other.hasAvoidBorderCrossings()) {
					setAvoidBorderCrossings(other.getAvoidBorderCrossings());
				}
				if (other.hasAvoidAlreadyUsedRoads()) {
					setAvoidAlreadyUsedRoads(other.getAvoidAlreadyUsedRoads());
				}
				if (other.hasAvoidCarTrains()) {
					setAvoidCarTrains(other.getAvoidCarTrains());
				}
				if (other.hasTrafficEnabled()) {
					setTrafficEnabled(other.getTrafficEnabled());
				}
				if (other.hasTransportMode()) {
					setTransportMode(other.getTransportMode());
				}
				if (other.hasHilliness()) {
					setHilliness(other.getHilliness());
				}
				this.mergeUnknownFields(other.unknownFields);
				onChanged();
				return this;
			}

			@Override
			public final boolean isInitialized() {
				return true;
			}

			@Override
			public RouteSettingsBuilder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				RouteSettings parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (RouteSettings) e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			private int bitField0_;
			private int routeType_ = 0;

			/**
			 * <code>optional .PlannedRouteProtos.RouteSettings.RouteType routeType = 1 [default = FASTEST];</code>
			 */
			public RouteSettingsBuilder setRouteType(RouteType value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 1;
				routeType_ = value.getNumber();
				onChanged();
				return this;
			}

			private int curvynessAmount_ = 1;

			/**
			 * <code>optional .PlannedRouteProtos.RouteSettings.CurvynessAmount curvynessAmount = 2 [default = CURVYNESS_MEDIUM];</code>
			 */
			public RouteSettingsBuilder setCurvynessAmount(CurvynessAmount value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 2;
				curvynessAmount_ = value.getNumber();
				onChanged();
				return this;
			}

			private int avoidMotorways_ = 0;

			/**
			 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidMotorways = 3 [default = ALLOW];</code>
			 */
			public RouteSettingsBuilder setAvoidMotorways(AvoidanceLevel value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 4;
				avoidMotorways_ = value.getNumber();
				onChanged();
				return this;
			}

			private int avoidTollRoads_ = 0;

			/**
			 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidTollRoads = 4 [default = ALLOW];</code>
			 */
			public RouteSettingsBuilder setAvoidTollRoads(AvoidanceLevel value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 8;
				avoidTollRoads_ = value.getNumber();
				onChanged();
				return this;
			}

			private int avoidDirtRoads_ = 2;

			/**
			 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidDirtRoads = 5 [default = FORBID];</code>
			 */
			public RouteSettingsBuilder setAvoidDirtRoads(AvoidanceLevel value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 16;
				avoidDirtRoads_ = value.getNumber();
				onChanged();
				return this;
			}

			private int avoidFerries_ = 0;

			/**
			 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidFerries = 6 [default = ALLOW];</code>
			 */
			public RouteSettingsBuilder setAvoidFerries(AvoidanceLevel value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 32;
				avoidFerries_ = value.getNumber();
				onChanged();
				return this;
			}

			private int avoidTunnels_ = 0;

			/**
			 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidTunnels = 7 [default = ALLOW];</code>
			 */
			public RouteSettingsBuilder setAvoidTunnels(AvoidanceLevel value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 64;
				avoidTunnels_ = value.getNumber();
				onChanged();
				return this;
			}

			private int avoidBorderCrossings_ = 0;

			/**
			 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidBorderCrossings = 11 [default = ALLOW];</code>
			 */
			public RouteSettingsBuilder setAvoidBorderCrossings(AvoidanceLevel value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 128;
				avoidBorderCrossings_ = value.getNumber();
				onChanged();
				return this;
			}

			private int avoidAlreadyUsedRoads_ = 0;

			/**
			 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidAlreadyUsedRoads = 12 [default = ALLOW];</code>
			 */
			public RouteSettingsBuilder setAvoidAlreadyUsedRoads(AvoidanceLevel value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 256;
				avoidAlreadyUsedRoads_ = value.getNumber();
				onChanged();
				return this;
			}

			private int avoidCarTrains_ = 2;

			/**
			 * <code>optional .PlannedRouteProtos.RouteSettings.AvoidanceLevel avoidCarTrains = 13 [default = FORBID];</code>
			 */
			public RouteSettingsBuilder setAvoidCarTrains(AvoidanceLevel value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 512;
				avoidCarTrains_ = value.getNumber();
				onChanged();
				return this;
			}

			private boolean trafficEnabled_;

			/**
			 * <code>optional bool trafficEnabled = 8;</code>
			 */
			public RouteSettingsBuilder setTrafficEnabled(boolean value) {
				bitField0_ |= 1024;
				trafficEnabled_ = value;
				onChanged();
				return this;
			}

			private int transportMode_ = 0;

			/**
			 * <code>optional .PlannedRouteProtos.RouteSettings.TransportMode transportMode = 9 [default = VEHICLE];</code>
			 */
			public RouteSettingsBuilder setTransportMode(TransportMode value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 2048;
				transportMode_ = value.getNumber();
				onChanged();
				return this;
			}

			private int hilliness_ = 0;

			/**
			 * <code>optional .PlannedRouteProtos.RouteSettings.HillinessAmount hilliness = 10 [default = HILLINESS_IGNORE];</code>
			 */
			public RouteSettingsBuilder setHilliness(HillinessAmount value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 4096;
				hilliness_ = value.getNumber();
				onChanged();
				return this;
			}

			@Override
			public final RouteSettingsBuilder setUnknownFields(
					final UnknownFieldSet unknownFields) {
				return super.setUnknownFields(unknownFields);
			}

			@Override
			public final RouteSettingsBuilder mergeUnknownFields(
					final UnknownFieldSet unknownFields) {
				return super.mergeUnknownFields(unknownFields);
			}

		}

		private static final RouteSettings DEFAULT_INSTANCE;
		static {
			DEFAULT_INSTANCE = new RouteSettings();
		}

		public static RouteSettings getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		@Deprecated
		public static final Parser<RouteSettings> PARSER = new AbstractParser<RouteSettings>() {
			@Override
			public RouteSettings parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new RouteSettings(input, extensionRegistry);
			}
		};

		public static Parser<RouteSettings> parser() {
			return PARSER;
		}

		@Override
		public Parser<RouteSettings> getParserForType() {
			return PARSER;
		}

		@Override
		public RouteSettings getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

	}

	private static final Descriptors.Descriptor internal_static_PlannedRouteProtos_PlannedRouteTrackpoint_descriptor;
	private static final GeneratedMessageV3.FieldAccessorTable internal_static_PlannedRouteProtos_PlannedRouteTrackpoint_fieldAccessorTable;
	private static final Descriptors.Descriptor internal_static_PlannedRouteProtos_PlannedRouteWaypoint_descriptor;
	private static final GeneratedMessageV3.FieldAccessorTable internal_static_PlannedRouteProtos_PlannedRouteWaypoint_fieldAccessorTable;
	private static final Descriptors.Descriptor internal_static_PlannedRouteProtos_RouteSettings_descriptor;
	private static final GeneratedMessageV3.FieldAccessorTable internal_static_PlannedRouteProtos_RouteSettings_fieldAccessorTable;
	private static final Descriptors.Descriptor internal_static_PlannedRouteProtos_PlannedRoute_descriptor;
	private static final GeneratedMessageV3.FieldAccessorTable internal_static_PlannedRouteProtos_PlannedRoute_fieldAccessorTable;

	public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	static {
		internal_static_PlannedRouteProtos_PlannedRouteTrackpoint_descriptor = getDescriptor()
				.getMessageTypes().get(0);
		internal_static_PlannedRouteProtos_PlannedRouteTrackpoint_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
			internal_static_PlannedRouteProtos_PlannedRouteTrackpoint_descriptor,
			new java.lang.String[] { "Latitude", "Longitude", "ElevationInMeters", "TimestampInMillis" });
		internal_static_PlannedRouteProtos_PlannedRouteWaypoint_descriptor = getDescriptor()
				.getMessageTypes().get(1);
		internal_static_PlannedRouteProtos_PlannedRouteWaypoint_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
			internal_static_PlannedRouteProtos_PlannedRouteWaypoint_descriptor,
			new java.lang.String[] { "Latitude", "Longitude", "Title", "Address" });
		internal_static_PlannedRouteProtos_RouteSettings_descriptor = getDescriptor()
				.getMessageTypes().get(2);
		internal_static_PlannedRouteProtos_RouteSettings_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
			internal_static_PlannedRouteProtos_RouteSettings_descriptor,
			new java.lang.String[] { "RouteType", "CurvynessAmount", "AvoidMotorways", "AvoidTollRoads",
					"AvoidDirtRoads", "AvoidFerries", "AvoidTunnels", "AvoidBorderCrossings",
					"AvoidAlreadyUsedRoads", "AvoidCarTrains", "TrafficEnabled", "TransportMode",
					"Hilliness", });
		internal_static_PlannedRouteProtos_PlannedRoute_descriptor = getDescriptor()
				.getMessageTypes().get(3);
		internal_static_PlannedRouteProtos_PlannedRoute_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
			internal_static_PlannedRouteProtos_PlannedRoute_descriptor,
			new java.lang.String[] { "Source", "RouteCalculationSettings", "CreationDate", "Title",
					"EstimatedDurationInSeconds", "EstimatedLengthInMeters", "Waypoints", "Trackpoints", });
	}
}
