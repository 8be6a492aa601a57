// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served here): not the real library; a small
// working replacement over android.database.sqlite with only the members this app calls.
package com.raizlabs.android.dbflow.config;

/**
 * Names the database class; FlowManager opens the definition {@code <databaseClass>_Database} under
 * databaseName (file databaseName + ".db").
 */
public final class DatabaseConfig {
    final Class<?> databaseClass;
    final String databaseName;

    DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        databaseName = builder.databaseName;
    }

    public static Builder builder(Class<?> databaseClass) {
        return new Builder(databaseClass);
    }

    public static final class Builder {
        final Class<?> databaseClass;
        String databaseName;

        Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder databaseName(String name) {
            databaseName = name;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
