/* Stand-in for ML Kit's exception (see GmsBarcodeScanning), with its error code. */
package com.google.mlkit.common

class MlKitException(message: String, val errorCode: Int) : Exception(message)
