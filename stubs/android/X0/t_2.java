package X0;

/** Stand-in for Media3's task that hands a new MediaController to its future (kind 0). */
public final class t_2 implements Runnable {
    public final x_2 holder;
    public final w_2 controller;
    public final int kind;

    public t_2(x_2 holder, w_2 controller, int kind) {
        this.holder = holder;
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        holder.setController(controller);
    }
}
