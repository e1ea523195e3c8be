/*
 * Turns handler messages into calls on the keyboard's listeners: code 0 reports show, code 1
 * reports hide and clears input, and code 2 stores arg1 as the editor value before reporting it.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class KeyboardHandlerCallback implements Handler.Callback
{
  final UPSaftyKeyboard keyboard;

  KeyboardHandlerCallback(UPSaftyKeyboard keyboard)
  {
    this.keyboard = keyboard;
  }

  @Override
  public final boolean handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      if (this.keyboard.showListener != null)
        this.keyboard.showListener.onShow();
      return true;
    case 1:
      if (this.keyboard.hideListener != null)
        this.keyboard.hideListener.onHide();
      // Input is cleared even when no hide listener is set.
      UPSaftyKeyboard.clearInput(this.keyboard);
      return true;
    case 2:
      // arg1 carries the new editor value passed on to the listener
      if (this.keyboard.editorChangedListener != null)
      {
        // Stored only when a listener exists; otherwise editorValue keeps its old value.
        this.keyboard.editorValue = msg.arg1;
        this.keyboard.editorChangedListener.onEditorChanged(this.keyboard.editorValue);
      }
      return true;
    default:
      // Returning false lets the Handler handle other codes itself.
      return false;
    }
  }
}
