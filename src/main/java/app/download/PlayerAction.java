/*
 * Applies one numeric setting to a MediaController. Kind 0 clamps amount to 0..1 and passes it to
 * w0 as a float; every other kind reads amount as seconds and passes it to f0 as non-negative
 * milliseconds.
 */
package app.download;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

import androidx.media3.session.MediaController;

public final class PlayerAction implements Function1 {
    public final int kind;
    public final double amount;

    public PlayerAction(double amount, int kind) {
        this.kind = kind;
        this.amount = amount;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                MediaController controller = (MediaController)obj;

                // Nilai dibatasi ke rentang 0..1.
                final double value = this.amount;
                // Example: 1.7 becomes 1.0 and -0.2 becomes 0.0 before the float cast.
                controller.w0((float)RangesKt.coerceIn(value, 0d, 1d));
                return Unit.INSTANCE;
            }
            default: {
                MediaController controller = (MediaController)obj;

                final double positionSeconds = this.amount;
                // Example: 12.5 seconds gives 12500 ms; -3 gives -3000, which Math.max raises to
                // 0.
                final long ms = (long)(positionSeconds * 1_000d);

                controller.f0(Math.max(0L, ms));
                return Unit.INSTANCE;
            }
        }
    }
}
