/*
 * Asks the camera app for one photo and decodes a QR code from the returned thumbnail with ZXing.
 * If that succeeds, it opens AddFriendActivity with the decoded text as "userid" and
 * "activity_indext" 0. It finishes after any camera result, showing a toast when nothing was
 * decoded.
 */
package com.elnorel.abj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.elnorel.abj.util.T;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码：请相机拍一张照片，识别其中的二维码（好友的用户id），打开添加好友页面。
 */
public class MipcaActivityCapture extends Activity {

	private static final int TAKE_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// Launches the camera only on first creation; after a recreation the earlier request is
		// still pending.
		if (savedInstanceState == null) {
			// 没有指定输出文件，相机把缩略图放在返回的"data"里
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String userid = null;
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			userid = decode((Bitmap) data.getExtras().get("data"));
		}
		if (userid == null) {
			T.showShort(this, "未识别到二维码");
		} else {
			Intent intent = new Intent(this, AddFriendActivity.class);
			intent.putExtra("activity_indext", 0);
			intent.putExtra("userid", userid);
			startActivity(intent);
		}
		finish();
	}

	/** 识别图片中的二维码，没有则返回null */
	private String decode(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		int width = bm.getWidth();
		int height = bm.getHeight();
		// One ARGB int per pixel, row by row with a stride of width, as RGBLuminanceSource
		// expects.
		int[] pixels = new int[width * height];
		bm.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			return new QRCodeReader().decode(bitmap).getText();
		} catch (ReaderException e) {
			// A failure to find or decode a code is treated the same as no result.
			return null;
		}
	}
}
