/* Stand-in for ML Kit's barcode result (see GmsBarcodeScanning): its raw text. */
package com.google.mlkit.vision.barcode.common

class Barcode(val rawValue: String?)
