/*
 * Stands in for the device's media provider (authority "media"), which Robolectric, the app's
 * host here, does not have. For an app targeting below API 30, Android hands a camera intent's
 * file:// output to MediaStore.scanFile and sends the camera the content URI it answers. This
 * answers a scanned file's path as content://media/file/PATH and opens that URI on the file, so a
 * photo written to the URI lands in the app's file. The tests and the start register it.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaProviderStandIn extends ContentProvider {

    public static void register() {
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content")
                    .authority(MediaStore.AUTHORITY).path("file" + arg).build());
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(uri.getPath().substring("/file".length())),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Query, insert, delete and update return only null or 0 here, whereas the device's media
     * provider reads and changes its media records.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
