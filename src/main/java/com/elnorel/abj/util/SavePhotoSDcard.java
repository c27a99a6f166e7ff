/*
 * Writes a bitmap as a JPEG file into a directory when external storage is mounted, and turns an
 * image Uri returned in an Intent into a filesystem path. The static save method needs no
 * instance. The path lookup uses the Context passed to the constructor, both for its error toasts
 * and to get the ContentResolver that is queried for the media DATA column.
 */
package com.elnorel.abj.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 存储图片到本地
 */
public class SavePhotoSDcard {

	private Context context;

	public SavePhotoSDcard(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 保存到sdcard
	 * 
	 * @param destDirName
	 * @param photoName
	 * @param photoBitmap
	 * @return null 或者file
	 */
	public static File savePhotoSDcard(String destDirName, String photoName,
			Bitmap photoBitmap) {
		// Returns null only when external storage is not mounted. When a write throws, the file is
		// deleted, but the same File object is still returned from the end of the branch.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(destDirName);
			if (!dir.exists()) {
				dir.mkdirs();// 创建目录
			}
			File photoFile = new File(dir, photoName);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				// If the bitmap is null, the opened stream still leaves an empty file behind, and
				// that file is returned.
				if (photoBitmap != null) {
					// Quality 100 is the JPEG maximum. The stream is flushed and closed here only
					// when compress reports success, and the finally block closes it in every
					// case.
					if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							fileOutputStream)) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
				}
				return photoFile;
			} catch (FileNotFoundException e) {
				photoFile.delete();
				e.printStackTrace();

			} catch (IOException e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return photoFile;

		}

		return null;
	}

	public String DophotoTopicPath(int requestCode, Intent data) {
		String picPath;
		// The null checks on the Intent and its Uri run only for request code 3.
		if (requestCode == 3) {
			if (data == null) {
				Toast.makeText(context, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return null;
			}
			if (data.getData() == null) {
				Toast.makeText(context, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return null;
			}
		}
		ContentResolver contentResolver = context.getContentResolver();
		Uri photoUri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		// Asks for the DATA column alone, and the value in the first row is returned as the path.
		Cursor cursor = contentResolver.query(photoUri, proj, null, null, null);
		int columnIndex = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		picPath = cursor.getString(columnIndex);
		cursor.close();
		return picPath;
	}

}
