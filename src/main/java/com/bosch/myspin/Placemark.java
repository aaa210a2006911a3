package com.bosch.myspin;

/**
 * <p>
 * This {@link Placemark} holds informations which describe a place.
 * </p>
 *
 */
public class Placemark {

    /**
     * Every field starts empty and the setters ignore null, so no getter ever returns null.
     */
    private String name = "";
    private String description = "";
    private String category = "";
    private String address = "";
    private String city = "";
    private String country = "";
    private String postalCode = "";

    /**
     * Gets the address.
     *
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the country.
     *
     * @return the country
     */
    public String getCountry() {
        return country;
    }

    /**
     * Gets the postalCode.
     *
     * @return the postalCode
     */
    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the city.
     *
     * @return the city
     */
    public String getCity() {
        return city;
    }

    /**
     * Gets the category.
     *
     * @return the category
     */
    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        // Fields are joined in a fixed order, and empty ones still keep their separator. For
        // example, only name "A" and city "B" gives "Placemark( A, , , , B, ,  )".
        return "Placemark( " + name + ", " + description + ", " + category + ", " + address + ", " + city + ", "
                + country + ", " + postalCode + " )";
    }

    /**
     * Sets the address if it is not null.
     *
     * @param address the address
     */
    public void setAddress( String address ) {
        // Passing null keeps the previous value rather than clearing it; pass an empty string to
        // clear a field.
        if( address != null ) {
            this.address = address; // Ensure that we leave the default String constant if the input value is null
        }
    }

    /**
     * Sets the name if it is not null.
     *
     * @param name the name
     */
    public void setName( String name ) {
        if( name != null ) {
            this.name = name; // Ensure that we leave the default String constant if the input value is null
        }
    }

    /**
     * Sets the country if it is not null.
     *
     * @param country the country
     */
    public void setCountry( String country ) {
        if( country != null ) {
            this.country = country; // Ensure that we leave the default String constant if the input value is null
        }
    }

    /**
     * Sets the postal code if it is not null.
     *
     * @param postalCode the postal code
     */
    public void setPostalCode( String postalCode ) {
        if( postalCode != null ) {
            this.postalCode = postalCode; // Ensure that we leave the default String constant if the input value is null
        }
    }

    /**
     * Sets the description if it is not null.
     *
     * @param description the description
     */
    public void setDescription( String description ) {
        if( description != null ) {
            this.description = description; // Ensure that we leave the default String constant if the input value is null
        }
    }

    /**
     * Sets the city if it is not null.
     *
     * @param city the city
     */
    public void setCity( String city ) {
        if( city != null ) {
            this.city = city; // Ensure that we leave the default String constant if the input value is null
        }
    }

    /**
     * Sets the category if it is not null.
     *
     * @param category the category
     */
    public void setCategory( String category ) {
        if( category != null ) {
            this.category = category; // Ensure that we leave the default String constant if the input value is null
        }
    }

}
