/*
 * Serializes and parses trip data by hand on top of protobuf's coded streams. A shared Fields base
 * keeps every field in an array slot indexed by field number, next to per-class tables of wire
 * kinds and nested parsers. Each message class pairs with a Builder over the same tables, and
 * build and toBuilder copy the slots across, so neither side sees the other's later changes.
 * Reading runs parseFrom, then parse, then readFrom, which recurses into nested messages through
 * the parser table. Writing walks the slots in field order and serializes each nested message to
 * bytes before writing it.
 */
package com.torvatec.connride.generated;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The trip messages of the app's trip files (export, backup, cloud): a Trip with its TrackSegments
 * of TrackPoints and BikeVdsData, and its Images, in the protobuf wire format. No protoc is at hand,
 * so they are plain classes with the members that the app calls: each message keeps its fields by
 * number, writes them with CodedOutputStream and reads them with CodedInputStream (fields it does not
 * know are skipped). The exporter sets some fields under a second name (for example Trip.title for
 * Trip.name): both names stand for the one field.
 */
public final class TripProtos {

  /**
   * A holder of nested types only; it has no instances.
   */
  private TripProtos() {
  }

  /**
   * Each kind fixes both the wire type that readFrom expects and the Java type held in the slot:
   * Integer for INT32 and ENUM, Long, Float, Boolean, String, ByteString, and a List of messages
   * for MESSAGE.
   */
  enum Kind { INT32, INT64, FLOAT, BOOL, STRING, BYTES, ENUM, MESSAGE }

  /**
   * Reads one message from a stream that is already limited to that message's bytes; the tables
   * hold the message classes' static parse methods.
   */
  interface Parser<M> {
    M parse(CodedInputStream input) throws IOException;
  }

  /** The field values of a message or builder, by field number; a repeated field holds a list. */
  abstract static class Fields {
    /**
     * Slot n holds field n, and null means unset, which has() reports and the typed getters turn
     * into the kind's default.
     */
    final Object[] values;

    /**
     * Allocates one slot more than the highest field number so that numbers index directly and
     * slot 0, which no valid field uses, stays empty; Trip's 13 fields give 14 slots.
     */
    Fields(int size) {
      values = new Object[size + 1];
    }

    /**
     * Indexed like values; a null entry (slot 0, or a number the message doesn't define) makes
     * readFrom skip that field.
     */
    abstract Kind[] kinds();

    /**
     * Only entries at MESSAGE slots are used; readFrom calls them to read each nested element.
     */
    abstract Parser<?>[] parsers();

    /**
     * Tests presence, not value: a field set to 0, false or "" still counts as present and is
     * written.
     */
    boolean has(int n) {
      return values[n] != null;
    }

    /**
     * Unset gives 0; the cast relies on the slot holding an Integer, as INT32 and ENUM slots
     * always do.
     */
    int i(int n) {
      return values[n] == null ? 0 : (Integer) values[n];
    }

    /**
     * INT64 slots hold Long; unset gives 0L.
     */
    long l(int n) {
      return values[n] == null ? 0L : (Long) values[n];
    }

    /**
     * FLOAT slots hold Float; unset gives 0f.
     */
    float f(int n) {
      return values[n] == null ? 0f : (Float) values[n];
    }

    /**
     * Unset reads as false, the same as an explicit false, so only has() tells the two apart.
     */
    boolean b(int n) {
      return values[n] != null && (Boolean) values[n];
    }

    /**
     * Unset gives "" rather than null, so an empty name and a missing one look the same unless
     * has() is asked.
     */
    String s(int n) {
      return values[n] == null ? "" : (String) values[n];
    }

    /**
     * Unset gives ByteString.EMPTY, which matches a set but empty value except through has().
     */
    ByteString bytes(int n) {
      return values[n] == null ? ByteString.EMPTY : (ByteString) values[n];
    }

    @SuppressWarnings("unchecked")
    <T> List<T> list(int n) {
      return values[n] == null ? Collections.<T>emptyList() : Collections.unmodifiableList((List<T>) values[n]);
    }

    @SuppressWarnings("unchecked")
    void add(int n, Object value) {
      if (values[n] == null) {
        values[n] = new ArrayList<Object>();
      }
      ((List<Object>) values[n]).add(value);
    }

    /**
     * Both sides must have the same slot count, which holds because a message and its Builder pass
     * the same size to super. Lists are copied, so later adds on either side stay apart; the
     * elements and the scalar values are shared, not copied.
     */
    void copyFrom(Fields other) {
      for (int n = 0; n < values.length; n++) {
        values[n] = other.values[n] instanceof List ? new ArrayList<Object>((List<?>) other.values[n]) : other.values[n];
      }
    }

    /**
     * Reads until the input ends or the pushed limit is reached. Known fields of the expected wire
     * type fill their slots, and everything else is skipped.
     */
    void readFrom(CodedInputStream input) throws IOException {
      final Kind[] kinds = kinds();
      while (true) {
        // readTag returns 0 at the end of the input, or at the limit pushed for a nested message,
        // and either ends this read.
        final int tag = input.readTag();
        if (tag == 0) {
          return;
        }
        // A tag is the field number shifted left by three, or'ed with the wire type: tag 90 gives
        // field 11 with wire type 2.
        final int n = WireFormat.getTagFieldNumber(tag);
        // Field numbers beyond the table get no kind and are skipped, for example 20 in a
        // TrackPoint whose table stops at 5.
        final Kind kind = n < kinds.length ? kinds[n] : null;
        // A known number with the wrong wire type is skipped too, leaving the slot as it was, for
        // example Trip field 4 arriving as fixed32 (wire type 5) instead of a varint.
        if (kind == null || WireFormat.getTagWireType(tag) != wireType(kind)) {
          // skipField returns false on an end-group tag, and reading stops there. At the top level
          // that simply ends the parse; inside a nested message checkLastTagWas then throws.
          if (!input.skipField(tag)) {
            return;
          }
          continue;
        }
        switch (kind) {
          // Scalars overwrite: if a field occurs twice, the later value wins, so two name fields
          // "A" then "B" leave "B".
          case INT32: values[n] = input.readInt32(); break;
          case ENUM: values[n] = input.readEnum(); break;
          case INT64: values[n] = input.readInt64(); break;
          case FLOAT: values[n] = input.readFloat(); break;
          case BOOL: values[n] = input.readBool(); break;
          case STRING: values[n] = input.readString(); break;
          case BYTES: values[n] = input.readBytes(); break;
          default:
            // Embedded messages are length-prefixed. pushLimit makes the nested read stop after
            // that many bytes instead of running on into the parent's remaining fields.
            final int limit = input.pushLimit(input.readRawVarint32());
            // Each occurrence appends one element, so repeated messages keep their order in the
            // input.
            add(n, parsers()[n].parse(input));
            // Throws if the nested read ended on an end-group tag instead of at the limit.
            input.checkLastTagWas(0);
            // Restores the outer limit so the parent continues right after the nested bytes.
            input.popLimit(limit);
        }
      }
    }

