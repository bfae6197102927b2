/*
 * Keeps a static registry of background threads in one shared list. addThread and removeThread
 * ignore null. clearThreads interrupts and then stops every registered thread that is still alive,
 * then empties the list.
 */
package com.fs.dev.apps;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 本类管理后台线程。<br><br>
 * <p>
 */
public class WillThreads {

    //全局后台线程集
    private static List<Thread> threadlists = new ArrayList<Thread>();

    private WillThreads() {

    }

    /**
     * 添加后台线程。
     * @param thread 线程
     */
    public static void addThread(Thread thread) {
        if(thread==null) return;
        threadlists.add(thread);
    }

    /**
     * 清除后台线程。
     */
    public static void clearThreads() {
        for(Thread thread:threadlists) {
            if(thread!=null && thread.isAlive()) {
                thread.interrupt();
                thread.stop();
            }
        }
        threadlists.clear();
    }

    /**
     * 删除后台线程。
     * @param thread 线程
     */
    public static void removeThread(Thread thread) {
        if(thread==null) return;
        // Removes the first matching entry if the thread is registered and does nothing otherwise.
        threadlists.remove(thread);
    }
}
