/*
 * Stand-in for the support library's FileProvider (the support library is not served).
 * Shares files below the app's cache directory as content URIs of the form
 * content://<authority>/<path relative to the cache directory>.
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {

    /**
     * This stub shares only paths below the cache directory, with no path tag in the URI. The
     * support library reads shared roots from the provider's path configuration.
     */
    public static Uri getUriForFile(final Context context, final String authority, final File file) {
        final String root = canonical(context.getCacheDir());
        final String path = canonical(file);
        if (!path.startsWith(root + File.separator)) {
            throw new IllegalArgumentException("Not below the cache directory: " + file);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(path.substring(root.length() + 1), "/")).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(final Uri uri) {
        // In this stub any name other than .zip gives application/octet-stream, while the support
        // library looks the type up from the file extension.
        return uri.getPath().endsWith(".zip") ? "application/zip" : "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {
        // This stub ignores mode and always opens read-only.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        final File file = getFile(uri);
        // This stub ignores projection and always returns both columns.
        final MatrixCursor cursor = new MatrixCursor(
                new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return getFile(uri).delete() ? 1 : 0;
    }

    private File getFile(final Uri uri) {
        return new File(getContext().getCacheDir(), uri.getPath());
    }

    private static String canonical(final File file) {
        try {
            return file.getCanonicalPath();
        } catch (final IOException e) {
            throw new IllegalArgumentException("Failed to resolve " + file, e);
        }
    }
}