    private static int wireType(Kind kind) {
      switch (kind) {
        // INT32, INT64, ENUM and BOOL are varints (wire type 0), FLOAT is fixed32 (5), and
        // strings, bytes and messages are length-delimited (2).
        case INT64: case INT32: case ENUM: case BOOL: return WireFormat.WIRETYPE_VARINT;
        case FLOAT: return WireFormat.WIRETYPE_FIXED32;
        default: return WireFormat.WIRETYPE_LENGTH_DELIMITED;
      }
    }
  }

  /** A built message: read-only, written in the protobuf wire format. */
  abstract static class Message extends Fields {
    Message(int size) {
      super(size);
    }

    public void writeTo(OutputStream output) throws IOException {
      // CodedOutputStream buffers its writes; without the flush the last bytes could stay in the
      // buffer and never reach output.
      final CodedOutputStream coded = CodedOutputStream.newInstance(output);
      writeTo(coded);
      coded.flush();
    }

    /** The messages have no required fields: every message read is complete (the backup's restore asks). */
    public boolean isInitialized() {
      return true;
    }

    public byte[] toByteArray() {
      // ByteArrayOutputStream does not fail on write, so the checked IOException is rethrown
      // unchecked and the method declares none.
      final ByteArrayOutputStream output = new ByteArrayOutputStream();
      try {
        writeTo(output);
      } catch (IOException e) {
        throw new IllegalStateException("Writing to a byte array failed", e);
      }
      return output.toByteArray();
    }

    void writeTo(CodedOutputStream output) throws IOException {
      final Kind[] kinds = kinds();
      // Slot order is field order, so fields come out sorted by number whatever order the setters
      // ran in; slot 0 is skipped.
      for (int n = 1; n < values.length; n++) {
        final Object value = values[n];
        // Unset slots write nothing. A default such as 0 that was set explicitly is written, since
        // presence is tracked by null.
        if (value == null) {
          continue;
        }
        switch (kinds[n]) {
          // writeInt32 sign-extends a negative value to a 10-byte varint, so -1 takes ten bytes
          // where 1 takes one.
          case INT32: output.writeInt32(n, (Integer) value); break;
          case ENUM: output.writeEnum(n, (Integer) value); break;
          case INT64: output.writeInt64(n, (Long) value); break;
          // Floats always take four bytes plus the tag; Trip field 8 (tag 69) takes five bytes in
          // all.
          case FLOAT: output.writeFloat(n, (Float) value); break;
          case BOOL: output.writeBool(n, (Boolean) value); break;
          // writeString writes UTF-8 with a length prefix; Trip's name in field 1 goes under tag
          // 10.
          case STRING: output.writeString(n, (String) value); break;
          case BYTES: output.writeBytes(n, (ByteString) value); break;
          default:
            // Each element is serialized to its own byte array first so its length is known. It is
            // then written as a length-delimited field under the list's number, one tag per
            // element.
            for (Object message : (List<?>) value) {
              output.writeByteArray(n, ((Message) message).toByteArray());
            }
        }
      }
    }
  }

  /** The kind of a track segment. */
  public enum TrackSegmentType {
    DEFAULT(0),
    OFFROAD(1);

    private final int value;

    TrackSegmentType(int value) {
      this.value = value;
    }

    /**
     * The number that TrackSegment's ENUM slot stores and writes.
     */
    public int getNumber() {
      return value;
    }

    /** The type with the number; DEFAULT for a number that no type has. */
    public static TrackSegmentType forNumber(int value) {
      // Every number other than 1 maps to DEFAULT, so 0, 2 and -1 all give DEFAULT.
      return value == OFFROAD.value ? OFFROAD : DEFAULT;
    }
  }

  /** A recorded trip: its times, length, bike, and its segments, images and (in older files) data points. */
  public static final class Trip extends Message {
    /**
     * Trip's field table: 1 string; 2, 3 and 5 int64; 4 int32; 6 bool; 7 bytes; 8 to 10 float; 11
     * to 13 repeated messages. Index 0 is unused.
     */
    private static final Kind[] KINDS = {null, Kind.STRING, Kind.INT64, Kind.INT64, Kind.INT32, Kind.INT64, Kind.BOOL, Kind.BYTES, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.MESSAGE, Kind.MESSAGE, Kind.MESSAGE};

    /**
     * Only the MESSAGE slots 11 to 13 have parsers, each the static parse of the element type.
     */
    private static final Parser<?>[] PARSERS = {null, null, null, null, null, null, null, null, null, null, null, TrackSegment::parse, Image::parse, BikeVdsData::parse};

    private Trip() {
      // 13 is the highest field number, giving 14 slots.
      super(13);
    }

    @Override
    Kind[] kinds() {
      return KINDS;
    }

