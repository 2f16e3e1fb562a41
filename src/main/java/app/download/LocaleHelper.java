package app.download;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

// Bahasa pilihan halaman (prefs "layar"/"bahasa") untuk layar pemutar dan notifikasi.
public final class LocaleHelper {
    // Kode bahasa yang teksnya ikut dalam app: res/values (id) dan res/values-en.
    public static final Set<String> supported = new HashSet<>(Arrays.asList("id", "en"));

    // Tanpa pilihan, konteks dikembalikan apa adanya (bahasa sistem).
    public static Context wrap(Context context) {
        String code = context.getSharedPreferences("layar", 0).getString("bahasa", null);
        if (code == null) {
            return context;
        }
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        conf.setLocale(Locale.forLanguageTag(code));
        return context.createConfigurationContext(conf);
    }
}
