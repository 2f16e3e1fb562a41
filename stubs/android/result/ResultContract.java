package result;

import android.content.Context;
import android.content.Intent;

/** Stand-in for AndroidX ActivityResultContract; a null intent means "ask for the permission given as input". */
public abstract class ResultContract {
    public abstract Intent createIntent(Context context, Object input);

    public abstract Object parseResult(int resultCode, Intent data);
}
