/*
 * Inflates its own layout into itself and keeps the left button and the title view found by
 * resource name. The setters then change those two views directly. Resource ids are resolved by
 * name through BaseLinearLayout's getResourceId, so the layout and ids must exist in the app's
 * package.
 */
package com.wa.sdk.wa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Title bar: a left button, hidden until it is set, and the title.
 */
public class TitleBar extends BaseLinearLayout {

    private final ImageButton leftButton;
    private final TextView titleView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The layout is attached to this view, so the findViewById calls below can locate its
        // children.
        inflate(context, getResourceId("wa_sdk_layout_title_bar", "layout"), this);
        leftButton = (ImageButton) findViewById(getResourceId("wa_sdk_ibtn_title_bar_left", "id"));
        titleView = (TextView) findViewById(getResourceId("wa_sdk_tv_title_bar_title", "id"));
    }

    /**
     * Takes a drawable resource id and a click listener. Calling it again replaces both.
     */
    public void setLeftButton(int drawableRes, View.OnClickListener listener) {
        leftButton.setImageResource(drawableRes);
        leftButton.setOnClickListener(listener);
        // The button is made visible only here, so a bar whose left button is never set does not
        // show it.
        leftButton.setVisibility(View.VISIBLE);
    }

    /**
     * @param colorRes a colour resource id
     */
    public void setTitleTextColor(int colorRes) {
        // The id is turned into a colour state list by BaseLinearLayout's getColorStateListCompat
        // before it is applied.
        titleView.setTextColor(getColorStateListCompat(colorRes));
    }

    public void setTitleText(int stringRes) {
        // Takes a string resource id, not literal text.
        titleView.setText(stringRes);
    }
}
