package androidx.media3.common;

/** Stand-in for Media3's ForwardingPlayer: every call goes to the wrapped player b (also readable as player). */
public class ForwardingPlayer implements Player {
    public final Object b;
    public final Object player;

    /**
     * The mode is ignored and the player is cast at each call, where Media3 takes a Player.
     */
    public ForwardingPlayer(int mode, Object player) {
        this.b = player;
        this.player = player;
    }

    private Player p() {
        return (Player) b;
    }

    @Override public boolean N() { return p().N(); }
    @Override public int e() { return p().e(); }
    @Override public long P() { return p().P(); }
    @Override public long G0() { return p().G0(); }
    @Override public boolean h0() { return p().h0(); }
    @Override public void f() { p().f(); }
    @Override public void A0() { p().A0(); }
    @Override public void C0() { p().C0(); }
    @Override public void m(boolean playWhenReady) { p().m(playWhenReady); }
    @Override public boolean S0(int command) { return p().S0(command); }
    @Override public Player.Commands H() { return p().H(); }
    /**
     * Listeners pass through unwrapped here, where Media3 wraps them so events name the forwarding
     * player as source.
     */
    @Override public void U(Player.Listener listener) { p().U(listener); }
    @Override public void G(Player.Listener listener) { p().G(listener); }
    @Override public Tracks Y() { return p().Y(); }
    @Override public void V(MediaItem item, long startPositionMs) { p().V(item, startPositionMs); }
    @Override public void a() { p().a(); }
    @Override public Object e0() { return p().e0(); }
    @Override public void J(i0.k_2 parameters) { p().J(parameters); }
    @Override public int I0() { return p().I0(); }
    @Override public int R0() { return p().R0(); }
    @Override public MediaItem P0() { return p().P0(); }
    @Override public void p0(int index, MediaItem item) { p().p0(index, item); }
    @Override public void j0(int fromIndex, int toIndex) { p().j0(fromIndex, toIndex); }
    @Override public void w0(float volume) { p().w0(volume); }
    @Override public void f0(long positionMs) { p().f0(positionMs); }
    @Override public void Y0(int command, long positionMs) { p().Y0(command, positionMs); }
    @Override public void T() { p().T(); }
    @Override public void m0() { p().m0(); }
    @Override public void y0() { p().y0(); }
    @Override public void z0() { p().z0(); }
    @Override public void addItem(MediaItem item) { p().addItem(item); }
    @Override public MediaItem getItem(int index) { return p().getItem(index); }
    @Override public void stop() { p().stop(); }
}