    @Override
    Parser<?>[] parsers() {
      return PARSERS;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    /**
     * The builder gets copies of the lists, so adding segments to it leaves this Trip unchanged.
     */
    public Builder toBuilder() {
      final Builder builder = new Builder();
      builder.copyFrom(this);
      return builder;
    }

    /**
     * Reads fields until the input ends or, inside a parent, until the parent's pushed limit.
     */
    static Trip parse(CodedInputStream input) throws IOException {
      final Trip message = new Trip();
      message.readFrom(input);
      return message;
    }

    /**
     * The whole stream is read as one Trip, because reading runs to the end of the input; any
     * bytes after the message's own are taken as more Trip fields.
     */
    public static Trip parseFrom(InputStream input) throws IOException {
      return parse(CodedInputStream.newInstance(input));
    }

    /**
     * An empty array gives a Trip with every field unset: getName() is "" and getSegmentsCount()
     * is 0.
     */
    public static Trip parseFrom(byte[] data) throws IOException {
      return parse(CodedInputStream.newInstance(data));
    }

    public String getName() {
      return s(1);
    }

    public boolean hasName() {
      return has(1);
    }

    public long getBeginTimeInMillis() {
      return l(2);
    }

    public boolean hasBeginTimeInMillis() {
      return has(2);
    }

    public long getEndTimeInMillis() {
      return l(3);
    }

    public boolean hasEndTimeInMillis() {
      return has(3);
    }

    /**
     * Length is an int32 varint on the wire: field 4, tag 32.
     */
    public int getLength() {
      return i(4);
    }

    public boolean hasLength() {
      return has(4);
    }

    public long getDrivingTime() {
      return l(5);
    }

    public boolean hasDrivingTime() {
      return has(5);
    }

    public boolean getFavorite() {
      return b(6);
    }

    public boolean hasFavorite() {
      return has(6);
    }

    /**
     * Field 7 holds raw bytes under tag 58; unset gives ByteString.EMPTY.
     */
    public ByteString getBikeId() {
      return bytes(7);
    }

    public boolean hasBikeId() {
      return has(7);
    }

    /**
     * An unset temperature reads 0.0, the same as a measured 0.0; hasMinTemp tells them apart.
     */
    public float getMinTemp() {
      return f(8);
    }

    public boolean hasMinTemp() {
      return has(8);
    }

    public float getMaxTemp() {
      return f(9);
    }

    public boolean hasMaxTemp() {
      return has(9);
    }

    public float getAverageSpeedInMps() {
      return f(10);
    }

    public boolean hasAverageSpeedInMps() {
      return has(10);
    }

    public List<TrackSegment> getSegmentsList() {
      return list(11);
    }

    /**
     * Each call builds a fresh read-only view and returns its size.
     */
    public int getSegmentsCount() {
      return list(11).size();
    }

    public List<Image> getImagesList() {
      return list(12);
    }

    public int getImagesCount() {
      return list(12).size();
    }

    /**
     * Field 13 holds data points at trip level, apart from those inside each segment's field 2.
     */
    public List<BikeVdsData> getBikeVdsDatasList() {
      return list(13);
    }

    public int getBikeVdsDatasCount() {
      return list(13).size();
    }

    /** Builds a Trip. */
    public static final class Builder extends Fields {
      /**
       * Shares the Trip's tables and writes slots directly. Setters check nothing, so a null
       * passed to an object setter clears the field.
       */
      private Builder() {
        super(13);
      }

      @Override
      Kind[] kinds() {
        return KINDS;
      }

      @Override
      Parser<?>[] parsers() {
        return PARSERS;
      }

      /**
       * The Trip gets its own copies of the lists, so adds on this builder after build don't reach
       * it, and the builder stays usable.
       */
      public Trip build() {
        final Trip message = new Trip();
        message.copyFrom(this);
        return message;
      }

      public String getName() {
        return s(1);
      }

      public Builder setName(String value) {
        values[1] = value;
        return this;
      }

      public String getTitle() {
        return s(1);
      }

      /**
       * setTitle and setName share slot 1: setName("A").setTitle("B") leaves getName() returning
       * "B".
       */
      public Builder setTitle(String value) {
        values[1] = value;
        return this;
      }

      public long getBeginTimeInMillis() {
        return l(2);
      }

      public Builder setBeginTimeInMillis(long value) {
        values[2] = value;
        return this;
      }

      public long getCreatedDate() {
        return l(2);
      }

      /**
       * Writes the same slot as setBeginTimeInMillis (field 2); whichever runs last wins.
       */
      public Builder setCreatedDate(long value) {
        values[2] = value;
        return this;
      }

      public long getEndTimeInMillis() {
        return l(3);
      }

      public Builder setEndTimeInMillis(long value) {
        values[3] = value;
        return this;
      }

      public long getFinishedDate() {
        return l(3);
      }

      /**
       * Writes slot 3, shared with setEndTimeInMillis.
       */
      public Builder setFinishedDate(long value) {
        values[3] = value;
        return this;
      }

      public int getLength() {
        return i(4);
      }

      public Builder setLength(int value) {
        values[4] = value;
        return this;
      }

      public int getDistanceInM() {
        return i(4);
      }

      /**
       * Writes slot 4, shared with setLength; the value goes out as an int32 varint.
       */
      public Builder setDistanceInM(int value) {
        values[4] = value;
        return this;
      }

      public long getDrivingTime() {
        return l(5);
      }

      public Builder setDrivingTime(long value) {
        values[5] = value;
        return this;
      }

      public long getDurationInMs() {
        return l(5);
      }

      /**
       * Writes slot 5, shared with setDrivingTime; stored as Long and written as int64.
       */
      public Builder setDurationInMs(long value) {
        values[5] = value;
        return this;
      }

      public boolean getFavorite() {
        return b(6);
      }

      public Builder setFavorite(boolean value) {
        values[6] = value;
        return this;
      }

      public boolean getIsFavorite() {
        return b(6);
      }

      /**
       * Writes slot 6, shared with setFavorite. A false is still written once set, since presence
       * is tracked by null.
       */
      public Builder setIsFavorite(boolean value) {
        values[6] = value;
        return this;
      }

      public ByteString getBikeId() {
        return bytes(7);
      }

      public Builder setBikeId(ByteString value) {
        values[7] = value;
        return this;
      }

      public ByteString getBikeIdentifier() {
        return bytes(7);
      }

      /**
       * Writes slot 7, shared with setBikeId; null clears the field instead of throwing.
       */
      public Builder setBikeIdentifier(ByteString value) {
        values[7] = value;
        return this;
      }

      public float getMinTemp() {
        return f(8);
      }

      public Builder setMinTemp(float value) {
        values[8] = value;
        return this;
      }

      public float getMaxTemp() {
        return f(9);
      }

      public Builder setMaxTemp(float value) {
        values[9] = value;
        return this;
      }

      public float getAverageSpeedInMps() {
        return f(10);
      }

      public Builder setAverageSpeedInMps(float value) {
        values[10] = value;
        return this;
      }

      /**
       * Appends after any segments copied in by toBuilder or added earlier; the order here is the
       * order in the output.
       */
      public Builder addSegments(TrackSegment value) {
        add(11, value);
        return this;
      }

      /**
       * Builds the segment builder at this moment, so later changes to that builder don't reach
       * the Trip.
       */
      public Builder addSegments(TrackSegment.Builder value) {
        add(11, value.build());
        return this;
      }

      /**
       * A read-only view that tracks later adds on this builder.
       */
      public List<TrackSegment> getSegmentsList() {
        return list(11);
      }

      public Builder addImages(Image value) {
        add(12, value);
        return this;
      }

      /**
       * Each image is built at the call and appended under field 12.
       */
      public Builder addImages(Image.Builder value) {
        add(12, value.build());
        return this;
      }

      public List<Image> getImagesList() {
        return list(12);
      }

      public Builder addBikeVdsDatas(BikeVdsData value) {
        add(13, value);
        return this;
      }

      /**
       * Appends a built copy to field 13, the trip-level data points.
       */
      public Builder addBikeVdsDatas(BikeVdsData.Builder value) {
        add(13, value.build());
        return this;
      }

      public List<BikeVdsData> getBikeVdsDatasList() {
        return list(13);
      }
    }
  }

  /** A segment of a trip: its plain track points and its points with the bike's data. */
  public static final class TrackSegment extends Message {
    /**
     * Fields 1 and 2 are repeated messages (track points and data points), and field 3 is the
     * segment type as an enum varint.
     */
    private static final Kind[] KINDS = {null, Kind.MESSAGE, Kind.MESSAGE, Kind.ENUM};

    /**
     * TrackPoint and BikeVdsData parse their own elements; slot 3 is a scalar and needs none.
     */
    private static final Parser<?>[] PARSERS = {null, TrackPoint::parse, BikeVdsData::parse, null};

    private TrackSegment() {
      super(3);
    }

    @Override
    Kind[] kinds() {
      return KINDS;
    }

