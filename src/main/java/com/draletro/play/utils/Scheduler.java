/*
 * Runs repeating tasks on one background HandlerThread that starts on first use. newTask registers
 * a task under a fresh id. start stores the interval and action and posts an immediate message
 * whose what field is that id. The handler then reposts the message every intervalMs milliseconds
 * and runs the action until stop cancels it. When the last registered task is cancelled the looper
 * quits, and the next dispatch starts a new thread.
 */
package com.draletro.play.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Scheduler {

    public static class ScheduledTask {
        private TaskAction action;
        private int intervalMs;
        private int id;
        private Scheduler scheduler;

        ScheduledTask(int id, Scheduler scheduler) {
            this.id = id;
            this.scheduler = scheduler;
        }

        private void runAction() {
            if (action != null) {
                action.run();
            }
        }

        /** schedule: second name of start. */
        public void schedule(int interval, TaskAction action) {
            start(interval, action);
        }

        public void start(int interval, TaskAction action) {
            this.intervalMs = interval;
            this.action = action;
            scheduler.tasks.put(id, this);
            scheduler.dispatch(id);
        }

        public void stop() {
            scheduler.cancel(id);
        }
    }

    /**
     * Ids start at 101 because the counter is incremented before use.
     */
    private static int taskIdCounter = 100;
    private Handler handler;
    private Map<Integer, ScheduledTask> tasks = new ConcurrentHashMap<>();
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int id = msg.what;
            ScheduledTask task = tasks.get(id);
            if (task != null) {
                Handler h = handler;
                if (h != null) {
                    // The next run is queued before the action runs, so the period does not
                    // include the action's duration, and a stop() called inside the action still
                    // removes the queued message.
                    h.sendEmptyMessageDelayed(id, task.intervalMs);
                }
                task.runAction();
            }
            return true;
        }
    };

    private static Scheduler instance = new Scheduler();

    private Scheduler() {
    }

    private synchronized ScheduledTask createTask() {
        int id = ++taskIdCounter;
        ScheduledTask sk = new ScheduledTask(id, instance);
        // Tasks are registered at creation, so a task that is created but never started still
        // counts and keeps the thread alive after the others stop.
        tasks.put(taskIdCounter, sk);
        return sk;
    }

    private synchronized void dispatch(int id) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("SchedulerEX");
            thread.start();
            handler = new Handler(thread.getLooper(), messageCallback);
        }
        handler.sendEmptyMessage(id);
    }

    public static ScheduledTask newTask() {
        return instance.createTask();
    }

    private synchronized void cancel(int id) {
        if (handler != null) {
            handler.removeMessages(id);
        }
        tasks.remove(id);
        // Quitting and clearing handler means the next dispatch creates a fresh HandlerThread.
        if (tasks.size() == 0 && handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
    }

    public interface TaskAction {
        void run();
    }
}
