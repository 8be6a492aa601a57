/*
 * Maps ConfigRecord objects to rows of the `Printer` SQLite table for DBFlow. DBFlow calls these
 * overrides to create the table and to insert, update, delete, check for and load records.
 * Thirty-one columns keep one fixed order, shared by the Property constants, columnProperties, the
 * CREATE and INSERT text and bind positions 1 to 31, so a column added or moved must change in all
 * of them together. Rows are keyed by `serial`, which holds the record's name field, and the
 * update, delete and existence paths all match on it. Booleans are stored as INTEGER 1 or 0, and
 * absent or NULL values load as null, false or 0.
 */
package com.alsadex.printer;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Declares no instance fields of its own, so beyond what the superclass keeps, one adapter holds
 * no per-record state and can serve every record of the table.
 */
public final class PrinterAdapter extends ModelAdapter<ConfigRecord> {
        /**
         * Typed column handles that name a `Printer` column with ConfigRecord as the table class,
         * used to build query conditions such as the primary-key clause below. The Java field a
         * column stores does not share its name: `serial` holds name, `model` holds title and `ip`
         * holds label, as the bind and load methods show.
         */
        public static final Property<String> serial = new Property<>(ConfigRecord.class, "serial");

        public static final Property<String> model = new Property<>(ConfigRecord.class, "model");

        public static final Property<String> ip = new Property<>(ConfigRecord.class, "ip");

        /**
         * Boolean columns, written as 1 or 0 from visible, locked and enabled in that order, and
         * read back into the same fields.
         */
        public static final Property<Boolean> loaded = new Property<>(ConfigRecord.class, "loaded");

        public static final Property<Boolean> ignored = new Property<>(ConfigRecord.class, "ignored");

        public static final Property<Boolean> hasColor = new Property<>(ConfigRecord.class, "hasColor");

        /**
         * String columns filled from tag, url and summary in that order; a null field is stored as
         * SQL NULL.
         */
        public static final Property<String> lastSeen = new Property<>(ConfigRecord.class, "lastSeen");

        public static final Property<String> SSID = new Property<>(ConfigRecord.class, "SSID");

        public static final Property<String> customName = new Property<>(ConfigRecord.class, "customName");

        /**
         * The twenty-two Integer columns from here through colorMonth store, in order, the numeric
         * fields priority through stage, so inkLevelBlack holds priority and colorMonth holds
         * stage; a NULL read back becomes 0.
         */
        public static final Property<Integer> inkLevelBlack = new Property<>(ConfigRecord.class, "inkLevelBlack");

        public static final Property<Integer> inkLevelCyan = new Property<>(ConfigRecord.class, "inkLevelCyan");

        public static final Property<Integer> inkLevelMagenta = new Property<>(ConfigRecord.class, "inkLevelMagenta");

        public static final Property<Integer> inkLevelYellow = new Property<>(ConfigRecord.class, "inkLevelYellow");

        public static final Property<Integer> daysBlack = new Property<>(ConfigRecord.class, "daysBlack");

        public static final Property<Integer> daysCyan = new Property<>(ConfigRecord.class, "daysCyan");

        public static final Property<Integer> daysMagenta = new Property<>(ConfigRecord.class, "daysMagenta");

        public static final Property<Integer> daysYellow = new Property<>(ConfigRecord.class, "daysYellow");

        public static final Property<Integer> pagesBlack = new Property<>(ConfigRecord.class, "pagesBlack");

        public static final Property<Integer> pagesCyan = new Property<>(ConfigRecord.class, "pagesCyan");

        public static final Property<Integer> pagesMagenta = new Property<>(ConfigRecord.class, "pagesMagenta");

        public static final Property<Integer> pagesYellow = new Property<>(ConfigRecord.class, "pagesYellow");

        public static final Property<Integer> wasteBlack = new Property<>(ConfigRecord.class, "wasteBlack");

        public static final Property<Integer> wasteCyan = new Property<>(ConfigRecord.class, "wasteCyan");

        public static final Property<Integer> wasteMagenta = new Property<>(ConfigRecord.class, "wasteMagenta");

        public static final Property<Integer> wasteYellow = new Property<>(ConfigRecord.class, "wasteYellow");

