/*
 * Robolectric tests of the favorites flow. A long press in the gallery stores an image once in the
 * app's database, and the favorites screen then lists it. From there the image can be opened, and
 * confirming removal deletes its row and returns RESULT_OK, after which the list is empty.
 * Application restarts, including an upgrade from recorded version 1, keep the stored rows in
 * order. The image and gallery helpers are shared with the other test classes.
 */
package com.eldalia.hotmodelsexygirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageButton;

import com.eldalia.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/**
	 * Builds an item from its id alone, so calling it twice with the same id gives equal names.
	 * The tests rely on this to compare a stored row with a fresh image(id).
	 */
	static ImageItem image(String id) {
		ImageItem item = new ImageItem();
		item.setUrl("http://localhost:9/set/" + id + "_0123456789_o.png");
		item.setUrlThumb("http://localhost:9/set/" + id + "_0123456789_n.jpg");
		item.setUrlDetail("http://localhost:9/set/" + id + "_0123456789_b.jpg");
		item.setWidth(40);
		item.setHeight(30);
		item.setTypeImage();
		item.setName();
		return item;
	}

	/** The gallery on the page numberPage of the catalogue. */
	static MainActivity gallery(ArrayList<ImageItem> firstPage, int numberPage) {
		// This static is set before setup() so the activity starts on that page. Being static, it
		// stays set for whatever runs next.
		FlickrHelper.NUMBER_PAGE = numberPage;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("firstPage", firstPage);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void aLongPressAddsTheImageOnceToTheFavoritesScreen() {
		MainActivity main = gallery(new ArrayList<>(Arrays.asList(image("1"), image("2"))), 1);
		GridView grid = (GridView) main.findViewById(R.id.layout_grid_gridview);
		// Calls the listener directly with a null view. Position 1 is image("2"), and the second
		// identical call checks that a duplicate is refused.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		assertEquals("Added to favorites.", ShadowToast.getTextOfLatestToast());
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		assertEquals("Already in favorites.", ShadowToast.getTextOfLatestToast());

		// The menu click only records the started intent. That intent is then used to build the
		// favorites screen, as the system would.
		shadowOf(main).clickMenuItem(R.id.menu_main_favorite);
		Intent next = shadowOf(main).getNextStartedActivity();
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, next).setup().get();
		GridView favoriteGrid = (GridView) favorites.findViewById(R.id.layout_grid_gridview);
		// A count of 1 shows that the refused second press added no second row.
		assertEquals(1, favoriteGrid.getCount());
		assertEquals(image("2").getName(), ((ImageItem) favoriteGrid.getItemAtPosition(0)).getName());
		assertTrue(favoriteGrid.getAdapter().getView(0, null, favoriteGrid) instanceof ImageViewFavorite);
	}

	@Test
	public void anOpenedFavoriteShowsItsIconAndYesRemovesIt() {
		// Inserts the favorite straight into the shared database helper, so the screen built next
		// finds it without any gallery step.
		ThTeSoftApp.dbHelper.insertLink(image("1"));
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		GridView grid = (GridView) favorites.findViewById(R.id.layout_grid_gridview);
		grid.performItemClick(null, 0, 0);
		Intent open = shadowOf(favorites).getNextStartedActivity();
		ViewPhotoFavoriteActivity photo = Robolectric.buildActivity(ViewPhotoFavoriteActivity.class, open).setup().get();
		ImageButton like = (ImageButton) photo.findViewById(R.id.layout_view_photo_favorite_btnlike);
		// When the photo screen is opened from favorites, its like button already shows the
		// favorite icon, checked by the drawable's resource id.
		assertEquals(R.drawable.ic_favoritewall, shadowOf(like.getDrawable()).getCreatedFromResId());

		Fixture.click(like);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Fixture.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// checkLink gives 0 once the confirmed removal has deleted the row.
		assertEquals(0, ThTeSoftApp.dbHelper.checkLink(image("1").getName()));
		assertTrue(photo.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
		// Hands the photo screen's result back to the favorites screen, which reloads its grid
		// from the database and ends empty.
		shadowOf(favorites).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals(0, grid.getCount());
	}

	@Test
	public void appStartsKeepTheFavorites() {
		ThTeSoftApp app = (ThTeSoftApp) RuntimeEnvironment.getApplication();
		// The first start has created the database and recorded version 2.
		assertEquals(2, Utils.getVersion(app));
		assertTrue(ThTeSoftApp.dbHelper.checkDataBase());
		ThTeSoftApp.dbHelper.insertLink(image("1"));
		ThTeSoftApp.dbHelper.insertLink(image("2"));
		// Calling onCreate again stands for a second app start on the existing database.
		app.onCreate();
		assertEquals(2, ThTeSoftApp.dbHelper.getLinkFavorite().size());

		// An upgrade from version 1 re-creates the database with its rows.
		Utils.setVersion(app, 1);
		app.onCreate();
		assertEquals(2, Utils.getVersion(app));
		ArrayList<ImageItem> kept = ThTeSoftApp.dbHelper.getLinkFavorite();
		// The rows come back in insertion order, 1 then 2, and the URL check below shows that
		// whole rows are kept, not just names.
		assertEquals(Arrays.asList(image("1").getName(), image("2").getName()),
				Arrays.asList(kept.get(0).getName(), kept.get(1).getName()));
		assertEquals(image("2").getUrl(), kept.get(1).getUrl());
	}
}
