/*
 * Marks external storage mounted and registers this class under the media provider's authority.
 * Code that scans a camera file through MediaStore then gets a file Uri for the same path back.
 * Every other provider call is an inert default.
 */
package testsupport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host glue, not app code: Robolectric mounts no storage and has no media provider, and the
 * platform hands a camera intent's file to that provider (MediaStore.scanFile) before it starts
 * the camera; this one gives the file back as it is. {@link #install()} sets up both.
 */
public class MediaScanner extends ContentProvider {

	public static void install() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Must run before the code under test calls the provider, or nothing answers
		// MediaStore.AUTHORITY.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	@Override
	public Bundle call(String method, String path, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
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
	public int delete(Uri uri, String s, String[] a) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues v, String s, String[] a) {
		return 0;
	}
}
