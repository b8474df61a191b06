/*
 * Robolectric tests of NewspapersDbAdapter's own methods, run on a database seeded with the 64
 * default newspapers in name order. The adapter is opened once for each test instance, and the
 * results are checked through the provider with the orders and row helpers of
 * NewspaperProviderTest. Newspaper.sortOrder is static, so the After method resets it to keep one
 * test's sort mode out of the others.
 */
package com.fenvonex.netherlandsnewspapers;

import static com.fenvonex.netherlandsnewspapers.NewspaperProviderTest.orders;
import static com.fenvonex.netherlandsnewspapers.NewspaperProviderTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class NewspapersDbAdapterTest {

	private final Application application = RuntimeEnvironment.getApplication();
	private final NewspapersDbAdapter adapter = new NewspapersDbAdapter(application).open();

	@After
	public void restoreSortOrder() {
		Newspaper.sortOrder = "custom";
	}

	/**
	 * Joins the keys in cursor order, such as "cnet gameforge zdnet", and closes the cursor.
	 */
	private static String keys(Cursor c) {
		StringBuilder keys = new StringBuilder();
		while (c.moveToNext())
			keys.append(c.getString(c.getColumnIndex("newspaper_key"))).append(' ');
		c.close();
		return keys.toString().trim();
	}

	/**
	 * Returns the first key the map yields for that order, or null; after a flagged delete two
	 * rows can share an order.
	 */
	private static String keyAt(int order) {
		for (Map.Entry<String, Integer> entry : orders().entrySet())
			if (entry.getValue() == order)
				return entry.getKey();
		return null;
	}

	@Test
	public void newspapersByTypeFollowTheSortOrder() {
		// Moving ad up from 2 puts it first, and flagging tweakers drops it from the tech list and
		// brings the count to 63.
		adapter.moveNewspaper("ad", 2, 1);
		adapter.incrementCounter("nos");
		adapter.setFavorite("zdnet", true);
		adapter.setFavorite("cnet", true);
		adapter.deleteNewspaper("tweakers");

		assertTrue(keys(adapter.getNewspapersByType("all")).startsWith("ad ajaxshowtime at5 "));
		assertEquals("cnet gameforge zdnet", keys(adapter.getNewspapersByType("tech")));
		assertEquals("cnet zdnet", keys(adapter.getNewspapersByType("favorites")));
		// Name order puts ajaxshowtime before ad again, and usage order puts nos, the only row
		// with a counter, first.
		Newspaper.sortOrder = "az";
		assertTrue(keys(adapter.getNewspapersByType("all")).startsWith("ajaxshowtime ad at5 "));
		Newspaper.sortOrder = "usage";
		assertTrue(keys(adapter.getNewspapersByType("all")).startsWith("nos at5 ajaxshowtime "));
		assertEquals(63, adapter.getNewspapersByType("all").getCount());
	}

	@Test
	public void syncInsertsUpdatesAndRestores() {
		adapter.deleteNewspaper("nu");
		ArrayList<String> list = new ArrayList<>();
		// Each entry holds comma-separated column=value pairs that name their row by
		// newspaper_key: new1 is new, nos changes only its counter, and nu restores a flagged row.
		list.add("newspaper_key=new1,newspaper_name=New One,newspaper_url=https://new1.nl,newspaper_web_url=https://new1.nl,newspaper_type=news");
		list.add("newspaper_key=nos,counter=4");
		list.add("newspaper_key=nu,newspaper_name=NU");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// The result names the inserted and restored rows; nu comes back at order 1, new1 follows
		// at 2 as a favorite, and the total becomes 65.
		assertEquals("New One, NU", adapter.syncNewspapers(activity, list));
		assertEquals("1 0 0 0 app", row("nu"));
		assertEquals("2 0 1 0 app", row("new1"));
		int nosOrder = orders().get("nos");
		assertEquals(nosOrder + " 4 0 0 app", row("nos"));
		assertEquals(65, orders().size());
	}

	@Test
	public void favoritesAreMarkedAndDetected() {
		assertFalse(adapter.hasFavorites());
		adapter.setFavorite("nos", true);
		assertTrue(adapter.hasFavorites());
		adapter.setFavorite("nos", false);
		assertFalse(adapter.hasFavorites());
	}

	@Test
	public void countersAddUp() {
		assertEquals(0, adapter.getTotalCounter());
		adapter.incrementCounter("nos");
		adapter.incrementCounter("nos");
		adapter.incrementCounter("nu");
		// The total adds up the counters of all rows: two for nos and one for nu.
		assertEquals(3, adapter.getTotalCounter());
	}

	@Test
	public void deleteNewspaperRemovesUserRowsFlagsAppRowsAndClosesTheGap() {
		Map<String, Integer> before = orders();
		// The user row lands at order 1 and shifts the rest down, so deleting it must bring every
		// order back.
		application.getContentResolver().insert(NewspapersDbAdapter.dbUri, NewspaperProviderTest.userRow());
		assertTrue(adapter.isUserAdded("mine"));

		adapter.deleteNewspaper("mine");
		assertFalse(adapter.exists("mine"));
		assertEquals(before, orders());

		adapter.deleteNewspaper("nos");
		assertTrue(adapter.exists("nos"));
		assertTrue(adapter.isDeletedNewspaper("nos"));
		assertFalse(adapter.isUserAdded("nos"));
		assertEquals(before.get("nos"), orders().get("npo"));
		assertEquals(63, (int) orders().get("zdnet"));
	}

	@Test
	public void newspapersMoveAndReorder() {
		// The arguments are key, current order and direction, 1 for up and 2 for down, so at5 goes
		// from 3 to 2 and then back to 3.
		adapter.moveNewspaper("at5", 3, 1);
		assertEquals("at5", keyAt(2));
		adapter.moveNewspaper("at5", 2, 2);
		assertEquals("at5", keyAt(3));

		ShadowContentResolver resolver = shadowOf(application.getContentResolver());
		// Each pair is a from order and a to order: a move forward, a move to the end, and a move
		// from the end to the top.
		int[][] moves = {{2, 10}, {2, 64}, {64, 1}};
		for (int[] move : moves) {
			String key = keyAt(move[0]);
			int notified = resolver.getNotifiedUris().size();
			assertTrue(adapter.reorderNewspaper(application, move[0], move[1]));
			assertEquals(key, keyAt(move[1]));
			// After every move the 64 orders stay distinct and end at 64, and exactly one
			// notification goes out on dbUri.
			TreeSet<Integer> distinctOrders = new TreeSet<>(orders().values());
			assertEquals(64, distinctOrders.size());
			assertEquals(64, (int) distinctOrders.last());
			assertEquals(notified + 1, resolver.getNotifiedUris().size());
			assertEquals(NewspapersDbAdapter.dbUri, resolver.getNotifiedUris().get(notified).uri);
		}
		// 3000000000 is larger than the int maximum of 2147483647, so toInt must throw instead of
		// wrapping.
		assertThrows(IllegalArgumentException.class, () -> NewspapersDbAdapter.toInt(3000000000L));
	}
}
