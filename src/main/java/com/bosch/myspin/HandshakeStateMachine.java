package com.bosch.myspin;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Simplified StateMachine that receives the client protocol version packet and informs a HandshakeListener.
 */
public class HandshakeStateMachine implements ByteReader { 
	
	/**
	 * LogComponent for HandshakeStateMachine
	 */
	private static final Logger.LogComponent logComponent = Logger.LogComponent.MySpinProtocol;

	/**
	 * 0 = idle, 1 = handshake running
	 */
	private int state = 0;

	/**
	 *	Handshake listener which is called on events.
	 */
	private HandshakeListener listener;
	
	/**
	 * Creates a new HandshakeStateMachine with a given listener.
	 */
	HandshakeStateMachine( HandshakeListener listener )
	{
		this.listener = listener;
	}
	
    /**
     * Interface for the Handshake event listener
     */	
	public interface HandshakeListener 
	{

	}	
	
	/**
	 * begins the handshake
	 */
	public void begin() {

        Logger.logDebug(logComponent, "HandshakeStateMachine/begin");
		
		// Only idle moves to running. A second begin logs an error and leaves the state running.
		if( this.state == 0 )
		{
			this.state = 1;
		}

		else {

            Logger.logError(logComponent, "HandshakeStateMachine/Handshake is already running.");
		}
	}
	
	public void end() {

        Logger.logDebug(logComponent, "HandshakeStateMachine/end");
		
		// Resets unconditionally, so calling end while idle is harmless.
		this.state = 0;
	}

	@Override
	public int read(byte buffer[], int bufferLen, int pos) 
		throws Exception
	{
		BaseVoicePacket packet = BaseVoicePacket.fromBytes( buffer, bufferLen, pos );
		
		PacketClientProtocolVersion2 hello = packet instanceof PacketClientProtocolVersion2 ? (PacketClientProtocolVersion2)packet : null;
		
		// When no packet could be built, 0 is returned instead of a packet length.
		if ( packet == null )
		{
			Logger.logError( logComponent, "HandshakeStateMachine/Can't create packet, bytes converted to null object" );
			return 0;
		}

		// The listener is notified only while the handshake is running and the packet is a client
		// protocol version packet. It must also be a
		// HandshakeCallback, or the cast throws ClassCastException.
		if ( this.state == 1 && hello != null ) 
		{
			ClientProtocolVersion version = new ClientProtocolVersion(
					hello.payload.major.getValue(),
					hello.payload.minor.getValue(),
					hello.payload.patch.getValue() );
			
			((HandshakeCallback)this.listener).onClientProtocolVersion( version );
		}
		else 
		{
			Logger.logError( logComponent, "HandshakeStateMachine/Received in incorrect phase" );
		}
		
		// The packet length is returned in both states, so a packet received out of phase is still
		// stepped over.
		return packet.getLength();
	}
}
