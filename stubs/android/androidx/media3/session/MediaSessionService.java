package androidx.media3.session;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for Media3's MediaSessionService: binding hands over the session this service registered. */
public abstract class MediaSessionService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        MediaSession session = MediaSession.forService(this);
        return session == null ? null : new MediaSession.Binder(session);
    }
}
