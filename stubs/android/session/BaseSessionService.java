package session;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for Media3's MediaSessionService: binding hands over the session this service registered. */
public abstract class BaseSessionService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        MediaSessionHolder session = MediaSessionHolder.forService(this);
        return session == null ? null : new MediaSessionHolder.Binder(session);
    }
}
