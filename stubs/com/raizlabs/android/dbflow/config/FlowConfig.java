// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served here): not the real library; a small
// working replacement over android.database.sqlite with only the members this app calls.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlowConfig {
    final Context context;
    final List<DatabaseConfig> databaseConfigs;

    FlowConfig(Builder builder) {
        context = builder.context;
        databaseConfigs = builder.databaseConfigs;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        final Context context;
        final List<DatabaseConfig> databaseConfigs = new ArrayList<>();

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addDatabaseConfig(DatabaseConfig config) {
            databaseConfigs.add(config);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
