/*
 * Stores a list of newspapers in one SQLite table and serves it both as an Android ContentProvider
 * and as a direct adapter whose methods share one database field. The nested helper creates the
 * table and seeds it from a built-in list of rows marked "app". On a version upgrade it deletes
 * and re-seeds the app rows, carrying over each one's counter, order, deleted flag and favorite
 * flag. Each row has a 1-based display order that insert, delete, move and reorder calls maintain
 * by shifting neighbouring orders with bulk UPDATEs. App rows are hidden with a deleted flag
 * rather than removed, and the listing queries filter them out and sort by name, usage counter or
 * order. syncNewspapers turns column=value strings into provider insert or update calls, where an
 * "action" entry picks the update path.
 */
package com.fenvonex.netherlandsnewspapers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

@SuppressLint("ParserError")
public class NewspapersDbAdapter extends ContentProvider {

	private static final UriMatcher uriMatcher;

	static{
	    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	    uriMatcher.addURI("com.fenvonex.netherlandsnewspapers.NewspaperProvider", "newspapersdata.db", 1);
	    uriMatcher.addURI("com.fenvonex.netherlandsnewspapers.NewspaperProvider", "newspapersdata.db", 2);
	    uriMatcher.addURI("com.fenvonex.netherlandsnewspapers.NewspaperProvider", "newspapersdata.db", 3);
	}
	
	public static final Uri baseUri = Uri.parse("content://com.fenvonex.netherlandsnewspapers.NewspaperProvider");
	public static final Uri dbUri = Uri.withAppendedPath(baseUri, "newspapersdata.db");
	
	
	
