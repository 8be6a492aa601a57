// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served here): not the real library; a small
// working replacement over android.database.sqlite with only the members this app calls.
package com.raizlabs.android.dbflow.sql;

/** SQLite column types; the name is the type written in SQL. */
public enum SQLiteType {
    INTEGER, REAL, TEXT, BLOB
}
