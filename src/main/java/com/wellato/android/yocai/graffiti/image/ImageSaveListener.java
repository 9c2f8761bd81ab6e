package com.wellato.android.yocai.graffiti.image;

import android.net.Uri;

/**
 * ImageSaver 存图的结果，在主线程回调
 */
public interface ImageSaveListener {

	/**
	 * @param success 图是否已写成文件
	 * @param uri 文件的 Uri（file://），失败时为 null
	 */
	void onImageSaved(boolean success, Uri uri);
}
