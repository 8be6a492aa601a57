// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served here): not the real library; a small
// working replacement over android.database.sqlite with only the members this app calls.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A condition of a WHERE clause. */
public interface SQLOperator {

    /** Appends the condition's SQL, with '?' for each value, and adds the values to args in order. */
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
