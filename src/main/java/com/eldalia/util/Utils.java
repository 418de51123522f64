package com.eldalia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class Utils {

	/**
	 * AES key of FlickrHelper's ciphertexts. This repository does not hold it: getkey() takes it
	 * from the system property flickr.key, and without it this placeholder makes Decode return null.
	 */
	public static String KEY = "KEY_NOT_PROVIDED";
	/** This build's version; a greater FlickrHelper.VERSIONAPP from the server asks for an update. */
	public static final int VERSION = 1;
	/** Set by SplashScreenActivity from the display. */
	public static int WIDTH_SCREEN, HEIGHT_SCREEN, HEIGHT_BANNER;
	/** Downloads allowed before the rewarded video; the server's settings override it. */
	public static int MAX_DOWNLOAD = 5;
	/** Delays in ms, one picked with randInt. */
	public static final int[] TIMER = { 5000, 10000, 15000, 20000 };
	public static final String FOLDER_MAIN = Environment.getExternalStorageDirectory().getPath() + "/WallpaperGallery";

	private static final String FLICKR_API = "https://api.flickr.com/services/rest/";
	private static final String FLICKR_PHOTOS = "https://live.staticflickr.com";
	private static final Random RANDOM = new Random();

	public static void getkey() {
		KEY = System.getProperty("flickr.key", KEY);
	}

	/** Both ends included. */
	public static int randInt(int min, int max) {
		return RANDOM.nextInt((max - min) + 1) + min;
	}

	public static boolean isXLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public static boolean isPackageInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The bitmap centre-cropped and scaled to width by height. */
	public static Bitmap returnBitmap(Bitmap bitmap, int width, int height) {
		return ThumbnailUtils.extractThumbnail(bitmap, width, height);
	}

	private static SharedPreferences preferences(Context c) {
		return c.getSharedPreferences("info_app", Context.MODE_PRIVATE);
	}

	public static int getVersion(Context c) {
		return preferences(c).getInt("version", 1);
	}

	public static void setVersion(Context c, int version) {
		preferences(c).edit().putInt("version", version).commit();
	}

	public static boolean getNotificationRun(Context c) {
		return preferences(c).getBoolean("notification", false);
	}

	public static void setNotificationRun(Context c, boolean run) {
		preferences(c).edit().putBoolean("notification", run).commit();
	}

	public static int getCountDownload(Context c) {
		return preferences(c).getInt("countdownload", 0);
	}

	public static void setCountdownload(Context c, int count) {
		preferences(c).edit().putInt("countdownload", count).commit();
	}

	// Flickr requests. The signature text is the secret followed by every parameter name and
	// value, sorted by name; FlickrHelper hashes it with MD5 into api_sig.

	private static TreeMap<String, String> sorted(String... nameValues) {
		TreeMap<String, String> params = new TreeMap<>();
		for (int i = 0; i < nameValues.length; i += 2)
			params.put(nameValues[i], nameValues[i + 1]);
		return params;
	}

	private static String signature(String secret, String... nameValues) {
		StringBuilder text = new StringBuilder().append(secret);
		for (Map.Entry<String, String> param : sorted(nameValues).entrySet())
			text.append(param.getKey()).append(param.getValue());
		return text.toString();
	}

	private static String link(String apiSig, String... nameValues) {
		StringBuilder link = new StringBuilder(System.getProperty("flickr.api", FLICKR_API)).append('?');
		for (Map.Entry<String, String> param : sorted(nameValues).entrySet())
			link.append(param.getKey()).append('=').append(Uri.encode(param.getValue())).append('&');
		return link.append("api_sig=").append(apiSig).toString();
	}

	private static String[] getListParams(String key, String token) {
		return new String[] { "method", "flickr.photosets.getList", "api_key", key, "auth_token", token,
				"format", "json" };
	}

	private static String[] getPhotosParams(String key, String token, String page, String perPage, String photosetId) {
		return new String[] { "method", "flickr.photosets.getPhotos", "api_key", key, "auth_token", token,
				"photoset_id", photosetId, "extras", "url_o", "page", page, "per_page", perPage, "format", "json" };
	}

	private static String[] getInfoParams(String key, String token, String photoId) {
		return new String[] { "method", "flickr.photos.getInfo", "api_key", key, "auth_token", token,
				"photo_id", photoId };
	}

	public static String getApiSigGETLIST(String secret, String key, String token) {
		return signature(secret, getListParams(key, token));
	}

	public static String getLinkPhotoSET(String key, String token, String apiSig) {
		return link(apiSig, getListParams(key, token));
	}

	public static String getSigGetPhotoPerpage(String secret, String key, String token, String page, String perPage,
			String photosetId) {
		return signature(secret, getPhotosParams(key, token, page, perPage, photosetId));
	}

	public static String getLinkPhotosPerPage(String key, String token, String apiSig, String page, String perPage,
			String photosetId) {
		return link(apiSig, getPhotosParams(key, token, page, perPage, photosetId));
	}

	/** flickr.photos.getInfo, answered in XML. */
	public static String getApiSigGETINFO(String secret, String key, String token, String photoId) {
		return signature(secret, getInfoParams(key, token, photoId));
	}

	public static String getLinkGetPhotoInfo(String key, String token, String apiSig, String photoId) {
		return link(apiSig, getInfoParams(key, token, photoId));
	}

	// Flickr's photo URLs: {host}/{server}/{id}_{secret}_{size}.jpg

	private static String photo(String server, String id, String secret, String size) {
		return System.getProperty("flickr.photos", FLICKR_PHOTOS) + "/" + server + "/" + id + "_" + secret + "_"
				+ size + ".jpg";
	}

	/** 320 px on the longest side, for the grid. */
	public static String getLinkThumbMain(String farm, String server, String id, String secret) {
		return photo(server, id, secret, "n");
	}

	/** 1024 px on the longest side, for the photo screen. */
	public static String getLinkThumbDetail(String farm, String server, String id, String secret) {
		return photo(server, id, secret, "b");
	}

	/** 150 px square. */
	public static String getLinkThumbCategory(String farm, String server, String id, String secret) {
		return photo(server, id, secret, "q");
	}
}
