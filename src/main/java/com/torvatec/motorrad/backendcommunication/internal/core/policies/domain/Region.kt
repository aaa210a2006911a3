/*
 * Regions are persisted by constant name, so renaming a constant breaks reading stored values.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.policies.domain

enum class Region {
    NA,
    EMEA,
}
