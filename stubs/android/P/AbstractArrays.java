package P;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/** Stand-in for Kotlin's File.readText / File.writeText (UTF-8). */
public final class AbstractArrays {
    public static String readFile(File file) {
        return FilesKt.readText(file, Charsets.UTF_8);
    }

    public static void writeFile(File file, String text) {
        FilesKt.writeText(file, text, Charsets.UTF_8);
    }
}
