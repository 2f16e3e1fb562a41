package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for AndroidX FileProvider: gives content:// Uris for files under the roots named in the
 * provider's "android.support.FILE_PROVIDER_PATHS" XML (files-path, external-files-path) and opens
 * them for reading. The authority is read from the manifest entry. getUriForFile is named d.
 */
public class FileProvider extends ContentProvider {
    private static ProviderInfo info(Context context) throws PackageManager.NameNotFoundException {
        for (ProviderInfo p : context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            if (p.name.equals(FileProvider.class.getName())) {
                return p;
            }
        }
        throw new IllegalStateException("No FileProvider in the manifest");
    }

    /** Root name to root directory, as listed in the paths XML. */
    private static Map<String, File> roots(Context context, ProviderInfo info) throws Exception {
        Map<String, File> roots = new LinkedHashMap<>();
        XmlResourceParser xml = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
        for (int type = xml.getEventType(); type != XmlResourceParser.END_DOCUMENT; type = xml.next()) {
            if (type != XmlResourceParser.START_TAG) {
                continue;
            }
            File base = null;
            if (xml.getName().equals("files-path")) {
                base = context.getFilesDir();
            } else if (xml.getName().equals("external-files-path")) {
                base = context.getExternalFilesDir(null);
            }
            if (base != null) {
                roots.put(xml.getAttributeValue(null, "name"), new File(base, xml.getAttributeValue(null, "path")).getCanonicalFile());
            }
        }
        return roots;
    }

    public static Uri d(Context context, File file) {
        try {
            ProviderInfo info = info(context);
            String path = file.getCanonicalPath();
            String bestName = null;
            String bestRoot = null;
            for (Map.Entry<String, File> root : roots(context, info).entrySet()) {
                String rootPath = root.getValue().getPath();
                if ((path.startsWith(rootPath + "/")) && (bestRoot == null || rootPath.length() > bestRoot.length())) {
                    bestName = root.getKey();
                    bestRoot = rootPath;
                }
            }
            if (bestName == null) {
                throw new IllegalArgumentException("Failed to find configured root that contains " + path);
            }
            return new Uri.Builder().scheme("content").authority(info.authority)
                    .appendPath(bestName).appendEncodedPath(Uri.encode(path.substring(bestRoot.length() + 1), "/")).build();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * An unconfigured root name or a path resolving outside its root gives FileNotFoundException
     * here, where AndroidX throws IllegalArgumentException and SecurityException.
     */
    private File fileFor(Uri uri) throws FileNotFoundException {
        try {
            File root = roots(getContext(), info(getContext())).get(uri.getPathSegments().get(0));
            if (root != null) {
                File file = new File(root, uri.getPath().substring(uri.getPathSegments().get(0).length() + 2)).getCanonicalFile();
                if (file.getPath().startsWith(root.getPath() + "/")) {
                    return file;
                }
            }
        } catch (Exception e) {
            throw new FileNotFoundException(e.toString());
        }
        throw new FileNotFoundException("No file for " + uri);
    }

    /**
     * No check here rejects an exported provider or one lacking URI grants, unlike AndroidX, which
     * throws in attachInfo.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored, so files always open read-only, where AndroidX honours the
        // requested mode.
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File file = fileFor(uri);
            // The projection is ignored, so both columns always come back, where AndroidX returns
            // only the requested ones.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // AndroidX deletes the file and returns 1 or 0, where this stub throws.
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
