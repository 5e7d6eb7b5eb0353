/*
 * Puts a ClearEditText in a Robolectric activity and checks its clear icon: it is present once the
 * field is focused and holds text, and a tap over it empties the field, runs the empty listener
 * once and removes the icon.
 */
package com.pridevio.ui.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    @Test
    public void clearIconShowsWithFocusedTextAndATapOnItClearsAndReportsEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearEditText editText = new ClearEditText(activity);
        activity.setContentView(editText);
        // A one-slot array lets the lambda count its calls.
        int[] emptied = {0};
        editText.setTextEmptyListener(() -> emptied[0]++);

        editText.requestFocus();
        editText.setText("abc");
        // Slot 2 of getCompoundDrawables is the right-hand drawable.
        assertTrue(editText.getCompoundDrawables()[2] != null);

        // Laying the view out at 400 by 80 places the tap at x 399, the last pixel, inside the
        // icon's area.
        editText.layout(0, 0, 400, 80);
        long now = SystemClock.uptimeMillis();
        editText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 399, 40, 0));
        assertEquals("", editText.getText().toString());
        assertEquals(1, emptied[0]);
        assertNull(editText.getCompoundDrawables()[2]);
    }
}
