// Stand-in for the device vendor's serial port (android.serialport.SerialPort, part of the bike
// head unit's system image, not served): opens the given device file for reading and writing and
// records the line settings; a real UART driver is not emulated.
package android.serialport

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class SerialPort(private val device: File, baudRate: Int) {

    val inputStream: InputStream = FileInputStream(device)
    val outputStream: OutputStream = FileOutputStream(device, true)

    var baudRate: Int = baudRate
        private set
    private var lineSettings = "8/0/1/0"

    fun changeProperties(baudRate: Int, dataBits: Int, parity: Int, stopBits: Int, flags: Int) {
        this.baudRate = baudRate
        lineSettings = "$dataBits/$parity/$stopBits/$flags"
    }

    /** Closes both streams and reports whether that worked. */
    fun tryClose(): Boolean = try {
        inputStream.close()
        outputStream.close()
        true
    } catch (e: IOException) {
        false
    }

    override fun toString() = "SerialPort($device, $baudRate baud, $lineSettings)"
}
