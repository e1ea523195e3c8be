/*
 * Keyboard facade that posts every action as a message to a main-looper Handler: show sends what
 * 0, hide sends what 1, and typeKey sends what 2 with a running count in arg1. Listener calls
 * happen later, in posting order, when the main looper runs. The package-private fields and static
 * clearInput are open to the handler callback in this package.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Looper;

/** UnionPay's safety keyboard; KeyboardHandlerCallback hands its events to the listeners. */
public class UPSaftyKeyboard {

    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnEditorChangedListener {
        void onEditorChanged(int value);
    }

    OnShowListener showListener;
    OnHideListener hideListener;
    OnEditorChangedListener editorChangedListener;
    int editorValue;

    private int typed;
    /**
     * Bound to the main looper, so listeners run on the UI thread whichever thread calls show,
     * hide or typeKey.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new KeyboardHandlerCallback(this));

    public void setOnShowListener(OnShowListener listener) {
        showListener = listener;
    }

    public void setOnHideListener(OnHideListener listener) {
        hideListener = listener;
    }

    public void setOnEditorChangedListener(OnEditorChangedListener listener) {
        editorChangedListener = listener;
    }

    public void show() {
        handler.sendEmptyMessage(0);
    }

    public void hide() {
        handler.sendEmptyMessage(1);
    }

    public void typeKey() {
        // ++typed runs on the caller's thread, so each message carries the count at posting time;
        // after a handled hide, counting starts again at 1.
        handler.obtainMessage(2, ++typed, 0).sendToTarget();
    }

    /** Run after a hide: clears what was typed. */
    static void clearInput(UPSaftyKeyboard keyboard) {
        keyboard.typed = 0;
        keyboard.editorValue = 0;
    }
}
