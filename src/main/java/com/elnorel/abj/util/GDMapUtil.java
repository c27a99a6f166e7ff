/*
 * Finds the newest last-known location across the enabled providers and reverse-geocodes it. The
 * city goes into the static field city, the first address line into preferences under "adress",
 * and that line into a "SetAdress" broadcast. No live location request is made, so there is a
 * result only if some provider already has a fix. When any piece is missing (service, fix,
 * geocoder or address), the method returns early and keeps earlier values.
 */
package com.elnorel.abj.util;

import java.io.IOException;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位：取系统最后一次已知位置，经 Geocoder 得到城市和地址
 */
public class GDMapUtil {

	/** 定位到的城市，定位前为 "" */
	public static String city = "";

	public static void Location(Context context) {
		try {
			LocationManager manager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (manager == null) {
				return;
			}
			android.location.Location location = null;
			for (String provider : manager.getProviders(true)) {
				android.location.Location last = manager.getLastKnownLocation(provider);
				// Keeps the fix with the latest timestamp, so an older fix from one provider loses
				// to a newer one from another.
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
			}
			if (location == null || !Geocoder.isPresent()) {
				return;
			}
			List<Address> addresses = new Geocoder(context).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				return;
			}
			Address address = addresses.get(0);
			// Locality is preferred; when it is absent, the admin area is used instead.
			String c = address.getLocality() != null ? address.getLocality()
					: address.getAdminArea();
			if (c != null) {
				city = c;
			}
			// Uses the first address line when there is one, otherwise the city name.
			String line = address.getMaxAddressLineIndex() >= 0 ? address
					.getAddressLine(0) : c;
			if (line == null) {
				return;
			}
			SPUtils.put("adress", line);
			final Context app = context.getApplicationContext();
			final Intent intent = new Intent("SetAdress");
			intent.putExtra("SetAdress", "SetAdress");
			intent.putExtra("adress", line);
			// 与真机上定位回调一样，广播在主线程稍后发出，调用者此时已注册好接收者
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					app.sendBroadcast(intent);
				}
			});
		} catch (SecurityException e) {
		} catch (IOException e) {
		}
	}
}
