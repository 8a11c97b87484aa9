/*
 * Static helpers for settings screens, sharing no state between calls. One method reads a success
 * flag from a JSON reply. Two turn coordinates, or the device's last network location, into
 * Geocoder addresses. One colors every match of a pattern in a string through HTML, and one reads
 * the default display's size in pixels.
 */
package com.drametro.swift.teacher.biz.setting.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.drametro.core.common.utils.LogUtils;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThNetUtils {
	
	
	private static final String TAG = "ThNetUtils$";

	/***
	 * http请求时只返回成功或失败的不需要返回其他的数据时调用
	 * 
	 * @param json
	 * @return
	 */
	public static boolean parseJsonNoData(String json) {
		// Stays false for empty input or a JSON parse failure. It becomes true only when
		// result.status reads as 0, so {"result":{"status":0}} gives true. Because optInt returns
		// 0 for a missing key, {"result":{}} also gives true.
		boolean result = false;
		if (!TextUtils.isEmpty(json)) {
			LogUtils.e(TAG, json);
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONObject res = jsonObject.optJSONObject("result");
				int errorCode = res.optInt("status");
				if (errorCode == 0) {
					result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	
	public static List<Address> initGPS(Context context) {
		Geocoder geocoder = new Geocoder(context);
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Only this network-provider location feeds the lookup below.
        Location location = locationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        List<Address> list = null;
        try {
            // The list stays null when there is no last known location or the geocoder throws
            // IOException; otherwise it holds at most one address.
            if (location != null) list = geocoder.getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
		return list;
    }
	
	/**
	 * The parameters come as (longitude, latitude), but Geocoder.getFromLocation takes latitude
	 * first, so they are swapped in the call below. Feature names are joined with no separator,
	 * and the result is "" after an IOException.
	 */
	public static String getGistagByll(Context context,double longitude,double latitude){
		Geocoder geocoder = new Geocoder(context);
		String gistag = "";
		try {
			List<Address> nPlace = geocoder.getFromLocation(latitude, longitude, 1);
			for (int i = 0; i < nPlace.size(); i++) {
				gistag += nPlace.get(i).getFeatureName();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return gistag;
	}
	
	/**
	 * fromhtml 用于改变一个字符串里的几个重复元素的字体颜色
	 * @param str :原始字符串
	 * @param item ：原始字符串中的某一个 需要改变颜色的  重复元素
	 * @return
	 */
	public static Spanned checkinColorFormat(String str,String item){
		int color = Color.parseColor("#ff6a47"); 
		String finalStr = "<font color=\""+color+"\">%s</font>";
		// item is used as a regular expression by replaceAll, so characters such as '.' or '(' act
		// as regex syntax and not as literal text.
		return Html.fromHtml(str.replaceAll(item,String.format(finalStr, item)));
	}
	
	public static int[] getScreenWH(Activity context){
		int[] wh = new int[2];
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Index 0 holds the width and index 1 the height, both in pixels from the default display.
		wh[0] = dm.widthPixels;
		wh[1] = dm.heightPixels;
		return wh;
	}
	
}
