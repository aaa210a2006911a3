package com.bosch.myspin;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.HashMap;
import java.util.Map;

/**
 * Connection settings.
 */
public abstract class AbstractConnectionSettings {
    private String username;
    private String password;
    /**
     * The flags are wrapper Booleans so that "never set" (null) can be told apart from false;
     * validate relies on this.
     */
    private Boolean genericUser;
    private Boolean communicationEnabled;
    private KeyStore keyStore;
    /** Additional {@link CloudClientProperty} attributes. */
    private Map<CloudClientProperty, String> attributes;

    /**
     * Sets the password.
     * 
     * @param password the password
     */
    public void setPassword(final String password) {
        this.password = password;
    }

    /**
     * Sets the username.
     * 
     * @param username the username
     */
    public void setUsername(final String username) {
        this.username = username;
    }

    /**
     * Returns the KeyStore instance.
     * 
     * @return the KeyStore instance.
     */
    public KeyStore getKeyStore() {
        return keyStore;
    }

    /**
     * Gets the password.
     * 
     * @return the password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Gets the username.
     * 
     * @return the username.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Indicates if communication is enabled.
     * 
     * @return {@code true} if communication is enabled
     */
    public boolean isCommunicationEnabled() {
        // Unboxing throws NullPointerException until setCommunicationEnabled has been called. The
        // same applies to isGenericUser.
        return communicationEnabled;
    }

    /**
     * Indicates if the generic user is used.
     * 
     * @return {@code true} if the generic user is used.
     */
    public boolean isGenericUser() {
        return genericUser;
    }

    /**
     * Validates the connection settings.
     * 
     * @throws ConfigException
     *             in case one or more configuration are missing or invalid.
     */
    public void validate() throws ConfigException {
        // Checks run in this order and the first failure is thrown.
        if (this.username == null || this.username.isEmpty()) {
            throw new ConfigException("Missing or empty username.");
        }

        if (this.password == null || this.password.isEmpty()) {
            throw new ConfigException("Missing or empty password.");
        }

        if (this.genericUser == null) {
            throw new ConfigException("isGenericUser not specified.");
        }
        if (this.communicationEnabled == null) {
            throw new ConfigException("communicationEnabled not specified.");
        }

        try {
            // KeyStore.size throws KeyStoreException for a keystore that was never loaded; that
            // case is reported the same as an empty one.
            if (this.keyStore == null || this.keyStore.size() == 0) {
                throw new ConfigException("Missing or empty keystore.");
            }
        } catch (KeyStoreException e) {
            throw new ConfigException("Missing or empty keystore.");
        }
    }

    /**
     * Enables or disables communication.
     * 
     * @param isCommunicationEnabled
     *            {@code true} to enable communication
     */
    public void setCommunicationEnabled(final boolean isCommunicationEnabled) {
        this.communicationEnabled = isCommunicationEnabled;
    }

    /**
     * Enable or disable the generic user.
     * 
     * @param isGenericUser
     *            {@code true} to use the generic user, {@code false} otherwise
     */
    public void setGenericUser(final boolean isGenericUser) {
        this.genericUser = isGenericUser;
    }

    /**
     * Constructor for cloning.
     * 
     * @param settings
     *            the source settings.
     */
    public AbstractConnectionSettings(final AbstractConnectionSettings settings) {
        // copy the Password and Username
        this.username = settings.getUsername();
        // The copy constructor copies both flags below as they are, so flags that were never set
        // stay unset in the copy.
        this.password = settings.getPassword();
        this.genericUser = settings.genericUser;
        this.communicationEnabled = settings.communicationEnabled;
        // The KeyStore instance is shared with the source, not duplicated.
        this.keyStore = settings.getKeyStore();

        // copy the attributes
        if (settings.attributes != null) {
            // The copy gets its own map with the same entries. If the source map is null, this
            // copy's map also stays null.
            this.attributes = new HashMap<CloudClientProperty, String>();
            for (final Map.Entry<CloudClientProperty, String> entry : settings.getAttributes().entrySet()) {
                attributes.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Creates empty connection settings.
     */
    public AbstractConnectionSettings() {
        // Starts with an empty map. After this, only setAttributes, or copying a source whose map
        // is null, can leave it null.
        this.attributes = new HashMap<CloudClientProperty, String>();
    }

    /**
     * Sets the KeyStore.
     * 
     * @param keyStore
     *            the KeyStore instance.
     * @see AbstractConnectionSettings#validate()
     */
    public void setKeyStore(final KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    /**
     * Creates an exact copy of this connection settings object.
     * 
     * @return the copy.
     */
    public abstract AbstractConnectionSettings copy();

    /**
     * Return all additional attributes of {@link CloudClientProperty}.
     * 
     * @return all {@link CloudClientProperty} values, otherwise null
     */
    public Map<CloudClientProperty, String> getAttributes() {
        // Returns the live map, so changes to it change these settings.
        return attributes;
    }

    /**
     * Set the additional attributes for {@link CloudClientProperty} values.
     * 
     * @param attributes
     *            created from {@link CloudClientProperty} values
     */
    public void setAttributes(final Map<CloudClientProperty, String> attributes) {
        // Stores the given map without copying it; null is accepted.
        this.attributes = attributes;
    }
}
