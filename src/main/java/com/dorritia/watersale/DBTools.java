/*
 * Keeps the local SQLite store of a water-refilling point-of-sale app and wraps every query it
 * needs in one helper class. onCreate builds the tables and seeds one company row and two logins.
 * Sales are written as one pos_main header with pos_detail lines sharing its posmain_id, and the
 * report queries join those to customer_info and to admin_transaction/transaction_type. Most
 * methods open the shared connection, copy rows into HashMaps of strings keyed by column alias,
 * and close the connection. The Cursor-returning report methods leave the connection open, so
 * callers should read and close those cursors before calling a method here that closes the
 * database.
 */
package com.dorritia.watersale;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Single access point for the database; every public method gets its connection from this helper,
 * so the file name and version below decide which on-disk store all of them see.
 */
public class DBTools extends SQLiteOpenHelper{
	/**
	 * File name under the app's database directory; changing it makes the helper create a new
	 * empty, reseeded store instead of opening the existing one.
	 */
	static final String DB_NAME = "sample_pos.db";
	/**
	 * Version compared with the one stored in the file on open: a higher value runs onUpgrade, a
	 * lower one onDowngrade, so schema changes for existing installs have to go in those methods
	 * because onCreate runs only for a new file.
	 */
	static final int DB_VERSION = 1;
	