	/**
	 * Takes the newspaper key in place of a selection clause; selectionArgs is not read. Orders above
	 * the row are lowered before the row goes, because getOrder needs the row to be present. Rows
	 * added by the user are removed. App rows are only flagged, so onUpgrade carries the flag over
	 * instead of restoring them. Always reports 1 row.
	 */
	@Override
	public int delete(Uri uri, String newspaperKey, String[] selectionArgs) {

		// Every provider method fetches the database from the helper and stores it in the shared
		// field, which the adapter methods called from here (isUserAdded, moveNewspaper,
		// getMaxOrder) then read.
		database = dbHelper.getWritableDatabase();
		// A null key throws NullPointerException inside escape before anything is changed.
		String escapedKey = escape(newspaperKey);
		String where = KEY_NEWSPAPER_KEY + "=?";
		String[] whereArgs = new String[] {escapedKey};

		// delete it
		dbHelper.shiftOrdersDown(database, escapedKey);		
		// For a key with no row, getOrder inside shiftOrdersDown has already thrown, because
		// simpleQueryForLong finds no row; isUserAdded would fail on the empty cursor in any case.
		if (isUserAdded(escapedKey))
			database.delete(DATABASE_TABLE, where, whereArgs);
		else{//mark it as deleted
			// The key is bound through whereArgs, and the flagged row keeps its order value.
			String deleteQuery = "UPDATE newspapers SET newspaper_is_deleted=1 WHERE " + where;
			database.execSQL(deleteQuery, whereArgs);
		}
		
		// Observers of this URI are notified, including cursors that query() registered with
		// setNotificationUri.
		getContext().getContentResolver().notifyChange(uri, null);
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {

		database = dbHelper.getWritableDatabase();
		// Every order greater than 0 goes up by one, so orders 1,2,3 become 2,3,4 and order 1 is
		// free for a new row that carries order 1, as syncNewspapers sends.
		dbHelper.shiftOrdersUp(database,0);//push everything down by one
		long rowId = database.insert(DATABASE_TABLE, null, contentValues);
		// SQLiteDatabase.insert returns -1 on failure, so this check throws SQLException in that
		// case.
		if (rowId <= 0 ){
			throw new SQLException("Failed to insert row into " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// The caller gets back the URI it passed in, with no row id appended.
		return uri;
	}

	@Override
	public boolean onCreate() {
		// No database is opened here. The first getWritableDatabase or getReadableDatabase call
		// opens it, and that is when the helper's onCreate or onUpgrade runs.
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		
		database = dbHelper.getReadableDatabase();
		// The selection, its arguments and the sort order go to SQLite unchanged; the uri only
		// sets the notification target.
		Cursor c = database.query(DATABASE_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		// Registering the URI lets this cursor see the notifyChange calls made by insert, update
		// and delete.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		
		database = dbHelper.getWritableDatabase();
		// Every call must carry an Integer "action" entry; without one, unboxing the null throws
		// NullPointerException.
		int action = (Integer) values.get("action");
		if (action == 1){//move up
			int order = (Integer) values.get(KEY_NEWSPAPER_ORDER);
			// The newspaper key for a move is read from the _id entry. moveNewspaper matches it
			// against newspaper_key, and the order entry must hold the row's current order.
			String newspaper = (String) values.get(KEY_ROWID);
			moveNewspaper(newspaper, order, 1);
		}
		else if (action == 2){//move down
			int order = (Integer) values.get(KEY_NEWSPAPER_ORDER);
			String newspaper = (String) values.get(KEY_ROWID);
			moveNewspaper(newspaper, order, 2);
		}
		else if (action == 3){//update
			values.remove("action");
			// Action 3 writes the given values to the rows matched by selection. "action" is
			// removed first because it is not a column.
			database.update(DATABASE_TABLE, values, selection, selectionArgs);
		}
		else if (action == 4){//update after pushing everything down by one
			values.remove("action");
			// Action 4 frees order 1 before the update, so values carrying order 1 put the updated
			// row at the top. For example, orders 1..3 become 2..4 and the restored row takes 1.
			dbHelper.shiftOrdersUp(database,0);//push everything down by one
			database.update(DATABASE_TABLE, values, selection, selectionArgs);
		}
		// An action other than 1 to 4 changes nothing but still notifies and still returns 1.
		getContext().getContentResolver().notifyChange(uri, null);
        return 1;
	}


	/**
	 * Shared by every method below. It is set by open() or by any provider call, and adapter
	 * methods that read it fail with NullPointerException if neither has run.
	 */
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	
	public static final String KEY_ROWID = "_id";
	public static final String KEY_NEWSPAPER_KEY = "newspaper_key";
	public static final String KEY_NEWSPAPER_NAME = "newspaper_name";
	public static final String KEY_NEWSPAPER_URL = "newspaper_url";
	public static final String KEY_NEWSPAPER_WEB_URL = "newspaper_web_url";
	public static final String KEY_NEWSPAPER_TYPE = "newspaper_type";
	public static final String KEY_NEWSPAPER_IS_FAVORITE = "newspaper_is_favorite"; //int. 1 is favorite, 0 not favorite.
	public static final String KEY_NEWSPAPER_IS_DELETED = "newspaper_is_deleted";	//int. 1 is deleted
	public static final String KEY_NEWSPAPER_ORDER = "newspaper_order"; 	//int.
	
	public static final String KEY_NEWSPAPER_ADDED_BY = "newspaper_addedby";	//can either be "user" or "app"
	/**
	 * Usage count that incrementCounter raises by one per call; the usage views sort on it in
	 * descending order.
	 */
	public static final String KEY_NEWSPAPER_COUNTER = "counter";

	private static final String DATABASE_TABLE = "newspapers";

	// Context of application who uses us.
	private Context context;

	/**
	 * Used when the platform creates the provider. The context field stays null, so the provider
	 * methods rely on getContext() instead of open().
	 */
	public NewspapersDbAdapter() {

	}


	/**
	 * Builds a direct adapter; open() needs this context to create its own helper.
	 */
	public NewspapersDbAdapter(Context context) {
		this.context = context;
	}


	/**
	 * Owns the schema, the seed list and the upgrade path. It also holds the order-shifting SQL
	 * that the provider and adapter reuse on a database they pass in.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

        private static final String TAG = "NewspapersDbAdapter";

		//general table creation query
        private static final String CREATE_TABLE_SQL = "create table " + DATABASE_TABLE + " ("
		+ KEY_ROWID             + " integer primary key autoincrement, "
		+ KEY_NEWSPAPER_KEY     + " text not null, "
		+ KEY_NEWSPAPER_NAME    + " text not null, "
		+ KEY_NEWSPAPER_URL     + " text not null, "
		+ KEY_NEWSPAPER_WEB_URL + " text not null, "
		+ KEY_NEWSPAPER_TYPE    + " text not null, "
		+ KEY_NEWSPAPER_IS_FAVORITE + " integer" + ", "
		+ KEY_NEWSPAPER_IS_DELETED + " integer" + ", "
		+ KEY_NEWSPAPER_ORDER   + " integer" + ", "
		
		+ KEY_NEWSPAPER_ADDED_BY + " text not null, "
		+ KEY_NEWSPAPER_COUNTER + " INTEGER"
		+ ");";

        //Database version information
		private static final int DATABASE_VERSION = 64;
		//key, name, url, web url, type
		public final String[][] newspaperData = {
            {"at5","AT5","https://www.at5.nl","https://www.at5.nl","news"},
			{"ad","Algemeen Dagblad","https://www.ad.nl","https://www.ad.nl","news"},
			{"ajaxshowtime","Ajax Showtime","https://www.ajaxshowtime.com","https://www.ajaxshowtime.com","sport"},
			{"autovisie","Autovisie","https://www.autovisie.nl","https://www.autovisie.nl","news"},
			{"autoweek","AutoWeek","https://www.autoweek.nl","https://www.autoweek.nl","news"},
			{"bndestem","BN/De Stem","https://www.bndestem.nl","https://www.bndestem.nl","news"},
			{"bd","Brabants Dagblad","https://www.bd.nl","https://www.bd.nl","news"},
			{"bladna","Bladna","https://www.bladna.nl","https://www.bladna.nl","news"},
			{"buienradar","Buienradar","https://www.buienradar.nl","https://www.buienradar.nl","news"},
			{"cnet","CNET","https://www.cnet.com","https://www.cnet.com","tech"},
			{"limburger","Dagblad De Limburger","https://m.limburger.nl","https://www.limburger.nl","news"},
			{"dvhn","Dagblad van het Noorden","https://www.dvhn.nl","https://www.dvhn.nl","news"},
			{"dagelijksestandaard","Dagelijkse Standaard","https://www.dagelijksestandaard.nl","https://www.dagelijksestandaard.nl","news"},
			{"gameforge","Gameforge","https://gameforge.com/nl_NL/home","https://gameforge.com/nl_NL/home","tech"},
			{"gelderlander","De Gelderlander","https://www.gelderlander.nl","https://www.gelderlander.nl","news"},
			{"destentor","De Stentor","https://www.destentor.nl","https://www.destentor.nl","news"},
			{"telegraaf","De Telegraaf"," https://www.telegraaf.nl"," https://www.telegraaf.nl","news"},
			{"volkskrant","De Volkskrant","https://www.volkskrant.nl","https://www.volkskrant.nl","news"},
			{"dumpert","Dumpert","https://www.dumpert.nl","https://www.dumpert.nl","news"},
			{"nepost","DutchNews.nl","https://www.dutchnews.nl","https://www.dutchnews.nl","news"},
			{"ed","Eindhovens Dagblad","https://www.ed.nl","https://www.ed.nl","news"},
			{"elsevier","Elsevier","https://www.elsevierweekblad.nl","https://www.elsevierweekblad.nl","news"},
			{"flair","Flair","https://www.flaironline.nl","https://www.flaironline.nl","news"},
			{"fok","FOK!","https://www.fok.nl","https://www.fok.nl","news"},
			{"googlenl","Google Nieuws","https://news.google.nl","https://news.google.nl","news"},
			{"geenstijl","Geen Stijl","https://www.geenstijl.nl","https://www.geenstijl.nl","news"},
			{"gooieneemlander","Gooi-en Eemlander","https://www.gooieneemlander.nl","https://www.gooieneemlander.nl","news"},
			{"haarlemsdagblad","Haarlems Dagblad","https://www.haarlemsdagblad.nl","https://www.haarlemsdagblad.nl","news"},
			{"fd","Het Financieele Dagblad","https://fd.nl","https://fd.nl","news"},
			{"parool","Het Parool","https://www.parool.nl","https://www.parool.nl","news"},
			{"ijmuidercourant","IJmuider Courant","https://www.ijmuidercourant.nl","https://www.ijmuidercourant.nl","news"},
			{"lnl","L1","https://l1.nl","https://l1.nl","news"},
			{"lc","Leeuwarder Courant","https://www.lc.nl","https://www.lc.nl","news"},
			{"leidschdagblad","Leidsch Dagblad","https://www.leidschdagblad.nl","https://www.leidschdagblad.nl","news"},
			{"meppelercourant","Meppeler Courant","https://m.meppelercourant.nl","https://www.meppelercourant.nl","news"},
			{"metromobiel","Metro","https://www.metronieuws.nl","https://www.metronieuws.nl","news"},
			{"nd","Nederlands Dagblad","https://www.nd.nl","https://www.nd.nl","news"},
			{"nhd","Noordhollands Dagblad","https://www.noordhollandsdagblad.nl","https://www.noordhollandsdagblad.nl","news"},
			{"nos","NOS","https://nos.nl","https://nos.nl","news"},
			{"npo","NPO","https://www.npostart.nl","https://www.npostart.nl","news"},
			{"nrc","NRC","https://www.nrc.nl","https://www.nrc.nl","news"},
			{"nu","NU","https://www.nu.nl","https://www.nu.nl","news"},
			{"nusport","Nusport","https://www.nu.nl/sport","https://www.nu.nl/sport","sport"},
			{"omroepbrabant","Omroep Brabant","https://www.omroepbrabant.nl","https://www.omroepbrabant.nl","news"},
			{"omroepflevoland","Omroep Flevoland","https://www.omroepflevoland.nl/Mobile","https://www.omroepflevoland.nl","news"},
			{"omroepgelderland","Omroep Gelderland","https://www.gld.nl","https://www.gld.nl","news"},
			{"omroepwest","Omroep West","https://www.omroepwest.nl","https://www.omroepwest.nl","news"},
			{"powned","PowNed","https://www.powned.tv","https://www.powned.tv","news"},
			{"pzc","PZC","https://www.pzc.nl","https://www.pzc.nl","news"},
			{"refdag","Reformatorisch Dagblad","https://www.rd.nl","https://www.rd.nl","news"},
			{"rtlnieuws","RTL Nieuws","https://www.rtlnieuws.nl","https://www.rtlnieuws.nl","news"},
			{"rtvnh","RTV Noord-Holland","https://www.nhnieuws.nl","https://www.nhnieuws.nl","news"},
			{"rijnmond","RTV Rijnmond","https://www.rijnmond.nl","https://www.rijnmond.nl","news"},
			{"rtvu","RTV Utrecht","https://www.rtvutrecht.nl","https://www.rtvutrecht.nl","news"},
			{"trouw","Trouw","https://www.trouw.nl","https://www.trouw.nl","news"},
			{"tweakers","Tweakers","https://tweakers.net","https://tweakers.net","tech"},
			{"tctubantia","Tubantia","https://www.tubantia.nl","https://www.tubantia.nl","news"},
			{"tvgids","TVGids","https://www.tvgids.nl","https://www.tvgids.nl","news"},
			{"vi","Voetbal International","https://www.vi.nl","https://www.vi.nl","sport"},
			{"vkmag","VK Magazine","https://www.vkmag.com","https://www.vkmag.com","news"},
			{"voetbalprimeur","Voetbal Primeur","https://www.voetbalprimeur.nl","https://www.voetbalprimeur.nl","sport"},
			{"voetbalzone","Voetbalzone","https://m.voetbalzone.nl","https://www.voetbalzone.nl","sport"},
			{"weeronline","Weeronline","https://www.weeronline.nl","https://www.weeronline.nl","sport"},
			{"zdnet","ZDNet","https://www.zdnet.com","https://www.zdnet.com","tech"}
        };

		

		/**
		 * Opens or creates the file newspapersdata.db with the default cursor factory.
		 */
		DatabaseHelper(Context context) {
			super(context, "newspapersdata.db", null,DATABASE_VERSION);
		}

		/**
		 * Reads one row's order through a compiled statement. simpleQueryForLong throws when no
		 * row has the key, and toInt throws if the value exceeds int range.
		 */
		private int getOrder(SQLiteDatabase db, String newspaperKey) {
			String sql = "SELECT " + KEY_NEWSPAPER_ORDER + " FROM " + DATABASE_TABLE + " WHERE " +
					KEY_NEWSPAPER_KEY + " = ?";
			SQLiteStatement statement = db.compileStatement(sql);
			statement.bindString(1, newspaperKey);
			long order = statement.simpleQueryForLong();
			statement.close();
			return toInt(order);
		}

		/**
		 * Builds a full row from the arguments and inserts it, returning the new row id or -1 on
		 * failure. The key goes through escapeKey first.
		 */
		public static long insertNewspaper(SQLiteDatabase db, String key, String title, String url,
				String website, String type, String addedby, int counter, int order, int isfavorite, int isdeleted) {
			String escapedKey = escapeKey(key);
			ContentValues newNewspaper = new ContentValues();
			newNewspaper.put(KEY_NEWSPAPER_KEY, escapedKey);
			newNewspaper.put(KEY_NEWSPAPER_NAME, title);
			newNewspaper.put(KEY_NEWSPAPER_URL, url);
			newNewspaper.put(KEY_NEWSPAPER_WEB_URL, website);
			newNewspaper.put(KEY_NEWSPAPER_TYPE, type);
			newNewspaper.put(KEY_NEWSPAPER_ADDED_BY, addedby);
			newNewspaper.put(KEY_NEWSPAPER_COUNTER, counter);
			newNewspaper.put(KEY_NEWSPAPER_ORDER, order);
			newNewspaper.put(KEY_NEWSPAPER_IS_FAVORITE, isfavorite);
			newNewspaper.put(KEY_NEWSPAPER_IS_DELETED, isdeleted);
			return db.insert(DATABASE_TABLE, null, newNewspaper);
		}

		public static String escapeKey(String pKey) {
			return pKey.replace("'", "'");
		}

		/**
		 * Lowers by one every order above the given row's order; the row itself and lower rows
		 * keep theirs. For example, with orders 1..5 and the key at 3, rows 4 and 5 become 3 and
		 * 4. The row must still exist when this runs.
		 */
		public void shiftOrdersDown(SQLiteDatabase db, String pKey) {
			String sql = "UPDATE " + DATABASE_TABLE +
					" SET " + KEY_NEWSPAPER_ORDER + "=" + KEY_NEWSPAPER_ORDER + "-1" +
					" WHERE " + KEY_NEWSPAPER_ORDER + ">" + this.getOrder(db, pKey);
			db.execSQL(sql);
		}

		/**
		 * Inserts one "app" row per newspaperData entry. The four maps supply carried-over values
		 * keyed by newspaper key, and null maps mean fresh defaults.
		 */
		public void insertDefaultNewspapers(SQLiteDatabase database, Map<String, Integer> counters, 
				Map<String, Integer> orders, Map<String, Integer> isdeletion, Map<String, Integer> isfavoriting) {
			
			try{
				for(int i = 0; i < newspaperData.length; i++) {
					String key = newspaperData[i][0];
					String title = newspaperData[i][1];
					String url = newspaperData[i][2];                    
					String website = newspaperData[i][3];                    
					String type = newspaperData[i][4];                    

					//newspapers not present in the old data go to the end of the list
					int counter = 0;
					// 9999 places a row without carried-over values after all existing ones until
					// a renumber pass compacts the orders.
					int order = 9999;
					int isfavorite = 0;
					int isdeleted = 0;
					// Only counters is checked for the key, so the other three maps must hold the
					// same keys; a missing one unboxes null and throws.
					if (counters != null) {
						if (counters.get(key) != null) {
							counter=counters.get(key);
							order=orders.get(key);
							isfavorite=isfavoriting.get(key);
							isdeleted=isdeletion.get(key);
						}
					}

					// Logs each row's values before it is inserted.
					Log.d(TAG, "bulkInsert: " + key + "|" + title
					+ "|" + url + "|" + website + "|" + type + "|" + "app" + "|" + counter + "|" + isfavorite
					+ "|" + isdeleted);

					if ((Build.VERSION.RELEASE).equals("4.2.1")){
						if (key.equals("sondakika"))
							continue;
					}
					insertNewspaper(database, key, title, url, website, type,
							"app", counter, order, isfavorite, isdeleted);
				}
				} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Gives every row, hidden ones included, orders 1..N by case-insensitive name. For
		 * example, "AT5", "Ajax Showtime" and "Algemeen Dagblad" get 3, 1 and 2.
		 */
		public void renumberByName(SQLiteDatabase db){
			Cursor c = db.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_NEWSPAPER_KEY, KEY_NEWSPAPER_ORDER}, null, null, null, null,KEY_NEWSPAPER_NAME+" COLLATE NOCASE");
			int i = 1;
			if (c.moveToFirst()) {
				do {
					String query = "UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=" + i + " WHERE " + KEY_NEWSPAPER_KEY + "=? ";
					db.execSQL(query, new Object[] {c.getString(1)});
					i++;
				} while (c.moveToNext());
			}
			c.close();
		}

		public void renumberByOrder(SQLiteDatabase db){
			// Compacts the orders to 1..N, keeping their relative sequence and breaking ties by
			// name. SQLite sorts NULL first, so rows without an order get the lowest numbers. For
			// example, orders 1, 2, 5, 9999 and 9999 (names B, then A) become 1, 2, 3, then 4 for
			// A and 5 for B.
			Cursor c = db.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_NEWSPAPER_KEY, KEY_NEWSPAPER_ORDER}, null, null, null, null,KEY_NEWSPAPER_ORDER+", "+KEY_NEWSPAPER_NAME+" COLLATE NOCASE");
			int i = 1;
			if (c.moveToFirst()) {
				do {
					String query = "UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=" + i + " WHERE " + KEY_NEWSPAPER_KEY + "=? ";
					db.execSQL(query, new Object[] {c.getString(1)});
					i++;
					
				} while (c.moveToNext());
			}
			c.close();
		}
		
		/**
		 * Runs only for a new file. It creates the table, seeds every row with order 9999, and
		 * then numbers the rows alphabetically.
		 */
		@Override
		public void onCreate(SQLiteDatabase database) {
			Log.d(TAG, "onCreate: " + CREATE_TABLE_SQL + ", version:" + database.getVersion());
			database.execSQL(CREATE_TABLE_SQL);
			insertDefaultNewspapers(database, null, null, null, null);
			renumberByName(database);
		}

		@Override
		public void onOpen(SQLiteDatabase database) {
			super.onOpen(database);
		}

		/**
		 * The version blocks are separate ifs, not else-ifs. A file at version 7 therefore runs
		 * all three schema steps in turn and then the re-seed that every upgrade performs.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");

			if (oldVersion <= 7){
				//add support for favoriting newspapers
				db.execSQL("ALTER TABLE newspapers ADD newspaper_is_favorite integer");
				//add one for the webpage version of the newspaper homepage
				db.execSQL("ALTER TABLE newspapers ADD newspaper_web_url text");
				//add one for keeping track of deleted newspapers
				db.execSQL("ALTER TABLE newspapers ADD newspaper_is_deleted integer");

				
				// Columns added here start as NULL, so the web address is first copied from the
				// existing url column.
				db.execSQL("UPDATE newspapers SET newspaper_web_url = newspaper_url");
				// User rows are made favorites and visible so they keep showing once the deleted
				// filter applies.
				db.execSQL("UPDATE newspapers SET newspaper_is_favorite=1, newspaper_is_deleted=0 WHERE newspaper_addedby='user'");//user added newspapers are always favorited
			}
			if (oldVersion <= 8){
				//add support for custom ordering on favorites list
				db.execSQL("ALTER TABLE newspapers ADD newspaper_order integer");
			}
			//replace any ' characters with `
			if (oldVersion <= 9){
				// SQLite reads the double-quoted "'" as a string literal because no column has
				// that name, so every ' in keys and names becomes `.
				db.execSQL("UPDATE newspapers SET newspaper_key = REPLACE(newspaper_key,\"'\",'`')");
				db.execSQL("UPDATE newspapers SET newspaper_name = REPLACE(newspaper_name,\"'\",'`')");
			}
			//all "app" added newspapers are dropped and added back,
			//so keep their counter, order, deleted and favorite information
			Map<String,Integer> isdeleted = new HashMap<String, Integer>();
			// The four maps keep each app row's values, keyed by newspaper key, across the delete
			// and re-insert below.
			Map<String,Integer> frequency = new HashMap<String, Integer>();//holds counter data
			Map<String,Integer> order = new HashMap<String, Integer>();//holds order data
			Map<String,Integer> isfavorite = new HashMap<String, Integer>();//holds isfavorite data
			// Only app rows are read; user rows are left in place and keep their columns.
			Cursor c = db.query("newspapers", new String[] {"_id","newspaper_key","newspaper_name","newspaper_url","newspaper_type","newspaper_is_favorite","newspaper_addedby","counter","newspaper_is_deleted","newspaper_order"}, 
					"newspaper_addedby='app'" , null, null, null, null);
			if (c.moveToFirst()) {
				do {
                    String newspaperKey = c.getString(1);
                    int newspaperFrequency = c.getInt(7);
                    int newspaperOrder = c.getInt(9);
                    int newspaperDeleteBool = c.getInt(8);
                    int newspaperIsFavorite;
                    // When the stored version is 19 or lower, every app favorite is recorded as 0
                    // and so comes back unfavorited.
                    if(oldVersion<=19)//favorites from versions 19 and older are reset
                        newspaperIsFavorite = 0;
                    else
                        newspaperIsFavorite =  c.getInt(5);
                    
                    frequency.put(newspaperKey, newspaperFrequency);
                    order.put(newspaperKey, newspaperOrder);
                    isdeleted.put(newspaperKey, newspaperDeleteBool);
                    isfavorite.put(newspaperKey, newspaperIsFavorite);
				} while (c.moveToNext());
			}
			c.close();
			
			// App rows are removed so the seed list fully replaces them. Rows no longer in
			// newspaperData do not come back, and their order numbers leave gaps until the
			// renumber.
			db.execSQL("DELETE FROM newspapers WHERE newspaper_addedby='app'");//delete all newspapers added by "app"
			
			// Rows new to the list get order 9999 and land after the carried-over ones.
			insertDefaultNewspapers(db, frequency, order, isdeleted, isfavorite);
			// Closes the gaps and moves the 9999 rows to the end, so the orders run 1..N again.
			renumberByOrder(db);

		}

		/**
		 * Raises by one every order strictly above fromOrder; passing 0 shifts every positive
		 * order and frees position 1.
		 */
		public void shiftOrdersUp(SQLiteDatabase db, int fromOrder) {
			db.execSQL("UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=" + KEY_NEWSPAPER_ORDER + "+1" +
					" WHERE " + KEY_NEWSPAPER_ORDER + ">" + fromOrder);
		}

	}

