package WelviTix;

/** The Slice helper of the app's mySPIN session proxy: casts a proxy of an added servant to it, as Ice does. */
public final class MySpinICE_AppPrxHelper extends Ice.ObjectPrxHelperBase implements MySpinICE_AppPrx {
    public static MySpinICE_AppPrx checkedCast(Ice.ObjectPrx proxy) {
        if (proxy == null) {
            return null;
        }
        if (proxy instanceof MySpinICE_AppPrx) {
            return (MySpinICE_AppPrx) proxy;
        }
        if (!proxy.ice_isA(_MySpinICE_AppDisp.ice_staticId)) {
            return null;
        }
        MySpinICE_AppPrxHelper helper = new MySpinICE_AppPrxHelper();
        helper.__copyFrom(proxy);
        return helper;
    }
}