	/**
	 * The null argument selects the default cursor factory; the file is not opened until a
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public DBTools(Context applicationContext) {
		super(applicationContext, DB_NAME, null, DB_VERSION);
	}
	
	/**
	 * Runs once, when the database file does not yet exist. No foreign keys are declared:
	 * pos_detail.posmain_Id, pos_main.custId and admin_transaction.typeid refer to other tables
	 * only through the joins used by the report methods. This class inserts no rows into
	 * customer_info, transaction_type or admin_transaction, so those reports return nothing until
	 * rows are added there.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		String query;
		query = "CREATE TABLE company_info ( custId INTEGER PRIMARY KEY, name TEXT, address1 TEXT, address2 TEXT, contact_number TEXT, " +
											   " mineral_5gal REAL, mineral_6ltr REAL, mineral_4ltr REAL, mineral_3ltr REAL, mineral_1ltr REAL, mineral_500ml REAL, mineral_300ml REAL, " +
											   " pure_5gal REAL, pure_6ltr REAL, pure_4ltr REAL, pure_3ltr REAL, pure_1ltr REAL, pure_500ml REAL, pure_300ml REAL, " +
											   " alkaline_5gal REAL, alkaline_6ltr REAL, alkaline_4ltr REAL, alkaline_3ltr REAL, alkaline_1ltr REAL, alkaline_500ml REAL, alkaline_300ml REAL) ";
		database.execSQL(query);
		
		query = "CREATE TABLE pos_main ( posmain_Id INTEGER PRIMARY KEY, custId INTEGER, trans_date TEXT, grand_total REAL, amount_paid REAL, amount_credit REAL, served_by TEXT, status TEXT)";database.execSQL(query);
		
		query = "CREATE TABLE pos_detail ( posid INTEGER PRIMARY KEY, posmain_Id INTEGER, type TEXT, qty REAL, unit TEXT, unit_price REAL, total_amount REAL, status TEXT)";database.execSQL(query);
		
		query = "CREATE TABLE user_maintenance ( userid TEXT PRIMARY KEY, password TEXT)";database.execSQL(query);
		
		query = "CREATE TABLE pos_data ( posdata_Id INTEGER PRIMARY KEY, custId INTEGER, trans_date TEXT, type TEXT, qty REAL, unit TEXT, unit_price REAL, total_amount REAL, served_by TEXT, status TEXT)";database.execSQL(query);
		
		query = "CREATE TABLE customer_info ( custId INTEGER PRIMARY KEY, name TEXT, category TEXT, unpaid_balance REAL)";database.execSQL(query);
		
		query = "CREATE TABLE transaction_type ( typeid INTEGER PRIMARY KEY, category TEXT, txn_itemtype TEXT, txn_subtype TEXT)";database.execSQL(query);
		
		query = "CREATE TABLE admin_transaction ( txnid INTEGER PRIMARY KEY, txn_date TEXT, typeid INTEGER, txn_others TEXT, amount REAL, status TEXT)";database.execSQL(query);
		
		query = "INSERT INTO company_info ( name, address1, address2, contact_number, " +
												   " mineral_5gal, mineral_6ltr, mineral_4ltr, mineral_3ltr, mineral_1ltr, mineral_500ml, mineral_300ml, " +
												   " pure_5gal, pure_6ltr, pure_4ltr, pure_3ltr, pure_1ltr, pure_500ml, pure_300ml, " +
												   " alkaline_5gal, alkaline_6ltr, alkaline_4ltr, alkaline_3ltr, alkaline_1ltr, alkaline_500ml, alkaline_300ml) VALUES ('ABCDXYZ','MyAddress1','MyAddress2','1111111', 25, 12, 10, 8, 3, 2, 1, 30, 18, 15, 13, 5, 3, 2, 50, 20, 17, 15, 12, 8, 5)";database.execSQL(query);
		
		query = "INSERT INTO user_maintenance(userid, password) VALUES ('admin', 'admin')";database.execSQL(query);
		
		query = "INSERT INTO user_maintenance(userid, password) VALUES ('cashier', 'cashier')";database.execSQL(query);
	}

	/**
	 * Makes no schema change; it only renames every company_info row, which also makes
	 * IsDefaultCompany return false afterwards because that check looks for the seeded name.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		String query = "UPDATE company_info set name  = 'Sample Water Co'";
		database.execSQL(query);
	}
	
	/**
	 * Overriding this replaces the SQLiteOpenHelper default, which throws on a version decrease;
	 * here a lower DB_VERSION only renames the company row.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		String query = "UPDATE company_info set name  = 'MyCompany'";
		database.execSQL(query);
	}
	
	public void UpdateDatabaseTables() {
	}
	
	/**
	 * Check if strUserPassword User exists.
	 * 
	 * @param strUserPassword User Password
	 * @return TRUE or FALSE
	 */
	public Boolean IsUserExists( String strUserPassword) { 
		// Opens the shared connection; it is closed again before returning, so the next call
		// reopens it.
		SQLiteDatabase database = getReadableDatabase();	
		// The argument must be the user id and password joined by a hyphen, compared as one
		// string; for the seeded row, "admin-admin" gives count 1 and so true, while "admin" alone
		// gives 0.
		String selectQuery = "SELECT count(1) as UserCount" +
				      " FROM user_maintenance" +
				      " WHERE userid||'-'||password=?";
		int intUser = 0;
        // String.valueOf on a null String argument yields the text "null", so a null input is
        // compared as that literal rather than failing.
        Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(strUserPassword) });
        // A count(1) query returns exactly one row, so the loop runs once and intUser ends as the
        // number of matching accounts.
        if (cursor != null  && cursor.getCount()>0) {
			cursor.moveToFirst();        				 
	        do {
	        	intUser = cursor.getInt(0);	
	        } while (cursor.moveToNext());
        }						
			
		database.close();
		cursor.close();
		if (intUser!=0)
			return true;
		else
			return false;
	}	
	
	/**
	 * Registered Company Information.
	 */
	public HashMap<String, String> getCompanyInfo(){
      	// Returns an empty map when company_info has no rows; with several rows each later row
      	// overwrites the same keys, so the map holds the last one read.
      	HashMap<String, String> companyMap = new HashMap<String, String>();
      	SQLiteDatabase database = getReadableDatabase();
      	// The index-based reads below depend on SELECT * returning columns in the CREATE TABLE
      	// order: custId at 0, the four text fields at 1 to 4, then seven prices each for mineral,
      	// pure and alkaline at 5 to 25.
      	String selectQuery = "SELECT * FROM company_info";
      	
      	Cursor cursor = database.rawQuery(selectQuery, null);
      	if (cursor.moveToFirst()) {	           				 
   	        do {
   	        	// Prices are stored as REAL but read as strings, so callers receive them as text
   	        	// and must parse them before doing arithmetic.
   	        	companyMap.put("custId", cursor.getString(0));
   	        	companyMap.put("name", cursor.getString(1));
   	        	companyMap.put("address1", cursor.getString(2));
   	        	companyMap.put("address2", cursor.getString(3));
   	        	companyMap.put("contact_number", cursor.getString(4));
   	        	companyMap.put("mineral_5gal", cursor.getString(5));
   	        	companyMap.put("mineral_6ltr", cursor.getString(6));
   	        	companyMap.put("mineral_4ltr", cursor.getString(7));
   	        	companyMap.put("mineral_3ltr", cursor.getString(8));
   	        	companyMap.put("mineral_1ltr", cursor.getString(9));
   	        	companyMap.put("mineral_500ml", cursor.getString(10));
   	        	companyMap.put("mineral_300ml", cursor.getString(11));
   	        	companyMap.put("pure_5gal", cursor.getString(12));
   	        	companyMap.put("pure_6ltr", cursor.getString(13));
   	        	companyMap.put("pure_4ltr", cursor.getString(14));
   	        	companyMap.put("pure_3ltr", cursor.getString(15));
   	        	companyMap.put("pure_1ltr", cursor.getString(16));
   	        	companyMap.put("pure_500ml", cursor.getString(17));
   	        	companyMap.put("pure_300ml", cursor.getString(18));
   	        	companyMap.put("alkaline_5gal", cursor.getString(19));
   	        	companyMap.put("alkaline_6ltr", cursor.getString(20));
   	        	companyMap.put("alkaline_4ltr", cursor.getString(21));
   	        	companyMap.put("alkaline_3ltr", cursor.getString(22));
   	        	companyMap.put("alkaline_1ltr", cursor.getString(23));
   	        	companyMap.put("alkaline_500ml", cursor.getString(24));
   	        	companyMap.put("alkaline_300ml", cursor.getString(25));
   	        } while (cursor.moveToNext());
      	}
   	
      	database.close();
      	cursor.close();
      	return companyMap;      	      	     	 
	}
	
	/**
	 * Writes the edited company fields back and returns how many rows changed; custId is not set,
	 * so the key of the existing row stays as it is.
	 */
	public int updateCompanyInfo(HashMap<String, String> queryValues){
	      SQLiteDatabase database = this.getWritableDatabase();		      		
	      ContentValues values = new ContentValues();
	      // A key missing from queryValues makes get return null, and that column is then set to
	      // NULL rather than left unchanged, so callers should send every field that
	      // getCompanyInfo returns.
	      values.put("name", queryValues.get("name"));
	      values.put("address1", queryValues.get("address1"));
	      values.put("address2", queryValues.get("address2"));
	      values.put("contact_number", queryValues.get("contact_number"));
	      values.put("mineral_5gal", queryValues.get("mineral_5gal"));
	      values.put("mineral_6ltr", queryValues.get("mineral_6ltr"));
	      values.put("mineral_4ltr", queryValues.get("mineral_4ltr"));
	      values.put("mineral_3ltr", queryValues.get("mineral_3ltr"));
	      values.put("mineral_1ltr", queryValues.get("mineral_1ltr"));
	      values.put("mineral_500ml", queryValues.get("mineral_500ml"));
	      values.put("mineral_300ml", queryValues.get("mineral_300ml"));
	      values.put("pure_5gal", queryValues.get("pure_5gal"));
	      values.put("pure_6ltr", queryValues.get("pure_6ltr"));
	      values.put("pure_4ltr", queryValues.get("pure_4ltr"));
	      values.put("pure_3ltr", queryValues.get("pure_3ltr"));
	      values.put("pure_1ltr", queryValues.get("pure_1ltr"));
	      values.put("pure_500ml", queryValues.get("pure_500ml"));
	      values.put("pure_300ml", queryValues.get("pure_300ml"));
	      values.put("alkaline_5gal", queryValues.get("alkaline_5gal"));
	      values.put("alkaline_6ltr", queryValues.get("alkaline_6ltr"));
	      values.put("alkaline_4ltr", queryValues.get("alkaline_4ltr"));
	      values.put("alkaline_3ltr", queryValues.get("alkaline_3ltr"));
	      values.put("alkaline_1ltr", queryValues.get("alkaline_1ltr"));
	      values.put("alkaline_500ml", queryValues.get("alkaline_500ml"));
	      values.put("alkaline_300ml", queryValues.get("alkaline_300ml"));
	      
	      // With a null where clause the update applies to every company_info row, which here is
	      // the single seeded row.
	      return database.update("company_info", values, null, null);
	}
	
	/**
	 * Get Current POS Transactions.
	 */
	public ArrayList<HashMap<String, String>> getCurrentTxn(Integer intPosMainID) {
		ArrayList<HashMap<String, String>> postxnArrayList = new ArrayList<HashMap<String, String>>();
		// Lists the lines of one sale that still have status 'i'. order_desc joins the product
		// word to the unit, so type 'm' with unit '5.0 Gal.' gives "Mineral 5.0 Gal."; any other
		// type code yields NULL. The id is concatenated into the SQL, so a null Integer becomes
		// posmain_id=null, which matches no row and returns an empty list.
		String selectQuery = "SELECT posId, " +
							 "       CASE WHEN (type = 'm') THEN 'Mineral'||' '||unit " +
							 "            WHEN  (type = 'p') THEN 'Pure'||' '||unit " +
							 "            WHEN  (type = 'a') THEN 'Alkaline'||' '||unit END AS 'order_desc', " + 
							 "       qty, Round(unit_price,2) AS uprice, round(total_amount,2) AS tot_amt " +
							 " FROM pos_detail " +
							 " WHERE status ='i' and posmain_id=" + intPosMainID + " ORDER BY posId";
      // A writable connection is opened although the query only reads; it is closed before
      // returning like the read-only methods.
      SQLiteDatabase database = this.getWritableDatabase();
      Cursor cursor = database.rawQuery(selectQuery, null);
      if (cursor.moveToFirst()) {	           				 
         do {
       	      HashMap<String, String> postxnMap = new HashMap<String, String>();
       	   	  postxnMap.put("posId", cursor.getString(0));
       	      postxnMap.put("order_desc", cursor.getString(1));
       	      postxnMap.put("qty", cursor.getString(2));
       	      postxnMap.put("uprice", cursor.getString(3));
       	      postxnMap.put("tot_amt", cursor.getString(4));
       	      postxnArrayList.add(postxnMap);
         } while (cursor.moveToNext());
      }				
      database.close();
      cursor.close();
      return postxnArrayList;
	}
	
	/**
	 * Stores one flat sale row in pos_data, holding customer, item and staff in a single record
	 * instead of the header-and-lines pair used by insertposMain and insertposdetail.
	 */
	public void insertCurrentTxn(HashMap<String, String> queryValues){
	      SQLiteDatabase database = this.getWritableDatabase();		      		
	      ContentValues values = new ContentValues();
	      // The key "custid" fills column custId because SQLite column names are case-insensitive;
	      // the same holds for posmain_id against posmain_Id in the methods below.
	      values.put("custid", queryValues.get("custid"));
	      values.put("trans_date", queryValues.get("trans_date"));
	      values.put("type", queryValues.get("type"));
	      values.put("qty", queryValues.get("qty"));
	      values.put("unit", queryValues.get("unit"));	      
	      // Double.parseDouble throws NumberFormatException for text such as "" or "abc" and
	      // NullPointerException when the key is missing, so the insert is never reached in those
	      // cases.
	      values.put("unit_price", Double.parseDouble(queryValues.get("unit_price")));
	      values.put("total_amount", Double.parseDouble(queryValues.get("total_amount")));
	      values.put("served_by", queryValues.get("served_by"));
	      values.put("status", queryValues.get("status"));
	      database.insert("pos_data", null, values);
	      database.close();
	}
	
	/**
	 * Creates the header of a sale with a caller-chosen posmain_id; grand_total, amount_paid and
	 * amount_credit remain NULL until updatePosMain or UpdatePOSTransaction fills them.
	 */
	public void insertposMain(HashMap<String, String> queryValues){
		SQLiteDatabase database = this.getWritableDatabase();		      		
	      ContentValues values = new ContentValues();
	      // posmain_id is supplied rather than generated, so the caller must pick an unused value,
	      // for example one above GetPosMainID; a duplicate key makes insert return -1 and store
	      // nothing.
	      values.put("posmain_id", queryValues.get("posmain_id"));
	      values.put("custid", queryValues.get("custid"));
	      values.put("trans_date", queryValues.get("trans_date"));
	      values.put("served_by", queryValues.get("served_by"));
	      values.put("status", queryValues.get("status"));
	      // The row id returned by insert is discarded, so a failed insert goes unnoticed by the
	      // caller.
	      database.insert("pos_main", null, values);
	      database.close();
	}
	
	/**
	 * Adds one line of a sale; posid is left out, so SQLite assigns it as the row id, and the line
	 * is tied to its header only through posmain_id.
	 */
	public void insertposdetail(HashMap<String, String> queryValues){
		SQLiteDatabase database = this.getWritableDatabase();		      		
	      ContentValues values = new ContentValues();
	      values.put("posmain_id", queryValues.get("posmain_id"));
	      values.put("type", queryValues.get("type")); 
	      values.put("qty", queryValues.get("qty"));
	      values.put("unit", queryValues.get("unit"));	      
	      values.put("unit_price", Double.parseDouble(queryValues.get("unit_price")));
	      values.put("total_amount", Double.parseDouble(queryValues.get("total_amount")));
	      values.put("status", queryValues.get("status"));
	      database.insert("pos_detail", null, values);
	      database.close();
	}
	
	/**
	 * Settles a sale: all of its lines and its header receive the same status, and the header gets
	 * the paid, credited and total amounts. The two writes run separately, without a transaction.
	 */
	public int updatePosMain(HashMap<String, String> queryValues){
	      SQLiteDatabase database = this.getWritableDatabase();		      		
	      ContentValues values = new ContentValues();
	      values.put("amount_paid", Double.parseDouble(queryValues.get("amount_paid")));
	      values.put("amount_credit", Double.parseDouble(queryValues.get("amount_credit")));
	      values.put("grand_total", Double.parseDouble(queryValues.get("grand_total")));
	      values.put("status", queryValues.get("status"));
	      
	      // Updating the lines first means their status changes even when no header has this id;
	      // the returned count then shows 0 while the lines were still changed.
	      String UpdPosDetailQuery="UPDATE pos_detail set status = ? " +
	      		                   " where posmain_id = ?";
	      database.execSQL(UpdPosDetailQuery, new Object[] { queryValues.get("status"), queryValues.get("posmain_id") });
	      
	      // Returns how many pos_main rows were updated, 1 for an existing id and 0 otherwise.
	      return database.update("pos_main", values, "posmain_Id = ?", new String[] { queryValues.get("posmain_id") });
	      
	 }
	
	/**
	 * Empties both sale tables with no filter; pos_data, customer_info and admin_transaction are
	 * untouched.
	 */
	public void deleteTxn() {
		 SQLiteDatabase database = this.getWritableDatabase();
		 // Lines are removed before headers, so no pos_detail row is left pointing at a removed
		 // pos_main header between the two statements.
		 String deleteTxnQuery = "DELETE FROM pos_detail";		        
		 database.execSQL(deleteTxnQuery);
		 deleteTxnQuery = "DELETE FROM pos_main";		        
		 database.execSQL(deleteTxnQuery);
		 database.close();
    }
	
	/**
	 * Looks up a customer id by exact name and returns 0 when no customer has that name.
	 */
	public int GetCustomerID (String strcustomerName) {
    	SQLiteDatabase database = this.getReadableDatabase();	
		String selectQuery = "SELECT custId " +
				      " FROM customer_info" +
				      " WHERE name=?";
		int intCustID = 0;
        Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(strcustomerName) });
        if (cursor != null  && cursor.getCount()>0) {
			cursor.moveToFirst();        				 
	        // Names are not unique in customer_info, so with duplicates the loop keeps the custId
	        // of the last row the cursor returns.
	        do {
	        	intCustID = cursor.getInt(0);	
	        } while (cursor.moveToNext());
        }						
			
		database.close();
		cursor.close();
		return intCustID;
    }
	
	/**
	 * Check if strCustomerName exists.
	 * 
	 * @param strCustomerName Customer Name
	 * @return TRUE or FALSE
	 */
	public boolean IsCustomerNameExists( String strCustomerName) { 
		SQLiteDatabase database = getReadableDatabase();	
		// Same single-row count pattern as IsUserExists, returning true once at least one customer
		// has exactly this name.
		String selectQuery = "SELECT count(1) as NameCount" +
				      " FROM customer_info" +
				      " WHERE name=?";
		int intCustName = 0;
        Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(strCustomerName) });
        if (cursor != null  && cursor.getCount()>0) {
			cursor.moveToFirst();        				 
	        do {
	        	intCustName = cursor.getInt(0);	
	        } while (cursor.moveToNext());
        }						
			
		database.close();
		cursor.close();
		if (intCustName!=0)
			return true;
		else
			return false;
	}	
	
	/**
	 * Get the highest POS main ID.
	 */
	public int GetPosMainID () {
    	SQLiteDatabase database = this.getReadableDatabase();	
		// max() over an empty pos_main still returns one row, holding NULL, so the loop below runs
		// once and reads that NULL.
		String selectQuery = "SELECT max(posmain_id) as current_id" +
				      " FROM pos_main";
		int intPosMainID = 0;
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor != null  && cursor.getCount()>0) {
			cursor.moveToFirst();        				 
	        do {
	        	intPosMainID = cursor.getInt(0);	
	        } while (cursor.moveToNext());
        }						
			
		database.close();
		cursor.close();
		return intPosMainID;
    }
	
    
	/**
	 * Update current POS Transaction.
	 */
	public int UpdatePOSTransaction (HashMap<String, String> queryValues) {
    	SQLiteDatabase database = this.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	values.put("status", queryValues.get("status"));
    	
    	// Only status is in values at this point, and that is the only column pos_detail shares
    	// with this update; putting grand_total in before this call would name a column pos_detail
    	// does not have.
    	database.update("pos_detail", values,  "posmain_id = ?",  new String[] {queryValues.get("posmain_id")});
    	
    	// The same ContentValues is reused, so the header gets both the status already set for the
    	// lines and the parsed grand_total; the return value counts pos_main rows only.
    	values.put("grand_total", Double.parseDouble(queryValues.get("grand_total")));
    	return database.update("pos_main", values,  "posmain_id = ?",  new String[] {queryValues.get("posmain_id")});    	
    }
	
	 /**
	  * All Daily Transactions.
	  */
	  public ArrayList<HashMap<String, String>> getDailyTransactions(String strDate) {
	      ArrayList<HashMap<String, String>> txnArrayList = new ArrayList<HashMap<String, String>>();
	      // Inner join, so an admin transaction whose typeid has no transaction_type row is left
	      // out. txnothersubtype shows the free text when the subtype is 'Others', so subtype
	      // 'Others' with txn_others 'Ice' gives 'Ice', and any other subtype shows itself. The
	      // date must match exactly as stored, and the rows come in no set order.
	      String selectQuery = "SELECT a.txnid, a.txn_date, a.typeid, t.category, t.txn_itemtype, t.txn_subtype, CASE WHEN (t.txn_subtype = 'Others') THEN a.txn_others ELSE t.txn_subtype END AS txnothersubtype, a.txn_others, round(a.amount,2) AS txn_amount, a.status " +
	      					   	   "FROM transaction_type t, admin_transaction a " +
	      					   	   "WHERE a.typeid = t.typeid and " +
	      					   	   "      a.txn_date = ?";
	      SQLiteDatabase database = this.getReadableDatabase();
	      Cursor cursor = database.rawQuery(selectQuery, new String[] { strDate });
	      if (cursor.moveToFirst()) {	           				 
          do {
        	      HashMap<String, String> txnMap = new HashMap<String, String>();
        	   	  txnMap.put("txnid", cursor.getString(0));
        	      txnMap.put("txn_date", cursor.getString(1));
        	      txnMap.put("typeid", cursor.getString(2));
        	      txnMap.put("category", cursor.getString(3));
        	      txnMap.put("txn_itemtype", cursor.getString(4));
        	      txnMap.put("txn_subtype", cursor.getString(5));
        	      txnMap.put("txnothersubtype", cursor.getString(6));
        	      txnMap.put("txn_others", cursor.getString(7));
        	      txnMap.put("txn_amount", cursor.getString(8));
        	      txnMap.put("status", cursor.getString(9));
        	      txnArrayList.add(txnMap);
          } while (cursor.moveToNext());
	      }				
	      database.close();
	      cursor.close();
	      return txnArrayList;
	    }
	  
	/**
	 * Monthly Summary of POS and Admin Transactions
	 */
	public Cursor getMonthlySummary(String strDate) {
	      // The first SELECT has no GROUP BY, so it yields exactly one POS row, with a NULL total
	      // when the month has no sales. The second adds one row per category and item type of
	      // admin transactions. strftime('%Y-%m', ?) reduces both the stored and the given date to
	      // year-month, which only works for text SQLite can parse as a date, such as YYYY-MM-DD.
	      // ORDER BY 1 desc puts 'Sales' before 'Expenses'.
	      String selectQuery = "SELECT 'Sales', 'POS Sales', sum(grand_total) as pos_total " +
	      					   "FROM pos_main " +
	      					   "WHERE status in ('p','u') " +
	      					   "      and strftime('%Y-%m', trans_date) = strftime('%Y-%m', ?) " +
	      					   "UNION ALL " +
	      					   "SELECT t.category, t.txn_itemtype, sum(a.amount) tot_amt " +
	      					   "FROM transaction_type t, admin_transaction a " +
	      					   "WHERE t.typeid = a.typeid " +
	      					   "      and strftime('%Y-%m', a.txn_date) = strftime('%Y-%m', ?) " +
	      					   "GROUP BY t.category, t.txn_itemtype " +
	      					   "ORDER BY 1 desc, 2 ";
	      
	      SQLiteDatabase database = this.getReadableDatabase();      
	      Cursor cursor = database.rawQuery(selectQuery, new String[] { strDate, strDate });
	      // The cursor is returned open and the database is not closed here; the caller owns the
	      // cursor and must close it.
	      return cursor;
	    }
	
	/**
	 * Monthly Summary of POS Container
	 */
	public Cursor getMonthlyContainer(String strDate) {      
	      // Sums line quantities per product type over all sales with header status 'p' or 'u' in
	      // the month of strDate; a type code other than m, p or a gives a row with a NULL label.
	      String selectQuery = "SELECT CASE WHEN (d.type = 'm') THEN 'Mineral' " +
	      					   "            WHEN  (d.type = 'p') THEN 'Pure' " +
	      					   "            WHEN  (d.type = 'a') THEN 'Alkaline' END AS container_type, sum(d.qty) as count_container " +
	      					   "FROM pos_main m, pos_detail d " +
	      					   "WHERE m.posmain_id = d.posmain_id and " +
	      					   "      m.status in ('p','u') " +
	      					   "      and strftime('%Y-%m', m.trans_date) = strftime('%Y-%m', ?) " +
	      					   "GROUP BY d.type ";
	      SQLiteDatabase database = this.getReadableDatabase();      
	      Cursor cursor = database.rawQuery(selectQuery, new String[] { strDate });
	      return cursor;
	    }
	
	/**
	 * Monthly Summary of POS Container by Customer Type
	 */
	public Cursor getMonthlyContainerCust(String strDate) {      
	      // Groups the month's quantities by customer category. Because customer_info is
	      // inner-joined, sales whose custId has no customer row are not counted, and a category
	      // other than 'R' or 'C' appears with a NULL label.
	      String selectQuery = "SELECT CASE WHEN (c.category = 'R') THEN 'Residential' " +
	      					   "            WHEN  (c.category = 'C') THEN 'Commercial' END AS customer_type, " +
	      					   "		sum(d.qty) as count_container " +
	      					   "FROM customer_info c, pos_main m, pos_detail d " +
	      					   "WHERE m.custId = c.custId and " +
	      					   "		m.posmain_id = d.posmain_id and " +
	      					   "		m.status in ('p','u') " +
	      					   "      and strftime('%Y-%m', m.trans_date) = strftime('%Y-%m', ?) " +
	      					   "GROUP BY c.category ";
	      SQLiteDatabase database = this.getReadableDatabase();      
	      Cursor cursor = database.rawQuery(selectQuery, new String[] { strDate });
	      return cursor;
	    }
	
	/**
	 * Get Daily Sales
	 */
	public Double getDailySales (String strDate) {
    	SQLiteDatabase database = this.getReadableDatabase();	
		// Without GROUP BY, sum() returns exactly one row, NULL when no sale on that date has
		// status 'p' or 'u'.
		String selectQuery = "SELECT sum(grand_total) as sum_grand_total " +			
							 "FROM pos_main " +
							 "             where status in ('p','u') and " +
							 "                    trans_date = ?"; 
		Double dblSumGrandTotal = 0.00;
        Cursor cursorGrandTotal = database.rawQuery(selectQuery, new String[] { strDate });
        if (cursorGrandTotal != null  && cursorGrandTotal.getCount()>0) {
        	cursorGrandTotal.moveToFirst();        				 
	        do {
	        	dblSumGrandTotal = cursorGrandTotal.getDouble(0);	
	        } while (cursorGrandTotal.moveToNext());
        }
        cursorGrandTotal.close();
        
    	// Adds admin transactions whose type category is 'Sales', so the day's figure covers both
    	// counter sales and sales booked as admin entries.
    	selectQuery = "SELECT sum(a.amount) as sum_daily_sales " +
	    			  "FROM transaction_type t, admin_transaction a " +
					  "WHERE a.typeid = t.typeid and " +
					  "      t.category = 'Sales' and " +
					  "      a.txn_date = ?";
        Double dblSumDailySales = 0.00;
        Cursor cursorDailySales = database.rawQuery(selectQuery, new String[] { strDate });
        if (cursorDailySales != null  && cursorDailySales.getCount()>0) {
        	cursorDailySales.moveToFirst();        				 
	        do {
	        	dblSumDailySales = cursorDailySales.getDouble(0);	
	        } while (cursorDailySales.moveToNext());
        }
        cursorDailySales.close();
        
        database.close();
        
        // Both sums use exact date equality; for example, POS sales of 150.0 plus admin sales of
        // 50.0 return 200.0.
        dblSumGrandTotal = dblSumGrandTotal + dblSumDailySales;
        if (dblSumGrandTotal==0)
        	dblSumGrandTotal = 0.00;
		return dblSumGrandTotal;
    }
	
	  /**
	  * Daily POS and Admin Transactions for Export
	  */
	
	  public Cursor expDailyTransactions(String strDate) {
	      
	    // The POS part gives one row per customer name with its summed grand_total for the date;
	    // customers sharing a name are merged and sales without a customer row are dropped. UNION
	    // ALL takes column names from the first SELECT, so the aliases line up with the admin
	    // part, where each transaction is its own row and its amount is rounded to two places. The
	    // POS totals are not rounded.
	    String selectQuery = "SELECT 'Sales' as category, 'POS Sales' as txn_itemtype, c.name as txnothersubtype, " +
	       "       sum(grand_total) as txn_amount " +
	       "FROM customer_info c, pos_main m " +
	       "WHERE m.custId = c.custId and " +
	       "      m.status in ('p','u') and " +
	       "      m.trans_date = ? " +
	       "GROUP BY c.name " +
	       "UNION ALL " +
	       "SELECT t.category, t.txn_itemtype, " +
	       "        CASE WHEN (t.txn_subtype = 'Others') THEN a.txn_others ELSE t.txn_subtype END AS txnothersubtype, " +
	       "        round(a.amount,2) AS txn_amount " +
	       "FROM transaction_type t, admin_transaction a " +
	       "WHERE a.typeid = t.typeid and " +
	       "      a.txn_date = ?"; 
	      
	    SQLiteDatabase database = this.getReadableDatabase();      
	    Cursor cursor = database.rawQuery(selectQuery, new String[] { strDate, strDate });
	    // Both placeholders receive the same date, the first for the POS part and the second for
	    // the admin part; the caller must close the returned cursor.
	    return cursor;
	  }
	  
	  /**
	  * Daily Expenses Summary
	  */
	
	  public Cursor expDailyExpensesSummary(String strDate) {
		  
	    // Returns every admin transaction of the date, whatever its category, with its raw subtype
	    // and free text, ordered by category descending so 'Sales' rows come before 'Expenses'
	    // rows.
	    String selectQuery = "SELECT t.category, t.txn_itemtype, t.txn_subtype, a.txn_others, round(a.amount,2) AS txn_amount " +
	       "FROM transaction_type t, admin_transaction a " +
	       "WHERE a.typeid = t.typeid and " +
	       "      a.txn_date = ? " +
	       "ORDER BY t.category desc";
	      
	    SQLiteDatabase database = this.getReadableDatabase();      
	    Cursor cursor = database.rawQuery(selectQuery, new String[] { strDate });
	    return cursor;
	  }
	  
	  /**
	  * Daily Sales Summary
	  */
	
	  public Cursor expDailySalesSummary(String strDateFrom, String strDateTo) {
		  
	    // Gives one row per line item with header status 'p', date inclusive between the two
	    // arguments. BETWEEN compares the stored text, so the dates must use a format that sorts
	    // like dates, such as YYYY-MM-DD. grand_total repeats on every line of its sale, so count
	    // it once per posmain_id when totalling.
	    String selectQuery = "SELECT m.posmain_id, m.trans_date, m.grand_total, " + 
	       "       CASE WHEN (type = 'm') THEN 'Mineral' " +
	       "       WHEN  (type = 'p') THEN 'Pure' " +
	       "       WHEN  (type = 'a') THEN 'Alkaline' END AS 'order_desc', " +
	       "       d.unit, Round(unit_price,2) AS uprice, d.qty, round(total_amount,2) AS tot_amt " +
	       "FROM pos_main m, pos_detail d " +
	       "WHERE m.posmain_id = d.posmain_id and " +
	       "      d.status in ('p') and " +	       
	       "      m.trans_date between ?" +
	       " AND ?" ;	       
	      
	    SQLiteDatabase database = this.getReadableDatabase();      
	    Cursor cursor = database.rawQuery(selectQuery, new String[] { strDateFrom, strDateTo });
	    return cursor;
	  }
	  
	/**
	 * Get Daily Expenses
	 */
	 public Double getDailyExpenses (String strDate) {
    	SQLiteDatabase database = this.getReadableDatabase();	
		// Same one-row sum pattern as getDailySales, limited to admin transactions in category
		// 'Expenses' on the exact date.
		String selectQuery = "SELECT sum(a.amount) as sum_exp_amount " +
							 "FROM transaction_type t, admin_transaction a " +
							 "WHERE a.typeid = t.typeid and " +
							 "      t.category = 'Expenses' and " +
							 "      a.txn_date = ?";  
						
		Double dblSumExpAmount = 0.00;
        Cursor cursor = database.rawQuery(selectQuery, new String[] { strDate });
        if (cursor != null  && cursor.getCount()>0) {
			cursor.moveToFirst();        				 
	        do {
	        	dblSumExpAmount = cursor.getDouble(0);	
	        } while (cursor.moveToNext());
        }						
			
		database.close();
		cursor.close();
		if (dblSumExpAmount==0)
			dblSumExpAmount = 0.00;
		return dblSumExpAmount;
    }
	
	 /**
	 * Get Container Breakdown
	 */
	 public ArrayList<HashMap<String, String>> getContainerBreakdown(String strDate) {
	        ArrayList<HashMap<String, String>> txnArrayList = new ArrayList<HashMap<String, String>>();
	        // Each subquery sums one product type per sale, so every pos_main row of the date
	        // joins to at most one row per type and the quantities are not multiplied by the join.
	        // The outer sums have no GROUP BY, giving one row whose ifnull turns missing types
	        // into 0.0. For example, sale 1 with 2 mineral and 1 pure plus sale 2 with 3 mineral
	        // gives qty_min 5, qty_pure 1 and qty_alk 0.0.
	        String selectQuery = "SELECT ifnull(sum(l.count_alk),0.0) as qty_alk, " +
	        					 "       ifnull(sum(p.count_pure),0.0) as qty_pure, " +	
	        					 "       ifnull(sum(m.count_min),0.0) as qty_min " +
	        					 "FROM pos_main a " +
	        					 "LEFT OUTER JOIN (select m.posmain_id, sum(d.qty) as count_min " +
	        					 " 			    from pos_main m, pos_detail d " +
	        					 " 			    where m.posmain_id = d.posmain_id and d.type = 'm' and d.status in ('p','u') and " +
	        					 "				 m.trans_date = ? group by m.posmain_id) m ON a.posmain_id = m.posmain_id " +
	        					 "LEFT OUTER JOIN (select m.posmain_id, sum(d.qty) as count_pure " +
	        					 "				    from pos_main m, pos_detail d" +
	        					 "				    where m.posmain_id = d.posmain_id and d.type = 'p' and m.status in ('p','u') and " +
	        					 "					m.trans_date = ? group by m.posmain_id) p ON a.posmain_id = p.posmain_id " +
	        					 "LEFT OUTER JOIN (select m.posmain_id, sum(d.qty) as count_alk " +
	        					 "				    from pos_main m, pos_detail d" +
	        					 "				    where m.posmain_id = d.posmain_id and d.type = 'a' and m.status in ('p','u') and " +
	        					 "					m.trans_date = ? group by m.posmain_id) l ON a.posmain_id = l.posmain_id " +
	        					 "WHERE a.trans_date = ?" ;
        SQLiteDatabase database = this.getReadableDatabase();
        // The four arguments fill the placeholders in order: the mineral, pure and alkaline
        // subqueries, then the outer WHERE; all take the same date.
        Cursor cursor = database.rawQuery(selectQuery, new String[] { strDate, strDate, strDate, strDate });
        if (cursor.moveToFirst()) {	           				 
          do {
        	      HashMap<String, String> txnMap = new HashMap<String, String>();
        	   	  txnMap.put("qty_alk", cursor.getString(0));
        	      txnMap.put("qty_pure", cursor.getString(1));
        	      txnMap.put("qty_min", cursor.getString(2));
        	      txnArrayList.add(txnMap);
          } while (cursor.moveToNext());
        }				
        database.close();
        cursor.close();
        return txnArrayList;
      }
	 
	 /**
	 * Get Container Breakdown by Customer Category
	 */
	 public ArrayList<HashMap<String, String>> getContainerBreakdownCust(String strDate) {
	        ArrayList<HashMap<String, String>> txnArrayList = new ArrayList<HashMap<String, String>>();
	        // Same per-sale pattern as getContainerBreakdown, split by customer category 'R' and
	        // 'C'; three arguments fill the two subqueries and the outer WHERE, and the list holds
	        // one map with 0.0 where a category had no lines.
	        String selectQuery = "SELECT ifnull(sum(r.count_res),0.0) as qty_res, " +
	        					 "       ifnull(sum(c.count_com),0.0) as qty_com " +
	        					 "FROM pos_main a " +
	        					 "LEFT OUTER JOIN (select m.posmain_id, sum(d.qty) as count_res " +
	        					 " 			    FROM customer_info c, pos_main m, pos_detail d " +
	        					 " 			    WHERE m.custId = c.custId and m.posmain_id = d.posmain_id and c.category = 'R' and d.status in ('p','u') and " +
	        					 "				 m.trans_date = ? group by m.posmain_id) r ON a.posmain_id = r.posmain_id " +
	        					 "LEFT OUTER JOIN (select m.posmain_id, sum(d.qty) as count_com " +
	        					 "				    FROM customer_info c, pos_main m, pos_detail d " +
	        					 "				    WHERE m.custId = c.custId and m.posmain_id = d.posmain_id and c.category = 'C' and d.status in ('p','u') and " +
	        					 "					m.trans_date = ? group by m.posmain_id) c ON a.posmain_id = c.posmain_id " +
	        					 "WHERE a.trans_date = ?" ;
       SQLiteDatabase database = this.getReadableDatabase();
       Cursor cursor = database.rawQuery(selectQuery, new String[] { strDate, strDate, strDate });
       if (cursor.moveToFirst()) {	           				 
         do {
       	      HashMap<String, String> txnMap = new HashMap<String, String>();
       	   	  txnMap.put("qty_res", cursor.getString(0));
       	      txnMap.put("qty_com", cursor.getString(1));
       	      txnArrayList.add(txnMap);
         } while (cursor.moveToNext());
       }				
       database.close();
       cursor.close();
       return txnArrayList;
     }
	 
	 /**
	  * Outstanding or Credit Transaction (Pending or Unpaid).
	  */
	  public ArrayList<HashMap<String, String>> getOutstandingTransactions(String strDate, String strPosPendingType) {
	      ArrayList<HashMap<String, String>> txnArrayList = new ArrayList<HashMap<String, String>>();
	      // Lists sale headers with the given status together with their customer and per-type
	      // quantities. Each subquery counts only lines carrying that same status, so lines whose
	      // status differs from the header add nothing and show 0.0. customer_info is
	      // inner-joined, so sales without a customer row are omitted.
	      String selectQuery = "SELECT a.posmain_id, a.trans_date, a.custid, c.name as custname, c.unpaid_balance, " +
	      			     "       ifnull(l.count_alk,0.0) as qty_alk, " +
	       		         "		 ifnull(p.count_pure,0.0) as qty_pure, " +	
	       		         "       ifnull(m.count_min,0.0) as qty_min, " +
	       		         "       a.grand_total, a.status " +
		      			 "FROM customer_info c, pos_main a " +
		   	             "LEFT OUTER JOIN (select posmain_id, sum(qty) as count_min " +
		   	             " 			     from pos_detail where type = 'm' and status = ? group by posmain_id) m ON a.posmain_id = m.posmain_id " +
		   	             "LEFT OUTER JOIN (select posmain_id, sum(qty) as count_pure " +
		   	             " 			     from pos_detail where type = 'p' and status = ? group by posmain_id) p ON a.posmain_id = p.posmain_id " +
		   	             "LEFT OUTER JOIN (select posmain_id, sum(qty) as count_alk " +
		   	             " 			     from pos_detail where type = 'a' and status = ? group by posmain_id) l ON a.posmain_id = l.posmain_id " +
		   	             "WHERE a.custid = c.custid and " +
		   	             "      a.status = ?";
		   	    ArrayList<String> selectionArgs = new ArrayList<String>();
		   	    // The first four arguments fill the three subquery placeholders and a.status in
		   	    // that order, so they must be added before any date argument.
		   	    for (int i = 0; i < 4; i++)
		   	    	selectionArgs.add(strPosPendingType);
		   	    // Only for 'p' is the list limited to the given date, making it five arguments;
		   	    // any other status lists matching sales of every date and ignores strDate.
		   	    if (strPosPendingType.equals("p")) {
		   	    	selectQuery += " and a.trans_date = ?";
		   	    	selectionArgs.add(strDate);
		   	    }
		   	    selectQuery += " ORDER BY a.posmain_id";	       
	      SQLiteDatabase database = this.getReadableDatabase();
	      Cursor cursor = database.rawQuery(selectQuery, selectionArgs.toArray(new String[0]));
	      if (cursor.moveToFirst()) {	           		
           do {
         	      HashMap<String, String> txnMap = new HashMap<String, String>();
         	   	  txnMap.put("posmain_id", cursor.getString(0));
         	   	  txnMap.put("trans_date", cursor.getString(1));
         	   	  txnMap.put("custid", cursor.getString(2));
         	   	  txnMap.put("custname", cursor.getString(3));
         	   	  txnMap.put("unpaid_balance", cursor.getString(4));
         	      txnMap.put("qty_alk", cursor.getString(5));
         	      txnMap.put("qty_pure", cursor.getString(6));
         	      txnMap.put("qty_min", cursor.getString(7));
         	      txnMap.put("grand_total", cursor.getString(8));
         	      txnMap.put("status", cursor.getString(9));
         	      txnArrayList.add(txnMap);
           } while (cursor.moveToNext());
	      }				
	      database.close();
	      cursor.close();
	      return txnArrayList;
	    }
	  
	  /**
	   * Generate Performance Data.
	   */
	   public ArrayList<HashMap<String, String>> GenPerformanceData(String strPerfType) {
		      ArrayList<HashMap<String, String>> dataArrayList = new ArrayList<HashMap<String, String>>();
		      String selectQuery = "";
		      // For "sales", one row per day with the summed grand_total of status 'p' headers
		      // from ten days ago through today. date('now') is computed in UTC, and the text
		      // BETWEEN only works when trans_date is stored as YYYY-MM-DD.
		      if (strPerfType.equals("sales")) {
		    	  selectQuery = "SELECT strftime('%m-%d',trans_date) as transdate, sum(grand_total) as gtotal " +
					  		    "FROM pos_main WHERE status in ('p') and " +
					  		    "      trans_date between (date('now', '-10 day')) and (date('now')) GROUP BY trans_date ";
		      }
		      else {
		    	  // Any other argument counts quantities of lines whose unit is exactly '5.0 Gal.'
		    	  // per day over the last seven days; the label is month-day for both, so the
		    	  // caller sees the same two keys, transdate and gtotal.
		    	  selectQuery = "SELECT strftime('%m-%d',a.trans_date) as transdate, sum(b.qty) as gtotal " +
				  		    	"FROM pos_main a, pos_detail b WHERE 	a.posmain_id = b.posmain_id and " +
				  		    	"			b.unit = '5.0 Gal.' and " +
				  		    	"			a.status in ('p') and " +
				  		    	"			a.trans_date between (date('now', '-7 day')) and (date('now')) " +
				  		    	"GROUP BY a.trans_date";
		      }
		      SQLiteDatabase database = this.getReadableDatabase();
		      Cursor cursor = database.rawQuery(selectQuery, null);
		      if (cursor.moveToFirst()) {	           		
	           do {
	         	      HashMap<String, String> dataMap = new HashMap<String, String>();
	         	   	  dataMap.put("transdate", cursor.getString(0));
	         	   	  dataMap.put("gtotal", cursor.getString(1));
	         	      dataArrayList.add(dataMap);
	           } while (cursor.moveToNext());
		      }				
		      database.close();
		      cursor.close();
		      return dataArrayList;
		    }
	   
	   /**
		 * Check if Company Info is Default.
		 * 
		 * @return TRUE or FALSE
		 */
		public boolean IsDefaultCompany() { 
			SQLiteDatabase database = getReadableDatabase();	
			// Returns true while company_info still holds the name written by onCreate, meaning
			// the company details have not yet been edited through updateCompanyInfo or renamed by
			// onUpgrade.
			String selectQuery = "SELECT count(1) as NameCount" +
					      " FROM company_info" +
					      " where name = 'ABCDXYZ'";
			int intCustName = 0;
	        Cursor cursor = database.rawQuery(selectQuery, null);
	        if (cursor != null  && cursor.getCount()>0) {
				cursor.moveToFirst();        				 
		        do {
		        	intCustName = cursor.getInt(0);	
		        } while (cursor.moveToNext());
	        }						
				
			database.close();
			cursor.close();
			if (intCustName!=0)
				return true;
			else
				return false;
		}	
}
