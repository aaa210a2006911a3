/*
 * Models a packet with header type 73 carrying an app info string, a process id, request options,
 * a label buffer and an icon buffer. readFrom and write handle the fields in the same fixed order
 * (header, appInfo, processId, appSettings, appLabel, appIcon), so a written packet reads back
 * field by field. Changing one order without the other breaks the format. getSize adds the
 * variable sizes of appInfo, appLabel and appIcon to fixed byte counts for the other parts.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketClientStartApp2 extends BaseAudioPacket {

	
	public AudioHeader header;
	public PacketString appInfo;
	public UInt323 processId;
	public RequestOptions appSettings;
	public PacketBuffer appLabel;
	public PacketBuffer appIcon;
	
	public void readFrom(PacketReader in) throws IOException {
		this.header.read(in);
		this.appInfo.read(in);
        // The process id is read as a four-byte little-endian int and stored through setValue.
        this.processId.setValue(in.readLittleEndianInt());
		this.appSettings.read(in);
		this.appLabel.read(in);
		this.appIcon.read(in);
	}
	
	@Override
	public int getSize() {
		// Sums fixed and variable parts; for example, appInfo 10, appLabel 5 and appIcon 20 give 9
		// + 10 + 4 + 8 + 5 + 20 = 56.
		int size;
		size = 9;
		size = size + this.appInfo.getSize();
		// Four bytes for the process id, matching the little-endian int written in write.
		size = size + 4;
		size = size + 8;
		size = size + this.appLabel.getSize();
		size = size + this.appIcon.getSize();
		return size;
	}
	
	@Override
	public void write(LittleEndianOutputStream out) throws IOException {
		this.header.write(out);
		this.appInfo.write(out);
        // Writes the raw int value as four little-endian bytes, the counterpart of
        // readLittleEndianInt in readFrom.
        out.writeLittleEndianInt(this.processId.value);
		this.appSettings.write(out);
		this.appLabel.write(out);
		this.appIcon.write(out);
	}
	
	public PacketClientStartApp2() {
		this.header = new AudioHeader();
		this.appInfo = new PacketString();
		this.processId = new UInt323();
		this.appSettings = new RequestOptions();
		this.appLabel = new PacketBuffer();
		this.appIcon = new PacketBuffer();
		
		// Initialize header type with default value
		this.header.type = 73;
	}
	
	@Override
	public AudioHeader getHeader() {
        return this.header;
	}

    @Override
    public void setHeader(AudioHeader header) {
        this.header = header;
    }

    @Override
	public boolean equals(Object obj) {

		if (!(obj instanceof PacketClientStartApp2)) 
	    	return false;
	    
		PacketClientStartApp2 other = (PacketClientStartApp2) obj;
		boolean isEqual = this.header.equals(other.header);
		isEqual = isEqual && this.appInfo.equals(other.appInfo);
        isEqual = isEqual && this.processId.equals(other.processId);
		isEqual = isEqual && this.appSettings.equals(other.appSettings);
		isEqual = isEqual && this.appLabel.equals(other.appLabel);
		isEqual = isEqual && this.appIcon.equals(other.appIcon);
		return isEqual;
	}
	
	@Override
	public int hashCode() {
		// XOR of all field hashes, so packets that equals treats as equal get equal hashes.
		return this.header.hashCode()
				^ this.appInfo.hashCode()
                ^ this.processId.hashCode()
				^ this.appSettings.hashCode()
				^ this.appLabel.hashCode()
				^ this.appIcon.hashCode();
	}
	
	@Override
	public String toString() {
		String resultStr = "";
		resultStr = resultStr + "PacketClientStartApp( ";

		resultStr = resultStr + this.header.toString();
		resultStr = resultStr + this.appInfo.toString();
        resultStr = resultStr + this.processId.toString();
		resultStr = resultStr + this.appSettings.toString();
		resultStr = resultStr + this.appLabel.toString();
		resultStr = resultStr + this.appIcon.toString();
		resultStr = resultStr + " )";
		return resultStr;
	}
}
