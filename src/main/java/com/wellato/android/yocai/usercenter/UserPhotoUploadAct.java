/*
 * Lets the user pick an avatar from the gallery, preview it and upload it. The pick button starts
 * an ACTION_PICK request. onActivityResult stores the returned Uri and looks up its file path
 * through the MediaStore DATA column, then decodes the image into three preview views. Save starts
 * an ImageUploadTask only when a path was found. returnResult is public and packs a result string
 * and the picked Uri into the activity result before closing. photoPath and photoUri are the state
 * shared between these steps.
 */
package com.wellato.android.yocai.usercenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.task.ImageUploadTask;
import com.wellato.android.yocai.util.ToastUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UserPhotoUploadAct extends Activity implements View.OnClickListener {

	/**
	 * Null until a picked image's path is resolved; the save button checks it.
	 */
	private String photoPath;
	private Uri photoUri;

	/**
	 * The result intent carries the string under "data" and photoUri as its data, then the screen
	 * closes with RESULT_OK.
	 */
	public final void returnResult(final String result) {
		final Intent data = new Intent();
		data.putExtra("data", result);
		data.setData(photoUri);
		setResult(RESULT_OK, data);
		finish();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only the gallery pick (request 11) is started here, so requestCode is not checked.
		if (resultCode == RESULT_OK) {
			if (data == null || "".equals(data)) {
				return;
			}
			photoUri = data.getData();
			Log.i("ngic", photoUri.toString());
			
			final String[] projection = { MediaStore.Images.Media.DATA };
			final Cursor cursor = managedQuery(photoUri, projection, null, null, null);
			// Reset before the lookup, so a failed lookup blocks saving instead of reusing an
			// earlier picture's path.
			photoPath = null;
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no DATA
				// column.
				final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				photoPath = cursor.getString(column_index);
			}
			Log.i("ngic", String.valueOf(photoPath));
			
			final ContentResolver cr = this.getContentResolver();
			
			try {
				final InputStream in = cr.openInputStream(photoUri);
				final Bitmap bm;
				// The inner finally closes the stream whether or not decoding succeeds. A failed
				// close is only logged.
				try {
					bm = BitmapFactory.decodeStream(in);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (final IOException e) {
							Log.e("Exception", e.getMessage(), e);
						}
					}
				}
				
				final ImageView iv_big = (ImageView) this.findViewById(R.id.alert_dialog_view_upload_big);
				final ImageView iv_normal = (ImageView) this.findViewById(R.id.alert_dialog_view_upload_normal);
				final ImageView iv_small = (ImageView) this.findViewById(R.id.alert_dialog_view_upload_small);
				// One decoded bitmap feeds all three previews; their sizes come from the layout.
				iv_big.setImageBitmap(bm);
				iv_normal.setImageBitmap(bm);
				iv_small.setImageBitmap(bm);
				
			} catch (final FileNotFoundException e) {
				Log.e("Exception", e.getMessage(), e);
			}
		}
		// Called for every result, whatever the result code.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item_alert_dialog_view_close: {
				finish();
			} break;
			case R.id.alert_dialog_view_upload_src: {
				Intent contentIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 11 comes back to onActivityResult.
				startActivityForResult(contentIntent, 11);
			} break;
			case R.id.alert_dialog_view_upload_save: {
				ImageUploadTask task = new ImageUploadTask(this, this, photoPath);
				// The task runs only with a resolved path, and prepare is called before execute.
				if (photoPath != null) {
					task.prepare();
					task.execute();
				} else {
					ToastUtil.show("请选择要上传额头像");
				}
			} break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_alert_dialog_view_upload);
		findViewById(R.id.item_alert_dialog_view_close).setOnClickListener(this);
        findViewById(R.id.alert_dialog_view_upload_src).setOnClickListener(this);
        findViewById(R.id.alert_dialog_view_upload_save).setOnClickListener(this);
	}
}
