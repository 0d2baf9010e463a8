/*
 * Lazily created, double-checked singleton with start and stop methods whose bodies are both
 * empty.
 */
package com.draletro.core.manager;

public class TaskManager {
    private static volatile com.draletro.core.manager.TaskManager instance;
    public static com.draletro.core.manager.TaskManager getInstance() { if (instance == null) { synchronized (TaskManager.class) { if (instance == null) instance = new TaskManager(); } } return instance; }
    public void start() {}
    public void stop() {}
}
