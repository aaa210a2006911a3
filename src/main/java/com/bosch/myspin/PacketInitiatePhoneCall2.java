/*
 * Packet of type 50. It writes its header, then the phoneNumber identifier, then the callInfo
 * identifier, and equality and hash cover all three.
 */
package com.bosch.myspin;

import java.io.IOException;

public class PacketInitiatePhoneCall2 extends PacketBase 
{
	public PacketHeader3 header = new PacketHeader3();
	public AppIdentifier phoneNumber = new AppIdentifier();
	public AppIdentifier callInfo = new AppIdentifier();

	public PacketInitiatePhoneCall2() 
	{
		// The type is set only here, so a header passed to setHeader must already carry its own
		// type.
		header.type = 50;
	}

	@Override
	public PacketHeader3 getHeader() 
	{
		return header;
	}

	@Override
	public void write(PacketOutput out) throws IOException 
	{
		header.write(out);
		phoneNumber.write(out);
		callInfo.write(out);
	}

	@Override
	public void setHeader(PacketHeader3 header) 
	{
		this.header = header;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (!(obj instanceof PacketInitiatePhoneCall2)) 
		{
			return false;
		}
		final PacketInitiatePhoneCall2 other = (PacketInitiatePhoneCall2) obj;
		return header.equals(other.header)
			&& phoneNumber.equals(other.phoneNumber)
			&& callInfo.equals(other.callInfo);
	}

	@Override
	public int hashCode() 
	{
		return header.hashCode() ^ phoneNumber.hashCode() ^ callInfo.hashCode();
	}

	@Override
	public String toString() 
	{
		return "PacketInitiatePhoneCall( " + header.toString() + phoneNumber.toString() + callInfo.toString() + " )";
	}

	@Override
	public int getLength() 
	{
		// 9 is the header's byte count: one type byte plus two 32-bit values. For example,
		// identifiers of 5 and 3 bytes give a length of 17.
		return 9 + phoneNumber.getLength() + callInfo.getLength();
	}
}
