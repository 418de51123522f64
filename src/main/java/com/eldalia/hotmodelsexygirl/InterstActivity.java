/*
 * Full-screen portrait page that promotes one entry of FlickrHelper.listInterstitial, chosen by
 * the int extra "pos". onCreate fills the title, description, download text, a Picasso-loaded
 * picture and a rating badge from that entry. The close button only finishes the activity. The
 * install button finishes it and opens the entry's store page. The shared list must already hold
 * an entry at that index when the activity starts.
 */
package com.eldalia.hotmodelsexygirl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.eldalia.util.Utils;

public class InterstActivity extends AppCompatActivity{
	private ImageButton btnCloseInter;
	private ImageView imageViewInter;
	private TextView tvTitle;
	private TextView tvDescription;
	private TextView tvDownload;
	private Button btnInstall;
	private ImageView imgRate;
	/**
	 * Index into FlickrHelper.listInterstitial, read from the "pos" extra; every later lookup and
	 * both click handlers use it.
	 */
	private int POS = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView, so these calls come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow ().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().hide();
		setContentView(R.layout.layout_interstitial);
		POS = getIntent().getExtras().getInt("pos");
		btnCloseInter = (ImageButton) findViewById(R.id.layout_interstitial_btnclose);
		imageViewInter = (ImageView) findViewById(R.id.layout_interstitial_img);
		tvTitle = (TextView) findViewById(R.id.layout_interstitial_title);
		tvDescription = (TextView) findViewById(R.id.layout_interstitial_des);
		btnInstall = (Button) findViewById(R.id.layout_interstitial_btninstall);
		imgRate = (ImageView) findViewById(R.id.layout_interstitial_imgrate);
		tvDownload = (TextView) findViewById(R.id.layout_interstitial_download);
		tvTitle.setText(FlickrHelper.listInterstitial.get(POS).getTitle());
		tvDescription.setText(FlickrHelper.listInterstitial.get(POS).getDescription());
		tvDownload.setText(FlickrHelper.listInterstitial.get(POS).getDownload());
		btnCloseInter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Fits the picture to the full screen width at a 720:438 shape; a width of 1080 gives a
		// height of 1080*438/720 = 657. Utils.WIDTH_SCREEN is filled by SplashScreenActivity.
		android.widget.RelativeLayout.LayoutParams lay = new android.widget.RelativeLayout.LayoutParams(Utils.WIDTH_SCREEN, Utils.WIDTH_SCREEN*438/720);
		imageViewInter.setLayoutParams(lay);
		Picasso.with(InterstActivity.this)
	    .load(FlickrHelper.listInterstitial.get(POS).getLink())
	    .into(imageViewInter);
		// Only ratings 10, 9 and 8 get a badge; any other value leaves imgRate without a
		// background.
		switch (FlickrHelper.listInterstitial.get(POS).getRate()) {
		case 10:
			imgRate.setBackgroundResource(R.drawable.rates);
			break;
		case 9:
			imgRate.setBackgroundResource(R.drawable.rate_);
			break;
		case 8:
			imgRate.setBackgroundResource(R.drawable.rate__);
			break;

		default:
			break;
		}
		
		btnInstall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				//launch PLAY STORE
				try {
		            // Tries the market: scheme first; if no app handles it, the catch opens the
		            // web store address with the same package id.
		            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+FlickrHelper.listInterstitial.get(POS).getPackage())));
		        } catch (ActivityNotFoundException anfe) {
		        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+FlickrHelper.listInterstitial.get(POS).getPackage())));
		        }
			}
		});
	}
}
