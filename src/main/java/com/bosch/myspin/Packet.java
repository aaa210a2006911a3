package com.bosch.myspin;

/** A packet of the mySPIN protocol or of a cloud live service. */
public abstract class Packet {
}
