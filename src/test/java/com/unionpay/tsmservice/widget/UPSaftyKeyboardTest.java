/*
 * Checks that keyboard events reach listeners only when the main looper runs, in posting order,
 * and that a hide resets the typing count.
 */
package com.unionpay.tsmservice.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UPSaftyKeyboardTest {

    @Test
    public void listenersGetShowTypingAndHideInOrderAndHideClearsTyping() {
        UPSaftyKeyboard keyboard = new UPSaftyKeyboard();
        List<String> events = new ArrayList<>();
        keyboard.setOnShowListener(() -> events.add("show"));
        keyboard.setOnHideListener(() -> events.add("hide"));
        keyboard.setOnEditorChangedListener(value -> events.add("typed " + value));
        keyboard.show();
        keyboard.typeKey();
        keyboard.typeKey();
        keyboard.hide();
        // Nothing is delivered before idle, since every call only posts a message.
        assertEquals(List.of(), events);
        shadowOf(getMainLooper()).idle();
        keyboard.typeKey();
        shadowOf(getMainLooper()).idle();
        // The typeKey after hide reports 1 again, so the handled hide cleared the count.
        assertEquals(List.of("show", "typed 1", "typed 2", "hide", "typed 1"), events);
    }
}
