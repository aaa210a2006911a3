package com.bosch.myspin;

import com.bosch.myspin.serversdk.utils.Logger;

abstract class VoiceControlDispatcher implements VoiceControlProvider
{
	static final Logger.LogComponent logComponent = Logger.LogComponent.VoiceControl;

    /*!
     *       Listener that is notified by this dispatcher. It is attached with the \c setListener method.
     */
    private VoiceControlProvider.SupportCallback listener;

    /**
     *       Attaches the listener to be notified. Setting a listener is optional.
     * @param iListener listener to be notified.
     */
    @Override
    public void setListener(VoiceControlProvider.SupportCallback iListener)
    {
        this.listener = iListener;
    }

    /**
     * Dropped when no listener is set. A listener that is not a VoiceControlManager causes a
     * ClassCastException.
     */
    void notifyAdded(int voiceSessionStatus, int allowedUserActions)
    {
        if (this.listener != null)
        {
            ((VoiceControlManager)listener).handleVoiceSessionStatus(voiceSessionStatus, allowedUserActions);
        }
    }

    /**
     * After clear, both notify methods do nothing until a listener is set again.
     */
    @Override public void clear()
    {
        this.listener = null;
    }

    /**
     * Same rules as notifyAdded: no listener means no call, and the listener must be a
     * VoiceControlManager.
     */
    void notifyRemoved(int notificationType, int voiceAssistantId)
    {
        if (this.listener != null)
        {
            ((VoiceControlManager)listener).handleVoiceSupportInfo(notificationType, voiceAssistantId);
        }
    }
}// end class VoiceControlDispatcher
