package X0;

import android.os.RemoteException;

/** Stand-in for Media3's IMediaController callback; compile only. */
public interface u0 {
    void c(int sequence, w1_2 command) throws RemoteException;
}
