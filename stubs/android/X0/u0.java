package X0;

import android.os.RemoteException;

import androidx.media3.session.SessionCommand;

/** Stand-in for Media3's IMediaController callback; compile only. */
public interface u0 {
    void c(int sequence, SessionCommand command) throws RemoteException;
}
