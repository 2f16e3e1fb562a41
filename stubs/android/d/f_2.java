/*
 * Forwards launches to the activity with requestCode.
 */
package d;

import androidx.activity.ComponentActivity;

/** Stand-in for AndroidX ActivityResultLauncher (launch renamed to R). */
public final class f_2 {
    private final ComponentActivity activity;
    private final int requestCode;

    public f_2(ComponentActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void R(Object input) {
        activity.launchForResult(requestCode, input);
    }
}
