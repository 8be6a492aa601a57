// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served here): not the real library; a small
// working replacement over android.database.sqlite with only the members this app calls.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    /**
     * For each database config, creates the project's definition class named after the database
     * class with "_Database" appended (what DBFlow's code generator would write) and registers its
     * model adapters. The database file is opened on first use.
     */
    public static synchronized void init(FlowConfig config) {
        for (DatabaseConfig databaseConfig : config.databaseConfigs) {
            String definitionName = databaseConfig.databaseClass.getName() + "_Database";
            DatabaseDefinition definition;
            try {
                // DBFlow loads one generated GeneratedDatabaseHolder listing every definition;
                // here each is found by name.
                definition = (DatabaseDefinition) Class.forName(definitionName).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No database definition " + definitionName, e);
            }
            definition.open(config.context, databaseConfig.databaseName);
            for (ModelAdapter<?> adapter : definition.modelAdapters) {
                adapters.put(adapter.getModelClass(), adapter);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(table);
        if (adapter == null) {
            // DBFlow throws its InvalidDBConfiguration here instead of IllegalStateException.
            throw new IllegalStateException("No table for " + table.getName() + ": was FlowManager.init called?");
        }
        return adapter;
    }
}
