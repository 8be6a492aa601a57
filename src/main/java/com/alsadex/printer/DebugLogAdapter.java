/*
 * Maps DebugLog to a SQLite table with an auto-increment integer primary key ident and a text
 * column. Each binding method fills the positional placeholders of one SQL string returned by this
 * adapter, so placeholder order and bind indexes must change together. Inserts leave ident out,
 * and AutoIncrementModelSaver writes the generated id back through updateAutoIncrement. exists and
 * getPrimaryConditionClause both identify a row by ident alone.
 */
package com.alsadex.printer;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * DBFlow adapter mapping {@link DebugLog} to the `DebugLog` table.
 */
public final class DebugLogAdapter extends ModelAdapter<DebugLog> {
  public static final Property<Integer> IDENT = new Property<Integer>(DebugLog.class, "ident");

  public static final Property<String> TEXT = new Property<String>(DebugLog.class, "text");

  /**
   * Order ident, text matches the column order of the compiled insert statement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{IDENT,TEXT};

  public DebugLogAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DebugLog> getModelClass() {
    return DebugLog.class;
  }

  @Override
  public final String getTableName() {
    return "`DebugLog`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both a bare name and a backquoted name hit the cases; any other column
    // throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`ident`":
        return IDENT;
      case "`text`":
        return TEXT;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(DebugLog model, Number id) {
    // Receives the id generated on insert, stored as an int on the model.
    model.ident = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(DebugLog model) {
    return model.ident;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "ident";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DebugLog model) {
    // Ident goes to parameter 1 and the delegate call with start 1 puts text at parameter 2,
    // matching the two placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.ident);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DebugLog model, int start) {
    // With start 0 text binds to the only placeholder of getInsertStatementQuery; with start 1 it
    // binds to the second placeholder of the compiled query.
    statement.bindStringOrNull(start + 1, model.text);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DebugLog model) {
    // Parameters 1 and 2 fill SET ident and SET text, and parameter 3 fills the WHERE clause; both
    // ident bindings are the same value, so the key itself never changes.
    statement.bindLong(1, model.ident);
    statement.bindStringOrNull(2, model.text);
    statement.bindLong(3, model.ident);
  }

  @Override
  public final void bindToContentValues(ContentValues values, DebugLog model) {
    // Keys are backquoted to match the quoted column names used in the SQL strings.
    values.put("`ident`", model.ident);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DebugLog model) {
    values.put("`text`", model.text);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DebugLog model) {
    // Fills the single placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.ident);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DebugLog`(`ident`,`text`) VALUES (?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Ident is omitted so SQLite assigns it through AUTOINCREMENT.
    return "INSERT INTO `DebugLog`(`text`) VALUES (?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `DebugLog` SET `ident`=?,`text`=? WHERE `ident`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DebugLog` WHERE `ident`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `DebugLog`(`ident` INTEGER PRIMARY KEY AUTOINCREMENT, `text` TEXT)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DebugLog model) {
    model.ident = cursor.getIntOrDefault("ident");
    model.text = cursor.getStringOrDefault("text");
  }

  @Override
  public final boolean exists(DebugLog model, DatabaseWrapper wrapper) {
    // An unsaved model has ident 0, so the check short-circuits to false with no query; only a
    // positive ident triggers the count query.
    return model.ident > 0 && SQLite.selectCountOf()
    .from(DebugLog.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DebugLog model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(IDENT.eq(model.ident));
    return clause;
  }

  @Override
  public final DebugLog newInstance() {
    return new DebugLog();
  }

  @Override
  public final ModelSaver<DebugLog> createSingleModelSaver() {
    // The auto-increment saver matches the id-less insert query and the updateAutoIncrement
    // write-back.
    return new AutoIncrementModelSaver<DebugLog>();
  }
}
