/*
 * Holds the arguments of a sync request as an Apollo input object: an optional lastSync timestamp
 * and an optional userId. The Builder sets lastSync only, and the marshaller writes each field
 * only when its Input is defined.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;

public final class SyncInput implements InputType {
  private final Input<Long> lastSync;

  private final Input<String> userId;

  SyncInput(Input<Long> lastSync, Input<String> userId) {
    this.lastSync = lastSync;
    this.userId = userId;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) {
        if (lastSync.defined) {
          // A defined Input holding null writes an explicit null. Builder.lastSync(null) goes
          // through Input.optional and stays absent, so nothing is written for it.
          writer.writeLong("lastSync", lastSync.value != null ? lastSync.value : null);
        }
        if (userId.defined) {
          writer.writeString("userId", userId.value);
        }
      }
    };
  }

  public static final class Builder {
    private Input<Long> lastSync = Input.absent();

    /**
     * There is no setter for userId, so through this Builder it is never written.
     */
    private Input<String> userId = Input.absent();

    Builder() {
    }

    public SyncInput build() {
      return new SyncInput(lastSync, userId);
    }

    public Builder lastSync(Long lastSync) {
      this.lastSync = Input.optional(lastSync);
      return this;
    }
  }
}
