/*
 * Watches the Bluetooth name and the headset/A2DP connection state of one filtered device address,
 * and reports them to a NamedHandler. startObservingBluetooth first tears down any
 * earlier observation and validates the address. It then requests both profile proxies
 * asynchronously, registers a receiver for connection and name changes, and pushes the current
 * name at once. Each profile event checks whether the filter address is among that profile's
 * connected devices and reports connected or disconnected. stop releases the proxies and receiver
 * and forgets the adapter and handler; all callbacks rely on these fields being set in between.
 */
package com.bosch.myspin.serverimpl.service.bluetooth;

import com.bosch.myspin.NamedHandler;
import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bosch.myspin.serversdk.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

public class BluetoothQuery {

    private static final Logger.LogComponent TAG = Logger.LogComponent.Connection;
    private static final String LOG_CLASS = "BluetoothQuery/";

    /**
     * BroadcastReceiver receiving bluetooth changed events.
     */
    private class BtProfileBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            Logger.logDebug(TAG, LOG_CLASS + "onReceive : ( " + intent.getAction() + " )");
            switch (intent.getAction()) {
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    dispatchProfileConnectionState(mHfpProxy, BluetoothProfile.HEADSET);
                    break;
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    dispatchProfileConnectionState(mA2dpProxy, BluetoothProfile.A2DP);
                    break;
                case BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED:
                    dispatchBTNameChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Held weakly so this observer does not keep the context alive. Every use calls get() again.
     */
    private final WeakReference<Context> mCtx;
    private BroadcastReceiver mReceiver;
    /**
     * Set only after registerReceiver succeeds, and used by stop to decide whether to unregister.
     */
    private boolean mIsRegistered;
    private BluetoothAdapter mBluetoothAdapter;
    private NamedHandler mCurrentHandler;

    /**
     * Both are null until their service listener connects, and are set back to null by stop.
     */
    private BluetoothHeadset mHfpProxy;
    private BluetoothA2dp mA2dpProxy;
    /**
     * Identifies the current observation; proxies arriving for an older one are closed.
     */
    private Object mSession;

    public BluetoothQuery(Context context) {
        mCtx = new WeakReference<Context>(context);
    }

    /**
     * From API 31 on, a missing BLUETOOTH_CONNECT permission means the handler gets no name
     * callback at all, only a log line.
     */
    private void dispatchBTNameChanged() {
        // BLUETOOTH_CONNECT is a runtime permission from API 31 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (mCtx.get().checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                mCurrentHandler.onNameChange(mBluetoothAdapter.getName(), mBluetoothAdapter.isEnabled());
            } else {
                Logger.logWarning(TAG, "dispatchBTNameChanged(): BLUETOOTH_CONNECT permission not granted!");
            }
        } else {
            mCurrentHandler.onNameChange(mBluetoothAdapter.getName(), mBluetoothAdapter.isEnabled());
        }
    }

    /**
     * Reports connected for the first connected device whose address the validator matches, and
     * returns. Otherwise it reports disconnected, including when the list is empty. A null proxy
     * reports nothing. A NullPointerException during the query is logged and reports nothing.
     */
    private void dispatchProfileConnectionState(BluetoothProfile proxy, int profile) {
        Logger.logDebug(TAG, LOG_CLASS + "dispatchProfileConnectionState(" + proxy + ", " + profile + ")");

        if (proxy != null) {
            try {
                List<BluetoothDevice> devices = proxy.getConnectedDevices();

                // Log the connected devices
                for (BluetoothDevice d : devices) {
                    // Device names and addresses are logged only when the permission is granted.
                    if (mCtx.get().checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        Logger.logDebug(TAG, "device: " + d.getName() + " " + d.getAddress());
                    }
                }
                Logger.logDebug(TAG, LOG_CLASS + "dispatchProfileConnectionState : List<BluetoothDevice> empty: " + devices.isEmpty());
                for (BluetoothDevice d : devices) {
                    String connectedDeviceAddress = d.getAddress();
                    String filterBtAddress = mCurrentHandler.getName();
                    Logger.logDebug(TAG, LOG_CLASS + "dispatchProfileConnectionState : "
                                            + connectedDeviceAddress + " == " + filterBtAddress);

                    // Addresses are compared through the handler's validator rather than
                    // String.equals, so any address-format rules live in the validator.
                    if (!mCurrentHandler.getListener().matches(connectedDeviceAddress, filterBtAddress)) {
                        continue;
                    }

                    mCurrentHandler.onIndex(profile);
                    return;
                }
                Logger.logDebug(TAG, LOG_CLASS + "dispatchProfileConnectionState : no match ");
                mCurrentHandler.onSelect(profile);
            } catch (NullPointerException npe){
                Logger.logError(TAG, LOG_CLASS + "/dispatchProfileConnectionState NullPointerException : " + npe.getLocalizedMessage());
            }
        }
    }

    public void startObservingBluetooth(BluetoothAdapter bluetoothAdapter, final NamedHandler queryHandler) {
        Logger.logDebug(TAG, LOG_CLASS + "startObservingBluetooth");
        if (queryHandler == null) {
            Logger.logWarning(TAG, LOG_CLASS + "queryHandler == null");
            return;
        }

        // stop clears mBluetoothAdapter and mCurrentHandler, so both must be assigned after this
        // call, not before.
        stop();

        mBluetoothAdapter = bluetoothAdapter;

        // An invalid address ends the call before the handler is stored or any proxy or receiver
        // is set up. Only onError(1) reaches the handler.
        if (!queryHandler.getListener().isValid(queryHandler.getName())) {
            queryHandler.onCancel(1);
            return;
        }
        mCurrentHandler = queryHandler;
        final Object session = new Object();
        mSession = session;
        final BluetoothAdapter adapter = mBluetoothAdapter;

        // getProfileProxy answers later through this listener. The proxy is stored before the
        // first dispatch, so later broadcasts for this profile can query it.
        mBluetoothAdapter.getProfileProxy(mCtx.get(), new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.HEADSET && mHfpProxy != null) {
                    Logger.logDebug(TAG, LOG_CLASS + "onServiceDisconnected : ( " + profile + " )");
                    dispatchProfileConnectionState(mHfpProxy, BluetoothProfile.HEADSET);
                }
            }

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                Logger.logDebug(TAG, LOG_CLASS + "onServiceConnected : ( " + profile + " )");

                if (profile != BluetoothProfile.HEADSET) {
                    return;
                }


                if (proxy instanceof BluetoothHeadset) {
                    if (session != mSession) {
                        adapter.closeProfileProxy(profile, proxy);
                        return;
                    }
                    mHfpProxy = (BluetoothHeadset)proxy;
                    dispatchProfileConnectionState(proxy, profile);
                }
            }
        }, BluetoothProfile.HEADSET);

        mBluetoothAdapter.getProfileProxy(mCtx.get(), new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.A2DP && mA2dpProxy != null) {
                    Logger.logDebug(TAG, LOG_CLASS + "onServiceDisconnected : ( " + profile + " )");
                    dispatchProfileConnectionState(mA2dpProxy, BluetoothProfile.A2DP);
                }
            }

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                Logger.logDebug(TAG, LOG_CLASS + "onServiceConnected : ( " + profile + " )");

                if (profile != BluetoothProfile.A2DP) {
                    return;
                }

                if (proxy instanceof BluetoothA2dp) {
                    if (session != mSession) {
                        adapter.closeProfileProxy(profile, proxy);
                        return;
                    }
                    mA2dpProxy = (BluetoothA2dp)proxy;
                    dispatchProfileConnectionState(proxy, profile);
                }
            }
        }, BluetoothProfile.A2DP);


        IntentFilter intentFilter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED);

        mReceiver = new BtProfileBroadcastReceiver();

        // Android 13 requires an explicit export flag for dynamically registered receivers
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mCtx.get().registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mCtx.get().registerReceiver(mReceiver, intentFilter);
        }

        // Marked only after registration, so stop does not try to unregister a receiver that was
        // never registered.
        mIsRegistered = true;

        // Pushes the current name at once, so the handler does not wait for a name-change
        // broadcast that may never come.
        dispatchBTNameChanged();

        Logger.logDebug(TAG, LOG_CLASS + "startObservingBluetooth : end");
    }

    /**
     * Each resource is checked before release, so repeated calls do nothing more. Proxies are
     * closed only while the adapter is still known, which is why the adapter is cleared last. An
     * IllegalArgumentException from unregistering is only logged.
     */
    public void stop() {
        Logger.logDebug(TAG, LOG_CLASS + "stop");

        if (mBluetoothAdapter != null) {
            if (mA2dpProxy != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dpProxy);
                mA2dpProxy = null;
            }
            if (mHfpProxy != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHfpProxy);
                mHfpProxy = null;
            }
        }

        if (mReceiver != null && mIsRegistered) {
            try {
                mCtx.get().unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                Logger.logInfo(TAG, LOG_CLASS + "stop could not unregister broadcast receiver - not registered.", e);
            }

            mIsRegistered = false;
            mReceiver = null;
        }

        mBluetoothAdapter = null;
        mCurrentHandler = null;
        mSession = null;
    }
}
