package com.draletro.core.manager;

public class TaskManager {
    public static com.draletro.core.manager.TaskManager getInstance() { return null; }
    public void start() {}
    public void stop() {}
}
