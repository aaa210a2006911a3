/*
 * Serializes and parses a navigate-to packet made of a header, a destination identifier, an origin
 * pair, seven route-option parts and a one-byte transition type. readFields and writeFields walk
 * the fields in the same order, so the byte layout depends on that order. getSize adds the sizes
 * of the variable-length parts to fixed byte counts. The constructor presets the header type to
 * 52, and equals, hashCode and toString cover every field including the header.
 */
package com.bosch.myspin;

import java.io.IOException;

/**
 * Navigation packet: navigate to a destination.
 */
public class PacketNavigateTo2 extends PacketBase {
    /**
     * Packet header.
     */
    public PacketHeader3 header = new PacketHeader3();
    
    /**
     * Packet information.
     */
    public AppIdentifier destination = new AppIdentifier();
    
    /**
     * Packet information.
     */
    public ScreenPair origin = new ScreenPair();
    
    /**
     * Packet information.
     */
    public RouteOptions routeOptions = new RouteOptions();
    
    /**
     * Packet information. Use one of the enum constants.
     */
    public int transitionType = 1;
    
	/**
	 * Reads in the same order writeFields writes; reordering either side breaks the byte layout
	 * the other side expects.
	 */
	public void readFields(PacketInput dataInputStream) throws IOException {
		this.header.read(dataInputStream);
        destination.read(dataInputStream);
        origin.first.read(dataInputStream);
        origin.second.read(dataInputStream);
        routeOptions.first.read(dataInputStream);
        routeOptions.second.read(dataInputStream);
        routeOptions.third.read(dataInputStream);
        routeOptions.fourth.read(dataInputStream);
        routeOptions.fifth.read(dataInputStream);
        routeOptions.sixth.read(dataInputStream);
        routeOptions.seventh.read(dataInputStream);
        // Masking with 0xff keeps the byte unsigned: a transition type of 200 is written as byte
        // -56 and read back as -56 & 0xff = 200.
        this.transitionType = dataInputStream.readByte() & 0x00ff;		
	}

    
    /**
     * Sums the sizes reported by the destination and the seven route-option parts with fixed byte
     * counts; the trailing 1 is the single transition-type byte, so a new field means updating
     * this sum.
     */
    @Override
    public int getSize() {
        // serialized length of the packet in bytes
        return destination.getSize() + 9 + 18
                + (routeOptions.first.getSize() + routeOptions.second.getSize() + routeOptions.third.getSize()
                + routeOptions.fourth.getSize() + routeOptions.fifth.getSize() + routeOptions.sixth.getSize()
                + routeOptions.seventh.getSize()) + 1;
    }

	@Override
	public void writeFields(PacketOutput dataOutputStream) throws IOException {
		this.header.write(dataOutputStream);
        destination.write(dataOutputStream);
        // Each origin entry goes out as a 64-bit value followed by its one extra byte.
        dataOutputStream.write64Bit(origin.first.value.value);
        dataOutputStream.writeByte(origin.first.extra.value);
        dataOutputStream.write64Bit(origin.second.value.value);
        dataOutputStream.writeByte(origin.second.extra.value);
        routeOptions.first.write(dataOutputStream);
        routeOptions.second.write(dataOutputStream);
        routeOptions.third.write(dataOutputStream);
        routeOptions.fourth.write(dataOutputStream);
        routeOptions.fifth.write(dataOutputStream);
        routeOptions.sixth.write(dataOutputStream);
        routeOptions.seventh.write(dataOutputStream);
        // Only the low 8 bits are written, so values above 255 lose their high bits.
        dataOutputStream.writeByte((byte) this.transitionType);
	}

    /**
     * Build packet with packet id already correctly set.
     */
    public PacketNavigateTo2() {
        // Fixes the packet type; a header later passed to setHeader replaces it, type included.
        this.header.type = 52;
    }
    
    /**
     * Returns the packet header.
     * @return Header
     */
    @Override
    public PacketHeader3 getHeader() {
        return header;
    }

    /**
     * Sets a new packet header.
     */
    @Override
    public void setHeader(PacketHeader3 newHeader) {
        this.header = newHeader;
    }

    
    @Override
    public boolean equals(Object object) {
        // The instanceof test also rejects null.
        if (! (object instanceof PacketNavigateTo2)) { return false; }
        
        PacketNavigateTo2 aux = ((PacketNavigateTo2) object);
        
        return    this.header.equals(aux.header)
               && destination.equals(aux.destination)
               && origin.equals(aux.origin)
               && routeOptions.equals(aux.routeOptions)
               && this.transitionType == aux.transitionType
               ;
    }

	@Override
	public int hashCode() {
		// XOR of the field hashes keeps objects that are equal under equals at equal hashes.
		return this.header.hashCode() ^ destination.hashCode() ^ origin.hashCode() ^ routeOptions.hashCode() ^ Integer.valueOf(this.transitionType).hashCode();
	}

	@Override
	public String toString() {
        return "PacketNavigateTo( " +
                this.header.toString() +
                destination.toString() +
                origin.toString() +
                routeOptions.toString() +
                "ENUM[ " + this.transitionType + " ]" +
                " )";
	}
}
