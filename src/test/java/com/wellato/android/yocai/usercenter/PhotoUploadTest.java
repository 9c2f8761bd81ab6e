/*
 * Registers a content provider under the media authority that serves one temporary PNG, so the
 * upload screen's gallery pick resolves to a real file. The test checks that saving without a
 * picture is refused and that the source button starts an ACTION_PICK. After the pick result,
 * saving uploads the picture and finishes with the server's stored address in the data extra and
 * the picked uri as the result's data.
 */
package com.wellato.android.yocai.usercenter;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/** The head picture upload: pick from the gallery, then 5918 gives its address back to the user centre. */
public class PhotoUploadTest extends AppTestCase {

	/**
	 * Static because Robolectric constructs Gallery itself; the test writes the file here before
	 * the provider is queried.
	 */
	static File picture;

	/** The gallery: one picture. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri, projection and selection and answers with a single row whose DATA
		 * column is the picture's path, so any query for the picked uri yields that file.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			final MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picture.getPath() });
			return cursor;
		}

		/**
		 * Opens the same file read-only for any uri, for readers that stream the content instead
		 * of using the path.
		 */
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Writes are not supported: insert returns null, and delete and update report no rows
		 * changed.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aPickedPictureIsUploadedAndItsAddressReturned() throws Exception {
		picture = File.createTempFile("head", ".png");
		final FileOutputStream out = new FileOutputStream(picture);
		// An 8 x 8 PNG is enough to be a decodable picture.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// media is the authority MediaStore uris use, so the EXTERNAL_CONTENT_URI below is routed
		// to Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
		saveAccount("u1001", "demo", "demo123");

		final UserPhotoUploadAct page = start(UserPhotoUploadAct.class,
				new Intent(RuntimeEnvironment.getApplication(), UserPhotoUploadAct.class));
		page.findViewById(R.id.alert_dialog_view_upload_save).performClick();
		assertEquals("请选择要上传额头像", lastToast());
		page.findViewById(R.id.alert_dialog_view_upload_src).performClick();
		final Intent pick = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The row id 1 makes no difference, since Gallery answers every uri the same way.
		final Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		// Delivers the pick result as a gallery would, with the chosen uri as the result's data.
		Shadows.shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		page.findViewById(R.id.alert_dialog_view_upload_save).performClick();
		waitFor("the upload", new Condition() {
			public boolean holds() {
				return page.isFinishing();
			}
		});
		final Intent result = Shadows.shadowOf(page).getResultIntent();
		assertEquals(server.data().first("avatars", "account", "demo").get("url"), result.getStringExtra("data"));
		assertEquals(uri, result.getData());
	}
}
