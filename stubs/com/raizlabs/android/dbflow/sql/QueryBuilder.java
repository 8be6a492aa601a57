// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served here): not the real library; a small
// working replacement over android.database.sqlite with only the members this app calls.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** Wraps a name in backticks unless it is already wrapped. */
    public static String quoteIfNeeded(String name) {
        if (name.length() > 1 && name.startsWith("`") && name.endsWith("`")) {
            return name;
        }
        return "`" + name + "`";
    }
}
