package source;

import android.content.Context;

import androidx.media3.datasource.DataSourceBitmapLoader;

/** Stand-in for the same merged class as Y0.U_2 under its readable name (data-source factory / bitmap loader). */
public class RegexMatch extends Y0.U_2 {
    public RegexMatch(Context context, compat.ContainerHolder httpFactory) {
        super(context, httpFactory);
    }

    public RegexMatch(int kind, DataSourceBitmapLoader loader) {
        super(kind, loader);
    }
}
