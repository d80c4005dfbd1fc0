/*
 * Lets the user drag the floating logcat button while still allowing plain taps to reach its click
 * listener. On press it records the finger's screen and in-button coordinates and the top of the
 * visible display frame. Each move computes a new window position, saves it to preferences and
 * applies it through WALogcat.updateButtonPosition. On release it consumes the event if the finger
 * travelled more than 5 px.
 */
package com.wa.sdk.wa.common.logcat;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class DragTouchListener implements View.OnTouchListener {

    final WALogcat logcat;
    final Button button;
    float startRawX;
    float startRawY;
    float startX;
    float startY;
    int windowTop;
    boolean dragging;

    DragTouchListener(WALogcat logcat, Button button) {
        this.logcat = logcat;
        this.button = button;
        startRawX = 0.0f;
        startRawY = 0.0f;
        startX = 0.0f;
        startY = 0.0f;
        windowTop = 0;
        dragging = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRawX = event.getRawX();
                    startRawY = event.getRawY();
                    startX = event.getX();
                    startY = event.getY();
                    Rect frame = new Rect();
                    button.getWindowVisibleDisplayFrame(frame);
                    windowTop = frame.top;
                    dragging = true;
                    // Returning false lets the button see the press, so a tap can still become a
                    // click.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // While dragging is still set, a move within 5 px of the press point on both
                    // axes clears the flag and is swallowed without moving. After that, every move
                    // repositions the button.
                    if (dragging && Math.abs(event.getRawX() - startRawX) < 5.0f && Math.abs(event.getRawY() - startRawY) < 5.0f) {
                        dragging = false;
                        return true;
                    }
                    // Example: rawX 300 with startX 20 gives x 280, and rawY 500 with startY 30
                    // and windowTop 24 gives y 446. The button keeps the same spot under the
                    // finger, measured below the frame top.
                    final int x = (int) (event.getRawX() - startX);
                    final int y = (int) (event.getRawY() - startY - windowTop);
                    logcat.preferences.saveInt("debug_flow_button_x", x);
                    logcat.preferences.saveInt("debug_flow_button_y", y);
                    WALogcat.updateButtonPosition(logcat, x, y);
                    return true;
                case MotionEvent.ACTION_UP:
                    // Consume the release after a drag so that no click is fired
                    return Math.abs(event.getRawX() - startRawX) > 5.0f
                            || Math.abs(event.getRawY() - startRawY) > 5.0f;
                default:
                    return false;
            }
        } catch (Exception e) {
            // Any failure falls back to normal button handling.
            return false;
        }
    }

}
