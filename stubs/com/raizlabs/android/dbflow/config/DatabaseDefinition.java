// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served here): not the real library; a small
// working replacement over android.database.sqlite with only the members this app calls.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One database: its tables (model adapters), its version and the migrations per version. A new
 * database gets every table; an upgrade from version v creates missing tables, then runs the
 * migrations of versions v+1 up to getDatabaseVersion(), in order.
 */
public abstract class DatabaseDefinition {
    final List<ModelAdapter<?>> modelAdapters = new ArrayList<>();
    private final Map<Integer, List<AlterTableMigration<?>>> migrations = new TreeMap<>();
    private SQLiteOpenHelper helper;
    private DatabaseWrapper wrapper;

    public abstract int getDatabaseVersion();

    protected void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.add(adapter);
    }

    /**
     * Takes only AlterTableMigration here; DBFlow's addMigration takes any Migration.
     */
    protected void addMigration(int version, AlterTableMigration<?> migration) {
        if (!migrations.containsKey(version)) {
            migrations.put(version, new ArrayList<AlterTableMigration<?>>());
        }
        migrations.get(version).add(migration);
    }

    synchronized void open(Context context, String databaseName) {
        wrapper = null;
        helper = new SQLiteOpenHelper(context, databaseName + ".db", null, getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(new DatabaseWrapper(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                DatabaseWrapper upgrading = new DatabaseWrapper(db);
                createTables(upgrading);
                // Only these registered migrations run; DBFlow also runs SQL files from
                // assets/migrations/<database name>.
                for (Map.Entry<Integer, List<AlterTableMigration<?>>> entry : migrations.entrySet()) {
                    if (entry.getKey() > oldVersion && entry.getKey() <= newVersion) {
                        for (AlterTableMigration<?> migration : entry.getValue()) {
                            migration.onPreMigrate();
                            // onPostMigrate is never called here, unlike DBFlow, which calls it
                            // after each migrate.
                            migration.migrate(upgrading);
                        }
                    }
                }
            }
        };
    }

    private void createTables(DatabaseWrapper db) {
        for (ModelAdapter<?> adapter : modelAdapters) {
            db.execSQL(adapter.getCreationQuery());
        }
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            wrapper = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return wrapper;
    }
}