    @Override
    Parser<?>[] parsers() {
      return PARSERS;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    /**
     * Copies both point lists, so appending to the builder doesn't change this segment.
     */
    public Builder toBuilder() {
      final Builder builder = new Builder();
      builder.copyFrom(this);
      return builder;
    }

    /**
     * Nested reads arrive here with the parent's limit already pushed, so the segment stops at its
     * own last byte.
     */
    static TrackSegment parse(CodedInputStream input) throws IOException {
      final TrackSegment message = new TrackSegment();
      message.readFrom(input);
      return message;
    }

    public static TrackSegment parseFrom(InputStream input) throws IOException {
      return parse(CodedInputStream.newInstance(input));
    }

    public static TrackSegment parseFrom(byte[] data) throws IOException {
      return parse(CodedInputStream.newInstance(data));
    }

    public List<TrackPoint> getTrackPointsList() {
      return list(1);
    }

    public int getTrackPointsCount() {
      return list(1).size();
    }

    /**
     * Field 2, the same list that the builder fills through both addExtendedTrackPoints and
     * addDataPoints.
     */
    public List<BikeVdsData> getExtendedTrackPointsList() {
      return list(2);
    }

    public int getExtendedTrackPointsCount() {
      return list(2).size();
    }

    /**
     * Unset gives 0, which forNumber maps to DEFAULT; a stored 1 gives OFFROAD.
     */
    public TrackSegmentType getSegmentType() {
      return TrackSegmentType.forNumber(i(3));
    }

    /** Builds a TrackSegment. */
    public static final class Builder extends Fields {
      private Builder() {
        super(3);
      }

      @Override
      Kind[] kinds() {
        return KINDS;
      }

      @Override
      Parser<?>[] parsers() {
        return PARSERS;
      }

      public TrackSegment build() {
        final TrackSegment message = new TrackSegment();
        message.copyFrom(this);
        return message;
      }

      /**
       * Appends to field 1; each point is written under tag 10.
       */
      public Builder addTrackPoints(TrackPoint value) {
        add(1, value);
        return this;
      }

      public Builder addTrackPoints(TrackPoint.Builder value) {
        add(1, value.build());
        return this;
      }

      public List<TrackPoint> getTrackPointsList() {
        return list(1);
      }

      /**
       * addExtendedTrackPoints and addDataPoints append to one list, field 2, interleaved in call
       * order: extended A, data B, extended C read back as [A, B, C].
       */
      public Builder addExtendedTrackPoints(BikeVdsData value) {
        add(2, value);
        return this;
      }

      public Builder addExtendedTrackPoints(BikeVdsData.Builder value) {
        add(2, value.build());
        return this;
      }

      public List<BikeVdsData> getExtendedTrackPointsList() {
        return list(2);
      }

      /**
       * Same list as addExtendedTrackPoints; the element is taken as given.
       */
      public Builder addDataPoints(BikeVdsData value) {
        add(2, value);
        return this;
      }

      public Builder addDataPoints(BikeVdsData.Builder value) {
        add(2, value.build());
        return this;
      }

      /**
       * The same field-2 list as getExtendedTrackPointsList.
       */
      public List<BikeVdsData> getDataPointsList() {
        return list(2);
      }

      public TrackSegmentType getSegmentType() {
        return TrackSegmentType.forNumber(i(3));
      }

      /**
       * Stores the number, not the enum. Null clears the slot, so the type reads DEFAULT and
       * nothing is written.
       */
      public Builder setSegmentType(TrackSegmentType value) {
        values[3] = value == null ? null : value.getNumber();
        return this;
      }
    }
  }

  /** A position of a trip at a time. */
  public static final class TrackPoint extends Message {
    /**
     * Field 1 is the int64 time, and fields 2 to 5 are floats: latitude, longitude, elevation and
     * speed.
     */
    private static final Kind[] KINDS = {null, Kind.INT64, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT};

    /**
     * All entries are null, because a TrackPoint has no nested messages.
     */
    private static final Parser<?>[] PARSERS = {null, null, null, null, null, null};

    private TrackPoint() {
      super(5);
    }

    @Override
    Kind[] kinds() {
      return KINDS;
    }

    @Override
    Parser<?>[] parsers() {
      return PARSERS;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    public Builder toBuilder() {
      final Builder builder = new Builder();
      builder.copyFrom(this);
      return builder;
    }

    static TrackPoint parse(CodedInputStream input) throws IOException {
      final TrackPoint message = new TrackPoint();
      message.readFrom(input);
      return message;
    }

    public static TrackPoint parseFrom(InputStream input) throws IOException {
      return parse(CodedInputStream.newInstance(input));
    }

    public static TrackPoint parseFrom(byte[] data) throws IOException {
      return parse(CodedInputStream.newInstance(data));
    }

    /**
     * Unset gives 0. A point with no time set still parses, and hasTimestampInMillis then returns
     * false.
     */
    public long getTimestampInMillis() {
      return l(1);
    }

    public boolean hasTimestampInMillis() {
      return has(1);
    }

    /**
     * Stored as a float (fixed32, tag 21), so a coordinate keeps about seven significant digits; a
     * double passed by a caller is narrowed before it reaches the setter.
     */
    public float getLatitude() {
      return f(2);
    }

    public boolean hasLatitude() {
      return has(2);
    }

    public float getLongitude() {
      return f(3);
    }

    public boolean hasLongitude() {
      return has(3);
    }

    public float getElevation() {
      return f(4);
    }

    public boolean hasElevation() {
      return has(4);
    }

    /**
     * Field 5, tag 45, four bytes on the wire.
     */
    public float getSpeed() {
      return f(5);
    }

    public boolean hasSpeed() {
      return has(5);
    }

    /** Builds a TrackPoint. */
    public static final class Builder extends Fields {
      private Builder() {
        super(5);
      }

      @Override
      Kind[] kinds() {
        return KINDS;
      }

      @Override
      Parser<?>[] parsers() {
        return PARSERS;
      }

      /**
       * Copies the builder's slots. A TrackPoint has no lists, so only scalar values are shared.
       */
      public TrackPoint build() {
        final TrackPoint message = new TrackPoint();
        message.copyFrom(this);
        return message;
      }

      public long getTimestampInMillis() {
        return l(1);
      }

      /**
       * The long autoboxes to Long, the type that l() casts back to.
       */
      public Builder setTimestampInMillis(long value) {
        values[1] = value;
        return this;
      }

      public float getLatitude() {
        return f(2);
      }

      public Builder setLatitude(float value) {
        values[2] = value;
        return this;
      }

      public float getLongitude() {
        return f(3);
      }

      public Builder setLongitude(float value) {
        values[3] = value;
        return this;
      }

      public float getElevation() {
        return f(4);
      }

      public Builder setElevation(float value) {
        values[4] = value;
        return this;
      }

      public float getSpeed() {
        return f(5);
      }

      public Builder setSpeed(float value) {
        values[5] = value;
        return this;
      }
    }
  }

  /** A picture taken on a trip: where and when, its file name and, where included, its bytes. */
  public static final class Image extends Message {
    /**
     * Field 1 is the file name (string), 2 the int64 time, 3 and 4 float coordinates, and 5 the
     * picture's raw bytes.
     */
    private static final Kind[] KINDS = {null, Kind.STRING, Kind.INT64, Kind.FLOAT, Kind.FLOAT, Kind.BYTES};

    private static final Parser<?>[] PARSERS = {null, null, null, null, null, null};

    private Image() {
      super(5);
    }

    @Override
    Kind[] kinds() {
      return KINDS;
    }

