// Stand-in for ZeroC's Bluetooth transport plug-in for Ice 3.6 on Android (IceBT, not served): the plug-in's
// interface, through which the app hands the plug-in its context before the communicator's plug-ins are initialized.
package IceBT;

public interface Plugin extends Ice.Plugin {
    void setContext(android.content.Context context);
}
