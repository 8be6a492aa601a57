// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served here): not the real library; a small
// working replacement over android.database.sqlite with only the members this app calls.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs a model's save on one background thread, in the order the saves were asked for. */
public class AsyncModel {
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DBFlow Transaction Queue");
        thread.setDaemon(true);
        return thread;
    });

    private final BaseModel model;

    AsyncModel(BaseModel model) {
        this.model = model;
    }

    public void save() {
        QUEUE.execute(() -> {
            try {
                model.save();
            } catch (RuntimeException e) {
                FlowLog.log(FlowLog.Level.E, "Saving " + model.getClass().getSimpleName() + " failed", e);
            }
        });
    }
}
