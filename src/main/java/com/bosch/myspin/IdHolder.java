package com.bosch.myspin;

/**
 * Holds an integer id.
 */
public final class IdHolder extends ScreenAction {
    /**
     * Constructor.
     * @param id the id
     */
    public IdHolder(final int id) {
        super(id);
        // getValue returns the same id that was handed to the superclass constructor.
        value = id;
    }

    private final int value;

    @Override
    public int getValue() {
        return value;
    }
}