    @Override
    Parser<?>[] parsers() {
      return PARSERS;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    public Builder toBuilder() {
      final Builder builder = new Builder();
      builder.copyFrom(this);
      return builder;
    }

    static Image parse(CodedInputStream input) throws IOException {
      final Image message = new Image();
      message.readFrom(input);
      return message;
    }

    public static Image parseFrom(InputStream input) throws IOException {
      return parse(CodedInputStream.newInstance(input));
    }

    /**
     * A truncated array makes CodedInputStream throw an InvalidProtocolBufferException out of
     * parse.
     */
    public static Image parseFrom(byte[] data) throws IOException {
      return parse(CodedInputStream.newInstance(data));
    }

    public String getName() {
      return s(1);
    }

    public boolean hasName() {
      return has(1);
    }

    public long getTimestampInMillis() {
      return l(2);
    }

    public boolean hasTimestampInMillis() {
      return has(2);
    }

    public float getLatitude() {
      return f(3);
    }

    public boolean hasLatitude() {
      return has(3);
    }

    public float getLongitude() {
      return f(4);
    }

    public boolean hasLongitude() {
      return has(4);
    }

    /**
     * Unset gives ByteString.EMPTY; hasImage separates an image written without bytes from one
     * whose byte field is present but empty.
     */
    public ByteString getImage() {
      return bytes(5);
    }

    public boolean hasImage() {
      return has(5);
    }

    /** Builds a Image. */
    public static final class Builder extends Fields {
      private Builder() {
        super(5);
      }

      @Override
      Kind[] kinds() {
        return KINDS;
      }

      @Override
      Parser<?>[] parsers() {
        return PARSERS;
      }

      public Image build() {
        final Image message = new Image();
        message.copyFrom(this);
        return message;
      }

      public String getName() {
        return s(1);
      }

      public Builder setName(String value) {
        values[1] = value;
        return this;
      }

      public String getFile() {
        return s(1);
      }

      /**
       * setFile and setName share slot 1; the last call wins.
       */
      public Builder setFile(String value) {
        values[1] = value;
        return this;
      }

      public long getTimestampInMillis() {
        return l(2);
      }

      public Builder setTimestampInMillis(long value) {
        values[2] = value;
        return this;
      }

      public long getTimestamp() {
        return l(2);
      }

      /**
       * setTimestamp and setTimestampInMillis share slot 2.
       */
      public Builder setTimestamp(long value) {
        values[2] = value;
        return this;
      }

      public float getLatitude() {
        return f(3);
      }

      public Builder setLatitude(float value) {
        values[3] = value;
        return this;
      }

      public float getLongitude() {
        return f(4);
      }

      public Builder setLongitude(float value) {
        values[4] = value;
        return this;
      }

      public ByteString getImage() {
        return bytes(5);
      }

      /**
       * Field 5 is length-delimited, so the picture costs its size plus a tag and a length prefix.
       */
      public Builder setImage(ByteString value) {
        values[5] = value;
        return this;
      }

      public ByteString getBytes() {
        return bytes(5);
      }

      /**
       * setBytes and setImage share slot 5; null from either clears it.
       */
      public Builder setBytes(ByteString value) {
        values[5] = value;
        return this;
      }
    }
  }

  /** A point of a trip with the position and the data that the bike sent at that time. */
  public static final class BikeVdsData extends Message {
    /**
     * 41 fields: an int64 time at 1, then floats and int32s whose wire types follow this table.
     * Fields 16 and up take two-byte tags; field 41, a float, has tag 333.
     */
    private static final Kind[] KINDS = {null, Kind.INT64, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.INT32, Kind.INT32, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.INT32, Kind.INT32, Kind.FLOAT, Kind.INT32, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.INT32, Kind.INT32, Kind.INT32, Kind.INT32, Kind.INT32, Kind.FLOAT, Kind.INT32, Kind.INT32, Kind.INT32, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT, Kind.FLOAT};

    /**
     * readFrom indexes this array only at MESSAGE slots, and this message has none, so no entry is
     * ever called.
     */
    private static final Parser<?>[] PARSERS = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};

    private BikeVdsData() {
      super(41);
    }

    @Override
    Kind[] kinds() {
      return KINDS;
    }