	/**
	 * Narrows a long to an int and throws instead of wrapping. For example, 3000000000 casts to
	 * -1294967296, which differs from the long, so it throws.
	 */
	public static int toInt(long value) {
		int casted = (int) value;
		if (casted != value) {
			throw new IllegalArgumentException(value
					+ " cannot be cast to int without changing its value.");
		}
		return casted;
	}

	/**
	 * Swaps one row with its neighbour above (direction 1) or below (direction 2). The neighbour
	 * is moved first by its order and the target is then moved by its key; in the other order, the
	 * second UPDATE would also catch the target. For example, key "nu" at order 4 moved up sends
	 * the row at 3 to 4 and "nu" to 3.
	 */
	public void moveNewspaper(String newspaperKey, int order, int direction){
		
		int totalNewspapers = getMaxOrder();
		String escapedKey = escape(newspaperKey);
		if (direction == 1){
			if (order > 1 ){
				// A row already at order 1 cannot move up, so nothing changes.
				database.execSQL("UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=" + order + " WHERE " +
						KEY_NEWSPAPER_ORDER + "=" + (order-1) + " ");
				database.execSQL("UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=" + (order-1) + " WHERE " + KEY_NEWSPAPER_KEY + "=? ", new Object[] {escapedKey});
			}
		}
		else if (direction == 2){
			// The bound is the highest order in the table, hidden rows included, so a row at that
			// order cannot move down.
			if (order < totalNewspapers) {
				database.execSQL("UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=" + order + " WHERE " +
						KEY_NEWSPAPER_ORDER + "=" + (order+1) + " ");
				database.execSQL("UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=" + (order+1) + " WHERE " + KEY_NEWSPAPER_KEY + "=? ", new Object[] {escapedKey});
			}
		}
	}

