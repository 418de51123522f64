package com.eldalia.hotmodelsexygirl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.eldalia.util.Utils;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Security;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The tests' host: the Flickr stand-in, started once as the README starts it, on generated sets of
 * 130 and 170 images; a key of the tests' own with ciphertexts made here; and waiting for the looper
 * and the background tasks.
 */
final class Fixture {
	private static String host;

	/** The catalogue of the stand-in, with the photo set setId as the app's. */
	static void catalogue(String setId) throws Exception {
		if (host == null) {
			File root = Files.createTempDirectory("flickr").toFile();
			images(new File(root, "set130"), 130);
			images(new File(root, "set170"), 170);
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			Process standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/flickr/FlickrStandIn.java",
					root.getPath(), "" + port, "standin-key", "standin-token", "standin-secret").redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
			new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
			host = "http://localhost:" + port;
		}
		System.setProperty("flickr.api", host + "/services/rest/");
		System.setProperty("flickr.photos", host);
		key("0123456789abcdef");
		for (int i = 0; i < FlickrHelper.AR_KEY.length; i++) {
			FlickrHelper.AR_KEY[i] = FlickrHelper.Encode("standin-key");
			FlickrHelper.AR_SECRET[i] = FlickrHelper.Encode("standin-secret");
			FlickrHelper.AR_AUTHTOKEN[i] = FlickrHelper.Encode("standin-token");
		}
		FlickrHelper.EN_PHOTOSETID = FlickrHelper.Encode(setId);
	}

	static void key(String key) {
		Security.addProvider(new BouncyCastleProvider());
		Utils.KEY = key;
	}

	static File image(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private static void images(File folder, int count) throws Exception {
		for (int i = 1; i <= count; i++)
			image(new File(folder, String.format("%03d.png", i)), 40, 30);
	}

	/**
	 * The empty download folder. Robolectric gives each test its own external storage, and
	 * Utils.FOLDER_MAIN keeps the first: it is made the external storage again.
	 */
	static File downloads() {
		File folder = new File(Utils.FOLDER_MAIN);
		ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().toPath());
		folder.mkdirs();
		for (File file : folder.listFiles())
			file.delete();
		return folder;
	}

	/** The last shown dialog of that class. */
	static <T extends Dialog> T shown(Class<T> type) {
		T last = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (type.isInstance(dialog))
				last = type.cast(dialog);
		return last;
	}

	/** A tap, and what it posts to the main looper. */
	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done, while the background tasks go on, for 20 s at most. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
