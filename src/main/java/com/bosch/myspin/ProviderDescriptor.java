package com.bosch.myspin;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Descriptor of a service provider.
 *
 */
public class ProviderDescriptor extends AbstractConnectionSettings {

    private String provider;

    /**
     * Default constructor.
     */
    public ProviderDescriptor() {
    }

    /**
     * Copy constructor.
     *
     * @param other reference to the descriptor that will be copied
     */
    public ProviderDescriptor(ProviderDescriptor other) {
        super(other);
        provider = other.getProvider();
    }

    @Override
    public AbstractConnectionSettings copy() {
        return new ProviderDescriptor(this);
    }

    @Override
    public void validate() throws ConfigException {
        super.validate();
        // Base settings are validated first. A null or empty provider fails before any parsing.
        if (null == provider || provider.isEmpty()) {
            throw new ConfigException("Missing or empty provider.");
        }
        try {
            // prepend scheme so we can reuse URI to parse and check for errors
            new URI("lsp://" + provider);
        } catch (URISyntaxException use) {
            // The URI parser's message becomes the ConfigException message, and the parse error is
            // kept as the cause.
            throw new ConfigException(use.getMessage(), use);
        }
    }

    /**
     * @return the provider
     */
    public String getProvider() {
        return provider;
    }
}
