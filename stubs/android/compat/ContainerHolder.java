package compat;

import android.view.View;

/** Stand-in for the same holder as C.d_2 under its other name. */
public class ContainerHolder extends C.d_2 {
    public ContainerHolder(View view) {
        super(view);
    }

    public ContainerHolder(int a, int b) {
        super(a, b);
    }
}
