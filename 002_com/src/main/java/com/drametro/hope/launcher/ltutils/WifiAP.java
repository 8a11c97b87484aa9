/*
 * Turns on a Wi-Fi hotspot through WifiManager methods found by reflection. If station Wi-Fi is
 * on, open() switches it off and a background thread polls every 500 ms until it is off, then
 * configures the hotspot. If a hotspot is already on under another SSID, it is closed and a second
 * thread waits for it to go down before reopening with the new settings. An already running
 * hotspot with the same SSID is left as it is. open() can return before the hotspot is up.
 */
package com.drametro.hope.launcher.ltutils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Open wifi AP 
 */
public class WifiAP {

	public static final int DEFAULT_PWD_TYPE = WifiConfiguration.KeyMgmt.WPA_PSK;
	public static final int DEFAULT_PWD_LEN = 8;
	private WifiConfiguration mApConfig ;
	
	private Context mContext; 
	private WifiManager mWifiManager;
	
	/**
	 * Looked up once in the constructor; if a lookup fails, that handle stays null.
	 */
	private Method setWifiApEnabled;
	private Method getWifiApState;
	private Method getWifiApConfiguration;
	
	public WifiAP(Context context){
		mContext = context;
		mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		try {
			setWifiApEnabled = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			getWifiApState = mWifiManager.getClass().getMethod("getWifiApState");
			getWifiApConfiguration = mWifiManager.getClass().getMethod("getWifiApConfiguration");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}	
	}
	
	public boolean checkWifiEnabled(){
		return mWifiManager.isWifiEnabled();
	}
	
	public boolean checkWifiApState() {
		int state = 0;
		try {
			state = (Integer)getWifiApState.invoke(mWifiManager);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// True only when the reflected state equals 13; if the call throws, state stays 0 and the
		// result is false.
		return state == 13;
	}
	
	public String getConnectedSSID(){
		return null;
	}
	
	/**
	 * @return the SSID of the current AP configuration, or null
	 */
	private String getCurrentWifiAp(){
		try {
			WifiConfiguration config = (WifiConfiguration)getWifiApConfiguration.invoke(mWifiManager);
			if(config != null){
				return config.SSID;
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void openWifiAp(final String name, final String pwd,final int pwdType){
		if(!checkWifiApState()){
			// The configuration is kept in mApConfig so close() can pass it back when disabling.
			mApConfig = new WifiConfiguration();
			mApConfig.SSID = name;
			mApConfig.preSharedKey = pwd;
			mApConfig.allowedKeyManagement.set(pwdType);
			try {
				setWifiApEnabled.invoke(mWifiManager, mApConfig, true);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}else{
			LtLog.i("wifiap", "wifiap currentname:"+getCurrentWifiAp());
			// The name is compared with the stored SSID exactly as returned; when they are equal,
			// nothing changes.
			if(!name.equals(getCurrentWifiAp())){
				close();
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (checkWifiApState()) {
							LtUtils.sleep(500L);
						}
						// Recursion: the hotspot is now off, so this call takes the first branch
						// and builds the new configuration.
						openWifiAp(name, pwd, pwdType);
					}
				}).start();
			}
		}
	}
	
	public void open(String name){
		open(name,null,WifiConfiguration.KeyMgmt.NONE);
	}
	
	public void open(String name, String pwd){
		// A null or empty password gives an open network (KeyMgmt.NONE); any other password uses
		// WPA_PSK.
		if(pwd == null || pwd.length() <= 0){
			open(name);
		}else{
			open(name, pwd, DEFAULT_PWD_TYPE);
		}	
	}
	
	public void open(final String name, final String pwd,final int pwdType){
		if(checkWifiEnabled()){
			mWifiManager.setWifiEnabled(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (checkWifiEnabled()) {
						LtUtils.sleep(500L);
					}
					openWifiAp(name, pwd, pwdType);
				}
			}).start();
		}else{
			openWifiAp(name, pwd, pwdType);
		}
	}

	public void close(){
		try {
			// Passes the configuration from the last openWifiAp on this instance, with false to
			// turn the hotspot off.
			setWifiApEnabled.invoke(mWifiManager, mApConfig, false);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

}
