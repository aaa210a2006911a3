/*
 * Holds a string as an encoding code, a two-byte length and raw bytes, where code 1 means UTF-8
 * and code 2 means ISO-8859-1. setString encodes text into these fields and getString decodes it
 * back. read and write move the same 1+2+n layout through little-endian streams. equals and
 * hashCode look only at the first length bytes.
 */
package com.bosch.myspin;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PacketString {

	public int encoding;

	public UInt16 length;

	public byte[] bytes;

	public PacketString() {
		encoding = 0x01;
		length = new UInt16();
		bytes = null;
	}

	public PacketString(String s) {
		length = new UInt16();
		setString(s);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PacketString))
			return false;
		PacketString other = (PacketString) o;
		boolean result = true;
		result &= (encoding == other.encoding);
		result = result && length.equals(other.length);
		for (int i = 0; i < length.getValue() && result; ++i)
			result &= bytes[i] == other.bytes[i];

		return result;
	}

	@Override
	public int hashCode() {
		int h = Integer.valueOf(encoding).hashCode() ^ length.hashCode();
		for (int i = 0; i < length.getValue(); ++i)
			h = 31 * h + bytes[i];
		return h;
	}

	@Override
	public String toString() {
		return "String ( " + getString() + " )";
	}

	public int getSize() {
		// One encoding byte plus two length bytes plus the content; for example, "abc" in UTF-8
		// gives 6.
		return 3 + length.getValue();
	}

	public void read(LittleEndianReader input) throws IOException {
		encoding = (int) (input.readByte()) & 0xff;
		length.value = input.readLittleEndianShort();
		// Keeps an existing array if it is large enough, so bytes may be longer than length; only
		// the first length bytes count.
		if (bytes == null || bytes.length < length.getValue())
			bytes = new byte[length.getValue()];
		input.readFully(bytes, 0, length.getValue());
	}

	public void write(LittleEndianWriter output) throws IOException {
		output.writeByte((byte) encoding);
		output.writeLittleEndianShort(length.value);
		// If bytes is still null, only the encoding and the length are written.
		if (bytes != null)
			output.write(bytes, 0, length.getValue());
	}

	public void setString(String s) {
		// An empty string leaves bytes as it was and sets length to 0, so later reads and writes
		// see no content.
		if(s.length() > 0){
			try{
				bytes = s.getBytes("UTF-8");
				encoding = 0x01;//UTF-8 encoding
			}catch (UnsupportedEncodingException e1){
				try{
					bytes = s.getBytes("ISO-8859-1");
					encoding = 0x02;//ISO-8859-1 encoding
				}catch (UnsupportedEncodingException e2){
					throw new RuntimeException("Encoding is not supported.");
				}
			}
			length.value = (short)bytes.length;
			
		}else{
			encoding = 0x01;
			length.value = 0;
		}
	}

	public String getString() {
		if(bytes == null){
			return null;
		}
		try {
			switch (encoding) {
			case 0x01:	return new String(bytes, 0, length.getValue(), "UTF-8");
			case 0x02:	return new String(bytes, 0, length.getValue(), "ISO-8859-1");
			// An unknown code returns an explanatory message instead of throwing.
			default:	return "Encoding " + encoding + " is not supported.";
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding " + encoding + " is not supported.");
		}
	}
}