        public static final Property<Integer> duraBlack = new Property<>(ConfigRecord.class, "duraBlack");

        public static final Property<Integer> duraCyan = new Property<>(ConfigRecord.class, "duraCyan");

        public static final Property<Integer> duraMagenta = new Property<>(ConfigRecord.class, "duraMagenta");

        public static final Property<Integer> duraYellow = new Property<>(ConfigRecord.class, "duraYellow");

        public static final Property<Integer> bwMonth = new Property<>(ConfigRecord.class, "bwMonth");

        public static final Property<Integer> colorMonth = new Property<>(ConfigRecord.class, "colorMonth");

        /**
         * Its order matches the CREATE and INSERT column lists and the bind positions;
         * getAllColumnProperties hands out this same array, so it is shared rather than copied.
         */
        public static final IProperty[] columnProperties =
                new IProperty[]{serial, model, ip, loaded, ignored, hasColor, lastSeen, SSID, customName,
                    inkLevelBlack, inkLevelCyan, inkLevelMagenta, inkLevelYellow, daysBlack, daysCyan, daysMagenta, daysYellow,
                    pagesBlack, pagesCyan, pagesMagenta, pagesYellow, wasteBlack, wasteCyan, wasteMagenta, wasteYellow,
                    duraBlack, duraCyan, duraMagenta, duraYellow, bwMonth, colorMonth};

        /**
         * The definition tells the superclass which database owns the `Printer` table.
         */
        public PrinterAdapter(DatabaseDefinition db) {
        super(db);
    }

        @Override
        public final void bindToInsertValues(ContentValues values, ConfigRecord model) {
        String serial = model.name;
        values.put("`serial`", serial);
        String model_title = model.title;
        values.put("`model`", model_title);
        String model_label = model.label;
        values.put("`ip`", model_label);
        values.put("`loaded`", model.visible ? 1 : 0);
        values.put("`ignored`", model.locked ? 1 : 0);
        values.put("`hasColor`", model.enabled ? 1 : 0);
        String model_tag = model.tag;
        values.put("`lastSeen`", model_tag);
        String model_url = model.url;
        values.put("`SSID`", model_url);
        String model_summary = model.summary;
        values.put("`customName`", model_summary);
        values.put("`inkLevelBlack`", model.priority);
        values.put("`inkLevelCyan`", model.rowCount);
        values.put("`inkLevelMagenta`", model.colCount);
        values.put("`inkLevelYellow`", model.pageCount);
        values.put("`daysBlack`", model.minValue);
        values.put("`daysCyan`", model.maxValue);
        values.put("`daysMagenta`", model.stepValue);
        values.put("`daysYellow`", model.speed);
        values.put("`pagesBlack`", model.angle);
        values.put("`pagesCyan`", model.volume);
        values.put("`pagesMagenta`", model.brightness);
        values.put("`pagesYellow`", model.contrast);
        values.put("`wasteBlack`", model.delay);
        values.put("`wasteCyan`", model.duration);
        values.put("`wasteMagenta`", model.offset);
        values.put("`wasteYellow`", model.margin);
        values.put("`duraBlack`", model.weight);
        values.put("`duraCyan`", model.rank);
        values.put("`duraMagenta`", model.level);
        values.put("`duraYellow`", model.slot);
        values.put("`bwMonth`", model.seed);
        values.put("`colorMonth`", model.stage);
    }

