package com.eldalia.hotmodelsexygirl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Security;
import java.util.ArrayList;

/**
 * The start, no test: Robolectric's part of a tap on the launcher icon. It launches the manifest's
 * launcher activity, lets the looper and the background tasks run, and prints what the screen then
 * shows. mvn -q test-compile exec:java [-Dnetwork=off] [-Dflickr.key=... -Dflickr.api=... -Dflickr.photos=...]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// The host's part: FlickrHelper asks the "BC" provider for AES.
		Security.addProvider(new BouncyCastleProvider());
		Application app = RuntimeEnvironment.getApplication();
		if ("off".equals(System.getProperty("network"))) {
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		System.out.println("Started " + launcher.getComponent().getShortClassName());
		for (int i = 0; i < 600 && ShadowAlertDialog.getLatestAlertDialog() == null
				&& shadowOf(screen).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
			for (int which : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
				Button button = dialog.getButton(which);
				if (button != null && button.getText().length() > 0)
					System.out.println("  [" + button.getText() + "]");
			}
		}
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null) {
			System.out.println("Next screen: " + next.getComponent().getShortClassName());
			ArrayList<?> firstPage = (ArrayList<?>) next.getSerializableExtra("firstPage");
			if (firstPage != null)
				for (Object image : firstPage)
					System.out.println("  " + ((ImageItem) image).getUrl());
		}
	}
}
