/*
 * Lazily created singleton around a single-thread executor, so tasks run one at a time in the
 * order they were submitted, and each starts only after every earlier one has finished.
 */
package ej.easyfone.easynote.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a worker thread.
 */
public class TaskManager {

    private static TaskManager manager;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskManager() {
    }

    public synchronized static TaskManager getManager() {
        if (manager == null) {
            manager = new TaskManager();
        }
        return manager;
    }

    public void executeTask(Runnable runnable) {
        executor.execute(runnable);
    }
}