    @Override
    Parser<?>[] parsers() {
      return PARSERS;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    public Builder toBuilder() {
      final Builder builder = new Builder();
      builder.copyFrom(this);
      return builder;
    }

    static BikeVdsData parse(CodedInputStream input) throws IOException {
      final BikeVdsData message = new BikeVdsData();
      message.readFrom(input);
      return message;
    }

    public static BikeVdsData parseFrom(InputStream input) throws IOException {
      return parse(CodedInputStream.newInstance(input));
    }

    public static BikeVdsData parseFrom(byte[] data) throws IOException {
      return parse(CodedInputStream.newInstance(data));
    }

    /**
     * Field 1, int64, tag 8.
     */
    public long getTimestampInMillis() {
      return l(1);
    }

    public boolean hasTimestampInMillis() {
      return has(1);
    }

    /**
     * Map-matched and raw positions are separate fields (2 to 8 and 9 to 16), each set on its own;
     * reading one never falls back to the other.
     */
    public float getPositionMapMatchedLatitude() {
      return f(2);
    }

    public boolean hasPositionMapMatchedLatitude() {
      return has(2);
    }

    public float getPositionMapMatchedLongitude() {
      return f(3);
    }

    public boolean hasPositionMapMatchedLongitude() {
      return has(3);
    }

    public float getPositionMapMatchedElevation() {
      return f(4);
    }

    public boolean hasPositionMapMatchedElevation() {
      return has(4);
    }

    public float getPositionMapMatchedHeading() {
      return f(5);
    }

    public boolean hasPositionMapMatchedHeading() {
      return has(5);
    }

    /**
     * Accuracy is int32 where the coordinates are float: field 6 is a varint with tag 48.
     */
    public int getPositionMapMatchedHorizontalAccuracy() {
      return i(6);
    }

    public boolean hasPositionMapMatchedHorizontalAccuracy() {
      return has(6);
    }

    public int getPositionMapMatchedVerticalAccuracy() {
      return i(7);
    }

    public boolean hasPositionMapMatchedVerticalAccuracy() {
      return has(7);
    }

    public float getPositionMapMatchedSpeed() {
      return f(8);
    }

    public boolean hasPositionMapMatchedSpeed() {
      return has(8);
    }

    public float getPositionRawLatitude() {
      return f(9);
    }

    public boolean hasPositionRawLatitude() {
      return has(9);
    }

    public float getPositionRawLongitude() {
      return f(10);
    }

    public boolean hasPositionRawLongitude() {
      return has(10);
    }

    public float getPositionRawElevation() {
      return f(11);
    }

    public boolean hasPositionRawElevation() {
      return has(11);
    }

    public float getPositionRawHeading() {
      return f(12);
    }

    public boolean hasPositionRawHeading() {
      return has(12);
    }

    public int getPositionRawHorizontalAccuracy() {
      return i(13);
    }

    public boolean hasPositionRawHorizontalAccuracy() {
      return has(13);
    }

    public int getPositionRawVerticalAccuracy() {
      return i(14);
    }

    public boolean hasPositionRawVerticalAccuracy() {
      return has(14);
    }

    public float getPositionRawSpeed() {
      return f(15);
    }

    public boolean hasPositionRawSpeed() {
      return has(15);
    }

    /**
     * Field 16 is the first with a two-byte tag: (16 << 3) | 0 = 128, which doesn't fit in one
     * varint byte.
     */
    public int getPositionRawStatus() {
      return i(16);
    }

    public boolean hasPositionRawStatus() {
      return has(16);
    }

    public float getEnergyActualConsumptionCombustion() {
      return f(17);
    }

    public boolean hasEnergyActualConsumptionCombustion() {
      return has(17);
    }

    public float getEnergyAverageConsumptionCombustion() {
      return f(18);
    }

    public boolean hasEnergyAverageConsumptionCombustion() {
      return has(18);
    }

    public float getEnergyAverageConsumptionElectric() {
      return f(19);
    }

    public boolean hasEnergyAverageConsumptionElectric() {
      return has(19);
    }

    public float getEnergyAverageConsumptionForRangeCalculationCombustion() {
      return f(20);
    }

    public boolean hasEnergyAverageConsumptionForRangeCalculationCombustion() {
      return has(20);
    }

    public float getEnergyEnergyLevel() {
      return f(21);
    }

    public boolean hasEnergyEnergyLevel() {
      return has(21);
    }

    /**
     * Range is an int32 (field 22), unlike the float energy fields around it.
     */
    public int getEnergyRange() {
      return i(22);
    }

    public boolean hasEnergyRange() {
      return has(22);
    }

    public int getRidingAbsBraking() {
      return i(23);
    }

    public boolean hasRidingAbsBraking() {
      return has(23);
    }

    public int getRidingAscControl() {
      return i(24);
    }

    public boolean hasRidingAscControl() {
      return has(24);
    }

    public int getRidingEngineSpeed() {
      return i(25);
    }

    public boolean hasRidingEngineSpeed() {
      return has(25);
    }

    /**
     * An unset gear reads 0, the same as a stored 0; hasRidingGear is the only way to tell them
     * apart.
     */
    public int getRidingGear() {
      return i(26);
    }

    public boolean hasRidingGear() {
      return has(26);
    }

    public float getRidingThrottleValue() {
      return f(27);
    }

    public boolean hasRidingThrottleValue() {
      return has(27);
    }

    /**
     * Mileage and the two trip counters (fields 28 to 30) are int32 varints.
     */
    public int getRidingTotalMileage() {
      return i(28);
    }

    public boolean hasRidingTotalMileage() {
      return has(28);
    }

    public int getRidingTrip1() {
      return i(29);
    }

    public boolean hasRidingTrip1() {
      return has(29);
    }

    public int getRidingTrip2() {
      return i(30);
    }

    public boolean hasRidingTrip2() {
      return has(30);
    }

    public float getRidingVehicleSpeed() {
      return f(31);
    }

    public boolean hasRidingVehicleSpeed() {
      return has(31);
    }

    public float getSensorsAccelerationLateral() {
      return f(32);
    }

    public boolean hasSensorsAccelerationLateral() {
      return has(32);
    }

    public float getSensorsAccelerationLongitudinal() {
      return f(33);
    }

    public boolean hasSensorsAccelerationLongitudinal() {
      return has(33);
    }

    public float getSensorsAccelerationVertical() {
      return f(34);
    }

    public boolean hasSensorsAccelerationVertical() {
      return has(34);
    }

    /**
     * Field 35, float, tag 285.
     */
    public float getSensorsBankingAngle() {
      return f(35);
    }

    public boolean hasSensorsBankingAngle() {
      return has(35);
    }

    public float getSensorsBreakPressureFront() {
      return f(36);
    }

    public boolean hasSensorsBreakPressureFront() {
      return has(36);
    }

    public float getSensorsBreakPressureRear() {
      return f(37);
    }

    public boolean hasSensorsBreakPressureRear() {
      return has(37);
    }

    public float getSensorsEngineTemperature() {
      return f(38);
    }

    public boolean hasSensorsEngineTemperature() {
      return has(38);
    }

    public float getSensorsOutsideTemperature() {
      return f(39);
    }

    public boolean hasSensorsOutsideTemperature() {
      return has(39);
    }

    public float getSensorsTirePressureFront() {
      return f(40);
    }

    public boolean hasSensorsTirePressureFront() {
      return has(40);
    }

    /**
     * The last field, 41, matching the last entry of KINDS.
     */
    public float getSensorsTirePressureRear() {
      return f(41);
    }

    public boolean hasSensorsTirePressureRear() {
      return has(41);
    }

    /** Builds a BikeVdsData. */
    public static final class Builder extends Fields {
      /**
       * Each pair of setters below writes one slot under two names; setGear and setRidingGear, for
       * example, both write field 26.
       */
      private Builder() {
        super(41);
      }

      @Override
      Kind[] kinds() {
        return KINDS;
      }

      @Override
      Parser<?>[] parsers() {
        return PARSERS;
      }

      /**
       * Copies the builder's 41 scalar slots; with no lists here, nothing deeper is copied.
       */
      public BikeVdsData build() {
        final BikeVdsData message = new BikeVdsData();
        message.copyFrom(this);
        return message;
      }

      public long getTimestampInMillis() {
        return l(1);
      }

      public Builder setTimestampInMillis(long value) {
        values[1] = value;
        return this;
      }

      public long getDateTime() {
        return l(1);
      }

      /**
       * setDateTime and setTimestampInMillis share slot 1: setDateTime(5) then
       * setTimestampInMillis(7) leaves 7.
       */
      public Builder setDateTime(long value) {
        values[1] = value;
        return this;
      }

      public float getPositionMapMatchedLatitude() {
        return f(2);
      }

      public Builder setPositionMapMatchedLatitude(float value) {
        values[2] = value;
        return this;
      }

      public float getLatitudeMapMatched() {
        return f(2);
      }

      /**
       * Slot 2 under its second name; the built message reads it only as
       * getPositionMapMatchedLatitude.
       */
      public Builder setLatitudeMapMatched(float value) {
        values[2] = value;
        return this;
      }

      public float getPositionMapMatchedLongitude() {
        return f(3);
      }

      public Builder setPositionMapMatchedLongitude(float value) {
        values[3] = value;
        return this;
      }

      public float getLongitudeMapMatched() {
        return f(3);
      }

      public Builder setLongitudeMapMatched(float value) {
        values[3] = value;
        return this;
      }

      public float getPositionMapMatchedElevation() {
        return f(4);
      }

      public Builder setPositionMapMatchedElevation(float value) {
        values[4] = value;
        return this;
      }

      public float getAltitudeMapMatched() {
        return f(4);
      }

      /**
       * setAltitudeMapMatched writes field 4, the map-matched elevation.
       */
      public Builder setAltitudeMapMatched(float value) {
        values[4] = value;
        return this;
      }

      public float getPositionMapMatchedHeading() {
        return f(5);
      }

      public Builder setPositionMapMatchedHeading(float value) {
        values[5] = value;
        return this;
      }

      public float getHeadingMapMatched() {
        return f(5);
      }

      public Builder setHeadingMapMatched(float value) {
        values[5] = value;
        return this;
      }

      public int getPositionMapMatchedHorizontalAccuracy() {
        return i(6);
      }

      public Builder setPositionMapMatchedHorizontalAccuracy(int value) {
        values[6] = value;
        return this;
      }

      public int getHorizontalAccuracyMapMatched() {
        return i(6);
      }

      /**
       * Int setter for field 6; the value is stored as Integer, the type i() casts to.
       */
      public Builder setHorizontalAccuracyMapMatched(int value) {
        values[6] = value;
        return this;
      }

      public int getPositionMapMatchedVerticalAccuracy() {
        return i(7);
      }

      public Builder setPositionMapMatchedVerticalAccuracy(int value) {
        values[7] = value;
        return this;
      }

      public int getVerticalAccuracyMapMatched() {
        return i(7);
      }

      public Builder setVerticalAccuracyMapMatched(int value) {
        values[7] = value;
        return this;
      }

      public float getPositionMapMatchedSpeed() {
        return f(8);
      }

      public Builder setPositionMapMatchedSpeed(float value) {
        values[8] = value;
        return this;
      }

      public float getSpeedMapMatched() {
        return f(8);
      }

      public Builder setSpeedMapMatched(float value) {
        values[8] = value;
        return this;
      }

      public float getPositionRawLatitude() {
        return f(9);
      }

      public Builder setPositionRawLatitude(float value) {
        values[9] = value;
        return this;
      }

      public float getLatitudeRaw() {
        return f(9);
      }

      /**
       * setLatitudeRaw writes field 9, apart from the map-matched latitude in field 2.
       */
      public Builder setLatitudeRaw(float value) {
        values[9] = value;
        return this;
      }

      public float getPositionRawLongitude() {
        return f(10);
      }

      public Builder setPositionRawLongitude(float value) {
        values[10] = value;
        return this;
      }

      public float getLongitudeRaw() {
        return f(10);
      }

      public Builder setLongitudeRaw(float value) {
        values[10] = value;
        return this;
      }

      public float getPositionRawElevation() {
        return f(11);
      }

      public Builder setPositionRawElevation(float value) {
        values[11] = value;
        return this;
      }

      public float getAltitudeRaw() {
        return f(11);
      }

      public Builder setAltitudeRaw(float value) {
        values[11] = value;
        return this;
      }

      public float getPositionRawHeading() {
        return f(12);
      }

      public Builder setPositionRawHeading(float value) {
        values[12] = value;
        return this;
      }

      public float getHeadingRaw() {
        return f(12);
      }

      /**
       * setHeadingRaw writes field 12, apart from the map-matched heading in field 5.
       */
      public Builder setHeadingRaw(float value) {
        values[12] = value;
        return this;
      }

      public int getPositionRawHorizontalAccuracy() {
        return i(13);
      }

      public Builder setPositionRawHorizontalAccuracy(int value) {
        values[13] = value;
        return this;
      }

      public int getHorizontalAccuracyRaw() {
        return i(13);
      }

      public Builder setHorizontalAccuracyRaw(int value) {
        values[13] = value;
        return this;
      }

      public int getPositionRawVerticalAccuracy() {
        return i(14);
      }

      public Builder setPositionRawVerticalAccuracy(int value) {
        values[14] = value;
        return this;
      }

      public int getVerticalAccuracyRaw() {
        return i(14);
      }

      public Builder setVerticalAccuracyRaw(int value) {
        values[14] = value;
        return this;
      }

      public float getPositionRawSpeed() {
        return f(15);
      }

      public Builder setPositionRawSpeed(float value) {
        values[15] = value;
        return this;
      }

      public float getSpeedRaw() {
        return f(15);
      }

      public Builder setSpeedRaw(float value) {
        values[15] = value;
        return this;
      }

      public int getPositionRawStatus() {
        return i(16);
      }

      public Builder setPositionRawStatus(int value) {
        values[16] = value;
        return this;
      }

      public int getStatusRaw() {
        return i(16);
      }

      /**
       * setStatusRaw writes field 16, an int32 with the two-byte tag 128.
       */
      public Builder setStatusRaw(int value) {
        values[16] = value;
        return this;
      }

      public float getEnergyActualConsumptionCombustion() {
        return f(17);
      }

      public Builder setEnergyActualConsumptionCombustion(float value) {
        values[17] = value;
        return this;
      }

      public float getActualConsumptionCombustion() {
        return f(17);
      }

      public Builder setActualConsumptionCombustion(float value) {
        values[17] = value;
        return this;
      }

      public float getEnergyAverageConsumptionCombustion() {
        return f(18);
      }

      public Builder setEnergyAverageConsumptionCombustion(float value) {
        values[18] = value;
        return this;
      }

      public float getAverageConsumptionCombustion() {
        return f(18);
      }

      public Builder setAverageConsumptionCombustion(float value) {
        values[18] = value;
        return this;
      }

      public float getEnergyAverageConsumptionElectric() {
        return f(19);
      }

      public Builder setEnergyAverageConsumptionElectric(float value) {
        values[19] = value;
        return this;
      }

      public float getAverageConsumptionElectric() {
        return f(19);
      }

      public Builder setAverageConsumptionElectric(float value) {
        values[19] = value;
        return this;
      }

      public float getEnergyAverageConsumptionForRangeCalculationCombustion() {
        return f(20);
      }

      public Builder setEnergyAverageConsumptionForRangeCalculationCombustion(float value) {
        values[20] = value;
        return this;
      }

      public float getAverageConsumptionForRangeCalculationCombustion() {
        return f(20);
      }

      public Builder setAverageConsumptionForRangeCalculationCombustion(float value) {
        values[20] = value;
        return this;
      }

      public float getEnergyEnergyLevel() {
        return f(21);
      }

      public Builder setEnergyEnergyLevel(float value) {
        values[21] = value;
        return this;
      }

      public float getBatteryChargeLevel() {
        return f(21);
      }

      /**
       * setBatteryChargeLevel and setEnergyEnergyLevel both write field 21.
       */
      public Builder setBatteryChargeLevel(float value) {
        values[21] = value;
        return this;
      }

      public int getEnergyRange() {
        return i(22);
      }

      public Builder setEnergyRange(int value) {
        values[22] = value;
        return this;
      }

      public int getReachableRange() {
        return i(22);
      }

      /**
       * setReachableRange writes field 22, an int32, so the range passes as an int, not a float.
       */
      public Builder setReachableRange(int value) {
        values[22] = value;
        return this;
      }

      public int getRidingAbsBraking() {
        return i(23);
      }

      public Builder setRidingAbsBraking(int value) {
        values[23] = value;
        return this;
      }

      public int getAbsBrakesLevel() {
        return i(23);
      }

      /**
       * setAbsBrakesLevel writes field 23, which the message reads through getRidingAbsBraking.
       */
      public Builder setAbsBrakesLevel(int value) {
        values[23] = value;
        return this;
      }

      public int getRidingAscControl() {
        return i(24);
      }

      public Builder setRidingAscControl(int value) {
        values[24] = value;
        return this;
      }

      public int getAscLevel() {
        return i(24);
      }

      public Builder setAscLevel(int value) {
        values[24] = value;
        return this;
      }

      public int getRidingEngineSpeed() {
        return i(25);
      }

      public Builder setRidingEngineSpeed(int value) {
        values[25] = value;
        return this;
      }

      public int getEngineRpm() {
        return i(25);
      }

      /**
       * setEngineRpm writes field 25 (tag 200), the same slot as setRidingEngineSpeed.
       */
      public Builder setEngineRpm(int value) {
        values[25] = value;
        return this;
      }

      public int getRidingGear() {
        return i(26);
      }

      public Builder setRidingGear(int value) {
        values[26] = value;
        return this;
      }

      public int getGear() {
        return i(26);
      }

      /**
       * setGear and setRidingGear share field 26; a negative gear would go out as a 10-byte
       * varint.
       */
      public Builder setGear(int value) {
        values[26] = value;
        return this;
      }

      public float getRidingThrottleValue() {
        return f(27);
      }

      public Builder setRidingThrottleValue(float value) {
        values[27] = value;
        return this;
      }

      public float getThrottleValue() {
        return f(27);
      }

      public Builder setThrottleValue(float value) {
        values[27] = value;
        return this;
      }

      public int getRidingTotalMileage() {
        return i(28);
      }

      public Builder setRidingTotalMileage(int value) {
        values[28] = value;
        return this;
      }

      public int getTotalMileage() {
        return i(28);
      }

      /**
       * setTotalMileage writes field 28, the same slot as setRidingTotalMileage.
       */
      public Builder setTotalMileage(int value) {
        values[28] = value;
        return this;
      }

      public int getRidingTrip1() {
        return i(29);
      }

      public Builder setRidingTrip1(int value) {
        values[29] = value;
        return this;
      }

      public int getTripModule1() {
        return i(29);
      }

      /**
       * setTripModule1 writes field 29, shared with setRidingTrip1.
       */
      public Builder setTripModule1(int value) {
        values[29] = value;
        return this;
      }

      public int getRidingTrip2() {
        return i(30);
      }

      public Builder setRidingTrip2(int value) {
        values[30] = value;
        return this;
      }

      public int getTripModule2() {
        return i(30);
      }

      /**
       * setTripModule2 writes field 30, shared with setRidingTrip2.
       */
      public Builder setTripModule2(int value) {
        values[30] = value;
        return this;
      }

      public float getRidingVehicleSpeed() {
        return f(31);
      }

      public Builder setRidingVehicleSpeed(float value) {
        values[31] = value;
        return this;
      }

      public float getVehicleSpeed() {
        return f(31);
      }

      /**
       * setVehicleSpeed writes field 31 as a float, separate from the position speeds in fields 8
       * and 15.
       */
      public Builder setVehicleSpeed(float value) {
        values[31] = value;
        return this;
      }

      public float getSensorsAccelerationLateral() {
        return f(32);
      }

      public Builder setSensorsAccelerationLateral(float value) {
        values[32] = value;
        return this;
      }

      public float getAccelerationLateral() {
        return f(32);
      }

      public Builder setAccelerationLateral(float value) {
        values[32] = value;
        return this;
      }

      public float getSensorsAccelerationLongitudinal() {
        return f(33);
      }

      public Builder setSensorsAccelerationLongitudinal(float value) {
        values[33] = value;
        return this;
      }

      public float getAccelerationLongitudinal() {
        return f(33);
      }

      public Builder setAccelerationLongitudinal(float value) {
        values[33] = value;
        return this;
      }

      public float getSensorsAccelerationVertical() {
        return f(34);
      }

      public Builder setSensorsAccelerationVertical(float value) {
        values[34] = value;
        return this;
      }

      public float getAccelerationVertical() {
        return f(34);
      }

      public Builder setAccelerationVertical(float value) {
        values[34] = value;
        return this;
      }

      public float getSensorsBankingAngle() {
        return f(35);
      }

      public Builder setSensorsBankingAngle(float value) {
        values[35] = value;
        return this;
      }

      public float getLeanV1() {
        return f(35);
      }

      /**
       * setLeanV1 writes field 35, the slot the message reads as getSensorsBankingAngle.
       */
      public Builder setLeanV1(float value) {
        values[35] = value;
        return this;
      }

      public float getSensorsBreakPressureFront() {
        return f(36);
      }

      public Builder setSensorsBreakPressureFront(float value) {
        values[36] = value;
        return this;
      }

      public float getBrakePressureFront() {
        return f(36);
      }

      /**
       * setBrakePressureFront writes field 36, which the message reads through
       * getSensorsBreakPressureFront.
       */
      public Builder setBrakePressureFront(float value) {
        values[36] = value;
        return this;
      }

      public float getSensorsBreakPressureRear() {
        return f(37);
      }

      public Builder setSensorsBreakPressureRear(float value) {
        values[37] = value;
        return this;
      }

      public float getBrakePressureRear() {
        return f(37);
      }

      public Builder setBrakePressureRear(float value) {
        values[37] = value;
        return this;
      }

      public float getSensorsEngineTemperature() {
        return f(38);
      }

      public Builder setSensorsEngineTemperature(float value) {
        values[38] = value;
        return this;
      }

      public float getTemperatureEngine() {
        return f(38);
      }

      /**
       * setTemperatureEngine writes field 38, shared with setSensorsEngineTemperature.
       */
      public Builder setTemperatureEngine(float value) {
        values[38] = value;
        return this;
      }

      public float getSensorsOutsideTemperature() {
        return f(39);
      }

      public Builder setSensorsOutsideTemperature(float value) {
        values[39] = value;
        return this;
      }

      public float getTemperatureOutside() {
        return f(39);
      }

      /**
       * setTemperatureOutside writes field 39 (tag 317), shared with setSensorsOutsideTemperature.
       */
      public Builder setTemperatureOutside(float value) {
        values[39] = value;
        return this;
      }

      public float getSensorsTirePressureFront() {
        return f(40);
      }

      public Builder setSensorsTirePressureFront(float value) {
        values[40] = value;
        return this;
      }

      public float getTirePressureFront() {
        return f(40);
      }

      /**
       * setTirePressureFront writes field 40 (tag 325).
       */
      public Builder setTirePressureFront(float value) {
        values[40] = value;
        return this;
      }

      public float getSensorsTirePressureRear() {
        return f(41);
      }

      public Builder setSensorsTirePressureRear(float value) {
        values[41] = value;
        return this;
      }

      public float getTirePressureRear() {
        return f(41);
      }

      /**
       * setTirePressureRear writes field 41, the last slot, under tag 333 encoded as two varint
       * bytes.
       */
      public Builder setTirePressureRear(float value) {
        values[41] = value;
        return this;
      }
    }
  }
}
