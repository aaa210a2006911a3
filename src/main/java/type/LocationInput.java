/*
 * Builds an immutable GraphQL input object for a location through the nested Builder, then turns
 * it into request fields through its marshaller. Each of the six fields is an Apollo Input
 * wrapper, so a field that was never set can be told apart from one that was. The builder starts
 * every wrapper as absent, and build() hands all of them to the package-private constructor.
 */
package type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import java.util.List;

public final class LocationInput implements InputType {
  private final Input<String> userId;

  private final Input<String> address;

  private final Input<Double> lat;

  private final Input<Double> lon;

  private final Input<String> title;

  private final Input<List<CollectionType>> collectionTypes;

  /**
   * Package-private, so code outside this package gets instances only through builder(). The
   * wrappers are kept exactly as given.
   */
  LocationInput(Input<String> userId, Input<String> address, Input<Double> lat, Input<Double> lon,
      Input<String> title, Input<List<CollectionType>> collectionTypes) {
    this.userId = userId;
    this.address = address;
    this.lat = lat;
    this.lon = lon;
    this.title = title;
    this.collectionTypes = collectionTypes;
  }

  public static Builder builder() {
    return new Builder();
  }

  // Only fields that were explicitly set are written; collection types go out as their enum names.
  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) {
        // Fields are written in declaration order. With only address and lat set, a marshal call
        // writes exactly two keys, address then lat, and nothing at all for the rest.
        if (userId.defined) {
          writer.writeString("userId", userId.value);
        }
        if (address.defined) {
          writer.writeString("address", address.value);
        }
        if (lat.defined) {
          writer.writeDouble("lat", lat.value);
        }
        if (lon.defined) {
          writer.writeDouble("lon", lon.value);
        }
        if (title.defined) {
          writer.writeString("title", title.value);
        }
        if (collectionTypes.defined) {
          // A defined list whose value is null is still written, as an explicit null, rather than
          // skipped. For a non-null list, the loop runs inside write(), so the items are read when
          // the writer calls it.
          writer.writeList("collectionTypes", collectionTypes.value != null ? new InputFieldWriter.ListWriter() {
            @Override
            public void write(InputFieldWriter.ListItemWriter listItemWriter) {
              for (CollectionType $item : collectionTypes.value) {
                // Each enum constant goes out as its declared name via name(), so renaming a
                // CollectionType constant changes what is sent.
                listItemWriter.writeString($item.name());
              }
            }
          } : null);
        }
      }
    };
  }

  public static final class Builder {
    /**
     * Every builder field begins absent, so a setter that is never called leaves that key out of
     * the marshalled output.
     */
    private Input<String> userId = Input.absent();

    private Input<String> address = Input.absent();

    private Input<Double> lat = Input.absent();

    private Input<Double> lon = Input.absent();

    private Input<String> title = Input.absent();

    private Input<List<CollectionType>> collectionTypes = Input.absent();

    Builder() {
    }



    public Builder address(String address) {
      // Calling a setter again replaces the earlier wrapper, so the last call wins.
      this.address = Input.optional(address);
      return this;
    }

    public LocationInput build() {
      return new LocationInput(userId, address, lat, lon, title, collectionTypes);
    }



    public Builder collectionTypes(List<CollectionType> collectionTypes) {
      this.collectionTypes = Input.optional(collectionTypes);
      return this;
    }



    public Builder lat(Double lat) {
      this.lat = Input.optional(lat);
      return this;
    }



    public Builder lon(Double lon) {
      this.lon = Input.optional(lon);
      return this;
    }



    public Builder title(String title) {
      this.title = Input.optional(title);
      return this;
    }
  }
}
