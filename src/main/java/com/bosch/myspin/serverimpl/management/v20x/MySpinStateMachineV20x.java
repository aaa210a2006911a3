/*
 * Drives a 2.0.x connection through four numbered states: idle, handshake, init phase and runtime.
 * Raw bytes enter through onNewPacket, are parsed into a packet and routed by the current state.
 * begin moves from idle to handshake, an accepted client version packet moves on to the init
 * phase, and resume enters the init phase directly from a stored version. In the init phase the
 * server answers the client's init packet with its own acknowledge, init and init-done packets.
 * Runtime starts only once the server init-done has been sent and a successful client init-done
 * has arrived, in either order.
 */
package com.bosch.myspin.serverimpl.management.v20x;

import protocol.ClientInitDonePacket;
import protocol.ClientProtocolVersionPacket;
import protocol.Packet;
import protocol.ServerInitPacket;
import protocol.ServerInitAcknowledgePacket;
import protocol.ServerInitDonePacket;
import protocol.ServerProtocolAcknowledgePacket;
import protocol.SetMaxFrameSizePacket;
import protocol.ClientInitPacket;

import com.bosch.myspin.serverimpl.management.common.MySpinStateMachineBase;
import com.bosch.myspin.serverimpl.management.common.PacketHandler;
import com.bosch.myspin.serverimpl.management.common.ProtocolVersion;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Represents the MySPIN state machine. This state is in charge of "direct" MySPIN protocol
 * communication and especially if MySPIN connection is successfully established.
 */
public class MySpinStateMachineV20x extends MySpinStateMachineBase implements PacketHandler {
	private static final String LOG_CLASS = "MySpinStateMachineV20x/";

	private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinProtocol;

	/**
	 * Created on an accepted handshake or on resume, and cleared whenever the machine enters idle
	 * or handshake. This is the object handed to onRuntimeBegin.
	 */
	private ClientDataV20x mClientData;

	private MySpinStateMachineEvents<Packet, ClientDataV20x> mEventListener;

	/**
	 * Together with hasSentServerInitDone this flag gates runtime. Both flags are reset along with
	 * the client data.
	 */
	private boolean hasReceivedClientInitDone;

	private boolean hasSentServerInitDone;

	MySpinStateMachineV20x(final MySpinStateMachineEvents<Packet, ClientDataV20x> eventListener) throws MySpinException {
		if (eventListener == null) {
			throw new MySpinException("EventListener must not be null!!");
		}
		this.mEventListener = eventListener;
		Logger.logDebug(TAG, LOG_CLASS + "MySPIN Protocol version: 2.0.9");
	}

	/**
	 * Called after each event that can set one of the two flags, so runtime begins on whichever
	 * init-done event comes last.
	 */
	private void changeToRuntimeStateIfInitDonePhaseReady() {
		final boolean isInitPhaseReady = hasSentServerInitDone && hasReceivedClientInitDone;
		if (isInitPhaseReady) {
			changeToState(3);
		}
	}

	/**
	 * This method handles the {@link MySpinStateMachineV20x} changes.
	 * States: 0 = idle, 1 = handshake, 2 = init phase, 3 = runtime.
	 *
	 * @param nTargetState
	 *            the new state of the {@link MySpinStateMachineV20x}
	 */
	private void changeToState(final int nTargetState) {
		// The new state is stored before its entry actions run, and the old one is kept only for
		// the log line.
		int nPreviousState = this.mState;
		Logger.logDebug(TAG, LOG_CLASS + "STATE_CHANGE [" + getStateAsString(nPreviousState) + "] => ["
				+ getStateAsString(nTargetState) + "]");
		this.mState = nTargetState;
		switch (mState) {
		case 0:
		case 1:
			// Entering idle or handshake drops all per-session data and both init-done flags.
			mClientData = null;
			hasReceivedClientInitDone = false;
			hasSentServerInitDone = false;
			break;
		case 2:
			// Entering the init phase always sends the version acknowledge first and only then
			// notifies the listener. The resume path goes through this too.
			final ServerProtocolAcknowledgePacket guiServerProtocolAcknowledge = new ServerProtocolAcknowledgePacket();
			guiServerProtocolAcknowledge.acknowledged = 1;
			mEventListener.transmitPacket(guiServerProtocolAcknowledge);
			Logger.logDebug(TAG, LOG_CLASS + "changeToState, Sent ServerProtocolAcknowledge");
			mEventListener.onInitPhaseBegin();
			break;
		case 3:
			// Repeats the runtime condition; any attempt to enter state 3 without both flags set
			// throws.
			if (hasReceivedClientInitDone && hasSentServerInitDone) {
				Logger.logDebug(TAG, LOG_CLASS + "changeToState, Runtime begin");
				mEventListener.onRuntimeBegin(mClientData);
			} else {
				String errorMessage = String
						.format("Can't change into runtime state before ClientInitDone (%s) was received and ServerInitDone (%s) has been sent",
								hasReceivedClientInitDone, hasSentServerInitDone);
				throw new IllegalStateException(errorMessage);
			}
			break;
		default:
			Logger.logError(TAG, LOG_CLASS + "Unknown state!");
			break;
		}
	}