        @Override
        public final void bindToInsertStatement(DatabaseStatement statement, ConfigRecord model, int start) {
        String serial = model.name;
        statement.bindStringOrNull(1 + start, serial);
        String model_title = model.title;
        statement.bindStringOrNull(2 + start, model_title);
        String model_label = model.label;
        statement.bindStringOrNull(3 + start, model_label);
        // Booleans are bound as longs, true as 1 and false as 0, matching the INTEGER columns.
        statement.bindLong(4 + start, model.visible ? 1 : 0);
        statement.bindLong(5 + start, model.locked ? 1 : 0);
        statement.bindLong(6 + start, model.enabled ? 1 : 0);
        String model_tag = model.tag;
        statement.bindStringOrNull(7 + start, model_tag);
        String model_url = model.url;
        statement.bindStringOrNull(8 + start, model_url);
        String model_summary = model.summary;
        statement.bindStringOrNull(9 + start, model_summary);
        statement.bindLong(10 + start, model.priority);
        statement.bindLong(11 + start, model.rowCount);
        statement.bindLong(12 + start, model.colCount);
        statement.bindLong(13 + start, model.pageCount);
        statement.bindLong(14 + start, model.minValue);
        statement.bindLong(15 + start, model.maxValue);
        statement.bindLong(16 + start, model.stepValue);
        statement.bindLong(17 + start, model.speed);
        statement.bindLong(18 + start, model.angle);
        statement.bindLong(19 + start, model.volume);
        statement.bindLong(20 + start, model.brightness);
        statement.bindLong(21 + start, model.contrast);
        statement.bindLong(22 + start, model.delay);
        statement.bindLong(23 + start, model.duration);
        statement.bindLong(24 + start, model.offset);
        statement.bindLong(25 + start, model.margin);
        statement.bindLong(26 + start, model.weight);
        statement.bindLong(27 + start, model.rank);
        statement.bindLong(28 + start, model.level);
        statement.bindLong(29 + start, model.slot);
        statement.bindLong(30 + start, model.seed);
        statement.bindLong(31 + start, model.stage);
    }

        @Override
        public final void bindToUpdateStatement(DatabaseStatement statement, ConfigRecord model) {
        String serial = model.name;
        statement.bindStringOrNull(1, serial);
        String model_title = model.title;
        statement.bindStringOrNull(2, model_title);
        String model_label = model.label;
        statement.bindStringOrNull(3, model_label);
        statement.bindLong(4, model.visible ? 1 : 0);
        statement.bindLong(5, model.locked ? 1 : 0);
        statement.bindLong(6, model.enabled ? 1 : 0);
        String model_tag = model.tag;
        statement.bindStringOrNull(7, model_tag);
        String model_url = model.url;
        statement.bindStringOrNull(8, model_url);
        String model_summary = model.summary;
        statement.bindStringOrNull(9, model_summary);
        statement.bindLong(10, model.priority);
        statement.bindLong(11, model.rowCount);
        statement.bindLong(12, model.colCount);
        statement.bindLong(13, model.pageCount);
        statement.bindLong(14, model.minValue);
        statement.bindLong(15, model.maxValue);
        statement.bindLong(16, model.stepValue);
        statement.bindLong(17, model.speed);
        statement.bindLong(18, model.angle);
        statement.bindLong(19, model.volume);
        statement.bindLong(20, model.brightness);
        statement.bindLong(21, model.contrast);
        statement.bindLong(22, model.delay);
        statement.bindLong(23, model.duration);
        statement.bindLong(24, model.offset);
        statement.bindLong(25, model.margin);
        statement.bindLong(26, model.weight);
        statement.bindLong(27, model.rank);
        statement.bindLong(28, model.level);
        statement.bindLong(29, model.slot);
        statement.bindLong(30, model.seed);
        statement.bindLong(31, model.stage);
        // WHERE `serial`=? argument
        String serial2 = model.name;
        statement.bindStringOrNull(32, serial2);
    }

        @Override
        public final void bindToDeleteStatement(DatabaseStatement statement, ConfigRecord model) {
        String serial = model.name;
        statement.bindStringOrNull(1, serial);
    }

        @Override
        public final boolean exists(ConfigRecord model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf()
        .from(ConfigRecord.class)
        .where(getPrimaryConditionClause(model))
        .hasData(wrapper);
    }

        @Override
        public final OperatorGroup getPrimaryConditionClause(ConfigRecord model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(serial.eq(model.name));
        return clause;
    }

        @Override
        public final Class<ConfigRecord> getModelClass() {
        return ConfigRecord.class;
    }

        @Override
        public final String getTableName() {
        // Returned already backquoted so it can be dropped straight into SQL; it must agree with
        // the table name written in the four SQL strings below.
        return "`Printer`";
    }

        @Override
        public final IProperty[] getAllColumnProperties() {
        // Returns the shared columnProperties array itself, in table column order.
        return columnProperties;
    }

