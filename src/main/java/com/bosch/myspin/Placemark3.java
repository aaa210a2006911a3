/*
 * Holds seven packet string parts and gives the placemark value semantics: equals compares each
 * part in turn, hashCode XORs all seven hashes, and toString joins them.
 */
package com.bosch.myspin;

/**
 * Placemark made up of seven string parts.
 */
public class Placemark3 
{
	public PacketString part1 = new PacketString();
	public PacketString part2 = new PacketString();
	public PacketString part3 = new PacketString();
	public PacketString part4 = new PacketString();
	public PacketString part5 = new PacketString();
	public PacketString part6 = new PacketString();
	public PacketString part7 = new PacketString();

    @Override
    public boolean equals(Object other)
    {
    	
    	if (!(other instanceof Placemark3))
    		return false;
    	
    	Placemark3 otherPlacemark = (Placemark3)other;
    	
    	boolean b = true;
    	
    	// The && stops at the first differing part, so later parts are not compared.
    	b = b && this.part1.equals(otherPlacemark.part1);
    	b = b && this.part2.equals(otherPlacemark.part2);
    	b = b && this.part3.equals(otherPlacemark.part3);
    	b = b && this.part4.equals(otherPlacemark.part4);
    	b = b && this.part5.equals(otherPlacemark.part5);
    	b = b && this.part6.equals(otherPlacemark.part6);
    	b = b && this.part7.equals(otherPlacemark.part7);
    	
    	return b;
    }


    @Override
    public int hashCode() 
    {
    	// XOR gives equal objects equal hashes, but swapping two parts keeps the hash: part hashes
    	// 3 and 5 give 3^5 = 6 in either order.
    	return(this.part1.hashCode()^this.part2.hashCode()^this.part3.hashCode()^this.part4.hashCode()^this.part5.hashCode() ^this.part6.hashCode()^this.part7.hashCode());
    }

    
    @Override
    public String toString()
    {
    	// The parts are joined with no separator between them.
    	return "Placemark ( " + this.part1.toString() + this.part2.toString() + this.part3.toString() + this.part4.toString() + this.part5.toString() + this.part6.toString() + this.part7.toString() + " )";
    }

}
