package com.torvatec.connride.utils.extensions

private object ByteToHexLower : (Byte) -> CharSequence {
  override fun invoke(byte: Byte): CharSequence {
    // Masking with 0xff stops sign extension, so -1 prints as "ff" instead of "ffffffff".
    return "%02x".format(byte.toInt() and 0xff)
  }
}

fun ByteArray.asHexLower(): String = joinToString("", transform = ByteToHexLower)

/** The name the com headset's developer pages call [asHexLower] by. */
fun ByteArray.toHexString(): String = asHexLower()
