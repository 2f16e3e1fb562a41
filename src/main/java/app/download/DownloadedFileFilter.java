package app.download;

import java.io.File;
import java.io.FileFilter;

// Lagu yang sudah selesai diunduh: berkas biasa, bukan ".part".
public final class DownloadedFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return file.isFile() && !file.getName().endsWith(".part");
    }
}