	/**
	 * moves the newspaper at position fromOrder to position toOrder.
	 * returns false as soon as one of the updates that must move a row changes no rows; closing
	 * the hole after a move from the highest order may change none.
	 */
	public boolean reorderNewspaper(Context context, int fromOrder, int toOrder){
		// Reads the shared database field, so open() or a provider call must come first.
		int totalNewspapers = getMaxOrder();
		// Moving up: every order at or above toOrder rises by one, which puts the moved row at
		// fromOrder+1. For example, with 1..5 and a move from 4 to 2, rows 2..5 become 3..6, the
		// row now at 5 is set to 2, and then 6 drops to 5.
		if (fromOrder > toOrder) {
			if (database.compileStatement("UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=(" +
					KEY_NEWSPAPER_ORDER + "+1) WHERE " + KEY_NEWSPAPER_ORDER + ">=" + toOrder).executeUpdateDelete() < 1)
				return false;
			int shiftedOrder = fromOrder + 1;
			if (database.compileStatement("UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=" + toOrder +
					" WHERE " + KEY_NEWSPAPER_ORDER + "=" + shiftedOrder + " ").executeUpdateDelete() < 1)
				return false;
			// Closes the hole left at fromOrder+1 so the orders run 1..N again. When fromOrder was the
			// highest order nothing lies above the hole, so no row changing is no failure here.
			database.compileStatement("UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=" +
					KEY_NEWSPAPER_ORDER + "-1 WHERE " + KEY_NEWSPAPER_ORDER + ">=" + shiftedOrder).executeUpdateDelete();
		}
		else if (totalNewspapers == toOrder) {
			// Moving to the last position: the row is first parked at max+1, then every order from
			// fromOrder up drops by one. For example, with 1..5 and a move from 2 to 5, row 2 goes
			// to 6, then 3..6 become 2..5.
			if (database.compileStatement("UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=" + (toOrder + 1) +
					" WHERE " + KEY_NEWSPAPER_ORDER + "=" + fromOrder).executeUpdateDelete() < 1)
				return false;
			if (database.compileStatement("UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=" +
					KEY_NEWSPAPER_ORDER + "-1 WHERE " + KEY_NEWSPAPER_ORDER + ">=" + fromOrder + " ").executeUpdateDelete() < 1)
				return false;
		}
		else {
			// Moving down to a middle position: orders above toOrder rise to free toOrder+1, the
			// row goes there, and everything from fromOrder up drops by one. For example, with
			// 1..5 and a move from 2 to 4, the moved row ends at 4 and the old rows 3 and 4 end at
			// 2 and 3.
			if (database.compileStatement("UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=" +
					KEY_NEWSPAPER_ORDER + "+1 WHERE " + KEY_NEWSPAPER_ORDER + ">" + toOrder).executeUpdateDelete() < 1)
				return false;
			if (database.compileStatement("UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=" + (toOrder + 1) +
					" WHERE " + KEY_NEWSPAPER_ORDER + "=" + fromOrder + " ").executeUpdateDelete() < 1)
				return false;
			if (database.compileStatement("UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=" +
					KEY_NEWSPAPER_ORDER + "-1 WHERE " + KEY_NEWSPAPER_ORDER + ">=" + fromOrder).executeUpdateDelete() < 1)
				return false;
		}
		// A null context skips the change notification but still returns true.
		if (context != null)
			context.getContentResolver().notifyChange(dbUri, null);
		return true;
	}

