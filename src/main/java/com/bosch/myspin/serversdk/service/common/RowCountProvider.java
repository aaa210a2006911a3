/*
 * Maps the scale factor received during negotiation with the AppSDK to the number of layout rows.
 */
package com.bosch.myspin.serversdk.service.common;

/**
 * Contains logic for calculating of a row count.
 * The logic returns different row count depending on the mySPIN display size
 * during a negotiation with the AppSDK.
 */
public class RowCountProvider {

    /**
     * Bands: zero or negative and 76 to 100 give 6, 1 to 75 give 5, 101 to 125 give 7, above 125
     * gives 8; for example 110 yields 7.
     */
    public int getLayoutRowCount(int scaleFactor) {
        int rowCount = 6;
        if (scaleFactor > 0) {
            if (scaleFactor <= 75) {
                rowCount = 5;
            } else if (scaleFactor > 100) {
                if (scaleFactor <= 125) {
                    rowCount = 7;
                } else {
                    rowCount = 8;
                }
            }
        }
        return rowCount;
    }
}
