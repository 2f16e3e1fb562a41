package androidx.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import d.f_2;
import result.ResultCallback;
import result.ResultContract;

/** Stand-in for AndroidX ComponentActivity: the back dispatcher (x) and activity results (g). */
public class ComponentActivity extends Activity {
    /** Stand-in for Kotlin's Lazy (getValue renamed to a). */
    public static final class Lazy {
        private final Object value;

        Lazy(Object value) {
            this.value = value;
        }

        public Object a() {
            return value;
        }
    }

    public final Lazy x = new Lazy(new v_2());
    private final ArrayList<ResultCallback> callbacks = new ArrayList<>();
    private final ArrayList<ResultContract> contracts = new ArrayList<>();

    /** Registers a result callback with its contract; the request code is the registration index. */
    public final f_2 g(ResultCallback callback, ResultContract contract) {
        callbacks.add(callback);
        contracts.add(contract);
        return new f_2(this, callbacks.size() - 1);
    }

    /** Starts the contract's intent; a contract without an intent asks for the permission given as input. */
    public final void launchForResult(int requestCode, Object input) {
        Intent intent = contracts.get(requestCode).createIntent(this, input);
        if (intent == null) {
            requestPermissions(new String[]{(String) input}, requestCode);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode < callbacks.size()) {
            callbacks.get(requestCode).b(contracts.get(requestCode).parseResult(resultCode, data));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode < callbacks.size()) {
            int resultCode = grantResults.length > 0 && grantResults[0] == 0 ? RESULT_OK : RESULT_CANCELED;
            callbacks.get(requestCode).b(contracts.get(requestCode).parseResult(resultCode, null));
        }
    }

    @Override
    public void onBackPressed() {
        if (!((v_2) x.a()).b()) {
            super.onBackPressed();
        }
    }
}
