/*
 * Resolves the current city name from the network provider's last known location through the
 * Geocoder, falling back to a default string. It also launches the city picker for a result.
 */
package com.wellato.android.yocai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.CityPicker;
import com.wellato.android.yocai.ui.CityType;

import java.util.List;

/** 所在的城市：本机最近一次定位所在的城市，定不了位时为默认城市；选城市用 CityPicker（请求码 4163） */
public final class LocationUtil {

	private LocationUtil() {
	}

	/**
	 * Uses only a cached fix and never requests a new location, so a device that never had a
	 * network fix gets the default city.
	 */
	public static String getCityName(Context context) {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				// Asks for a single address; the locality of the first one is the city name.
				List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
					return addresses.get(0).getLocality();
				}
			}
		} catch (Exception e) {
			// 没有定位权限或取不到地址：用默认城市
		}
		return context.getString(R.string.default_city);
	}

	/** 打开选城市页，选中的城市以 CITY_NAME 回到 activity 的 onActivityResult（4163） */
	public static void selectCity(Activity activity, CityType type) {
		Intent intent = new Intent(activity, CityPicker.class);
		intent.putExtra("CITY_TYPE", type);
		// The caller's onActivityResult must check request code 4163 to pick up the chosen city.
		activity.startActivityForResult(intent, 4163);
	}
}
