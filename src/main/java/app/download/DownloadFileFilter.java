/*
 * Filters a directory listing down to the files that belong to one download, comparing each file
 * name with a stored base name. An integer kind, fixed at construction, picks which of three
 * matching rules accept applies.
 */
package app.download;

import java.io.File;
import java.io.FileFilter;
import java.util.Objects;

import kotlin.text.StringsKt;

/**
 * kind 0 matches a name with or without ".part". kind 1 matches only complete regular files. Other
 * kinds match name + ".mp4", or any name that starts with name + ".".
 */
public final class DownloadFileFilter implements FileFilter {

    public final int kind;
    public final String name;

    public DownloadFileFilter(String name, int kind) {
        this.kind = kind;
        this.name = name;
    }

    @Override
    public final boolean accept(File file) {
        switch (kind) {
            case 0:
                {
                    // Cocokkan berkas jadi maupun berkas sementara ".part"
                    String baseName = StringsKt.substringBeforeLast(file.getName(), ".", file.getName());
                    // The last extension has already been cut off, so a leftover ".part" is
                    // stripped as well: "movie.part.mp4" becomes "movie.part" and then "movie". A
                    // name with no dot is kept whole, because it is passed as the fallback value.
                    if (baseName.endsWith(".part")) {
                        baseName = baseName.substring(0, baseName.length() - 5);
                    }
                    String name = this.name;
                    // With name "movie", both "movie.mp4" and "movie.part" are accepted, since
                    // cutting at the last dot leaves "movie" in each case.
                    return baseName.equals(name) || Objects.equals(file.getName(), name.concat(".part"));
                }
            case 1:
                // Accepts only an existing regular file whose name does not end in ".part" and
                // whose text before the last dot equals the name; for example, "movie.mp4" matches
                // "movie".
                if (file.isFile()) {
                    if (!file.getName().endsWith(".part")) {
                        if (StringsKt.substringBeforeLast(file.getName(), ".", file.getName()).equals(this.name)) {
                            return true;
                        }
                    }
                }
                return false;
            default:
                {
                    String name = this.name;
                    // The prefix check is case-sensitive because ignoreCase is false. With name
                    // "movie", "movie.mp4", "movie.srt" and "movie.x.y" are all accepted, but
                    // "movies.mp4" is not.
                    if (!Objects.equals(file.getName(), name.concat(".mp4"))) {
                        if (!StringsKt.startsWith(file.getName(), name.concat("."), false)) {
                            return false;
                        }
                    }
                    return true;
                }
        }
    }
}