	private void handlePacket(final Packet packet) {
		// Idle accepts no packets, and runtime passes every packet to the listener unchanged.
		switch (mState) {
		case 0:
			logWrongEvent();
			break;
		case 1:
			handlePacketInHandshakeState(packet);
			break;
		case 2:
			handlePacketInInitState(packet);
			break;
		case 3:
			mEventListener.onRuntimePacketReceived(packet);
			break;
		default:
			Logger.logWarning(TAG, LOG_CLASS + "STATE NOT DEFINED");
			break;
		}
	}

	private void handlePacketInHandshakeState(final Packet packet) {
		final int nPacketType = packet.GetPacketHeader().packetType;
		// 1 = ClientProtocolVersion
		if (nPacketType == 1) {
			Logger.logDebug(TAG, LOG_CLASS + "handlePacketInHandshakeState, Received ClientProtocolVersion");
			final ClientProtocolVersionPacket clientProtocolVersion = (ClientProtocolVersionPacket) packet;
			// Only versions 2.0 and 0.1 are accepted. Any other version leaves the machine in
			// handshake and reports error 1 to the listener.
			if (hasAppropriateProtocolVersion(clientProtocolVersion)) {
			    mClientData = new ClientDataV20x(clientProtocolVersion);
	            changeToState(2);
			} else {
			    mEventListener.onError(1);
			}
		} else {
			logWrongEvent();
		}
	}

	private void handlePacketInInitState(final Packet packet) {
		final int nPacketType = packet.GetPacketHeader().packetType;
		switch (nPacketType) {
		// ClientSettings and ClientVoiceSupportInfo cause no state change and are only forwarded
		// to the listener.
		case 69:
			Logger.logDebug(TAG, LOG_CLASS + "handlePacketInInitState, Received ClientSettings");
			mEventListener.onInitPacketReceived(packet);
			break;
		case 61:
			Logger.logDebug(TAG, LOG_CLASS + "handlePacketInInitState, Received ClientVoiceSupportInfo");
			mEventListener.onInitPacketReceived(packet);
			break;
		case 11:
			Logger.logDebug(TAG, LOG_CLASS + "handlePacketInInitState, Received ClientInit");
			final ClientInitPacket clientInit = (ClientInitPacket) packet;
			// Without client data the init packet is not stored, but the server still answers it
			// below.
			if (mClientData != null) {
				mClientData.setClientData(clientInit);
			}
			// The reply sets the server init-done flag, so the runtime check has to follow it. If
			// the client's init-done came earlier, runtime starts here.
			respondToClientInit();
			changeToRuntimeStateIfInitDonePhaseReady();
			break;
		case 17:
			Logger.logDebug(TAG, LOG_CLASS + "handlePacketInInitState, Received ClientInitDone");
			final ClientInitDonePacket initDone = (ClientInitDonePacket) packet;
			final int initDoneFlag = initDone.successful;
			// An unsuccessful init-done is only logged, and the machine stays in the init phase.
			if (initDoneFlag == 1) {
				hasReceivedClientInitDone = true;
				changeToRuntimeStateIfInitDonePhaseReady();
			} else {
				Logger.logDebug(TAG, LOG_CLASS + "handlePacketInInitState," + " Received ClientInitDone is invalid (Successful = Flag.FALSE)");
			}
			break;
		case 169:
			Logger.logDebug(TAG, LOG_CLASS + "handlePacketInInitState, Received SetMaxFrameSize");
			// The client data decides whether to keep the size, and an invalid size throws out
			// through onNewPacket.
			mClientData.setMaxFrameSize((SetMaxFrameSizePacket) packet);
			break;
		default:
			logWrongEvent();
			break;
		}
	}

