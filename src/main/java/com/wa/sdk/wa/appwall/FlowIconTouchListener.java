/*
 * Lets the user drag the floating icon and snaps it to the nearest screen edge on release, saving
 * the result. DOWN records the raw touch point, the offset inside the button and the visible frame
 * top, and reloads the saved position. MOVE repositions every icon through the manager. UP picks
 * the closest edge, updates all icons and saves x and y to the manager's prefs.
 */
package com.wa.sdk.wa.appwall;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.wa.sdk.common.utils.WAUtil;

class FlowIconTouchListener implements View.OnTouchListener {
    final FlowIconManager manager;
    final Button button;
    float rawDownX;
    float rawDownY;
    float downOffsetX;
    float downOffsetY;
    int visibleTop;
    boolean dragging;
    int iconX;
    int iconY;

    FlowIconTouchListener(FlowIconManager manager, Button button) {
        this.manager = manager;
        this.button = button;
        this.rawDownX = 0.0F;
        this.rawDownY = 0.0F;
        this.downOffsetX = 0.0F;
        this.downOffsetY = 0.0F;
        this.visibleTop = 0;
        this.dragging = false;
        this.iconX = 0;
        this.iconY = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    rawDownX = event.getRawX();
                    rawDownY = event.getRawY();
                    downOffsetX = event.getX();
                    downOffsetY = event.getY();
                    Rect widgetWindow = new Rect();
                    this.button.getWindowVisibleDisplayFrame(widgetWindow);
                    // Top of the visible display frame, subtracted on MOVE so y is measured from
                    // that frame rather than from the raw screen top.
                    visibleTop = widgetWindow.top;
                    this.iconX = manager.prefs.getInt("apw_flow_icon_x", this.iconX);
                    this.iconY = manager.prefs.getInt("apw_flow_icon_y", this.iconY);
                    this.dragging = true;
                    // Returning false after DOWN leaves the button's own touch handling in place,
                    // which the click depends on.
                    break;
                case MotionEvent.ACTION_UP:
                    int screenWidth = manager.context.getResources().getDisplayMetrics().widthPixels;
                    int screenHeight = manager.context.getResources().getDisplayMetrics().heightPixels;
                    WAUtil.measureView(this.button);
                    int halfWidth = this.button.getMeasuredWidth() / 2;
                    int halfHeight = this.button.getMeasuredHeight() / 2;
                    int toLeft = this.iconX - halfWidth;
                    int toTop = this.iconY - halfHeight;
                    int toRight = screenWidth - this.iconX - halfWidth;
                    int toBottom = screenHeight - this.iconY - halfHeight;
                    // Example: a 1080x1920 screen, a 100x100 button and an icon at (200, 900) give
                    // 150, 850, 830 and 970, so the left edge wins and iconX becomes 0; ties
                    // resolve in left, top, right order.
                    int min = manager.minOf(toLeft, toTop, toRight, toBottom);
                    if(min == toLeft) {
                        this.iconX = 0;
                    } else if(min == toTop) {
                        this.iconY = 0;
                    } else if(min == toRight) {
                        this.iconX = screenWidth <= screenHeight ? screenHeight : screenWidth;
                    } else {
                        this.iconY = screenWidth <= screenHeight ? screenHeight : screenWidth;
                    }

                    manager.updateIconPosition(this.iconX, this.iconY);
                    manager.prefs.saveInt("apw_flow_icon_x", this.iconX);
                    manager.prefs.saveInt("apw_flow_icon_y", this.iconY);
                    this.dragging = false;
                    // Movement over 5 pixels on either axis returns true, consuming UP so the drag
                    // is not also delivered as a click; a tap returns false.
                    return Math.abs(event.getRawX() - rawDownX) > 5.0F || Math.abs(event.getRawY() - rawDownY) > 5.0F;
                case MotionEvent.ACTION_MOVE:
                    // The first move under 5 pixels on both axes only clears dragging; every later
                    // move, and a larger first move, repositions the icon.
                    if(dragging && Math.abs(event.getRawX() - this.rawDownX) < 5.0F && Math.abs(event.getRawY() - this.rawDownY) < 5.0F) {
                        this.dragging = false;
                    } else {
                        this.iconX = (int) (event.getRawX() - downOffsetX);
                        this.iconY = (int) (event.getRawY() - downOffsetY - visibleTop);
                        manager.updateIconPosition(this.iconX, this.iconY);
                    }
                    return true;
            }
        } catch (Exception e) {
        }

        // Other actions, such as CANCEL, and any exception thrown inside the switch end here with
        // false.
        return false;
    }
}
