/*
 * Keeps a process-wide stack of weakly held activities so that code without an activity reference
 * can close the topmost live one. Activities register themselves with pushActivity. popActivity
 * works down from the top, dropping entries whose activity was collected or is already finishing,
 * until it finishes one or the stack is empty. Both methods are synchronized on the single
 * instance, so two threads never change the stack at once.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityHelper {
    private final String tag = "ActivityHelper";
    /**
     * Weak references let the stack hold activities without keeping destroyed ones in memory; a
     * collected entry returns null from get().
     */
    private Stack<WeakReference<Activity>> activityStack = new Stack();
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static ActivityHelper instance;

    private ActivityHelper() {
    }

    public static ActivityHelper getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two helpers.
        if (instance == null) {
            synchronized (ActivityHelper.class) {
                if (instance == null) {
                    instance = new ActivityHelper();
                }
            }
        }
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        WeakReference<Activity> reference = new WeakReference<Activity>(activity);
        if (activityStack == null) {
            activityStack = new Stack<WeakReference<Activity>>();
        }
        Log.i(tag, activity.getClass().getName() + " -- add activity into stack");
        activityStack.add(reference);
    }

    public synchronized void popActivity() {
        if (activityStack == null || activityStack.isEmpty()) return;

        // The entry is removed before finish() so that the next call sees the activity below it.
        // Example: with [A, B] where B was collected, the first pass drops B and recurses, then
        // finishes A and leaves the stack empty.
        WeakReference<Activity> reference = activityStack.lastElement();
        if (reference != null && reference.get() != null && !reference.get().isFinishing()) {
            Log.i(tag, reference.get().getClass().getName() + " -- finish activity");
            activityStack.removeElementAt(activityStack.size() - 1);
            reference.get().finish();
        } else {
            activityStack.removeElementAt(activityStack.size() - 1);
            popActivity();
        }
    }
}