	/**
	 * Checks if the received protocol version is supported by the stack (2.0 or 0.1).
	 *
	 * @param clientProtocolVersionPacket the {@link ClientProtocolVersionPacket} which contains the client protocol version
	 * @return true, if the received protocol version is equal with a supported version
	 */
	private boolean hasAppropriateProtocolVersion(final ClientProtocolVersionPacket clientProtocolVersionPacket) {
        return (clientProtocolVersionPacket.version.major.getInt() == 2
                && clientProtocolVersionPacket.version.minor.getInt() == 0)
                || (clientProtocolVersionPacket.version.major.getInt() == 0
                && clientProtocolVersionPacket.version.minor.getInt() == 1);
	}

	/**
	 * Sends three packets in a fixed order: acknowledge, then init, then init-done. The server
	 * init-done flag is set only after the last one has been handed to the listener.
	 */
	private void respondToClientInit() {
		final ServerInitAcknowledgePacket packetServerInitAcknowledge = new ServerInitAcknowledgePacket();
		packetServerInitAcknowledge.acknowledged = 1;
		mEventListener.transmitPacket(packetServerInitAcknowledge);
		Logger.logDebug(TAG, LOG_CLASS + "respondToClientInit, Sent ServerInitAcknowledge");

		final ServerInitPacket packetServerInit = new ServerInitPacket();
		// A single screen id, numbered 1, is announced to the client.
		final int LenScreenID = 1;
		packetServerInit.screenIds.count.setInt(LenScreenID);
		final int[] screenIds = new int[1];
		final int screenId = 1;
		screenIds[0] = screenId;
		packetServerInit.screenIds.ids = screenIds;
		// NavigateTo | ScreenCopy | PositionInformation
		packetServerInit.capabilities = 14;
		final String targetPlatform = "Android";
		packetServerInit.platform.setString(targetPlatform);
		mEventListener.transmitPacket(packetServerInit);
		Logger.logDebug(TAG, LOG_CLASS + "respondToClientInit, Sent ServerInit");

		final ServerInitDonePacket packetServerInitDone = new ServerInitDonePacket();
		packetServerInitDone.successful = 1;
		mEventListener.transmitPacket(packetServerInitDone);
		hasSentServerInitDone = true;
		Logger.logDebug(TAG, LOG_CLASS + "respondToClientInit, Sent ServerInitDone");
	}

	@Override
    public void begin() {
        Logger.logDebug(TAG, LOG_CLASS + "begin");
        // Only idle can begin; in any other state error 2 is reported and the state is left as it
        // was.
        if (mState == 0) {
            changeToState(1);
        } else {
            mEventListener.onError(2);
        }
    }

	@Override
	public void end() {
		Logger.logDebug(TAG, LOG_CLASS + "end");
		// Resets to idle first, which clears the client data, and only then tells the listener the
		// runtime has ended.
		changeToState(0);
		mEventListener.onRuntimeEnd();
	}

	@Override
	public int onNewPacket(final byte[] dataBuffer, final int offset, final int length) throws Exception {
		// Returns how many bytes the parsed packet occupies, or 0 when no packet could be read
		// from the given range.
		Packet packet = Packet.ReadPacketFromBytes(dataBuffer, offset, length);
		if (packet != null) {
			handlePacket(packet);
			return packet.SizeOf();
		} else {
			return 0;
		}
	}

	@Override
    public void resume(final ProtocolVersion protocolVersion) {
        // The version's getAsInt must fall between 200 and 209, the range the message calls 2.0.x.
        // A null version is rejected the same way.
        if (null == protocolVersion || protocolVersion.getAsInt() < 200 || protocolVersion.getAsInt() >= 210) {
            throw new IllegalArgumentException("This stack supports only 2.0.x protocol version!");
        }
        Logger.logDebug(TAG, LOG_CLASS + "resume");
        // Skips the handshake: client data is rebuilt from the stored version and the init phase
        // is entered, which also sends the version acknowledge.
        if (mState == 0) {
            mClientData = new ClientDataV20x(protocolVersion);
            changeToState(2);
        } else {
            Logger.logError(TAG, LOG_CLASS + "Can't resume the MySpinStateMachine, its already running");
        }
    }

}