	/*
	 * Inserts or updates rows in table "newspapers"
	 * for every newspaper in the given list.
	 * Returns the names of the newspapers that were inserted or restored.
	 */
	public final String syncNewspapers(Activity activity, ArrayList<String> pNewspapers) {
		
		ContentValues cv;
		// Collects names as "A, B, "; the end of the method trims it into "A, B".
		String newspapersList = "";
		String where = "";
		String[] whereArgs = null;
		
		/** 
		 *  every newspaper is given as comma separated column=value pairs
		 */
		
		for(int i=0;i<pNewspapers.size();i++){
			
			cv = new ContentValues();
			String newspapersString = pNewspapers.get(i);
			// Each string becomes one row; any pair that lacks "=" makes s[1] throw
			// ArrayIndexOutOfBoundsException.
			StringTokenizer st = new StringTokenizer(newspapersString, ",");                
			String subQuery = "UPDATE " + DATABASE_TABLE + " SET ";
			String query1 = "";
			String query2 = "";
			
			boolean found = false;
			boolean deleted = false;
			
			while(st.hasMoreTokens()){
				String token = st.nextToken();      
				// The value is split off at the first "=", so a value may itself contain "=".
				// Commas cannot appear in a value, because the tokenizer splits on them.
				String[] s = token.split("=",2);
				String k = s[0];
				String v = s[1];
				cv.put(k, v);
				// The existence and deleted checks use the raw value. found and deleted stay false
				// until the newspaper_key pair is read, so pairs before it are handled as for a
				// new row.
				if (k.equals(KEY_NEWSPAPER_KEY) ){
					found = exists(v);
					deleted = isDeletedNewspaper(v);
					where = k + "=?";
					whereArgs = new String[] {v};
				}
				// The single & evaluates both sides, but on booleans it gives the same result as
				// &&.
				if (!deleted & found)
					subQuery = subQuery + k + "='" + v + "',";
					
				else{
					query1 =  query1 + k + ",";
					query2 =  query2 + "'" + v + "',";
					
					// A name is listed only when its row is new or was deleted at the time the
					// name pair is read. The key pair must therefore come before the name pair to
					// keep a visible existing row out of the result.
					if (k.equals(KEY_NEWSPAPER_NAME))
						newspapersList += v+", ";
				}
			}
			int action;
			// Action 3 is used for an existing visible row: its values are overwritten in place
			// and it is marked not deleted.
			if (!deleted & found){
				cv.put(KEY_NEWSPAPER_IS_DELETED, 0);
				action = 3;
			}
			else{ 
				// Rows not found at all are inserted through the provider. Its insert shifts every
				// order up, so order 1 puts the new row at the top, marked as an app favorite with
				// a zero counter.
				if (!(found & deleted)){
					query1 = query1+KEY_NEWSPAPER_ADDED_BY+","+KEY_NEWSPAPER_IS_FAVORITE+","+KEY_NEWSPAPER_IS_DELETED;
					query2 = query2 + "'app',1,0";
					String sql = "INSERT INTO " + DATABASE_TABLE + " ("+query1 +") VALUES ("+query2+")";

					cv.put(KEY_NEWSPAPER_ADDED_BY, "app");
					cv.put(KEY_NEWSPAPER_COUNTER, 0);
					cv.put(KEY_NEWSPAPER_IS_FAVORITE, 1);
					cv.put(KEY_NEWSPAPER_IS_DELETED, 0);
					cv.put(KEY_NEWSPAPER_ORDER, 1);
					activity.getContentResolver().insert(dbUri, cv);
					continue;
				}
				// A deleted row is restored with action 4, which frees order 1 before the update
				// and so puts the restored row at the top.
				cv.put(KEY_NEWSPAPER_IS_DELETED, 0);
				cv.put(KEY_NEWSPAPER_ORDER, 1);
				action = 4;
			}
			cv.put("action", action);
			// where and whereArgs were set from this string's key pair, since only a found row
			// reaches this call.
			activity.getContentResolver().update(dbUri, cv, where, whereArgs);
		}
		
		// For example, "A, B, " trims to "A, B," and the last character is cut to give "A, B"; an
		// empty list stays "".
		newspapersList = newspapersList.trim();
		if(newspapersList.length()>0)
			newspapersList=newspapersList.substring(0, newspapersList.length()-1);
		return newspapersList;
	}
	
