package com.bosch.myspin;

/**
 * Base class for a named object with a string validator.
 */
public abstract class NamedHandler {
    /** The name of the handled object. */
    private String name;
    /** The string validator. */
    private final StringValidator listener;

    /**
     * The constructor.
     *
     * @param name of handled object
     * @param listener string validator
     */
    NamedHandler(final String name, final StringValidator listener) {
        // to prevent NPE if data is null
        this.name = "";
        // A null name is stored as an empty string. The field has no setter, so getName never
        // returns null.
        if (name != null) {
            this.name = name;
        }
        // The listener is stored as given, null included; subclasses get it through getListener.
        this.listener = listener;
    }

    /**
     * Get the name of handled object.
     *
     * @return the name of handled object
     */
    public String getName() {
        return name;
    }

    /**
     * Get the corresponding listener for validation.
     *
     * @return the corresponding listener
     */
    public StringValidator getListener() {
        return listener;
    }

    /**
     * Called when the index has changed.
     *
     * @param id the line id
     */
    abstract public void onIndex(int id);

    /**
     * Called when the name of the object has changed.
     *
     * @param name of the corresponding object
     * @param isOk result flag for the new name
     */
    public abstract void onNameChange(String name, boolean isOk);

    /**
     * Called when the object is selected.
     *
     * @param id the line id
     */
    public abstract void onSelect(int id);

    /**
     * Called when the object is cancelled.
     *
     * @param id the line id
     */
    public abstract void onCancel(int id);
}
