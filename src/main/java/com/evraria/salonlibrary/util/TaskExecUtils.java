/*
 * Runs work off the main thread on a shared, lazily created cached thread pool. For TaskExecute,
 * the result is posted back through a main-looper Handler so call receives it on the UI thread.
 * Executable tasks run in the pool with no callback.
 */
package com.evraria.salonlibrary.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Task Executable Callback.
 */
public class TaskExecUtils {

    private ExecutorService mExecutor= null;
    private Handler mUICallbackHandler;
    private static TaskExecUtils mTaskManager;

    /**
     * The Interface for Callback and Execution.
     */
    public interface TaskExecute<T> {
        /**
         * Runs on a pool thread, and its return value is handed to call.
         */
        T run();
        /**
         * Runs on the main thread after run returns.
         */
        void call(T t);
    }

    public interface Executable {
        void run();
    }

    public static <T> void executeTask(final TaskExecute<T> taskExecute) {
        if(mTaskManager == null) {
            mTaskManager= build();
        }
        mTaskManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //Task execution.
                final T ret= taskExecute.run();
                // Posting to the main-looper Handler moves the callback onto the UI thread.
                mTaskManager.mUICallbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        taskExecute.call(ret);//Return to UI Handler
                    }
                });
            }
        });
    }

    public static void executeTask(final Executable executable) {
        if(mTaskManager == null) {
            mTaskManager= build();
        }
        mTaskManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //Task execution.
                executable.run();
            }
        });
    }

    private static TaskExecUtils build() {
        TaskExecUtils taskManager= new TaskExecUtils();
        // A cached pool starts new threads as needed and reuses idle ones, so tasks do not queue
        // behind each other.
        taskManager.mExecutor = Executors.newCachedThreadPool();
        taskManager.mUICallbackHandler = new Handler(Looper.getMainLooper());
        return taskManager;
    }
}
