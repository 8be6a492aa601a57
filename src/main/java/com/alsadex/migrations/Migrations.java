/*
 * A DBFlow AlterTableMigration for the ConfigRecord table that adds two integer columns, bwMonth
 * and colorMonth, before the migration runs.
 */
package com.alsadex.migrations;

import com.alsadex.printer.ConfigRecord;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class Migrations {
    public static class MonthColumnsMigration extends AlterTableMigration<ConfigRecord> {

        public MonthColumnsMigration(Class<ConfigRecord> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Each addColumn call queues one ALTER TABLE ADD COLUMN statement.
            addColumn(SQLiteType.INTEGER, "bwMonth");
            addColumn(SQLiteType.INTEGER, "colorMonth");
        }
    }
}
