package X0;

import android.os.Bundle;
import android.os.RemoteException;

/** Stand-in for Media3's MediaControllerImplBase: the session binder (D) and its stub (c); compile only. */
public abstract class Z_2 {
    public Z_2 D;
    public Object c;

    public abstract void s0(Object caller, int sequence, Bundle result) throws RemoteException;
}
