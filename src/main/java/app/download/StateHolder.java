package app.download;

import java.util.concurrent.CopyOnWriteArrayList;

import ui.ActivityBase;

public final class StateHolder {
    public androidx.activity.u_2 callback;
    public int kind;
    public Object owner;
    public boolean enabled;
    public final CopyOnWriteArrayList listeners;

    public StateHolder(boolean z) {
        this.enabled = z;
        this.listeners = new CopyOnWriteArrayList();
    }

    public StateHolder(ActivityBase activityBase, int i) {
        this(true);
        this.kind = i;
        this.owner = activityBase;
    }

    public StateHolder(androidx.fragment.app.n_2 host) {
        this(false);
        this.kind = 2;
        this.owner = host;
    }
}
