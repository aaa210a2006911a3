package WelviTix;

/** The proxy of the app's side of the mySPIN session (Slice interface MySpinICE_App), handed to the display. */
public interface MySpinICE_AppPrx extends Ice.ObjectPrx {
}
