/*
 * Holds the arguments of a cloud query as an Apollo input object: a required cloudType and
 * optional ascending and userId values wrapped in Input. Callers fill a Builder, build() checks
 * that cloudType is set, and the marshaller writes the fields to an InputFieldWriter. Optional
 * fields are written only when they are defined.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

public final class CloudQueryInput implements InputType {
  private final String cloudType;

  private final Input<Boolean> ascending;

  private final Input<String> userId;

  CloudQueryInput(String cloudType, Input<Boolean> ascending, Input<String> userId) {
    this.cloudType = cloudType;
    this.ascending = ascending;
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
        // This is written without a check because build() has already rejected a null cloudType.
        writer.writeString("cloudType", cloudType);
        if (ascending.defined) {
          writer.writeBoolean("ascending", ascending.value);
        }
        if (userId.defined) {
          writer.writeString("userId", userId.value);
        }
      }
    };
  }

  public static final class Builder {
    private String cloudType;

    /**
     * The Builder has no setter for ascending or userId, so both keep this absent default and
     * marshal skips them.
     */
    private Input<Boolean> ascending = Input.absent();

    private Input<String> userId = Input.absent();

    Builder() {
    }

    public CloudQueryInput build() {
      // If cloudType(...) was never called or was given null, this throws and no instance is
      // created.
      Utils.checkNotNull(cloudType, "cloudType == null");
      return new CloudQueryInput(cloudType, ascending, userId);
    }

    public Builder cloudType(String cloudType) {
      this.cloudType = cloudType;
      return this;
    }
  }
}
