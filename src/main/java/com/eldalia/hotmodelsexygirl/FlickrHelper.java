/*
 * Fetches photo listings and remotely supplied app settings from the Flickr web API and keeps the
 * results in static fields that the rest of the app reads. Each request picks a random index into
 * three parallel credential arrays. It decrypts the secret, key and token with AES under
 * Utils.KEY, MD5-hashes a signature string built from the request parameters, and sends an HTTP
 * GET whose JSON-P or XML reply is then parsed. getLinkOfPage uses whatever PER_PAGE, SHOW and
 * EN_PHOTOSETID getNumberPage last set, or their initial values if it has not run.
 * SharedPreferences helpers persist the current page and image index.
 */
package com.eldalia.hotmodelsexygirl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.eldalia.util.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Collections;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FlickrHelper {

	/**
	 * Encrypted photo set id with two uses: it is the default for EN_PHOTOSETID and the set that
	 * getLinkOfPage reads when SHOW is false, and getNumberPage compares its decrypted form
	 * against each set id to find the set whose description carries the settings.
	 */
	public static final String EN_PHOTOSETID_TEMP = "4esT6DLw0ld4s2RySfXw0TQiB4J9m2sTZ+TaE1ngPw4=";

	/**
	 * Last credential triple picked by getLinkOfPage, getInterAd or getInterstitialAd; each of
	 * those calls overwrites all three, while getLinkPhotoSets and getAllLinksAds use local copies
	 * and leave them alone.
	 */
	public static String EN_SECRET = "", EN_KEY = "", EN_AUTHTOKEN = "";
	/**
	 * getNumberPage replaces this only when settings field s[7] is longer than 20 characters, so a
	 * short or empty field keeps the previous set.
	 */
	public static String EN_PHOTOSETID = EN_PHOTOSETID_TEMP;
	/**
	 * AR_KEY, AR_SECRET and AR_AUTHTOKEN are parallel, and one index selects a matching triple;
	 * each holds 12 entries. Indexes are drawn from AR_SECRET's length, so the other two arrays
	 * must stay at least as long.
	 */
	public static final String[] AR_KEY = { "v0Zons4QMczcc/ir3M/N3NJ66euMKhdLJu4R1o9QuwASjhog2U9bRnLlpnHdQ6Mj", // key
			"2oZ7V4i0o8FwmyxWSF9rTliFY7tE0lPZDnHCu8hl/gqilanhhSSjncJh4td7Mii0",
			"hBA2p8VSgVUWGuhK6UJWx6HYSuMADIF4X2sgnyI4l2NHtqNZ8PJ02O6jcL/LMdIi",
			"9+i8Q17ifUawHSRxtOg+BTEeoEfCLZB9FvBkdGDJ2l362s9Njo3GyHHIP120jEDv",
			"QlfyeAb/Xl7HhIHFLqU29PrximZOdVlTOw2ohvXSRIwEDfWuRXHxYHj9S2CDuZZ0",
			"HiDQzx+3QISWcoMbTBon8xAG5MYaWVpOq368e1h6Gb7WIr/lxRi5BFjfrUBbDVKd",
			"HVBDMfuzSEUguDiUBe1ncvmj3qpVujQNzcUYcqSv4jYsPFX4R1noTINBj5U5ax82",
			"wb/7nQhLUDewJmQ/sYlLT8A7SCKLop/ytF0iTMSbQLAHg3QrY+mSz2/Y6w/6SquB",

			"AC4gEgSgXW1ygnfxrvGzJyKiYvf8onjbi2FA0QrHZ1Ed4C2mwxJfdy9KqR8b5qNg",
			"4ZbpG7fMgwohTtbCLoj7i9WSCVy/AI9x3WWNutD13ug4oXBSVeD+0cQ2B+oMNk+K",
			"sgHjNKqxntbt1EIeJCdKjzOSKXqtjGPfj9qOlxNiIJk42+X05ZKrDtLXJqNjt2jS",
			"KTzArb5A556qBa5WxJJx93ywPfY0j97iR16MGs/4upPI7z4KRItSKc9KVKF+udzR" };

	public static final String[] AR_SECRET = {
			// secret
			"AtTu02ayfPAzDEjJAsm2KHLDRLlkNCyy93bRndFlpJY=",
			"HUBinDBmedTXibOxyQl91iQkY7HfZm4KvlVQkOitpUQ=",
			"DMaoAADkqSJbztnwaljT7f8KZv8uvV+yEXj4dAMFLUM=",
			"w3v3GPBdj+iAV4xlTluE+oHDGPo7/7a36DZV0kdqiLI=",
			"KrWc2cgITFOQw7GRd9y6A4tzbh0k5Q2/ZAFPe3cQHCs=",
			"IweaoMC7nqFsQnIW/SnsdtvzRExGzVbj5EGLL9iia5c=",
			"6dvMh9nqwiUngHdmGL3FutlI29Fl/YVlZKkzhfp7/RM=",
			"bE4cjem6cK4n6DnGP6zMszi7bY7ReVqt7sahn5AXQvA=",
			"kPx/3Yb6G5UffqVcorlhu/yGZErRQpFvGarYhgGoufU=",
			"jWDgEfQr1gtFzazY339by6brsr13sxqI5t9bE2ijz2s=",
			"zii0TYUEaVeDi7hUu/UWGOnAy/t1AutSoDstIoBbNqs=",
			"xIVRBrxY1ncHGeBafPv9mZpoS0yESxB7fObaIlx5ojM=" };
	public static final String[] AR_AUTHTOKEN = {
			"Qc7XQJlGsQ7ADKf8aK7iv+0/TwWlRxL+yun8JVCHts+6jPrHqbEz/jaE/nvdnmc+",
			"PS2/eYNq8F6ByqU5WFpSL1VNr6Gr1ZaE32+ZikAFnIN9qm4k6343a1Gi/MffmnFA",
			"vbCGAeD5nWusC8No0Lj+CYlIBXtxDMs3ykfYnis5aKOwdYeYQsAhnEc8j3IXsw60",
			"Glvc9vAz5RIbybOTqshOiJbHtDIvoyA17lgksbxVkWg+qETAmM8dZgYtNhzNlAaq",
			"xVhHoc6xEGOI3wXibakxnqcBGXLDpJf5FD9ejtFlf9zfttwnXjZ9C/4vCzwOn4GK",
			"NHM9kA0azWHYovuo5eDDupeT97AjmZAjR4CXzYbIzbnRnNwFYIunMuKbNeebJV6l",
			"mVff+BXDoGRce1JhbLwrac2eK+bOzMCCa7HWZvCFPnTH9wVUJtOxrZ1PtqBo1XyN",
			"fSLfb1mqFrr0HfBX13Io58WkINAtvPWhTk7ub65ABGJ/KXXG1TyI22wxtOLRAS6Z",
			"VyglDen503j9sMmsAFuhwvZmNCT/hje7UbS5ZCoVdICmO/qNZIPJa+ttBX8+eFhd",

			"rkWKLZ7jDjpqwSnS6OGX/M8SoXK3ujM3mMdj8N51qdsoCvcAa8gcdBofQ+YTo1GX",
			"MEG83ctqaYwmvV/Btrl5MqqL0e+G2E+2gAoWRS7XR7Ja4QVWcRzJl6x3Uaa7qziQ",
			"z2pVbDX78OrdVD486PHDB0b7WaXei2kI7SjTLL/zC9x5DpP2h615WQDLoxhRbjU8" };
	/**
	 * When true, getLinkOfPage adds 6 to every page number and getNumberPage subtracts 6 from
	 * NUMBER_PAGE, so the two offsets cancel; getNumberPage sets it false in its early
	 * "threelimit7" branch and true on the full settings path.
	 */
	public static boolean SHOW = true;
	public static final String PUID = "/T7gz5VNAvil4kJyPG4nFLioKa5+Jhb8f3JTuTO9v7s=";

	public static boolean isAds = false;
	/**
	 * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, two
	 * digits per byte, so the result is always 32 characters; returns "" if the MD5 algorithm is
	 * unavailable.
	 */
	public static final String MD5(final String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				// Masking turns the signed byte into 0..255, e.g. (byte)-16 becomes 240, giving
				// "f0"; a byte of 10 gives "a", which the loop pads to "0a".
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 16 bytes, the AES block size that CBC requires for its IV. Encode and decode share this
	 * array, so changing it makes every previously encrypted string undecodable.
	 */
	public static byte[] ivBytes = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	/**
	 * Base64-decodes the input and decrypts it with AES/CBC/PKCS5Padding from the "BC" provider.
	 * The key string's UTF-8 bytes are the raw AES key, so they must be 16, 24 or 32 bytes long or
	 * init throws InvalidKeyException. The plaintext is read back as UTF-8.
	 */
	public static String AES_Decode(String base64EncodedCipherText, String key)
			throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException,
			NoSuchProviderException {
		byte[] decodedCipherText = Base64.decode(
				base64EncodedCipherText, Base64.DEFAULT);
		IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
		byte[] decryptedBytes = cipher.doFinal(decodedCipherText, 0,
				decodedCipherText.length);
		return new String(decryptedBytes, "UTF-8");
	}

	/**
	 * Inverse of AES_Decode: the first parameter is plaintext, encrypted as UTF-8. The result is
	 * Base64 with NO_WRAP, one line with no line breaks, which Base64.DEFAULT decoding in
	 * AES_Decode accepts, so Decode(Encode(x)) returns x.
	 */
	@SuppressLint("TrulyRandom")
	public static String AES_Encode(String base64EncodedCipherText, String key)
			throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException,
			NoSuchProviderException {
		byte[] decodedCipherText = base64EncodedCipherText.getBytes("UTF-8");
		IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
		byte[] decryptedBytes = cipher.doFinal(decodedCipherText);
		return Base64.encodeToString(decryptedBytes,
				Base64.NO_WRAP);

	}

	/**
	 * Decrypts with Utils.KEY and returns null after printing the stack trace for any of the
	 * listed checked exceptions, so a wrong key or corrupted input shows up as a null string.
	 */
	public static String Decode(String item) {
		try {
			return AES_Decode(item, Utils.KEY);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * Same wrapper for encryption; returns null on any listed checked exception.
	 */
	public static String Encode(String item) {
		try {
			return AES_Encode(item, Utils.KEY);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a signed URL that lists photo sets. It takes a random credential triple, decrypts it,
	 * MD5-hashes the signature string from Utils.getApiSigGETLIST and passes the hash with the key
	 * and token to Utils.getLinkPhotoSET. The signature and the link must be built from the same
	 * values or the hash will not match the request.
	 */
	public static String getLinkPhotoSets() {
		int index = Utils.randInt(0, AR_SECRET.length - 1);
		String DEC_SEC = FlickrHelper.Decode(AR_SECRET[index]);
		String DEC_KEY = FlickrHelper.Decode(AR_KEY[index]);
		String DEC_TOKEN = FlickrHelper.Decode(AR_AUTHTOKEN[index]);
		String apiSigLink = Utils.getApiSigGETLIST(DEC_SEC, DEC_KEY, DEC_TOKEN);
		String apiSigHash = FlickrHelper.MD5(apiSigLink);
		return Utils.getLinkPhotoSET(DEC_KEY, DEC_TOKEN, apiSigHash);
	}

	/**
	 * Loads one page of photos, PER_PAGE per page, from the active set. Page 1 with SHOW true
	 * requests page 7. A network or JSON error, or a stat other than "ok", yields an empty list. A
	 * JSONException part way through the array ends the loop, but the items added before it are
	 * still returned.
	 */
	public static ArrayList<ImageItem> getLinkOfPage(int p) {
		// the first 6 pages of the photo set are skipped while SHOW is set
		if (SHOW)
			p += 6;
		int index = Utils.randInt(0, AR_SECRET.length - 1);
		EN_SECRET = AR_SECRET[index];
		EN_KEY = AR_KEY[index];
		EN_AUTHTOKEN = AR_AUTHTOKEN[index];

		ArrayList<ImageItem> list = new ArrayList<ImageItem>();
		String DEC_SEC = FlickrHelper.Decode(EN_SECRET);
		String DEC_KEY = FlickrHelper.Decode(EN_KEY);
		String DEC_TOKEN = FlickrHelper.Decode(EN_AUTHTOKEN);
		// SHOW picks the set id that getNumberPage may have replaced; otherwise the fixed default
		// set is used.
		String DEC_PHOTOSET = FlickrHelper.Decode(SHOW ? EN_PHOTOSETID
				: EN_PHOTOSETID_TEMP);

		// The page, page size and set id go into both the signature string and the URL; change one
		// and the other must change too, or the MD5 hash no longer matches the request.
		String apiSigLink = Utils.getSigGetPhotoPerpage(DEC_SEC, DEC_KEY,
				DEC_TOKEN, p + "", PER_PAGE + "", DEC_PHOTOSET);
		String apiSigHash = FlickrHelper.MD5(apiSigLink);
		apiSigLink = Utils.getLinkPhotosPerPage(DEC_KEY, DEC_TOKEN,
				apiSigHash, p + "", PER_PAGE + "", DEC_PHOTOSET);
		try {
			String jsonString = null;
			HttpGet httpGet = new HttpGet(apiSigLink);
			HttpClient client = new DefaultHttpClient();
			HttpResponse hResponse = client.execute(httpGet);
			if (hResponse.getEntity() != null) {
				jsonString = EntityUtils.toString(hResponse.getEntity());
				// Strips the JSON-P wrapper: replace drops the leading prefix and replaceFirst
				// removes one trailing ")", so jsonFlickrApi({"stat":"ok"}) becomes {"stat":"ok"}.
				jsonString = jsonString.replace("jsonFlickrApi(", "").replaceFirst(
						"\\)$", "");
			}
			JSONArray jPhotos = null;
			if (jsonString != null) {
				JSONObject obj = new JSONObject(jsonString);
				String stat = obj.getString("stat");
				if (stat.equals("ok")) {
					JSONObject mainO = obj.getJSONObject("photoset");
					jPhotos = mainO.getJSONArray("photo");
				}
			}
			if (jPhotos != null) {
				for (int i = 0; i < jPhotos.length(); i++) {
					JSONObject pObj = jPhotos.getJSONObject(i);
					String pId = pObj.getString("id");
					// getString throws JSONException if url_o, secret, farm, server, title,
					// width_o or height_o is missing, which ends the loop for the remaining
					// photos.
					String pUrlO = pObj.getString("url_o");
					String pSecret = pObj.getString("secret");
					String farm = pObj.getString("farm");
					String server = pObj.getString("server");
					String title = pObj.getString("title");

					ImageItem item = new ImageItem();
					item.setUrl(pUrlO);
					item.setUrlThumb(getLinkThumbMain(farm, server, pId,
							pSecret));
					item.setUrlDetail(getLinkThumbDetail(farm, server, pId,
							pSecret));

					// The reply carries the original width and height as strings, so they are
					// parsed to int here.
					item.setWidth(Integer.parseInt(pObj.getString("width_o")));
					item.setHeight(Integer.parseInt(pObj.getString("height_o")));
					item.setTypeImage();
					item.setName();
					list.add(item);
				}
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * getNumberPage sets CHANGE to true when packageNew (s[2]) is longer than 10 characters.
	 * CONSENT is cleared at the start of each settings parse and set again only from s[15] on the
	 * full path.
	 */
	public static boolean CHANGE = false, CONSENT = false;
	public static String packageNew = "";

	/**
	 * Returns the photo count of the active set and stores its page count in NUMBER_PAGE.
	 * Exceptions set NUMBER_PAGE to 0 and return 0. An empty body or a non-"ok" stat returns 0
	 * without touching NUMBER_PAGE. The ad helpers it calls each make their own blocking request,
	 * so the whole call does network I/O and cannot run on the Android main thread.
	 */
	public static int getNumberPage() {

		// getLinkPhotoSet
		String link = getLinkPhotoSets();
		int numberPhoto = 0, numberPage = 1;
		try {
			String jsonString = null;
			HttpGet httpGet = new HttpGet(link);
			HttpClient client = new DefaultHttpClient();

			HttpResponse hResponse = client.execute(httpGet);
			if (hResponse.getEntity() != null) {
				jsonString = EntityUtils.toString(hResponse.getEntity());
				jsonString = jsonString.replace("jsonFlickrApi(", "").replaceFirst(
						"\\)$", "");
			}
			JSONArray jPhotoSet = null;
			if (jsonString != null) {

				JSONObject myObj = new JSONObject(jsonString);
				String stat = myObj.getString("stat");
				// json success
				if (stat.equals("ok")) {
					JSONObject oPhotoSet = myObj.getJSONObject("photosets");
					jPhotoSet = oPhotoSet.getJSONArray("photoset");

					for (int i = 0; i < jPhotoSet.length(); i++) {
						JSONObject phJO = jPhotoSet.getJSONObject(i);
						if (phJO.getString("id").equals(
								FlickrHelper.Decode(EN_PHOTOSETID_TEMP))) {
							// the description of this photo set holds the
							// '@'-separated app settings
							String description = phJO.getJSONObject("description").getString("_content");
							// Settings fields by position: s[0] mode, s[1] ad ids joined by '_',
							// s[2] package, s[3] ads flag, s[4] banner set, s[5] page size, s[6]
							// view count, s[7] photo set id, s[8] inter set, s[9] app id, s[10]
							// message, s[11] version, s[12] pack, s[13] download limit, s[14]
							// interstitial set, s[15] consent.
							String s[] = description.split("@");
							String admobs[] = s[1].split("_");
							AdHelper.B_MAIN = admobs[0];
							AdHelper.B_DETAIL = admobs[1];
							AdHelper.A_INTE = admobs[2];
							AdHelper.REWARDED_VIDEO = admobs[3];
							CONSENT = false;
							packageNew = s[2];
							isAds = false;
							PER_PAGE = Integer.parseInt(s[5]);
							// All three ad lists are cleared before any branch, so lists from an
							// earlier call never outlive a new settings parse.
							listBanner = null;
							listInter = null;
							listInterstitial = null;
							COUNT_VIEW_CHANGE = Integer.parseInt(s[6]);
							String idPhotoSet = s[7];
							if (idPhotoSet.length() > 20)
								EN_PHOTOSETID = idPhotoSet;
							if (packageNew.length() > 10)
								CHANGE = true;
							// Early branch: it needs only s[0] to s[7], leaves the ad lists null
							// and keeps SHOW false. The count loop below is then skipped, so found
							// stays false, NUMBER_PAGE becomes 6 and the method returns 0.
							if (s[0].equals("threelimit7")) {
								PER_PAGE = 20;
								SHOW = false;
								numberPage = 6;
								break;
							}
							// With ads enabled, getAllLinksAds fills listBanner from the set named
							// in s[4].
							isAds = s[3].equals("isAds");
							if (isAds)
								getAllLinksAds(s[4]);
							else
								listBanner = null;

							String interSetId = s[8];
							// A field of 10 characters or fewer skips the request and leaves
							// listInter null; the same threshold applies to s[14] below.
							if (interSetId.length() > 10)
								getInterAd(interSetId);

							SHOW = true;
							// The literal placeholder keeps the previous ADMOB_APP_ID.
							if (!s[9].equals("admob_app_id"))
								ADMOB_APP_ID = s[9];
							MESSAGE = s[10];
							VERSIONAPP = Integer.parseInt(s[11]);
							PACK = s[12];
							Utils.MAX_DOWNLOAD = Integer.parseInt(s[13]);
							String interstitialSetId = s[14];
							if (interstitialSetId.length() > 10)
								getInterstitialAd(interstitialSetId);
							CONSENT = s[15].equals("CONSENT");
							break;
						}
					}
				} else
					return 0;

				// Second pass over the same array to read the photo count of EN_PHOTOSETID, which
				// s[7] may just have replaced; jPhotoSet is non-null here because this point is
				// reached only after the "ok" branch.
				boolean found = false;
				if (SHOW) {
					for (int i = 0; i < jPhotoSet.length(); i++) {
						JSONObject contentObj = jPhotoSet.getJSONObject(i);
						if (contentObj.getString("id").equals(
								FlickrHelper.Decode(EN_PHOTOSETID))) {
							numberPhoto = contentObj.getInt("photos");
							found = true;
							break;
						}
					}
				}
				if (found) {
					// Ceiling division: 250 photos at 20 per page gives 12, 240 < 250 raises it to
					// 13, and with SHOW NUMBER_PAGE becomes 7, which getLinkOfPage maps back to
					// pages 7 to 13. A count of 0 still yields one page.
					numberPage = numberPhoto / PER_PAGE;
					if (numberPage == 0)
						numberPage = 1;
					if (numberPage * PER_PAGE < numberPhoto)
						numberPage++;
				}
			} else
				return 0;
		} catch (ClientProtocolException e1) {
			NUMBER_PAGE = 0;
			return 0;
		} catch (IOException e1) {
			NUMBER_PAGE = 0;
			return 0;
		} catch (JSONException e) {
			NUMBER_PAGE = 0;
			return 0;
		}
		NUMBER_PAGE = SHOW ? (numberPage - 6) : numberPage;
		return numberPhoto;
	}

	/**
	 * Null means not loaded or disabled. getNumberPage nulls all three, and each loader then
	 * replaces its list with a new one before its request, so a failed request leaves an empty
	 * list rather than null.
	 */
	public static ArrayList<InterAdItem> listBanner;
	public static ArrayList<InterAdItem> listInter;
	public static ArrayList<InterAdItem> listInterstitial;
	/**
	 * PER_PAGE is overwritten from s[5] or set to 20 in the early branch; NUMBER_PAGE is written
	 * only by getNumberPage.
	 */
	public static int PER_PAGE = 20, NUMBER_PAGE = 0;

	/**
	 * Returns a new list with the listInter entries whose package is not installed, kept in
	 * listInter's shuffled order; listInter itself is not modified, and the result is empty when
	 * listInter is null.
	 */
	public static ArrayList<InterAdItem> MoreAppList(Context context) {
		ArrayList<InterAdItem> list = new ArrayList<InterAdItem>();
		if (listInter != null) {
			list.addAll(listInter);
			ArrayList<InterAdItem> tem = new ArrayList<InterAdItem>();
			for (int i = 0; i < list.size(); i++) {
				String pack = list.get(i).getPackage();

				if (!Utils.isPackageInstalled(pack, context))
					tem.add(list.get(i));
			}
			list.clear();
			list.addAll(tem);
		}
		return list;

	}
	/**
	 * Loads up to 100 entries from page 1 of the given set into listInterstitial and then shuffles
	 * it. It sleeps 200 ms first and overwrites the shared EN_ credential fields.
	 */
	private static void getInterstitialAd(String setId) {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		int index = Utils.randInt(0, AR_SECRET.length - 1);
		EN_SECRET = AR_SECRET[index];
		EN_KEY = AR_KEY[index];
		EN_AUTHTOKEN = AR_AUTHTOKEN[index];
		listInterstitial = new ArrayList<InterAdItem>();
		String DEC_SEC = FlickrHelper.Decode(EN_SECRET);
		String DEC_KEY = FlickrHelper.Decode(EN_KEY);
		String DEC_TOKEN = FlickrHelper.Decode(EN_AUTHTOKEN);
		String apiSigLink = Utils.getSigGetPhotoPerpage(DEC_SEC, DEC_KEY,
				DEC_TOKEN, 1 + "", 100 + "", setId);
		String apiSigHash = FlickrHelper.MD5(apiSigLink);
		apiSigLink = Utils.getLinkPhotosPerPage(DEC_KEY, DEC_TOKEN, apiSigHash,
				1 + "", 100 + "", setId);

		try {
			String jsonString = null;
			HttpGet httpGet = new HttpGet(apiSigLink);
			HttpClient client = new DefaultHttpClient();
			HttpResponse hResponse = client.execute(httpGet);
			if (hResponse.getEntity() != null) {
				jsonString = EntityUtils.toString(hResponse.getEntity());
				jsonString = jsonString.replace("jsonFlickrApi(", "").replaceFirst(
						"\\)$", "");
			}
			JSONArray jPhotos = null;
			if (jsonString != null) {
				JSONObject obj = new JSONObject(jsonString);

				String stat = obj.getString("stat");
				if (stat.equals("ok")) {
					JSONObject mainO = obj.getJSONObject("photoset");

					jPhotos = mainO.getJSONArray("photo");
				}
			}
			if (jPhotos != null) {

				for (int i = 0; i < jPhotos.length(); i++) {
					JSONObject item = jPhotos.getJSONObject(i);

					String pUrlO = item.getString("url_o");
					String title = item.getString("title");

					String[] sArray = title.split("@");

					InterAdItem adItem = new InterAdItem();
					adItem.setLink(pUrlO);

					adItem.setTitle(sArray[0]);
					adItem.setPackage(sArray[1]);
					adItem.setDescription(sArray[2]);
					adItem.setDownload(sArray[3]);
					adItem.setRate(sArray[4]);
					listInterstitial.add(adItem);
				}
				Collections.shuffle(listInterstitial);
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads one photo's info as XML through a separate signed getInfo-style request and takes the
	 * description text. The text is decrypted and split on '@' into "link;package" entries, so a
	 * decrypted "a;p1@b;p2" yields two banner items. The shared EN_ fields are left untouched.
	 */
	private static void getAllLinksAds(String setId) {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		listBanner = new ArrayList<InterAdItem>();
		String link = null;
		int index = Utils.randInt(0, AR_SECRET.length - 1);
		String DEC_SEC = FlickrHelper.Decode(AR_SECRET[index]);
		String DEC_KEY = FlickrHelper.Decode(AR_KEY[index]);
		String DEC_TOKEN = FlickrHelper.Decode(AR_AUTHTOKEN[index]);
		String apiSigLink = Utils.getApiSigGETINFO(DEC_SEC, DEC_KEY, DEC_TOKEN,
				setId);
		String apiSigHash = FlickrHelper.MD5(apiSigLink);
		String infoLink = Utils.getLinkGetPhotoInfo(DEC_KEY, DEC_TOKEN,
				apiSigHash, setId);
		try {
			HttpGet request = new HttpGet(infoLink);
			HttpClient client = new DefaultHttpClient();
			HttpResponse responseGet = client.execute(request);
			if (responseGet.getEntity() != null) {
				String xmlString = EntityUtils.toString(responseGet
						.getEntity());
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// keep the parser from resolving document type declarations
				// and external entities where supported
				try {
					factory.setFeature(
							"http://apache.org/xml/features/disallow-doctype-decl",
							true);
				} catch (ParserConfigurationException ignored) {
				}
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(new InputSource(
						new StringReader(xmlString)));
				NodeList nl = doc.getElementsByTagName("photo");
				// Each photo element overwrites link, so with several photo elements only the last
				// one's description is kept.
				for (int i = 0; i < nl.getLength(); i++) {
					Node currentNode = nl.item(i);
					if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
						Element photo = (Element) currentNode;
						NodeList descriptions = photo.getElementsByTagName("description");
						// Only the first description element under the photo is read.
						Element description = (Element) descriptions.item(0);
						link = description.getTextContent();
					}
				}
			}

		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		if (link != null) {
			link = FlickrHelper.Decode(link);
			String s[] = link.split("@");

			for (int i = 0; i < s.length; i++) {
				String parts[] = s[i].split(";");
				InterAdItem item = new InterAdItem();
				item.setLink(parts[0]);
				item.setPackage(parts[1]);
				listBanner.add(item);
			}
		}
	}

	/**
	 * Same flow as getInterstitialAd, but fills listInter, and each title needs only three '@'
	 * fields: title, package and description.
	 */
	private static void getInterAd(String setId) {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		int index = Utils.randInt(0, AR_SECRET.length - 1);
		EN_SECRET = AR_SECRET[index];
		EN_KEY = AR_KEY[index];
		EN_AUTHTOKEN = AR_AUTHTOKEN[index];
		listInter = new ArrayList<InterAdItem>();
		String DEC_SEC = FlickrHelper.Decode(EN_SECRET);
		String DEC_KEY = FlickrHelper.Decode(EN_KEY);
		String DEC_TOKEN = FlickrHelper.Decode(EN_AUTHTOKEN);
		String apiSigLink = Utils.getSigGetPhotoPerpage(DEC_SEC, DEC_KEY,
				DEC_TOKEN, 1 + "", 100 + "", setId);
		String apiSigHash = FlickrHelper.MD5(apiSigLink);
		apiSigLink = Utils.getLinkPhotosPerPage(DEC_KEY, DEC_TOKEN, apiSigHash,
				1 + "", 100 + "", setId);

		try {
			String jsonString = null;
			HttpGet httpGet = new HttpGet(apiSigLink);
			HttpClient client = new DefaultHttpClient();
			HttpResponse hResponse = client.execute(httpGet);
			if (hResponse.getEntity() != null) {
				jsonString = EntityUtils.toString(hResponse.getEntity());
				jsonString = jsonString.replace("jsonFlickrApi(", "").replaceFirst(
						"\\)$", "");
			}
			JSONArray jPhotos = null;
			if (jsonString != null) {
				JSONObject obj = new JSONObject(jsonString);

				String stat = obj.getString("stat");
				if (stat.equals("ok")) {
					JSONObject mainO = obj.getJSONObject("photoset");

					jPhotos = mainO.getJSONArray("photo");
				}
			}
			if (jPhotos != null) {

				for (int i = 0; i < jPhotos.length(); i++) {
					JSONObject item = jPhotos.getJSONObject(i);

					String pUrlO = item.getString("url_o");
					String title = item.getString("title");

					String[] sArray = title.split("@");
					InterAdItem adItem = new InterAdItem();
					adItem.setLink(pUrlO);
					adItem.setTitle(sArray[0]);
					adItem.setPackage(sArray[1]);
					adItem.setDescription(sArray[2]);
					listInter.add(adItem);
				}
				Collections.shuffle(listInter);
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private static String getLinkThumbCategory(String farm, String server, String id,
			String secret) {
		return Utils.getLinkThumbCategory(farm, server, id, secret);
	}

	/**
	 * The thumbnail helpers pass the farm, server, id and secret of each photo entry to the
	 * matching Utils URL builder.
	 */
	private static String getLinkThumbMain(String farm, String server, String id, String secret) {
		return Utils.getLinkThumbMain(farm, server, id, secret);
	}

	private static String getLinkThumbDetail(String farm, String server, String id,
			String secret) {
		return Utils.getLinkThumbDetail(farm, server, id, secret);
	}

	/**
	 * Filled by getNumberPage on the full settings path from s[12], s[10] and s[9]; they stay ""
	 * until then.
	 */
	public static String PACK = "";
	public static String MESSAGE = "";
	public static String ADMOB_APP_ID = "";

	/**
	 * VERSIONAPP comes from s[11] and COUNT_VIEW_CHANGE from s[6]; both stay 0 until getNumberPage
	 * parses them.
	 */
	public static int VERSIONAPP;
	public static int COUNT_VIEW_CHANGE;

	/**
	 * Writes to the private "info_flickr" preferences; commit writes synchronously, so the value
	 * is on disk when this returns.
	 */
	public static void setCurrentImage(Context c, int image) {
		SharedPreferences settings = c.getSharedPreferences("info_flickr",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("image", image);
		editor.commit();
	}

	public static void setCurrentPage(Context c, int page) {
		SharedPreferences settings = c.getSharedPreferences("info_flickr",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("page", page);
		editor.commit();
	}

	public static int getCurrentPage(Context c) {
		SharedPreferences settings = c.getSharedPreferences("info_flickr",
				Context.MODE_PRIVATE);
		// Defaults to page 1 when nothing has been stored, while getCurrentImage defaults to 0.
		return settings.getInt("page", 1);
	}

	public static int getCurrentImage(Context c) {
		SharedPreferences settings = c.getSharedPreferences("info_flickr",
				Context.MODE_PRIVATE);
		return settings.getInt("image", 0);
	}

}