	/**
	 * returns max order of newspapers
	 */
	private int getMaxOrder(){
		// Counts every row, hidden ones included, so the highest order can belong to a deleted app
		// row.
		SQLiteStatement query = database.compileStatement("SELECT max(" + KEY_NEWSPAPER_ORDER + ") FROM " + DATABASE_TABLE);
		int totalNewspapers = toInt(query.simpleQueryForLong());
		query.close();
		return totalNewspapers;
	}
	
	/**
	 * all, sort by custom order
	 */
	public Cursor getAllByOrder() {
		// Hides rows whose deleted flag is 1. A NULL flag also fails the != test in SQL, so such
		// rows are hidden too.
		return database.query(DATABASE_TABLE, new String[] {KEY_ROWID, 
				KEY_NEWSPAPER_KEY, KEY_NEWSPAPER_NAME, KEY_NEWSPAPER_URL,
				KEY_NEWSPAPER_WEB_URL, KEY_NEWSPAPER_TYPE, KEY_NEWSPAPER_COUNTER,
				KEY_NEWSPAPER_IS_FAVORITE, KEY_NEWSPAPER_ORDER }, KEY_NEWSPAPER_IS_DELETED + "!=?", new String[] {"1"}, null, null, KEY_NEWSPAPER_ORDER+" COLLATE NOCASE");
	}
	
