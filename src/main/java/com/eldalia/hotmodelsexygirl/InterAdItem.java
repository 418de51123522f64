/*
 * Plain holder for one advertised app's link, package name, title, description, download text and
 * rating, filled through setters.
 */
package com.eldalia.hotmodelsexygirl;

public class InterAdItem {
	private String mLink;
	private String mPackage;
	private String mTitle;
	private String mDescription;
	private String mDownload;
	private int mRate;
	
	public void setLink(String link) {
		mLink = link;
	}
	public void setPackage(String packageName) {
		mPackage = packageName;
	}
	public void setTitle(String title) {
		mTitle = title;
	}
	public void setDescription(String des) {
		mDescription = des;
	}
	public String getLink() {
		return mLink;
	}
	public String getPackage() {
		return mPackage;
	}
	public String getTitle() {
		return mTitle;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDownload(String download) {
		mDownload = download;
	}
	/**
	 * The rating arrives as text; a non-numeric string throws NumberFormatException and leaves
	 * mRate unchanged.
	 */
	public void setRate(String rate) {
		mRate = Integer.parseInt(rate);
	}
	public String getDownload() {
		return mDownload;
	}
	public int getRate() {
		return mRate;
	}
}
