/*
 * Holds the database file name, table name, column names and schema version used by EventDatabase;
 * raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on databases already on the
 * device.
 */
package com.fenneto.localdatabase;

public class EventDatabaseConstants {
    public static final String DATABASE_NAME = "EVENT";
    public static final String TABLE_NAME = "EVENT";
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_TITLE = "TITLE";
    public static final String COLUMN_MSG = "MSG";
    public static final String COLUMN_DATE = "DATE";
    public static final String COLUMN_TIME = "TIME";
    public static final String COLUMN_DAY = "DAY";
    public static final String COLUMN_FLAG = "FLAG";
    public static final int DATABASE_VERSION = 2;

}
