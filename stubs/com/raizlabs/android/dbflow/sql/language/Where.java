// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served here): not the real library; a small
// working replacement over android.database.sqlite with only the members this app calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/** A SELECT with its conditions (joined with AND) and its ORDER BY terms. */
public class Where<T> {
    private final From<T> from;
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final List<String> orderTerms = new ArrayList<>();

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderTerms.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public List<T> queryList() {
        return load("");
    }

    /** The first matching row, or null. */
    public T querySingle() {
        List<T> rows = load(" LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** For selectCountOf: whether the count is above 0; for select: whether any row matches. */
    public boolean hasData(DatabaseWrapper database) {
        FlowCursor cursor = query(database, "");
        try {
            return cursor.moveToFirst() && (!"COUNT(*)".equals(from.select.projection) || cursor.getLong(0) > 0);
        } finally {
            cursor.close();
        }
    }

    private List<T> load(String limit) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        FlowCursor cursor = query(adapter.getDatabaseDefinition().getWritableDatabase(), limit);
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                rows.add(model);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private FlowCursor query(DatabaseWrapper database, String limit) {
        StringBuilder sql = new StringBuilder("SELECT ").append(from.select.projection).append(" FROM ")
                .append(FlowManager.getModelAdapter(from.table).getTableName()).append(" WHERE ");
        List<String> args = new ArrayList<>();
        conditions.appendConditionToQuery(sql, args);
        for (int i = 0; i < orderTerms.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ", ").append(orderTerms.get(i));
        }
        sql.append(limit);
        return database.rawQuery(sql.toString(), args.toArray(new String[0]));
    }
}
