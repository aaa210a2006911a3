package com.bosch.myspin.serverimpl;

import android.os.Bundle;
import android.os.RemoteException;

/** The bound mySPIN service as the launcher controller uses it: started with the launcher's configuration, and stopped. */
public interface MySpinService2 {

    void startMySpinService(Bundle configuration) throws RemoteException;

    void stopMySpinService() throws RemoteException;
}
