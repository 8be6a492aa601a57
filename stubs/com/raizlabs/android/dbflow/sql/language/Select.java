// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served here): not the real library; a small
// working replacement over android.database.sqlite with only the members this app calls.
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    final String projection;

    Select(String projection) {
        this.projection = projection;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<T>(this, table);
    }
}