        @Override
        public final Property getProperty(String name) {
        switch (QueryBuilder.quoteIfNeeded(name)) {
            case "`serial`": {
                return serial;
            }
            case "`model`": {
                return model;
            }
            case "`ip`": {
                return ip;
            }
            case "`loaded`": {
                return loaded;
            }
            case "`ignored`": {
                return ignored;
            }
            case "`hasColor`": {
                return hasColor;
            }
            case "`lastSeen`": {
                return lastSeen;
            }
            case "`SSID`": {
                return SSID;
            }
            case "`customName`": {
                return customName;
            }
            case "`inkLevelBlack`": {
                return inkLevelBlack;
            }
            case "`inkLevelCyan`": {
                return inkLevelCyan;
            }
            case "`inkLevelMagenta`": {
                return inkLevelMagenta;
            }
            case "`inkLevelYellow`": {
                return inkLevelYellow;
            }
            case "`daysBlack`": {
                return daysBlack;
            }
            case "`daysCyan`": {
                return daysCyan;
            }
            case "`daysMagenta`": {
                return daysMagenta;
            }
            case "`daysYellow`": {
                return daysYellow;
            }
            case "`pagesBlack`": {
                return pagesBlack;
            }
            case "`pagesCyan`": {
                return pagesCyan;
            }
            case "`pagesMagenta`": {
                return pagesMagenta;
            }
            case "`pagesYellow`": {
                return pagesYellow;
            }
            case "`wasteBlack`": {
                return wasteBlack;
            }
            case "`wasteCyan`": {
                return wasteCyan;
            }
            case "`wasteMagenta`": {
                return wasteMagenta;
            }
            case "`wasteYellow`": {
                return wasteYellow;
            }
            case "`duraBlack`": {
                return duraBlack;
            }
            case "`duraCyan`": {
                return duraCyan;
            }
            case "`duraMagenta`": {
                return duraMagenta;
            }
            case "`duraYellow`": {
                return duraYellow;
            }
            case "`bwMonth`": {
                return bwMonth;
            }
            case "`colorMonth`": {
                return colorMonth;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

        @Override
        public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table untouched, so a column added to this text never
        // reaches a table already created on a device. `serial` is the primary key, so a second
        // row with the same serial violates the key.
        return "CREATE TABLE IF NOT EXISTS `Printer`(`serial` TEXT, `model` TEXT, `ip` TEXT, `loaded` INTEGER, `ignored` INTEGER, `hasColor` INTEGER, `lastSeen` TEXT, `SSID` TEXT, `customName` TEXT, `inkLevelBlack` INTEGER, `inkLevelCyan` INTEGER, `inkLevelMagenta` INTEGER, `inkLevelYellow` INTEGER, `daysBlack` INTEGER, `daysCyan` INTEGER, `daysMagenta` INTEGER, `daysYellow` INTEGER, `pagesBlack` INTEGER, `pagesCyan` INTEGER, `pagesMagenta` INTEGER, `pagesYellow` INTEGER, `wasteBlack` INTEGER, `wasteCyan` INTEGER, `wasteMagenta` INTEGER, `wasteYellow` INTEGER, `duraBlack` INTEGER, `duraCyan` INTEGER, `duraMagenta` INTEGER, `duraYellow` INTEGER, `bwMonth` INTEGER, `colorMonth` INTEGER, PRIMARY KEY(`serial`))";
    }

        @Override
        public final String getUpdateStatementQuery() {
        // Sets every column, `serial` included, with the 32nd placeholder as the key bound last by
        // bindToUpdateStatement.
        return "UPDATE `Printer` SET `serial`=?,`model`=?,`ip`=?,`loaded`=?,`ignored`=?,`hasColor`=?,`lastSeen`=?,`SSID`=?,`customName`=?,`inkLevelBlack`=?,`inkLevelCyan`=?,`inkLevelMagenta`=?,`inkLevelYellow`=?,`daysBlack`=?,`daysCyan`=?,`daysMagenta`=?,`daysYellow`=?,`pagesBlack`=?,`pagesCyan`=?,`pagesMagenta`=?,`pagesYellow`=?,`wasteBlack`=?,`wasteCyan`=?,`wasteMagenta`=?,`wasteYellow`=?,`duraBlack`=?,`duraCyan`=?,`duraMagenta`=?,`duraYellow`=?,`bwMonth`=?,`colorMonth`=? WHERE `serial`=?";
    }

        @Override
        public final String getDeleteStatementQuery() {
        return "DELETE FROM `Printer` WHERE `serial`=?";
    }

        @Override
        public final String getCompiledStatementQuery() {
        // A plain INSERT with no conflict clause, so inserting a serial that already exists fails
        // on the primary key rather than replacing the row. Its 31 placeholders are filled by
        // bindToInsertStatement.
        return "INSERT INTO `Printer`(`serial`,`model`,`ip`,`loaded`,`ignored`,`hasColor`,`lastSeen`,`SSID`,`customName`,`inkLevelBlack`,`inkLevelCyan`,`inkLevelMagenta`,`inkLevelYellow`,`daysBlack`,`daysCyan`,`daysMagenta`,`daysYellow`,`pagesBlack`,`pagesCyan`,`pagesMagenta`,`pagesYellow`,`wasteBlack`,`wasteCyan`,`wasteMagenta`,`wasteYellow`,`duraBlack`,`duraCyan`,`duraMagenta`,`duraYellow`,`bwMonth`,`colorMonth`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

        @Override
        public final void loadFromCursor(FlowCursor cursor, ConfigRecord model) {
        model.name = cursor.getStringOrDefault("serial");
        model.title = cursor.getStringOrDefault("model");
        model.label = cursor.getStringOrDefault("ip");
        // getColumnIndex gives -1 when the cursor lacks the column. Checking that and NULL before
        // getBoolean yields false for either case instead of reading an invalid index.
        int index_loaded = cursor.getColumnIndex("loaded");
        if (index_loaded != -1 && !cursor.isNull(index_loaded)) {
            model.visible = cursor.getBoolean(index_loaded);
        } else {
            model.visible = false;
        }
        int index_ignored = cursor.getColumnIndex("ignored");
        if (index_ignored != -1 && !cursor.isNull(index_ignored)) {
            model.locked = cursor.getBoolean(index_ignored);
        } else {
            model.locked = false;
        }
        int index_hasColor = cursor.getColumnIndex("hasColor");
        if (index_hasColor != -1 && !cursor.isNull(index_hasColor)) {
            model.enabled = cursor.getBoolean(index_hasColor);
        } else {
            model.enabled = false;
        }
        model.tag = cursor.getStringOrDefault("lastSeen");
        model.url = cursor.getStringOrDefault("SSID");
        model.summary = cursor.getStringOrDefault("customName");
        // Each numeric column falls back to 0 when absent or NULL, so a stored 0 and a missing
        // value load as the same number.
        model.priority = cursor.getIntOrDefault("inkLevelBlack", 0);
        model.rowCount = cursor.getIntOrDefault("inkLevelCyan", 0);
        model.colCount = cursor.getIntOrDefault("inkLevelMagenta", 0);
        model.pageCount = cursor.getIntOrDefault("inkLevelYellow", 0);
        model.minValue = cursor.getIntOrDefault("daysBlack", 0);
        model.maxValue = cursor.getIntOrDefault("daysCyan", 0);
        model.stepValue = cursor.getIntOrDefault("daysMagenta", 0);
        model.speed = cursor.getIntOrDefault("daysYellow", 0);
        model.angle = cursor.getIntOrDefault("pagesBlack", 0);
        model.volume = cursor.getIntOrDefault("pagesCyan", 0);
        model.brightness = cursor.getIntOrDefault("pagesMagenta", 0);
        model.contrast = cursor.getIntOrDefault("pagesYellow", 0);
        model.delay = cursor.getIntOrDefault("wasteBlack", 0);
        model.duration = cursor.getIntOrDefault("wasteCyan", 0);
        model.offset = cursor.getIntOrDefault("wasteMagenta", 0);
        model.margin = cursor.getIntOrDefault("wasteYellow", 0);
        model.weight = cursor.getIntOrDefault("duraBlack", 0);
        model.rank = cursor.getIntOrDefault("duraCyan", 0);
        model.level = cursor.getIntOrDefault("duraMagenta", 0);
        model.slot = cursor.getIntOrDefault("duraYellow", 0);
        model.seed = cursor.getIntOrDefault("bwMonth", 0);
        model.stage = cursor.getIntOrDefault("colorMonth", 0);
    }

        @Override
        public final ConfigRecord newInstance() {
        return new ConfigRecord();
    }
}
