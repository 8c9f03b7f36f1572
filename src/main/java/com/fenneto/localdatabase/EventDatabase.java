/*
 * Stores events in a local SQLite table named EVENT whose seven columns (ID, TITLE, MSG, DATE,
 * TIME, DAY, FLAG) receive string values. The helper creates the table the first time the database
 * is opened. Each read, insert, delete and update method takes an EventDatabase argument and opens
 * that helper's database, not necessarily this one. Rows are read in full or located by a
 * DATE/TIME pair matched with LIKE, and that pair serves as the key for lookup, delete and update,
 * since ID has no uniqueness constraint.
 */
package com.fenneto.localdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDatabase extends SQLiteOpenHelper {
    /**
     * Columns are declared without types or constraints, so SQLite accepts any value and duplicate
     * IDs; these table and column names are literals that must stay in step with
     * EventDatabaseConstants.
     */
    String query = "create table "+"EVENT"+
            "(ID,TITLE,MSG,DATE,TIME,DAY,FLAG);";

    public EventDatabase(Context ctx){
        super(ctx,EventDatabaseConstants.DATABASE_NAME,null,EventDatabaseConstants.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, so an edit to query never reaches
        // an existing install through this method.
        db.execSQL(query);
    }

    /**
     * With an empty body, raising DATABASE_VERSION leaves an existing EVENT table exactly as it
     * was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns every row with all columns except FLAG, in no guaranteed order; the caller owns the
     * cursor and must close it.
     */
    public Cursor retriveData(EventDatabase ed){
        Cursor cr;
        SQLiteDatabase sqLiteDatabase = ed.getReadableDatabase();
        String[] column = {"ID","TITLE","MSG","DATE","TIME","DAY"};
        cr = sqLiteDatabase
                .query("EVENT", column,null,null,null,null,null);
        return cr;
    }

    /**
     * Same full-table query as retriveData but projecting only ID; the caller must close the
     * returned cursor.
     */
    public Cursor retriveID(EventDatabase ed){
        Cursor cr;
        SQLiteDatabase sqLiteDatabase = ed.getReadableDatabase();
        String[] column = {"ID"};
        cr = sqLiteDatabase
                .query("EVENT", column,null,null,null,null,null);
        return cr;
    }

    public void insertData(EventDatabase eventDatabase, String id, String title, String message, String date,
                           String time, String dayName, String flag) {
        SQLiteDatabase sqLiteDatabase = eventDatabase.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", id);
        contentValues.put("TITLE", title);
        contentValues.put("MSG", message);
        contentValues.put("DATE", date);
        contentValues.put("TIME", time);
        contentValues.put("DAY", dayName);
        contentValues.put("FLAG", flag);
        // insert returns -1 on failure and that result is not checked, so a failed insert raises
        // nothing here.
        sqLiteDatabase.insert("EVENT", null, contentValues);
    }

    /**
     * Reads the ID of the first row matching date and time before deleting every matching row,
     * returning that ID or "" when nothing matched; the read must come first or the ID would
     * already be gone.
     */
    public String deleteData(EventDatabase eventDatabase,String date,String time){
        SQLiteDatabase sqLiteDatabase = eventDatabase.getWritableDatabase();
        SQLiteDatabase sqLiteDatabaseRead = eventDatabase.getReadableDatabase();
        // LIKE lets % and _ inside date or time act as wildcards, and the same selection feeds the
        // delete so both steps target the same rows.
        String selection = EventDatabaseConstants.COLUMN_DATE+" LIKE ?"+
                " AND "+EventDatabaseConstants.COLUMN_TIME+" LIKE ?";
        String[] selectionArgs = {date,time};
        String id = "";
        String[] columns = { EventDatabaseConstants.COLUMN_ID };
        Cursor cursor = sqLiteDatabaseRead.query(EventDatabaseConstants.TABLE_NAME,columns,selection,selectionArgs,null,null,null);
        if(cursor!=null){
            if(cursor.moveToFirst()) {
                id = cursor.getString(cursor.getColumnIndex(EventDatabaseConstants.COLUMN_ID));
            }
            cursor.close();
        }
        sqLiteDatabase.delete("EVENT",selection,selectionArgs);
        return id;
    }

    /**
     * Same lookup as the first half of deleteData but without deleting: the ID of the first row
     * matching date and time, or "" if none.
     */
    public String retrieId(EventDatabase eventDatabase,String date,String time){
        SQLiteDatabase sqLiteDatabaseRead = eventDatabase.getReadableDatabase();
        String selection = EventDatabaseConstants.COLUMN_DATE+" LIKE ?"+
                " AND "+EventDatabaseConstants.COLUMN_TIME+" LIKE ?";
        String[] selectionArgs = {date,time};
        String[] columns = { EventDatabaseConstants.COLUMN_ID };
        Cursor cursor = sqLiteDatabaseRead.query(EventDatabaseConstants.TABLE_NAME,columns,selection,selectionArgs,null,null,null);
        String id = "";
        if(cursor!=null){
            if(cursor.moveToFirst()) {
                id = cursor.getString(cursor.getColumnIndex(EventDatabaseConstants.COLUMN_ID));
            }
            cursor.close();
        }
        return id;
    }

    public void updateData(EventDatabase eventDatabase,String ID,String time, String date, String dateChanged,
                           String timeChanged, String title, String message, String day) {
        SQLiteDatabase sqLiteDatabase = eventDatabase.getWritableDatabase();
        String selection = EventDatabaseConstants.COLUMN_DATE+" LIKE ?"+
                " AND "+EventDatabaseConstants.COLUMN_TIME+" LIKE ?";
        // The first five characters of each key are stripped before matching, e.g. an argument
        // "abcde10:30" matches a stored "10:30"; an argument shorter than five characters throws
        // StringIndexOutOfBoundsException.
        String[] selectionArgs = {date.substring(5),time.substring(5)};
        ContentValues contentValues = new ContentValues();
        contentValues.put(EventDatabaseConstants.COLUMN_ID,ID);
        contentValues.put(EventDatabaseConstants.COLUMN_DATE, dateChanged);
        contentValues.put(EventDatabaseConstants.COLUMN_TIME, timeChanged);
        contentValues.put(EventDatabaseConstants.COLUMN_TITLE, title);
        contentValues.put(EventDatabaseConstants.COLUMN_MSG, message);
        contentValues.put(EventDatabaseConstants.COLUMN_DAY, day);
        // FLAG is set to TRUE on every update, whatever it held before.
        contentValues.put(EventDatabaseConstants.COLUMN_FLAG, "TRUE");
        // Every row matching the pair is overwritten, ID included.
        sqLiteDatabase.update(EventDatabaseConstants.TABLE_NAME, contentValues, selection, selectionArgs);
    }
}