	/**
	 * all, sort by name
	 */
	public Cursor getAllByName() {
		return database.query(DATABASE_TABLE, new String[] {KEY_ROWID, 
				KEY_NEWSPAPER_KEY, KEY_NEWSPAPER_NAME, KEY_NEWSPAPER_URL,
				KEY_NEWSPAPER_WEB_URL, KEY_NEWSPAPER_TYPE, KEY_NEWSPAPER_COUNTER,
				KEY_NEWSPAPER_IS_FAVORITE, KEY_NEWSPAPER_ORDER }, KEY_NEWSPAPER_IS_DELETED + "!=?", new String[] {"1"}, null, null, KEY_NEWSPAPER_NAME+" COLLATE NOCASE");
	}
	
	/**
	 * all, sort by usage
	 */
	public Cursor getAllByUsage() {
		// Most-used first. Ties are broken by name with the default case-sensitive collation,
		// unlike the NOCASE name sorts.
		return database.query(DATABASE_TABLE, new String[] {KEY_ROWID, 
				KEY_NEWSPAPER_KEY, KEY_NEWSPAPER_NAME, KEY_NEWSPAPER_URL, 
				KEY_NEWSPAPER_WEB_URL, KEY_NEWSPAPER_TYPE, KEY_NEWSPAPER_COUNTER, 
				KEY_NEWSPAPER_IS_FAVORITE, KEY_NEWSPAPER_ORDER }, KEY_NEWSPAPER_IS_DELETED + "!=?", new String[] {"1"}, 
				null, null, KEY_NEWSPAPER_COUNTER+" DESC, "+KEY_NEWSPAPER_NAME);
	}
	
	/**
	 * favorites, sort by custom order
	 */
	public Cursor getFavoritesByOrder() {
		// Favorites only: the favorite flag must be 1 and the deleted flag must not be 1.
		return database.query(DATABASE_TABLE, new String[] {KEY_ROWID, 
				KEY_NEWSPAPER_KEY, KEY_NEWSPAPER_NAME, KEY_NEWSPAPER_URL, 
				KEY_NEWSPAPER_WEB_URL, KEY_NEWSPAPER_TYPE, KEY_NEWSPAPER_COUNTER, 
				KEY_NEWSPAPER_IS_FAVORITE, KEY_NEWSPAPER_ORDER }, 
				KEY_NEWSPAPER_IS_FAVORITE + "=? AND " + KEY_NEWSPAPER_IS_DELETED + "!=?", new String[] {"1","1"}, null, null, KEY_NEWSPAPER_ORDER+" COLLATE NOCASE");
	}
	
	/**
	 * favorites, sort by name
	 */
	public Cursor getFavoritesByName() {
		return database.query(DATABASE_TABLE, new String[] {KEY_ROWID, 
				KEY_NEWSPAPER_KEY, KEY_NEWSPAPER_NAME, KEY_NEWSPAPER_URL,
				KEY_NEWSPAPER_WEB_URL, KEY_NEWSPAPER_TYPE, KEY_NEWSPAPER_COUNTER,
				KEY_NEWSPAPER_IS_FAVORITE, KEY_NEWSPAPER_ORDER }, 
				KEY_NEWSPAPER_IS_FAVORITE + "=? AND " + KEY_NEWSPAPER_IS_DELETED + "!=?", new String[] {"1","1"}, null, null, KEY_NEWSPAPER_NAME+" COLLATE NOCASE");
	}
	
	/**
	 * favorites, sort by usage
	 */
	public Cursor getFavoritesByUsage() {
		return database.query(DATABASE_TABLE, new String[] {KEY_ROWID, 
				KEY_NEWSPAPER_KEY, KEY_NEWSPAPER_NAME, KEY_NEWSPAPER_URL, 
				KEY_NEWSPAPER_WEB_URL, KEY_NEWSPAPER_TYPE, KEY_NEWSPAPER_COUNTER, 
				KEY_NEWSPAPER_IS_FAVORITE, KEY_NEWSPAPER_ORDER }, 
				KEY_NEWSPAPER_IS_FAVORITE + "=? AND " + KEY_NEWSPAPER_IS_DELETED + "!=?", new String[] {"1","1"}, 
				null, null, KEY_NEWSPAPER_COUNTER+" DESC, "+KEY_NEWSPAPER_NAME);
	}

	public Cursor getNewspapersByType(String newspaperType) {
		Log.d("GAZETELER_DEBUG", "fetchAllNewspapersWithType: " + newspaperType);

		Cursor c;

		// Newspaper.sortOrder picks the sort: "az" sorts by name, "usage" by counter, and any
		// other value by custom order. A null newspaperType throws at equals.
		if (newspaperType.equals("all")) {
			if (Newspaper.sortOrder.equals("az"))
				c = getAllByName();
			else if (Newspaper.sortOrder.equals("usage"))
				c = getAllByUsage();
			else c = getAllByOrder();
		} else if (newspaperType.equals("favorites")) {
			if (Newspaper.sortOrder.equals("az"))
				c = getFavoritesByName();
			else if (Newspaper.sortOrder.equals("usage"))
				c = getFavoritesByUsage();
			else c = getFavoritesByOrder();
		} else {

			// Any other type string filters on newspaper_type, for example "sport" or "tech" from
			// the seed list, and sorts by the same rule, with ties broken by name.
			String orderBy;
			if (Newspaper.sortOrder.equals("az"))
				orderBy = KEY_NEWSPAPER_NAME+" COLLATE NOCASE";
			else if (Newspaper.sortOrder.equals("usage"))
				orderBy = KEY_NEWSPAPER_COUNTER+" DESC, "+KEY_NEWSPAPER_NAME+" COLLATE NOCASE";
			else
				orderBy = KEY_NEWSPAPER_ORDER+", "+KEY_NEWSPAPER_NAME+" COLLATE NOCASE";

			c = database.query(DATABASE_TABLE, new String[] {KEY_ROWID,
					KEY_NEWSPAPER_KEY, KEY_NEWSPAPER_NAME, KEY_NEWSPAPER_URL,
					KEY_NEWSPAPER_WEB_URL, KEY_NEWSPAPER_TYPE, KEY_NEWSPAPER_COUNTER,
					KEY_NEWSPAPER_IS_FAVORITE, KEY_NEWSPAPER_ORDER },KEY_NEWSPAPER_IS_DELETED + "!=? AND "
					+ KEY_NEWSPAPER_TYPE + "=?", new String[] {"1",newspaperType},
					null, null, orderBy);
		}
		return c;
	}

