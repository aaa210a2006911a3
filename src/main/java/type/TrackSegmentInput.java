/*
 * Describes one segment of a ride track as an Apollo input object: an item id, a segment file name
 * and size, and a start timestamp, all optional. Instances are built through the Builder and
 * placed in RideInput's trackSegments list. There they are marshalled one by one as nested
 * objects. Every field is written only when it is defined.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;

public final class TrackSegmentInput implements InputType {
  private final Input<String> itemId;

  private final Input<String> segmentFileName;

  private final Input<Integer> segmentFileSize;

  private final Input<Long> startTimestamp;

  TrackSegmentInput(Input<String> itemId, Input<String> segmentFileName,
      Input<Integer> segmentFileSize, Input<Long> startTimestamp) {
    this.itemId = itemId;
    this.segmentFileName = segmentFileName;
    this.segmentFileSize = segmentFileSize;
    this.startTimestamp = startTimestamp;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) {
        // No field is required, so a segment with nothing set marshals as an empty object.
        if (itemId.defined) {
          writer.writeString("itemId", itemId.value);
        }
        if (segmentFileName.defined) {
          writer.writeString("segmentFileName", segmentFileName.value);
        }
        if (segmentFileSize.defined) {
          // A defined Input holding null writes an explicit null; the Builder setters cannot
          // produce that case, because Input.optional turns null into absent.
          writer.writeInt("segmentFileSize", segmentFileSize.value != null ? segmentFileSize.value : null);
        }
        if (startTimestamp.defined) {
          writer.writeLong("startTimestamp", startTimestamp.value != null ? startTimestamp.value : null);
        }
      }
    };
  }

  public static final class Builder {
    private Input<String> itemId = Input.absent();

    private Input<String> segmentFileName = Input.absent();

    private Input<Integer> segmentFileSize = Input.absent();

    private Input<Long> startTimestamp = Input.absent();

    Builder() {
    }

    /**
     * No field is required, so this always succeeds, and the same Builder can be built again after
     * more setter calls.
     */
    public TrackSegmentInput build() {
      return new TrackSegmentInput(itemId, segmentFileName, segmentFileSize, startTimestamp);
    }

    /**
     * A null argument goes through Input.optional and gives an absent Input, so "itemId" is left
     * out rather than sent as null.
     */
    public Builder itemId(String itemId) {
      this.itemId = Input.optional(itemId);
      return this;
    }

    public Builder segmentFileName(String segmentFileName) {
      this.segmentFileName = Input.optional(segmentFileName);
      return this;
    }

    public Builder segmentFileSize(Integer segmentFileSize) {
      this.segmentFileSize = Input.optional(segmentFileSize);
      return this;
    }

    public Builder startTimestamp(Long startTimestamp) {
      this.startTimestamp = Input.optional(startTimestamp);
      return this;
    }
  }
}
