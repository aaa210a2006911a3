/*
 * Describes one item at a given version as an Apollo input object. itemId is required, version is
 * a plain int, and userId is optional. A Builder collects the values and build() enforces itemId.
 * The marshaller then writes userId if it is defined, followed by itemId and the version.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

public final class ItemVersionInput implements InputType {
  private final Input<String> userId;

  private final String itemId;

  /**
   * This is a primitive, so it has no absent state and is always sent; if the Builder never sets
   * it, it is 0.
   */
  private final int version;

  ItemVersionInput(Input<String> userId, String itemId, int version) {
    this.userId = userId;
    this.itemId = itemId;
    this.version = version;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) {
        if (userId.defined) {
          writer.writeString("userId", userId.value);
        }
        writer.writeString("itemId", itemId);
        // The key sent is "_version", not "version".
        writer.writeInt("_version", version);
      }
    };
  }

  public static final class Builder {
    /**
     * The Builder has no setter for userId, so it stays absent and is never written.
     */
    private Input<String> userId = Input.absent();

    private String itemId;

    private int version;

    Builder() {
    }

    public Builder version(int version) {
      this.version = version;
      return this;
    }

    public ItemVersionInput build() {
      Utils.checkNotNull(itemId, "itemId == null");
      return new ItemVersionInput(userId, itemId, version);
    }

    public Builder itemId(String itemId) {
      this.itemId = itemId;
      return this;
    }
  }
}
