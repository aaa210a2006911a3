package com.torvatec.connride.generated;

import com.google.protobuf.AbstractMessageLite;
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

public final class PlaceProtos {

	private static Descriptors.FileDescriptor descriptor;

	static {
		String[] descriptorData = {"\n\u000bPlace.proto\u0012\u000bPlaceProtos\"\u00a0\u0001\n\u0005Place\u0012\u000f\n\u0007placeId\u0018\u0001 \u0002(\u0003\u0012\r\n\u0005title\u0018\u0002 \u0001(\t\u0012\u000f\n\u0007address\u0018\u0003 \u0001(\t\u0012\u0010\n\blatitude\u0018\u0004 \u0001(\u0002\u0012\u0011\n\tlongitude\u0018\u0005 \u0001(\u0002\u0012\u000e\n\u0006street\u0018\u0006 \u0001(\t\u0012\u0012\n\npostalCode\u0018\u0007 \u0001(\t\u0012\f\n\u0004city\u0018\b \u0001(\t\u0012\u000f\n\u0007country\u0018\t \u0001(\t\"|\n\u0006Places\u0012\"\n\u0006places\u0018\u0001 \u0003(\u000b2\u0012.PlaceProtos.Place\u0012\u0018\n\u0010favoritePlaceIds\u0018\u0002 \u0003(\u0003\u0012\u0017\n\u000fhistoryPlaceIds\u0018\u0003 \u0003(\u0003\u0012\u001b\n\u0013destinationPlaceIds\u0018\u0004 \u0003(\u0003B)\n\u001acom.bmw.connride.generatedB\u000bPlaceProtos"};
		descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{});
	}

	private static final Descriptors.Descriptor placeDescriptor = getDescriptor()
			.getMessageTypes()
			.get(0);

	private static final GeneratedMessageV3.FieldAccessorTable placeFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
			placeDescriptor,
			new String[]{"PlaceId", "Title", "Address", "Latitude", "Longitude", "Street", "PostalCode", "City", "Country"});

	private static final Descriptors.Descriptor placesDescriptor = getDescriptor()
			.getMessageTypes()
			.get(1);

	private static final GeneratedMessageV3.FieldAccessorTable placesFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
			placesDescriptor,
			new String[]{"Places", "FavoritePlaceIds", "HistoryPlaceIds", "DestinationPlaceIds"});

	private PlaceProtos() {
	}

	static Descriptors.Descriptor getPlaceDescriptor() {
		return placeDescriptor;
	}

	static GeneratedMessageV3.FieldAccessorTable getPlaceFieldAccessorTable() {
		return placeFieldAccessorTable;
	}

	static Descriptors.Descriptor getPlacesDescriptor() {
		return placesDescriptor;
	}

	static GeneratedMessageV3.FieldAccessorTable getPlacesFieldAccessorTable() {
		return placesFieldAccessorTable;
	}

	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	public interface PlaceOrBuilder extends MessageOrBuilder {
	}

	public final static class Places extends GeneratedMessageV3 implements MessageOrBuilder {
		public static final int PLACES_FIELD_NUMBER = 1;
		public static final int FAVORITEPLACEIDS_FIELD_NUMBER = 2;
		public static final int HISTORYPLACEIDS_FIELD_NUMBER = 3;
		public static final int DESTINATIONPLACEIDS_FIELD_NUMBER = 4;
		private static final long serialVersionUID = 0L;
		private static final Places DEFAULT_INSTANCE = new Places();
		@Deprecated
		public static final Parser<Places> PARSER = new AbstractParser<Places>() {
			@Override
			public Places parsePartialFrom(CodedInputStream input,
										   ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Places(input, extensionRegistry);
			}
		};

		private Places(GeneratedMessageV3.Builder<?> builder) {
			super(builder);
		}

		private Places() {
			places_ = Collections.emptyList();
			favoritePlaceIds_ = emptyLongList();
			historyPlaceIds_ = emptyLongList();
			destinationPlaceIds_ = emptyLongList();
		}

		private Places(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			this();
			if (extensionRegistry == null) {
				throw new NullPointerException();
			}
			int mutable_bitField0_ = 0;
			UnknownFieldSet.Builder unknownFields =
					UnknownFieldSet.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						default: {
							if (!parseUnknownField(input, unknownFields,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						}
						case 10: {
							if ((mutable_bitField0_ & 0x00000001) == 0) {
								places_ = new ArrayList<Place>();
								mutable_bitField0_ |= 0x00000001;
							}
							places_.add(
									input.readMessage(Place.PARSER, extensionRegistry));
							break;
						}
						case 16: {
							if ((mutable_bitField0_ & 0x00000002) == 0) {
								favoritePlaceIds_ = newLongList();
								mutable_bitField0_ |= 0x00000002;
							}
							favoritePlaceIds_.addLong(input.readInt64());
							break;
						}
						case 18: {
							int length = input.readRawVarint32();
							int limit = input.pushLimit(length);
							if ((mutable_bitField0_ & 0x00000002) == 0 && input.getBytesUntilLimit() > 0) {
								favoritePlaceIds_ = newLongList();
								mutable_bitField0_ |= 0x00000002;
							}
							while (input.getBytesUntilLimit() > 0) {
								favoritePlaceIds_.addLong(input.readInt64());
							}
							input.popLimit(limit);
							break;
						}
						case 24: {
							if ((mutable_bitField0_ & 0x00000004) == 0) {
								historyPlaceIds_ = newLongList();
								mutable_bitField0_ |= 0x00000004;
							}
							historyPlaceIds_.addLong(input.readInt64());
							break;
						}
						case 26: {
							int length = input.readRawVarint32();
							int limit = input.pushLimit(length);
							if ((mutable_bitField0_ & 0x00000004) == 0 && input.getBytesUntilLimit() > 0) {
								historyPlaceIds_ = newLongList();
								mutable_bitField0_ |= 0x00000004;
							}
							while (input.getBytesUntilLimit() > 0) {
								historyPlaceIds_.addLong(input.readInt64());
							}
							input.popLimit(limit);
							break;
						}
						case 32: {
							if ((mutable_bitField0_ & 0x00000008) == 0) {
								destinationPlaceIds_ = newLongList();
								mutable_bitField0_ |= 0x00000008;
							}
							destinationPlaceIds_.addLong(input.readInt64());
							break;
						}
						case 34: {
							int length = input.readRawVarint32();
							int limit = input.pushLimit(length);
							if ((mutable_bitField0_ & 0x00000008) == 0 && input.getBytesUntilLimit() > 0) {
								destinationPlaceIds_ = newLongList();
								mutable_bitField0_ |= 0x00000008;
							}
							while (input.getBytesUntilLimit() > 0) {
								destinationPlaceIds_.addLong(input.readInt64());
							}
							input.popLimit(limit);
							break;
						}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(
						e).setUnfinishedMessage(this);
			} finally {
				if ((mutable_bitField0_ & 0x00000001) != 0) {
					places_ = java.util.Collections.unmodifiableList(places_);
				}
				if ((mutable_bitField0_ & 0x00000002) != 0) {
					favoritePlaceIds_.makeImmutable();
				}
				if ((mutable_bitField0_ & 0x00000004) != 0) {
					historyPlaceIds_.makeImmutable();
				}
				if ((mutable_bitField0_ & 0x00000008) != 0) {
					destinationPlaceIds_.makeImmutable();
				}
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static Places getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return PlaceProtos.getPlacesDescriptor();
		}

		public static Parser<Places> parser() {
			return PARSER;
		}

		public static Places parseFrom(
				CodedInputStream input)
				throws IOException {
			return GeneratedMessageV3
					.parseWithIOException(PARSER, input);
		}

		public static Places parseFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3
					.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static Places parseDelimitedFrom(InputStream input)
				throws IOException {
			return GeneratedMessageV3
					.parseDelimitedWithIOException(PARSER, input);
		}

		public static Places parseDelimitedFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3
					.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		public static Places parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static Places parseFrom(
				ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static Places parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static Places parseFrom(
				InputStream input)
				throws IOException {
			return GeneratedMessageV3
					.parseWithIOException(PARSER, input);
		}

		public static Places parseFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3
					.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static Places parseFrom(
				byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static Places parseFrom(ByteBuffer data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static Places parseFrom(
				ByteBuffer data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static Builder newBuilder(Places prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		@Override
		public int hashCode() {
			if (this.memoizedHashCode != 0) {
				return this.memoizedHashCode;
			} else {
				int hash = 41;
				hash = 19 * hash + getDescriptor().hashCode();
				if (this.getPlacesCount() > 0) {
					hash = 37 * hash + 1;
					hash = 53 * hash + this.getPlacesList().hashCode();
				}

				if (this.getFavoritePlaceIdsCount() > 0) {
					hash = 37 * hash + 2;
					hash = 53 * hash + this.getFavoritePlaceIdsList().hashCode();
				}

				if (this.getHistoryPlaceIdsCount() > 0) {
					hash = 37 * hash + 3;
					hash = 53 * hash + this.getHistoryPlaceIdsList().hashCode();
				}

				if (this.getDestinationPlaceIdsCount() > 0) {
					hash = 37 * hash + 4;
					hash = 53 * hash + this.getDestinationPlaceIdsList().hashCode();
				}

				hash = 29 * hash + this.unknownFields.hashCode();
				this.memoizedHashCode = hash;
				return hash;
			}
		}

		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			} else if (!(obj instanceof Places)) {
				return super.equals(obj);
			} else {
				Places other = (Places) obj;
				if (!this.getPlacesList().equals(other.getPlacesList())) {
					return false;
				} else if (!this.getFavoritePlaceIdsList().equals(other.getFavoritePlaceIdsList())) {
					return false;
				} else if (!this.getHistoryPlaceIdsList().equals(other.getHistoryPlaceIdsList())) {
					return false;
				} else if (!this.getDestinationPlaceIdsList().equals(other.getDestinationPlaceIdsList())) {
					return false;
				} else {
					return this.unknownFields.equals(other.unknownFields);
				}
			}
		}

		private List<Place> places_;

		public List<Place> getPlacesList() {
			return places_;
		}

		public List<? extends PlaceOrBuilder> getPlacesOrBuilderList() {
			return places_;
		}

		public int getPlacesCount() {
			return places_.size();
		}

		public Place getPlaces(int index) {
			return places_.get(index);
		}

		public PlaceOrBuilder getPlacesOrBuilder(
				int index) {
			return places_.get(index);
		}

		private Internal.LongList favoritePlaceIds_;

		public List<Long>
		getFavoritePlaceIdsList() {
			return favoritePlaceIds_;
		}

		public int getFavoritePlaceIdsCount() {
			return favoritePlaceIds_.size();
		}

		public long getFavoritePlaceIds(int index) {
			return favoritePlaceIds_.getLong(index);
		}

		private Internal.LongList historyPlaceIds_;

		public List<Long>
		getHistoryPlaceIdsList() {
			return historyPlaceIds_;
		}

		public int getHistoryPlaceIdsCount() {
			return historyPlaceIds_.size();
		}

		public long getHistoryPlaceIds(int index) {
			return historyPlaceIds_.getLong(index);
		}

		private Internal.LongList destinationPlaceIds_;

		public List<Long>
		getDestinationPlaceIdsList() {
			return destinationPlaceIds_;
		}

		public int getDestinationPlaceIdsCount() {
			return destinationPlaceIds_.size();
		}

		public long getDestinationPlaceIds(int index) {
			return destinationPlaceIds_.getLong(index);
		}

		private byte memoizedIsInitialized = -1;

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			} else if (isInitialized == 0) {
				return false;
			} else {
				for (int i = 0; i < this.getPlacesCount(); ++i) {
					if (!this.getPlaces(i).isInitialized()) {
						this.memoizedIsInitialized = 0;
						return false;
					}
				}

				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		public void writeTo(CodedOutputStream output)
				throws IOException {
			for (int i = 0; i < this.places_.size(); ++i) {
				output.writeMessage(1, this.places_.get(i));
			}

			for (int i = 0; i < this.favoritePlaceIds_.size(); ++i) {
				output.writeInt64(2, this.favoritePlaceIds_.getLong(i));
			}

			for (int i = 0; i < this.historyPlaceIds_.size(); ++i) {
				output.writeInt64(3, this.historyPlaceIds_.getLong(i));
			}

			for (int i = 0; i < this.destinationPlaceIds_.size(); ++i) {
				output.writeInt64(4, this.destinationPlaceIds_.getLong(i));
			}

			this.unknownFields.writeTo(output);
		}

		@Override
		public Places getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		@Override
		protected Object newInstance(UnusedPrivateParameter unused) {
			return new Places();
		}

		@Override
		public Parser<Places> getParserForType() {
			return PARSER;
		}

		public Builder toBuilder() {
			return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
		}

		@Override
		public Builder newBuilderForType() {
			return newBuilder();
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return PlaceProtos.getPlacesFieldAccessorTable().ensureFieldAccessorsInitialized(Places.class, Builder.class);
		}

		@Override
		protected Builder newBuilderForType(
				BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		public int getSerializedSize() {
			int size = this.memoizedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;

				int dataSize;
				for (dataSize = 0; dataSize < this.places_.size(); ++dataSize) {
					size += CodedOutputStream
							.computeMessageSize(1, this.places_.get(dataSize));
				}

				dataSize = 0;
				int i = 0;
				while (i < this.favoritePlaceIds_.size()) {
					dataSize += CodedOutputStream
							.computeInt64SizeNoTag(this.favoritePlaceIds_.getLong(i));
					++i;
				}

				size += dataSize;
				size += 1 * this.getFavoritePlaceIdsList().size();
				dataSize = 0;
				int i2 = 0;
				while (i2 < this.historyPlaceIds_.size()) {
					dataSize += CodedOutputStream
							.computeInt64SizeNoTag(this.historyPlaceIds_.getLong(i2));
					++i2;
				}

				size += dataSize;
				size += 1 * this.getHistoryPlaceIdsList().size();
				dataSize = 0;
				int i3 = 0;
				while (i3 < this.destinationPlaceIds_.size()) {
					dataSize += CodedOutputStream
							.computeInt64SizeNoTag(this.destinationPlaceIds_.getLong(i3));
					++i3;
				}

				size += dataSize;
				size += 1 * this.getDestinationPlaceIdsList().size();
				size += this.unknownFields.getSerializedSize();
				this.memoizedSize = size;
				return size;
			}
		}

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return unknownFields;
		}

		public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements MessageOrBuilder {
			private int bitField0_;
			private List<Place> places_ = Collections.emptyList();
			private RepeatedFieldBuilderV3<Place, Place.Builder, PlaceOrBuilder> placesBuilder_;
			private Internal.LongList favoritePlaceIds_ = emptyLongList();
			private Internal.LongList historyPlaceIds_ = emptyLongList();
			private Internal.LongList destinationPlaceIds_ = emptyLongList();

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(
					BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (alwaysUseFieldBuilders) {
					this.getPlacesFieldBuilder();
				}
			}

			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return PlaceProtos.getPlacesFieldAccessorTable()
						.ensureFieldAccessorsInitialized(Places.class, Builder.class);
			}

			public Builder clear() {
				super.clear();
				if (this.placesBuilder_ == null) {
					this.places_ = Collections.emptyList();
					this.bitField0_ &= -2;
				} else {
					this.placesBuilder_.clear();
				}

				this.favoritePlaceIds_ = emptyLongList();
				this.bitField0_ &= -3;
				this.historyPlaceIds_ = emptyLongList();
				this.bitField0_ &= -5;
				this.destinationPlaceIds_ = emptyLongList();
				this.bitField0_ &= -9;
				return this;
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return PlaceProtos.getPlacesDescriptor();
			}

			public Places getDefaultInstanceForType() {
				return Places.getDefaultInstance();
			}

			public Places build() {
				Places result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				} else {
					return result;
				}
			}

			public Places buildPartial() {
				Places result = new Places(this);
				int from_bitField0_ = this.bitField0_;
				if (this.placesBuilder_ == null) {
					if ((from_bitField0_ & 1) != 0) {
						this.places_ = java.util.Collections.unmodifiableList(this.places_);
						this.bitField0_ &= -2;
					}

					result.places_ = this.places_;
				} else {
					result.places_ = this.placesBuilder_.build();
				}

				if ((this.bitField0_ & 2) != 0) {
					this.favoritePlaceIds_.makeImmutable();
					this.bitField0_ &= -3;
				}

				result.favoritePlaceIds_ = this.favoritePlaceIds_;
				if ((this.bitField0_ & 4) != 0) {
					this.historyPlaceIds_.makeImmutable();
					this.bitField0_ &= -5;
				}

				result.historyPlaceIds_ = this.historyPlaceIds_;
				if ((this.bitField0_ & 8) != 0) {
					this.destinationPlaceIds_.makeImmutable();
					this.bitField0_ &= -9;
				}

				result.destinationPlaceIds_ = this.destinationPlaceIds_;
				this.onBuilt();
				return result;
			}

			public Builder clone() {
				return (Builder) super.clone();
			}

			public Builder setField(
					Descriptors.FieldDescriptor field,
					Object value) {
				return (Builder) super.setField(field, value);
			}

			public Builder clearField(
					Descriptors.FieldDescriptor field) {
				return (Builder) super.clearField(field);
			}

			public Builder clearOneof(
					Descriptors.OneofDescriptor oneof) {
				return (Builder) super.clearOneof(oneof);
			}

			public Builder setRepeatedField(
					Descriptors.FieldDescriptor field,
					int index, Object value) {
				return (Builder) super.setRepeatedField(field, index, value);
			}

			public Builder addRepeatedField(
					Descriptors.FieldDescriptor field,
					Object value) {
				return (Builder) super.addRepeatedField(field, value);
			}

			@Override
			public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
				return super.setUnknownFields(unknownFields);
			}

			@Override
			public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
				return super.mergeUnknownFields(unknownFields);
			}

			public Builder mergeFrom(Message other) {
				if (other instanceof Places) {
					return this.mergeFrom((Places) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public Builder mergeFrom(Places other) {
				if (other == Places.getDefaultInstance()) {
					return this;
				} else {
					if (this.placesBuilder_ == null) {
						if (!other.places_.isEmpty()) {
							if (this.places_.isEmpty()) {
								this.places_ = other.places_;
								this.bitField0_ &= -2;
							} else {
								this.ensurePlacesIsMutable();
								this.places_.addAll(other.places_);
							}

							this.onChanged();
						}
					} else if (!other.places_.isEmpty()) {
						if (this.placesBuilder_.isEmpty()) {
							this.placesBuilder_.dispose();
							this.placesBuilder_ = null;
							this.places_ = other.places_;
							this.bitField0_ &= -2;
							this.placesBuilder_ = alwaysUseFieldBuilders ? this.getPlacesFieldBuilder() : null;
						} else {
							this.placesBuilder_.addAllMessages(other.places_);
						}
					}

					if (!other.favoritePlaceIds_.isEmpty()) {
						if (this.favoritePlaceIds_.isEmpty()) {
							this.favoritePlaceIds_ = other.favoritePlaceIds_;
							this.bitField0_ &= -3;
						} else {
							this.ensureFavoritePlaceIdsIsMutable();
							this.favoritePlaceIds_.addAll(other.favoritePlaceIds_);
						}

						this.onChanged();
					}

					if (!other.historyPlaceIds_.isEmpty()) {
						if (this.historyPlaceIds_.isEmpty()) {
							this.historyPlaceIds_ = other.historyPlaceIds_;
							this.bitField0_ &= -5;
						} else {
							this.ensureHistoryPlaceIdsIsMutable();
							this.historyPlaceIds_.addAll(other.historyPlaceIds_);
						}

						this.onChanged();
					}

					if (!other.destinationPlaceIds_.isEmpty()) {
						if (this.destinationPlaceIds_.isEmpty()) {
							this.destinationPlaceIds_ = other.destinationPlaceIds_;
							this.bitField0_ &= -9;
						} else {
							this.ensureDestinationPlaceIdsIsMutable();
							this.destinationPlaceIds_.addAll(other.destinationPlaceIds_);
						}

						this.onChanged();
					}

					this.mergeUnknownFields(other.unknownFields);
					this.onChanged();
					return this;
				}
			}

			public final boolean isInitialized() {
				for (int i = 0; i < this.getPlacesCount(); ++i) {
					if (!this.getPlaces(i).isInitialized()) {
						return false;
					}
				}

				return true;
			}

			public Builder mergeFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				Places parsedMessage = null;

				try {
					parsedMessage = Places.PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (Places) e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						this.mergeFrom(parsedMessage);
					}

				}

				return this;
			}

			private void ensurePlacesIsMutable() {
				if ((this.bitField0_ & 1) == 0) {
					this.places_ = new ArrayList<Place>(this.places_);
					this.bitField0_ |= 1;
				}
			}

			public int getPlacesCount() {
				return this.placesBuilder_ == null ? this.places_.size() : this.placesBuilder_.getCount();
			}

			public Place getPlaces(int index) {
				return this.placesBuilder_ == null ? this.places_.get(index) : this.placesBuilder_.getMessage(index);
			}

			public Builder addPlaces(Place.Builder builderForValue) {
				if (this.placesBuilder_ == null) {
					this.ensurePlacesIsMutable();
					this.places_.add(builderForValue.build());
					this.onChanged();
				} else {
					this.placesBuilder_.addMessage(builderForValue.build());
				}

				return this;
			}

			private RepeatedFieldBuilderV3<Place, Place.Builder, PlaceOrBuilder> getPlacesFieldBuilder() {
				if (this.placesBuilder_ == null) {
					this.placesBuilder_ = new RepeatedFieldBuilderV3(
							this.places_,
							(this.bitField0_ & 1) != 0,
							this.getParentForChildren(),
							this.isClean());
					this.places_ = null;
				}

				return this.placesBuilder_;
			}

			private void ensureFavoritePlaceIdsIsMutable() {
				if ((this.bitField0_ & 2) == 0) {
					this.favoritePlaceIds_ = mutableCopy(this.favoritePlaceIds_);
					this.bitField0_ |= 2;
				}
			}

			public Builder addAllFavoritePlaceIds(
					Iterable<? extends Long> values) {
				this.ensureFavoritePlaceIdsIsMutable();
				AbstractMessageLite.Builder.addAll(values, this.favoritePlaceIds_);
				this.onChanged();
				return this;
			}

			private void ensureHistoryPlaceIdsIsMutable() {
				if ((this.bitField0_ & 4) == 0) {
					this.historyPlaceIds_ = mutableCopy(this.historyPlaceIds_);
					this.bitField0_ |= 4;
				}
			}

			public Builder addAllHistoryPlaceIds(
					Iterable<? extends Long> values) {
				this.ensureHistoryPlaceIdsIsMutable();
				AbstractMessageLite.Builder.addAll(values, this.historyPlaceIds_);
				this.onChanged();
				return this;
			}

			private void ensureDestinationPlaceIdsIsMutable() {
				if ((this.bitField0_ & 8) == 0) {
					this.destinationPlaceIds_ = mutableCopy(this.destinationPlaceIds_);
					this.bitField0_ |= 8;
				}
			}

			public Builder addAllDestinationPlaceIds(
					Iterable<? extends Long> values) {
				this.ensureDestinationPlaceIdsIsMutable();
				AbstractMessageLite.Builder.addAll(values, this.destinationPlaceIds_);
				this.onChanged();
				return this;
			}
		}
	}

	public final static class Place extends GeneratedMessageV3 implements PlaceOrBuilder {
		public static final int PLACEID_FIELD_NUMBER = 1;
		public static final int TITLE_FIELD_NUMBER = 2;
		public static final int ADDRESS_FIELD_NUMBER = 3;
		public static final int LATITUDE_FIELD_NUMBER = 4;
		public static final int LONGITUDE_FIELD_NUMBER = 5;
		public static final int STREET_FIELD_NUMBER = 6;
		public static final int POSTALCODE_FIELD_NUMBER = 7;
		public static final int CITY_FIELD_NUMBER = 8;
		public static final int COUNTRY_FIELD_NUMBER = 9;
		private static final long serialVersionUID = 0L;
		private static final Place DEFAULT_INSTANCE = new Place();
		@Deprecated
		public static final Parser<Place> PARSER = new AbstractParser<Place>() {
			@Override
			public Place parsePartialFrom(CodedInputStream input,
										  ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Place(input, extensionRegistry);
			}
		};
		private int bitField0_;
		private long placeId_;
		private volatile Object title_;
		private volatile Object address_;
		private float latitude_;
		private float longitude_;
		private volatile Object street_;
		private volatile Object postalCode_;
		private volatile Object city_;
		private volatile Object country_;
		private byte memoizedIsInitialized = -1;

		private Place(GeneratedMessageV3.Builder<?> builder) {
			super(builder);
		}

		private Place() {
			title_ = "";
			address_ = "";
			street_ = "";
			postalCode_ = "";
			city_ = "";
			country_ = "";
		}

		private Place(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			this();
			if (extensionRegistry == null) {
				throw new NullPointerException();
			}

			UnknownFieldSet.Builder unknownFields =
					UnknownFieldSet.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						default: {
							if (!parseUnknownField(input, unknownFields,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						}
						case 8: {
							this.bitField0_ |= 0x00000001;
							placeId_ = input.readInt64();
							break;
						}
						case 18: {
							ByteString bs = input.readBytes();
							this.bitField0_ |= 0x00000002;
							title_ = bs;
							break;
						}
						case 26: {
							ByteString bs = input.readBytes();
							this.bitField0_ |= 0x00000004;
							address_ = bs;
							break;
						}
						case 37: {
							this.bitField0_ |= 0x00000008;
							latitude_ = input.readFloat();
							break;
						}
						case 45: {
							this.bitField0_ |= 0x00000010;
							longitude_ = input.readFloat();
							break;
						}
						case 50: {
							ByteString bs = input.readBytes();
							this.bitField0_ |= 0x00000020;
							street_ = bs;
							break;
						}
						case 58: {
							ByteString bs = input.readBytes();
							this.bitField0_ |= 0x00000040;
							postalCode_ = bs;
							break;
						}
						case 66: {
							ByteString bs = input.readBytes();
							this.bitField0_ |= 0x00000080;
							city_ = bs;
							break;
						}
						case 74: {
							ByteString bs = input.readBytes();
							this.bitField0_ |= 0x00000100;
							country_ = bs;
						}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(
						e).setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				this.makeExtensionsImmutable();
			}
		}

		public static Place getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return PlaceProtos.getPlaceDescriptor();
		}

		public static Parser<Place> parser() {
			return PARSER;
		}

		public static Place parseFrom(
				CodedInputStream input)
				throws IOException {
			return GeneratedMessageV3
					.parseWithIOException(PARSER, input);
		}

		public static Place parseFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3
					.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static Place parseDelimitedFrom(InputStream input)
				throws IOException {
			return GeneratedMessageV3
					.parseDelimitedWithIOException(PARSER, input);
		}

		public static Place parseDelimitedFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3
					.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		public static Place parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static Place parseFrom(
				ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static Place parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static Place parseFrom(
				InputStream input)
				throws IOException {
			return GeneratedMessageV3
					.parseWithIOException(PARSER, input);
		}

		public static Place parseFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3
					.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static Place parseFrom(
				byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static Place parseFrom(ByteBuffer data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static Place parseFrom(
				ByteBuffer data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static Builder newBuilder(Place prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		@Override
		public int hashCode() {
			if (this.memoizedHashCode != 0) {
				return this.memoizedHashCode;
			} else {
				int hash = 41;
				hash = 19 * hash + getDescriptor().hashCode();
				if (this.hasPlaceId()) {
					hash = 37 * hash + 1;
					hash = 53 * hash + Internal.hashLong(this.getPlaceId());
				}

				if (this.hasTitle()) {
					hash = 37 * hash + 2;
					hash = 53 * hash + this.getTitle().hashCode();
				}

				if (this.hasAddress()) {
					hash = 37 * hash + 3;
					hash = 53 * hash + this.getAddress().hashCode();
				}

				if (this.hasLatitude()) {
					hash = 37 * hash + 4;
					hash = 53 * hash + Float.floatToIntBits(this.getLatitude());
				}

				if (this.hasLongitude()) {
					hash = 37 * hash + 5;
					hash = 53 * hash + Float.floatToIntBits(this.getLongitude());
				}

				if (this.hasStreet()) {
					hash = 37 * hash + 6;
					hash = 53 * hash + this.getStreet().hashCode();
				}

				if (this.hasPostalCode()) {
					hash = 37 * hash + 7;
					hash = 53 * hash + this.getPostalCode().hashCode();
				}

				if (this.hasCity()) {
					hash = 37 * hash + 8;
					hash = 53 * hash + this.getCity().hashCode();
				}

				if (this.hasCountry()) {
					hash = 37 * hash + 9;
					hash = 53 * hash + this.getCountry().hashCode();
				}

				hash = 29 * hash + this.unknownFields.hashCode();
				this.memoizedHashCode = hash;
				return hash;
			}
		}

		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			} else if (!(obj instanceof Place)) {
				return super.equals(obj);
			} else {
				Place other = (Place) obj;
				if (this.hasPlaceId() != other.hasPlaceId()) {
					return false;
				} else if (this.hasPlaceId() && this.getPlaceId() != other.getPlaceId()) {
					return false;
				} else if (this.hasTitle() != other.hasTitle()) {
					return false;
				} else if (this.hasTitle() && !this.getTitle().equals(other.getTitle())) {
					return false;
				} else if (this.hasAddress() != other.hasAddress()) {
					return false;
				} else if (this.hasAddress() && !this.getAddress().equals(other.getAddress())) {
					return false;
				} else if (this.hasLatitude() != other.hasLatitude()) {
					return false;
				} else if (this.hasLatitude() && Float.floatToIntBits(this.getLatitude()) != Float.floatToIntBits(other.getLatitude())) {
					return false;
				} else if (this.hasLongitude() != other.hasLongitude()) {
					return false;
				} else if (this.hasLongitude() && Float.floatToIntBits(this.getLongitude()) != Float.floatToIntBits(other.getLongitude())) {
					return false;
				} else if (this.hasStreet() != other.hasStreet()) {
					return false;
				} else if (this.hasStreet() && !this.getStreet().equals(other.getStreet())) {
					return false;
				} else if (this.hasPostalCode() != other.hasPostalCode()) {
					return false;
				} else if (this.hasPostalCode() && !this.getPostalCode().equals(other.getPostalCode())) {
					return false;
				} else if (this.hasCity() != other.hasCity()) {
					return false;
				} else if (this.hasCity() && !this.getCity().equals(other.getCity())) {
					return false;
				} else if (this.hasCountry() != other.hasCountry()) {
					return false;
				} else if (this.hasCountry() && !this.getCountry().equals(other.getCountry())) {
					return false;
				} else {
					return this.unknownFields.equals(other.unknownFields);
				}
			}
		}

		public boolean hasPlaceId() {
			return (this.bitField0_ & 1) != 0;
		}

		public long getPlaceId() {
			return this.placeId_;
		}

		public boolean hasTitle() {
			return (this.bitField0_ & 2) != 0;
		}

		public String getTitle() {
			Object ref = this.title_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					this.title_ = s;
				}

				return s;
			}
		}

		public ByteString getTitleBytes() {
			Object ref = this.title_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.title_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		public boolean hasAddress() {
			return (this.bitField0_ & 4) != 0;
		}

		public String getAddress() {
			Object ref = this.address_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					this.address_ = s;
				}

				return s;
			}
		}

		public ByteString getAddressBytes() {
			Object ref = this.address_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.address_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		public boolean hasLatitude() {
			return (this.bitField0_ & 8) != 0;
		}

		public float getLatitude() {
			return this.latitude_;
		}

		public boolean hasLongitude() {
			return (this.bitField0_ & 16) != 0;
		}

		public float getLongitude() {
			return this.longitude_;
		}

		public boolean hasStreet() {
			return (this.bitField0_ & 32) != 0;
		}

		public String getStreet() {
			Object ref = this.street_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					this.street_ = s;
				}

				return s;
			}
		}

		public ByteString getStreetBytes() {
			Object ref = this.street_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.street_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		public boolean hasPostalCode() {
			return (this.bitField0_ & 64) != 0;
		}

		public String getPostalCode() {
			Object ref = this.postalCode_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					this.postalCode_ = s;
				}

				return s;
			}
		}

		public ByteString getPostalCodeBytes() {
			Object ref = this.postalCode_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.postalCode_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		public boolean hasCity() {
			return (this.bitField0_ & 128) != 0;
		}

		public String getCity() {
			Object ref = this.city_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					this.city_ = s;
				}

				return s;
			}
		}

		public ByteString getCityBytes() {
			Object ref = this.city_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.city_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		public boolean hasCountry() {
			return (this.bitField0_ & 256) != 0;
		}

		public String getCountry() {
			Object ref = this.country_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					this.country_ = s;
				}

				return s;
			}
		}

		public ByteString getCountryBytes() {
			Object ref = this.country_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.country_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			} else if (isInitialized == 0) {
				return false;
			} else if (this.hasPlaceId()) {
				this.memoizedIsInitialized = 1;
				return true;
			} else {
				this.memoizedIsInitialized = 0;
				return false;
			}
		}

		public void writeTo(CodedOutputStream output)
				throws IOException {
			if ((this.bitField0_ & 1) != 0) {
				output.writeInt64(1, this.placeId_);
			}

			if ((this.bitField0_ & 2) != 0) {
				GeneratedMessageV3.writeString(output, 2, this.title_);
			}

			if ((this.bitField0_ & 4) != 0) {
				GeneratedMessageV3.writeString(output, 3, this.address_);
			}

			if ((this.bitField0_ & 8) != 0) {
				output.writeFloat(4, this.latitude_);
			}

			if ((this.bitField0_ & 16) != 0) {
				output.writeFloat(5, this.longitude_);
			}

			if ((this.bitField0_ & 32) != 0) {
				GeneratedMessageV3.writeString(output, 6, this.street_);
			}

			if ((this.bitField0_ & 64) != 0) {
				GeneratedMessageV3.writeString(output, 7, this.postalCode_);
			}

			if ((this.bitField0_ & 128) != 0) {
				GeneratedMessageV3.writeString(output, 8, this.city_);
			}

			if ((this.bitField0_ & 256) != 0) {
				GeneratedMessageV3.writeString(output, 9, this.country_);
			}

			this.unknownFields.writeTo(output);
		}

		@Override
		public Place getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		@Override
		protected Object newInstance(UnusedPrivateParameter unused) {
			return new Place();
		}

		@Override
		public Parser<Place> getParserForType() {
			return PARSER;
		}

		public Builder toBuilder() {
			return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
		}

		@Override
		public Builder newBuilderForType() {
			return newBuilder();
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return PlaceProtos.getPlaceFieldAccessorTable().ensureFieldAccessorsInitialized(Place.class, Builder.class);
		}

		@Override
		protected Builder newBuilderForType(
				BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		public int getSerializedSize() {
			int size = this.memoizedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;

				if ((this.bitField0_ & 1) != 0) {
					size += CodedOutputStream
							.computeInt64Size(1, this.placeId_);
				}

				if ((this.bitField0_ & 2) != 0) {
					size += GeneratedMessageV3.computeStringSize(2, this.title_);
				}

				if ((this.bitField0_ & 4) != 0) {
					size += GeneratedMessageV3.computeStringSize(3, this.address_);
				}

				if ((this.bitField0_ & 8) != 0) {
					size += CodedOutputStream
							.computeFloatSize(4, this.latitude_);
				}

				if ((this.bitField0_ & 16) != 0) {
					size += CodedOutputStream
							.computeFloatSize(5, this.longitude_);
				}

				if ((this.bitField0_ & 32) != 0) {
					size += GeneratedMessageV3.computeStringSize(6, this.street_);
				}

				if ((this.bitField0_ & 64) != 0) {
					size += GeneratedMessageV3.computeStringSize(7, this.postalCode_);
				}

				if ((this.bitField0_ & 128) != 0) {
					size += GeneratedMessageV3.computeStringSize(8, this.city_);
				}

				if ((this.bitField0_ & 256) != 0) {
					size += GeneratedMessageV3.computeStringSize(9, this.country_);
				}

				size += this.unknownFields.getSerializedSize();
				this.memoizedSize = size;
				return size;
			}
		}

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return unknownFields;
		}

		public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements PlaceOrBuilder {
			private int bitField0_;
			private long placeId_;
			private Object title_ = "";
			private Object address_ = "";
			private float latitude_;
			private float longitude_;
			private Object street_ = "";
			private Object postalCode_ = "";
			private Object city_ = "";
			private Object country_ = "";

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(
					BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (alwaysUseFieldBuilders) {
				}
			}

			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return PlaceProtos.getPlaceFieldAccessorTable()
						.ensureFieldAccessorsInitialized(Place.class, Builder.class);
			}

			public Builder clear() {
				super.clear();
				this.placeId_ = 0L;
				this.bitField0_ &= -2;
				this.title_ = "";
				this.bitField0_ &= -3;
				this.address_ = "";
				this.bitField0_ &= -5;
				this.latitude_ = 0.0F;
				this.bitField0_ &= -9;
				this.longitude_ = 0.0F;
				this.bitField0_ &= -17;
				this.street_ = "";
				this.bitField0_ &= -33;
				this.postalCode_ = "";
				this.bitField0_ &= -65;
				this.city_ = "";
				this.bitField0_ &= -129;
				this.country_ = "";
				this.bitField0_ &= -257;
				return this;
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return PlaceProtos.getPlaceDescriptor();
			}

			public Place getDefaultInstanceForType() {
				return Place.getDefaultInstance();
			}

			public Place build() {
				Place result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				} else {
					return result;
				}
			}

			public Place buildPartial() {
				Place result = new Place(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 1) != 0) {
					result.placeId_ = this.placeId_;
					to_bitField0_ |= 1;
				}

				if ((from_bitField0_ & 2) != 0) {
					to_bitField0_ |= 2;
				}

				result.title_ = this.title_;
				if ((from_bitField0_ & 4) != 0) {
					to_bitField0_ |= 4;
				}

				result.address_ = this.address_;
				if ((from_bitField0_ & 8) != 0) {
					result.latitude_ = this.latitude_;
					to_bitField0_ |= 8;
				}

				if ((from_bitField0_ & 16) != 0) {
					result.longitude_ = this.longitude_;
					to_bitField0_ |= 16;
				}

				if ((from_bitField0_ & 32) != 0) {
					to_bitField0_ |= 32;
				}

				result.street_ = this.street_;
				if ((from_bitField0_ & 64) != 0) {
					to_bitField0_ |= 64;
				}

				result.postalCode_ = this.postalCode_;
				if ((from_bitField0_ & 128) != 0) {
					to_bitField0_ |= 128;
				}

				result.city_ = this.city_;
				if ((from_bitField0_ & 256) != 0) {
					to_bitField0_ |= 256;
				}

				result.country_ = this.country_;
				result.bitField0_ = to_bitField0_;
				this.onBuilt();
				return result;
			}

			public Builder clone() {
				return (Builder) super.clone();
			}

			public Builder setField(
					Descriptors.FieldDescriptor field,
					Object value) {
				return (Builder) super.setField(field, value);
			}

			public Builder clearField(
					Descriptors.FieldDescriptor field) {
				return (Builder) super.clearField(field);
			}

			public Builder clearOneof(
					Descriptors.OneofDescriptor oneof) {
				return (Builder) super.clearOneof(oneof);
			}

			public Builder setRepeatedField(
					Descriptors.FieldDescriptor field,
					int index, Object value) {
				return (Builder) super.setRepeatedField(field, index, value);
			}

			public Builder addRepeatedField(
					Descriptors.FieldDescriptor field,
					Object value) {
				return (Builder) super.addRepeatedField(field, value);
			}

			@Override
			public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
				return super.setUnknownFields(unknownFields);
			}

			@Override
			public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
				return super.mergeUnknownFields(unknownFields);
			}

			public Builder mergeFrom(Message other) {
				if (other instanceof Place) {
					return this.mergeFrom((Place) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public Builder mergeFrom(Place other) {
				if (other == Place.getDefaultInstance()) {
					return this;
				} else {
					if (other.hasPlaceId()) {
						this.setPlaceId(other.getPlaceId());
					}

					if (other.hasTitle()) {
						this.bitField0_ |= 2;
						this.title_ = other.title_;
						this.onChanged();
					}

					if (other.hasAddress()) {
						this.bitField0_ |= 4;
						this.address_ = other.address_;
						this.onChanged();
					}

					if (other.hasLatitude()) {
						this.setLatitude(other.getLatitude());
					}

					if (other.hasLongitude()) {
						this.setLongitude(other.getLongitude());
					}

					if (other.hasStreet()) {
						this.bitField0_ |= 32;
						this.street_ = other.street_;
						this.onChanged();
					}

					if (other.hasPostalCode()) {
						this.bitField0_ |= 64;
						this.postalCode_ = other.postalCode_;
						this.onChanged();
					}

					if (other.hasCity()) {
						this.bitField0_ |= 128;
						this.city_ = other.city_;
						this.onChanged();
					}

					if (other.hasCountry()) {
						this.bitField0_ |= 256;
						this.country_ = other.country_;
						this.onChanged();
					}

					this.mergeUnknownFields(other.unknownFields);
					this.onChanged();
					return this;
				}
			}

			public final boolean isInitialized() {
				return this.hasPlaceId();
			}

			public Builder mergeFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				Place parsedMessage = null;

				try {
					parsedMessage = Place.PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (Place) e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						this.mergeFrom(parsedMessage);
					}

				}

				return this;
			}

			public boolean hasPlaceId() {
				return (this.bitField0_ & 1) != 0;
			}

			public Builder setPlaceId(long value) {
				this.bitField0_ |= 1;
				this.placeId_ = value;
				this.onChanged();
				return this;
			}

			public Builder setTitle(String value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 2;
					this.title_ = value;
					this.onChanged();
					return this;
				}
			}

			public Builder setAddress(String value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 4;
					this.address_ = value;
					this.onChanged();
					return this;
				}
			}

			public Builder setLatitude(float value) {
				this.bitField0_ |= 8;
				this.latitude_ = value;
				this.onChanged();
				return this;
			}

			public Builder setLongitude(float value) {
				this.bitField0_ |= 16;
				this.longitude_ = value;
				this.onChanged();
				return this;
			}

			public Builder setStreet(String value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 32;
					this.street_ = value;
					this.onChanged();
					return this;
				}
			}

			public Builder setPostalCode(String value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 64;
					this.postalCode_ = value;
					this.onChanged();
					return this;
				}
			}

			public Builder setCity(String value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 128;
					this.city_ = value;
					this.onChanged();
					return this;
				}
			}

			public Builder setCountry(String value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 256;
					this.country_ = value;
					this.onChanged();
					return this;
				}
			}
		}
	}
}
