/*
 * Robolectric tests of the newspapers content provider, reached through the application's
 * ContentResolver at NewspapersDbAdapter.dbUri. Static helpers read rows back as a map of orders
 * or as a short row string, and NewspapersDbAdapterTest reuses orders, row and userRow. The
 * upgrade and delete tests first write a table with database and add, close it, and only then let
 * the adapter open it. Every other test starts from the 64 default newspapers, numbered 1 to 64 in
 * case-insensitive name order.
 */
package com.fenvonex.netherlandsnewspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewspaperProviderTest {

	/**
	 * Table columns other than _id, used to create the database file before the app opens it; none
	 * of them is declared NOT NULL here.
	 */
	private static final String CURRENT_COLUMNS = "newspaper_key text, newspaper_name text, newspaper_url text, newspaper_web_url text, "
			+ "newspaper_type text, newspaper_is_favorite integer, newspaper_is_deleted integer, newspaper_order integer, "
			+ "newspaper_addedby text, counter integer";
	/**
	 * Columns that add fills; the URL, web URL and type columns stay null in those rows.
	 */
	private static final String ROW_COLUMNS = "newspaper_key, newspaper_name, newspaper_addedby, newspaper_order, counter, newspaper_is_favorite, newspaper_is_deleted";

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/** Every row's order by key, flagged rows included. */
	static Map<String, Integer> orders() {
		Map<String, Integer> orders = new HashMap<>();
		// The query has no selection, which is why rows flagged as deleted come back too, unlike
		// getNewspapersByType.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(NewspapersDbAdapter.dbUri,
				new String[] {"newspaper_key", "newspaper_order"}, null, null, null);
		while (c.moveToNext())
			orders.put(c.getString(0), c.getInt(1));
		c.close();
		return orders;
	}

	/** "order counter favorite deleted addedby" of the row with the key, or null without one. */
	static String row(String key) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(NewspapersDbAdapter.dbUri,
				new String[] {"newspaper_order", "counter", "newspaper_is_favorite", "newspaper_is_deleted", "newspaper_addedby"},
				"newspaper_key=?", new String[] {key}, null);
		String row = null;
		// Only the first match is read, e.g. "39 0 0 1 app" for a flagged app row at order 39.
		if (c.moveToFirst())
			row = c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) + " " + c.getString(4);
		c.close();
		return row;
	}

	/** A newspaper as the user adds it, with the key "mine". */
	static ContentValues userRow() {
		ContentValues values = new ContentValues();
		values.put("newspaper_key", "mine");
		values.put("newspaper_name", "Mine");
		values.put("newspaper_url", "https://mine.nl");
		values.put("newspaper_web_url", "https://mine.nl");
		values.put("newspaper_type", "news");
		values.put("newspaper_addedby", "user");
		values.put("newspaper_order", 1);
		return values;
	}

	/** Leaves the database as an earlier install left it, before the app opens it. */
	private static SQLiteDatabase database(int version, String columns) {
		// The file is opened under the app's database name, so the adapter finds this table and
		// handles it by the version set below.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("newspapersdata.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE newspapers (_id integer primary key autoincrement, " + columns + ")");
		// The version picks what happens on open: 63 and 7 upgrade, while 64 leaves the rows as
		// written with no defaults added, as the delete test relies on.
		db.setVersion(version);
		return db;
	}

	private static void add(SQLiteDatabase db, String columns, Object... values) {
		// Builds one placeholder per value, e.g. seven values give "?,?,?,?,?,?,?"; at least one
		// value is needed, since zero would pass -1 to repeat.
		db.execSQL("INSERT INTO newspapers (" + columns + ") VALUES (?" + ",?".repeat(values.length - 1) + ")", values);
	}

	@Test
	public void firstUseCreatesTheDefaultNewspapersInNameOrder() {
		// Sorting by order lets the loop check that the orders run 1, 2, 3 with no gap, position 0
		// holding order 1.
		Cursor c = resolver.query(NewspapersDbAdapter.dbUri, new String[] {"newspaper_name", "newspaper_order"}, null, null, "newspaper_order");
		List<String> names = new ArrayList<>();
		while (c.moveToNext()) {
			assertEquals(c.getPosition() + 1, c.getInt(1));
			names.add(c.getString(0));
		}
		c.close();
		assertEquals(64, names.size());
		List<String> sorted = new ArrayList<>(names);
		sorted.sort(String.CASE_INSENSITIVE_ORDER);
		assertEquals(sorted, names);
	}

	@Test
	public void queryTakesProjectionSelectionAndSortOrder() {
		// Only the four tech rows match; they come back by name descending, with just the key
		// column.
		Cursor c = resolver.query(NewspapersDbAdapter.dbUri, new String[] {"newspaper_key"}, "newspaper_type=?", new String[] {"tech"}, "newspaper_name DESC");
		assertEquals(1, c.getColumnCount());
		StringBuilder keys = new StringBuilder();
		while (c.moveToNext())
			keys.append(c.getString(0)).append(' ');
		c.close();
		assertEquals("zdnet tweakers gameforge cnet ", keys.toString());
	}

	@Test
	public void insertPutsTheRowFirstAndPushesTheOthersDown() {
		Map<String, Integer> before = orders();
		ContentValues values = userRow();
		resolver.insert(NewspapersDbAdapter.dbUri, values);

		Map<String, Integer> after = orders();
		// The new row takes order 1, and every older row moves down by exactly one.
		assertEquals(1, (int) after.remove("mine"));
		before.replaceAll((key, order) -> order + 1);
		assertEquals(before, after);

		// Without a name the insert must fail with SQLException instead of adding a row.
		values.remove("newspaper_name");
		assertThrows(SQLException.class, () -> resolver.insert(NewspapersDbAdapter.dbUri, values));
	}

	@Test
	public void updateWritesTheValuesAndAction4FreesOrderOneFirst() {
		Map<String, Integer> before = orders();
		ContentValues values = new ContentValues();
		// Action 3 writes the values as given: nos gets counter 9, while its order, its flags and
		// all other orders stay the same.
		values.put("action", 3);
		values.put("counter", 9);
		resolver.update(NewspapersDbAdapter.dbUri, values, "newspaper_key=?", new String[] {"nos"});
		assertEquals(before.get("nos") + " 9 0 0 app", row("nos"));
		assertEquals(before, orders());

		values = new ContentValues();
		// Action 4 first shifts every order up by one to free order 1 and then writes the order,
		// so zdnet goes from 64 to 1 and all the others end one higher.
		values.put("action", 4);
		values.put("newspaper_order", 1);
		resolver.update(NewspapersDbAdapter.dbUri, values, "newspaper_key=?", new String[] {"zdnet"});
		Map<String, Integer> after = orders();
		assertEquals(1, (int) after.remove("zdnet"));
		before.remove("zdnet");
		before.replaceAll((key, order) -> order + 1);
		assertEquals(before, after);
	}

	/**
	 * The key travels in _id with no selection; action 1 moves the row up and action 2 moves it
	 * down, starting from the given current order.
	 */
	private void move(int action, int order, String key) {
		ContentValues values = new ContentValues();
		values.put("action", action);
		values.put("newspaper_order", order);
		values.put("_id", key);
		resolver.update(NewspapersDbAdapter.dbUri, values, null, null);
	}

	@Test
	public void moveUpSwapsWithTheRowAboveAndLeavesTheTopRow() {
		// at5 sits at 3 below ad at 2, so moving it up swaps the two rows; ajaxshowtime already
		// holds order 1, so moving it up changes nothing.
		move(1, 3, "at5");
		assertEquals(2, (int) orders().get("at5"));
		assertEquals(3, (int) orders().get("ad"));

		Map<String, Integer> before = orders();
		move(1, 1, "ajaxshowtime");
		assertEquals(before, orders());
	}

	@Test
	public void moveDownSwapsWithTheRowBelow() {
		move(2, 3, "at5");
		assertEquals(4, (int) orders().get("at5"));
		assertEquals(3, (int) orders().get("autovisie"));
	}

	@Test
	public void deleteRemovesAUserRowAndLowersTheOrdersAbove() {
		// Version 64 adds no defaults, so only these three rows exist; mine at 2 is removed and b
		// drops from 3 to 2.
		SQLiteDatabase db = database(64, CURRENT_COLUMNS);
		add(db, ROW_COLUMNS, "a", "A", "app", 1, 0, 0, 0);
		add(db, ROW_COLUMNS, "mine", "Mine", "user", 2, 0, 1, 0);
		add(db, ROW_COLUMNS, "b", "B", "app", 3, 0, 0, 0);
		db.close();

		assertEquals(1, resolver.delete(NewspapersDbAdapter.dbUri, "mine", null));
		assertEquals(Map.of("a", 1, "b", 2), orders());
	}

	@Test
	public void deleteFlagsAnAppRowAndLowersTheOrdersAbove() {
		// nos is an app row, so it stays with the deleted flag and its own order 39, while npo
		// drops to 39 and zdnet from 64 to 63; getNewspapersByType then leaves nos out, giving 63
		// rows.
		resolver.delete(NewspapersDbAdapter.dbUri, "nos", null);
		assertEquals("39 0 0 1 app", row("nos"));
		assertEquals(39, (int) orders().get("npo"));
		assertEquals(63, (int) orders().get("zdnet"));
		NewspapersDbAdapter adapter = new NewspapersDbAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor c = adapter.getNewspapersByType("all");
		assertEquals(63, c.getCount());
		while (c.moveToNext())
			assertFalse("nos".equals(c.getString(1)));
		c.close();
	}

	@Test
	public void upgradeFromVersion63KeepsUserRowsAndCarriesAppRowsOver() {
		// nos has counter 7 and is a favorite, mine is a user row, nu is flagged and gone is not
		// among the defaults.
		SQLiteDatabase db = database(63, CURRENT_COLUMNS);
		add(db, ROW_COLUMNS, "nos", "NOS", "app", 1, 7, 1, 0);
		add(db, ROW_COLUMNS, "mine", "Mine", "user", 2, 5, 1, 0);
		add(db, ROW_COLUMNS, "nu", "NU", "app", 3, 0, 0, 1);
		add(db, ROW_COLUMNS, "gone", "Gone", "app", 4, 2, 0, 0);
		db.close();

		// The upgrade keeps the user row and the known app rows with their order, counter and
		// flags, drops gone, and appends the missing defaults from order 4, so zdnet lands at 65,
		// with 64 defaults plus mine in all.
		new NewspapersDbAdapter(RuntimeEnvironment.getApplication()).open();
		assertEquals("1 7 1 0 app", row("nos"));
		assertEquals("2 5 1 0 user", row("mine"));
		assertEquals("3 0 0 1 app", row("nu"));
		assertNull(row("gone"));
		assertEquals("4 0 0 0 app", row("ajaxshowtime"));
		assertEquals("65 0 0 0 app", row("zdnet"));
		assertEquals(65, orders().size());
	}

	@Test
	public void upgradeFromVersion7AddsTheColumnsAndResetsFavorites() {
		// Version 7 has no web URL, favorite, deleted or order column, and the key and name
		// contain an apostrophe.
		SQLiteDatabase db = database(7, "newspaper_key text, newspaper_name text, newspaper_url text, newspaper_type text, newspaper_addedby text, counter integer");
		String columns = "newspaper_key, newspaper_name, newspaper_url, newspaper_type, newspaper_addedby, counter";
		add(db, columns, "jan's", "Jan's Krant", "https://jan.nl", "news", "user", 3);
		add(db, columns, "nos", "NOS", "https://nos.nl", "news", "app", 4);
		db.close();

		// The old rows take orders 1 and 2 and keep their counters, the user row reads favorite 1,
		// the apostrophe becomes a backtick in key and name, and the web URL copies the URL.
		new NewspapersDbAdapter(RuntimeEnvironment.getApplication()).open();
		assertEquals("1 3 1 0 user", row("jan`s"));
		assertEquals("2 4 0 0 app", row("nos"));
		assertEquals("3 0 0 0 app", row("ajaxshowtime"));
		assertEquals(65, orders().size());
		Cursor c = resolver.query(NewspapersDbAdapter.dbUri, new String[] {"newspaper_name", "newspaper_web_url"}, "newspaper_key=?", new String[] {"jan`s"}, null);
		c.moveToFirst();
		assertEquals("Jan`s Krant https://jan.nl", c.getString(0) + " " + c.getString(1));
		c.close();
	}
}
