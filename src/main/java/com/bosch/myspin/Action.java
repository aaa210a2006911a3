package com.bosch.myspin;

/**
     * Action consisting of a type and data.
     * @param <ActionType> action type
     * @param <ActionData> action data
     */
    public interface Action<ActionType, ActionData> {

        /**
         * @return action type
         */
        ActionType getType();

        /**
         * @return action data
         */
        ActionData getData();
    }
