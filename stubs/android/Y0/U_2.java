package Y0;

import android.content.Context;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Stand-in for an R8-merged class with three shapes: Kotlin's MatcherMatchResult (M() gives the group values),
 * Media3's DefaultDataSource.Factory (context + HTTP factory) and its CacheBitmapLoader (kind 14). Values only stored.
 */
public class U_2 {
    public final Object first;
    public final Object second;
    public final int kind;

    public U_2(Matcher matcher, String input) {
        this.first = matcher;
        this.second = input;
        this.kind = 0;
    }

    public U_2(Context context, C.d_2 httpFactory) {
        this.first = context;
        this.second = httpFactory;
        this.kind = 1;
    }

    public U_2(int kind, Object loader) {
        this.first = loader;
        this.second = null;
        this.kind = kind;
    }

    /** The match's group values (group 0 first). */
    public Object M() {
        Matcher matcher = (Matcher) first;
        ArrayList<String> groups = new ArrayList<>();
        for (int i = 0; i <= matcher.groupCount(); i++) {
            groups.add(matcher.group(i));
        }
        return groups;
    }
}
