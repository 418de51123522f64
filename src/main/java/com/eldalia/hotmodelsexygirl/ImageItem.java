/*
 * Serializable value holder for one image: its id, thumbnail, full and detail URLs, size,
 * modification time, and downloaded and liked flags. Setters fill it field by field. setTypeImage
 * and setName derive their values from the URL, so setUrl must come first. setName also appends
 * the width, height and type, so those must be set before it.
 */
package com.eldalia.hotmodelsexygirl;

import java.io.Serializable;

public class ImageItem implements Serializable{
	private int mId;
	private String mThumb;
	private String mUrl;
	private String mUrlDetail;
	private String mTypeImage;
	private String mName;
	private int mWidth;
	private int mHeight;
	private long mLastModified;
	private boolean mDownloaded;
	private boolean mLike;
	private static final long serialVersionUID = -7582192230246530448L;

	public void setTitleDatabase(String text) {
		mName = text;
	}
	public void setId(int id) {
		mId = id;
	}

	public void setUrlThumb(String s) {
		mThumb = s;
	}

	public void setUrl(String s) {
		mUrl = s;
	}

	public void setWidth(int i) {
		mWidth = i;
	}

	public void setHeight(int i) {
		mHeight = i;
	}

	/**
	 * Takes the flag as an int: only 1 means true, and any other value means false.
	 */
	public void setDownloaded(int downloaded) {
		if (downloaded == 1)
			mDownloaded = true;
		else
			mDownloaded = false;
	}
	public void setLike(int like) {
		if (like == 1)
			mLike = true;
		else
			mLike = false;
	}

	public int getId() {
		return mId;
	}

	public String getUrlThumb() {
		return mThumb;
	}

	public String getUrl() {
		return mUrl;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public boolean getDownloaded() {
		return mDownloaded;
	}
	public boolean getLike() {
		return mLike;
	}
	public void setUrlDetail(String urlDetail){
		mUrlDetail = urlDetail;
	}
	public String getUrlDetail(){
		return mUrlDetail;
	}
	public void setTypeImage() {
		// Keeps everything from the last dot to the end, dot included; for example,
		// ".../abc_b.jpg" gives ".jpg". The URL must contain a dot, or lastIndexOf returns -1 and
		// substring throws.
		mTypeImage = getUrl().substring(getUrl().lastIndexOf("."), getUrl().length());
	}
	public String getTypeImage() {
		return mTypeImage;
	}
	public void setName() {
		// Takes the file name after the last slash and drops its last six characters. It hashes
		// that with FlickrHelper.MD5 and keeps the first 12 characters, then appends "_WxH" and
		// the type, so width 720, height 1280 and ".jpg" end in "_720x1280.jpg".
		mName = FlickrHelper.MD5(getUrl().substring(getUrl().lastIndexOf("/") + 1, getUrl().length() - 6))
				.substring(0, 12) + "_" + getWidth() + "x" + getHeight() + getTypeImage();
	}
	public String getName() {
		return mName;
	}
	
	public void setLastModified(long modified) {
		mLastModified = modified;
	}
	public long getLastModified() {
		return mLastModified;
	}
}
