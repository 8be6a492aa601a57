/*
 * Declares the database definition: it registers the model adapters for printers and debug logs
 * and the migration that runs when an older database is opened.
 */
package com.alsadex.migrations;

import com.alsadex.printer.ConfigRecord;
import com.alsadex.printer.DebugLogAdapter;
import com.alsadex.printer.PrinterAdapter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * The database of {@link Migrations}, as DBFlow would generate it (App.onCreate names it
 * "AppDatabase"): table Printer for ConfigRecord and table DebugLog. Version 2 added bwMonth and
 * colorMonth to Printer, so opening a version 1 database runs MonthColumnsMigration.
 */
public final class Migrations_Database extends DatabaseDefinition {

    public Migrations_Database() {
        addModelAdapter(new PrinterAdapter(this));
        addModelAdapter(new DebugLogAdapter(this));
        // Keyed to version 2, so it runs when a version 1 database is upgraded to the version
        // returned below.
        addMigration(2, new Migrations.MonthColumnsMigration(ConfigRecord.class));
    }

    @Override
    public int getDatabaseVersion() {
        // Compared with the stored version on open to decide which migrations run.
        return 2;
    }
}
