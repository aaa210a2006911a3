package com.torvatec.connride.feature.experiencehub.domain.models;

/**
 * One extra request header of the experience hub's web page, a row of the HeaderParameter table:
 * its key, its value and its id (0 until the row is stored).
 */
public record HeaderParameter(String key, String value, long id) {
}