	public final void incrementCounter(String newspaperKey){
		String escapedKey = escape(newspaperKey);
		// Adds one in SQL. A NULL counter stays NULL, since NULL+1 is NULL, so every insert path
		// stores a number.
		String query = "UPDATE " + DATABASE_TABLE
				+ " SET " + KEY_NEWSPAPER_COUNTER + "=" +
				KEY_NEWSPAPER_COUNTER + "+1" +
				" WHERE " + KEY_NEWSPAPER_KEY + "=? ";
		database.execSQL(query, new Object[] {escapedKey});
	}

	public boolean isUserAdded(String newspaperKey){
		// The result of moveToFirst is ignored, so a key with no row fails when the column is
		// read. Only the exact value "user" returns true.
		Cursor c = database.query(DATABASE_TABLE, new String[] {KEY_NEWSPAPER_KEY,KEY_NEWSPAPER_ADDED_BY}, KEY_NEWSPAPER_KEY + "=?", new String[] {newspaperKey}, null, null, null);
		c.moveToFirst();
		String newspaperAddedBy = c.getString(c.getColumnIndex(KEY_NEWSPAPER_ADDED_BY));
		c.close();
		if (newspaperAddedBy.equals("user"))
			return true;
		return false;
	}

	public boolean hasFavorites(){
		// Deleted rows are counted too, so a hidden favorite still makes this return true.
		Cursor c = database.query(DATABASE_TABLE, new String[] {KEY_NEWSPAPER_KEY}, KEY_NEWSPAPER_IS_FAVORITE + " = "+1, null, null, null, null);
		int total = c.getCount();
		c.close();
		return (total >= 1);
	}

	public final void setFavorite(String newspaperKey, boolean isFavorite){
		String escapedKey = escape(newspaperKey);
		// The flag is written as 1 or 0 straight into the SQL, and the key is bound.
		String starQuery = "UPDATE " + DATABASE_TABLE 
				+ " SET " + KEY_NEWSPAPER_IS_FAVORITE + "=" + (isFavorite?1:0)
				+ " WHERE " + KEY_NEWSPAPER_KEY + "=? ";
		database.execSQL(starQuery, new Object[] {escapedKey});
	}

	public void closeGap(String newspaperKey) {
		// Reads the row's order and lowers every order above it. For example, with 1..5 and the
		// key at 2, rows 3..5 become 2..4. A missing key throws from simpleQueryForLong.
		int highest = getMaxOrder();
		String sql = "SELECT " + KEY_NEWSPAPER_ORDER + " FROM " + DATABASE_TABLE + " WHERE " +
				KEY_NEWSPAPER_KEY + "=?";
		SQLiteStatement statement = database.compileStatement(sql);
		statement.bindString(1, newspaperKey);
		long order = statement.simpleQueryForLong();
		statement.close();

		// A row at the highest order has nothing above it, so the shift is skipped.
		if (order < highest) {
			database.execSQL("UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_ORDER + "=" +
					KEY_NEWSPAPER_ORDER + "-1" + " " +
					"WHERE " + KEY_NEWSPAPER_ORDER + ">" + order + " ");
		}
	}

	public boolean isDeletedNewspaper(String newspaperKey){
		// True only when a row with the key exists and its deleted flag is 1.
		Cursor c = database.query(DATABASE_TABLE, new String[] {KEY_NEWSPAPER_KEY,KEY_NEWSPAPER_NAME}, KEY_NEWSPAPER_KEY + "=? AND " + KEY_NEWSPAPER_IS_DELETED + "=?", new String[] {newspaperKey,"1"}, null, null, null);
		int total = c.getCount();
		c.close();
		return (total > 0);
	}

	public boolean exists(String newspaperKey){
		// True if any row, hidden or not, has the key.
		Cursor c = database.query(DATABASE_TABLE, new String[] {KEY_NEWSPAPER_KEY,KEY_NEWSPAPER_NAME}, KEY_NEWSPAPER_KEY + "=?", new String[] {newspaperKey}, null, null, null);
		int total = c.getCount();
		c.close();
		return (total > 0);
	}

	public void deleteNewspaper(String newspaperKey){
		String escapedKey = escape(newspaperKey);
		// closeGap runs before the delete because it has to read the row's order. An app row is
		// flagged first and keeps its order, so closeGap can read it afterwards.
		if (isUserAdded(escapedKey)) {
			this.closeGap(escapedKey);
			database.delete(DATABASE_TABLE,
					KEY_NEWSPAPER_KEY + "=? ", new String[] {escapedKey});
		} else {//mark it as deleted
			String deleteQuery = "UPDATE " + DATABASE_TABLE + " SET " + KEY_NEWSPAPER_IS_DELETED + "=1 " +
					"WHERE " + KEY_NEWSPAPER_KEY + "=? ";
			database.execSQL(deleteQuery, new Object[] {escapedKey});
			this.closeGap(escapedKey);
		}
	}

	public String escape(String query){
		query = query.replace("'", "'");
		return query;
	}


	public int getTotalCounter(){
		// Sums every row's counter, hidden rows included. The plain cast wraps a sum beyond int
		// range instead of throwing as toInt would.
		SQLiteStatement query = database.compileStatement("select sum(counter) from newspapers");
		int total = (int)query.simpleQueryForLong();
		query.close();
		return total;
	}

	/**
	 * opens the database
	 */
	public NewspapersDbAdapter open() {
		// Needs the adapter built with the Context constructor; on the platform-created provider,
		// context is null here.
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

}
