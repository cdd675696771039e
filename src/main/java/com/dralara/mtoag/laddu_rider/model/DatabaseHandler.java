/*
 * Keeps the rider app's local data in an SQLite database: user profile fields, a push token, a
 * category id, and saved card entries in credit_card and single_card. Each insert or update method
 * opens the writable database, writes one row from ContentValues and closes it again. The get_
 * methods return a Cursor already moved to its first row, and the caller must close it. Card
 * numbers pass through masked() on every write and every lookup, so stored values and query
 * arguments always use the same masked form.
 */
package com.dralara.mtoag.laddu_rider.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper {

	private static String LOGCAT = null;

	/**
	 * Set only by open() and released by close(); the other methods take their own database handle
	 * instead of using this field.
	 */
	public SQLiteDatabase sqliteDB;

	public DatabaseHandler(Context applicationcontext) {
		// Version 5: raising this number makes SQLiteOpenHelper call onUpgrade on existing
		// installs, which drops and recreates every table and so erases all stored rows.
		super(applicationcontext, "awakowe_rider.db", null, 5);
		Log.e(LOGCAT, "Create database");
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase database) {
		String query;

		// IF NOT EXISTS lets onUpgrade reuse onCreate after its drops and keeps a repeated call
		// from failing. Every column is TEXT except the INTEGER PRIMARY KEY Id, which SQLite fills
		// in itself when an insert leaves it out.
		query = "CREATE TABLE IF NOT EXISTS user_info(Id INTEGER PRIMARY KEY,firstname TEXT,email TEXT,referral_code TEXT, password TEXT, confirm_password TEXT,mobile TEXT,age TEXT,gender TEXT,location TEXT,category_id TEXT,category_name TEXT,show_password TEXT,male TEXT,female TEXT,image TEXT," +
				"promocode TEXT,email_verify TEXT,mobile_verify TEXT)";
		database.execSQL(query);

		query = "CREATE TABLE IF NOT EXISTS token(Id INTEGER PRIMARY KEY,tokenid TEXT)";
		database.execSQL(query);

		query = "CREATE TABLE IF NOT EXISTS category(Id INTEGER PRIMARY KEY,cat_id TEXT)";
		database.execSQL(query);

		// credit_card and single_card share one column layout, so get_card_detail and
		// get_single_card_detail read them with the same column list.
		query = "CREATE TABLE IF NOT EXISTS credit_card(Id INTEGER PRIMARY KEY,card_number TEXT,exp_month TEXT,exp_year TEXT,card_cvv TEXT,card_type TEXT,authorization_code TEXT,UserId TEXT)";
		database.execSQL(query);

		query = "CREATE TABLE IF NOT EXISTS single_card(Id INTEGER PRIMARY KEY,card_number TEXT,exp_month TEXT,exp_year TEXT,card_cvv TEXT,card_type TEXT,authorization_code TEXT,UserId TEXT)";
		database.execSQL(query);
	}

	// Upgrading Tables
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade, whatever the old and new versions, throws away all data and rebuilds the
		// schema through onCreate; nothing is migrated.
		db.execSQL("DROP TABLE IF EXISTS user_info");
		db.execSQL("DROP TABLE IF EXISTS token");
		db.execSQL("DROP TABLE IF EXISTS category");
		db.execSQL("DROP TABLE IF EXISTS credit_card");
		db.execSQL("DROP TABLE IF EXISTS single_card");
		onCreate(db);
	}

	// Inserting or Adding To Table(User details)
	public void Add_User(String firstname, String email, String password, String referral_code, String confirm_password, String mobile, String age, String gender, String location, String category_id, String category_name, String show_password,
						 String male, String female, String image, String promocode, String email_verify, String mobile_verify) {
		// Each call inserts a new row without checking for an existing user, so calling it twice
		// leaves two user_info rows, and getRowCount and get_user_detail see both.
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("firstname", firstname);
		values.put("email", email);

		values.put("password", password);
		values.put("referral_code", referral_code);

		values.put("confirm_password", confirm_password);
		values.put("mobile", mobile);

		values.put("age", age);
		values.put("gender", gender);
		values.put("location", location);

		values.put("category_id", category_id);
		values.put("category_name", category_name);

		values.put("show_password", show_password);

		values.put("male", male);
		values.put("female", female);
		values.put("image", image);

		values.put("promocode", promocode);
		values.put("email_verify", email_verify);
		values.put("mobile_verify", mobile_verify);

		// only the column names are logged, never the values
		Log.e("List Itemmmmm", values.keySet().toString());
		database.insert("user_info", null, values);
		database.close();
	}

	// Inserting or Adding ToTable(Token)
	public void add_token(String tokenid) {
		// Appends a token row; earlier tokens stay unless resetTables("token") runs first, and
		// get_token_detail returns all of them, positioned on the first.
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tokenid", tokenid);
		Log.e("TOKENNN", values.keySet().toString());
		database.insert("token", null, values);
		database.close();
	}

	// Inserting or Adding ToTable(Category)
	public void add_category(String cat_id) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cat_id", cat_id);
		Log.e("category", values.toString());
		database.insert("category", null, values);
		database.close();
	}

	// Card rules allow keeping only the first six and last four digits of a card number, and no
	// security code at all: the rest of the number is masked, and card_cvv is never written.
	private static String masked(String card_number) {
		// The regex replaces each character that has at least six characters before it and four
		// after it, so "4111111111111111" becomes "411111******1111". Numbers of ten characters or
		// fewer come back unchanged, and a null number becomes the text "null" through
		// String.valueOf.
		return String.valueOf(card_number).replaceAll("(?<=.{6}).(?=.{4})", "*");
	}

	// Inserting or Adding ToTable(Credit Card)
	public void Add_Credit_card(String card_number, String exp_month, String exp_year, String card_cvv, String card_type, String authorization_code, String UserId) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("card_number", masked(card_number));
		values.put("exp_month", exp_month);
		values.put("exp_year", exp_year);
		values.put("card_type", card_type);
		values.put("authorization_code", authorization_code);
		values.put("UserId", UserId);
		Log.e("credit_card", values.keySet().toString());
		database.insert("credit_card", null, values);
		database.close();
	}

	// Update or Adding ToTable(Credit Card)
	public void Update_Credit_card(String card_number, String exp_month, String exp_year, String card_cvv, String card_type, String authorization_code, String UserId) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("card_number", masked(card_number));
		values.put("exp_month", exp_month);
		values.put("exp_year", exp_year);
		values.put("card_type", card_type);
		values.put("authorization_code", authorization_code);
		values.put("UserId", UserId);
		Log.e("List Item update", values.keySet().toString());
		// The where arguments mask card_number the same way the insert did, so an update finds a
		// row stored by Add_Credit_card. Two numbers that share their first six and last four
		// digits mask alike and match the same rows.
		database.update("credit_card", values, "card_number = ? AND UserId = ?",
				new String[] { masked(card_number), String.valueOf(UserId) });
		database.close();
	}

	// Inserting or Adding ToTable(Single Card)
	public void Add_single_card(String card_number, String exp_month, String exp_year, String card_cvv, String card_type, String authorization_code, String UserId) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("card_number", masked(card_number));
		values.put("exp_month", exp_month);
		values.put("exp_year", exp_year);
		values.put("card_type", card_type);
		values.put("authorization_code", authorization_code);
		values.put("UserId", UserId);
		Log.e("single_card", values.keySet().toString());
		database.insert("single_card", null, values);
		database.close();
	}

	// GetAllData From DB(All Card detail)
	public Cursor get_card_detail(String userid) {

		SQLiteDatabase database = this.getWritableDatabase();

		Cursor cursor = database.query("credit_card", new String[] { "card_number", "exp_month",
						"exp_year", "card_cvv", "card_type", "authorization_code", "UserId" },
				"UserId=?", new String[] { String.valueOf(userid) }, null, null, null);

		// moveToFirst leaves the cursor on the first row, or returns false when no row matched.
		// Callers should check getCount before reading columns, and they must close the cursor.
		cursor.moveToFirst();

		return cursor;
	}

	// GetAllData From DB(Single Card detail)
	public Cursor get_single_card_detail(String userid) {

		SQLiteDatabase database = this.getWritableDatabase();

		Cursor cursor = database.query("single_card", new String[] { "card_number", "exp_month",
						"exp_year", "card_cvv", "card_type", "authorization_code", "UserId" },
				"UserId=?", new String[] { String.valueOf(userid) }, null, null, null);

		cursor.moveToFirst();

		return cursor;
	}

	// GetAllData From DB(User details)
	public Cursor get_user_detail() {
		SQLiteDatabase database = this.getWritableDatabase();

		Cursor cursor = database.query("user_info", new String[] { "firstname", "email" , "password", "referral_code", "confirm_password", "mobile", "age", "gender", "location", "category_id", "category_name", "show_password",
						"male", "female", "image", "promocode", "email_verify", "mobile_verify" }, "", null, null, null,
				null);

		cursor.moveToFirst();

		return cursor;
	}

	// GetAllData From DB
	public Cursor get_token_detail() {

		SQLiteDatabase database = this.getWritableDatabase();

		Cursor cursor = database.query("token", new String[] { "tokenid" },
				"", null, null, null, null);

		cursor.moveToFirst();

		return cursor;
	}

	// GetAllData From DB
	public Cursor get_cat_id_detail() {

		SQLiteDatabase database = this.getWritableDatabase();

		Cursor cursor = database.query("category", new String[] { "cat_id" },
				"", null, null, null, null);

		cursor.moveToFirst();

		return cursor;
	}

	// Delete Function for table
	public void resetTables(String tablename) {
		SQLiteDatabase database = this.getWritableDatabase();
		// Removes every row of the named table but keeps the table; unlike the insert methods, it
		// leaves the database open.
		database.delete(tablename, null, null);
	}

	/* Checking Data Is already in DB Or Not */
	public boolean CheckIsDataAlreadyInDBorNot_Card(String card_number,
													String userid) {
		SQLiteDatabase database = this.getReadableDatabase();
		String Query = "Select * from credit_card where card_number = ? AND UserId = ?";
		// The number is masked before the comparison because only masked numbers are stored, so a
		// raw number could never match.
		Cursor cursor = database.rawQuery(Query, new String[] { masked(card_number), String.valueOf(userid) });
		boolean hasObject = false;
		if (cursor.getCount() > 0) { // record found
			hasObject = true;

			cursor.close();
		}
		cursor.close();
		return hasObject;
	}

	// Delete Function for individual data

	public void delete_card(String card_number, String TableName, String userid) {
		SQLiteDatabase database = this.getWritableDatabase();
		// TableName may be either card table, since both have card_number and UserId; the number
		// is masked so it matches the stored rows.
		database.execSQL("delete from " + TableName + " where card_number = ? AND UserId = ?",
				new Object[] { masked(card_number), String.valueOf(userid) });
	}

	// Table Row Count
	public int getRowCount() {
		// Counts rows by loading all of user_info and reading getCount; 0 means no user has been
		// saved yet.
		String countQuery = "SELECT  * FROM user_info";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		database.close();
		cursor.close();
		return rowCount;

	}

	/**
	 * Must run before close() has anything to close; afterwards sqliteDB holds the handle returned
	 * by getReadableDatabase.
	 */
	public void open() {
		this.sqliteDB = this.getWritableDatabase();
		this.sqliteDB = this.getReadableDatabase();
	}

	// Closing database
	@Override
	public void close() {
		// Does nothing if open() was never called.
		if (this.sqliteDB != null) {
			this.sqliteDB.close();
		}
	}
}
