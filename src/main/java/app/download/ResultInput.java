package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import result.ResultContract;

/**
 * kind 4 starts the given Intent and gives back its data (null when cancelled), kind 3 asks for the
 * given permission and gives back whether it was granted, kind 0 picks a folder tree and gives
 * back its Uri (null when cancelled).
 */
public final class ResultInput extends ResultContract {
    public final int kind;

    public ResultInput(int kind) {
        this.kind = kind;
    }

    @Override
    public final Intent createIntent(Context context, Object input) {
        switch (kind) {
            case 4:
                return (Intent) input;
            case 3:
                return null;
            default:
                return new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        }
    }

    @Override
    public final Object parseResult(int resultCode, Intent data) {
        boolean ok = resultCode == Activity.RESULT_OK;
        switch (kind) {
            case 4:
                return ok ? data : null;
            case 3:
                return ok;
            default:
                return ok && data != null ? data.getData() : null;
        }
    }
}
