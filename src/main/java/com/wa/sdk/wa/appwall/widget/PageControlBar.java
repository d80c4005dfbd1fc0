/*
 * Shows one radio-button dot per banner page in a centred horizontal row. setPageCount adds or
 * removes dots at the end to match the page count. setCurrentPage checks one dot, and the
 * RadioGroup unchecks the one before it.
 */
package com.wa.sdk.wa.appwall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wa.sdk.wa.widget.BaseLinearLayout;

public class PageControlBar extends BaseLinearLayout {

    /**
     * Holds -1 until a page is set, and calls on an empty group leave it unchanged.
     */
    private int currentPage = -1;
    private RadioGroup radioGroup;
    private int indicatorDrawable = 0;


    public PageControlBar(Context context) {
        super(context);
        setupLayout(context);
    }


    public PageControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout(context);
    }

    private void setupLayout(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        indicatorDrawable = getResourceId("wa_sdk_selector_page_indicator", "drawable");
        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setGravity(Gravity.CENTER);
        addView(radioGroup);
    }

    private RadioButton createIndicator(Context context) {
        RadioButton indicator = new RadioButton(context);
        indicator.setButtonDrawable(indicatorDrawable);
        // Horizontal padding of 5 px on each side spaces the dots apart.
        indicator.setPadding(5, 0, 5, 0);
        return indicator;
    }

    public void goToFirstPage() {
        if (radioGroup.getChildCount() >= 1) {
            setCurrentPage(0);
        }
    }

    public void goToLastPage() {
        if (radioGroup.getChildCount() >= 1) {
            setCurrentPage(radioGroup.getChildCount() - 1);
        }
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    /**
     * A negative position is ignored, and larger values wrap around: with 3 dots, position 4
     * checks dot 1. Checking a button through the RadioGroup unchecks the dot that was checked
     * before.
     */
    public void setCurrentPage(int position) {
        if (radioGroup.getChildCount() == 0) {
            return;
        }
        if (position >= 0) {
            this.currentPage = position % radioGroup.getChildCount();
            ((RadioButton) radioGroup.getChildAt(this.currentPage)).setChecked(true);
        }
    }

    /**
     * Going from 5 dots to 3 removes the last two, so the remaining dots keep their indexes. An
     * equal count changes nothing.
     */
    public void setPageCount(int count) {
        int oldCount = radioGroup.getChildCount();
        int i;
        if (count > oldCount) {
            for (i = 0; i < count - oldCount; i++) {
                radioGroup.addView(createIndicator(context));
            }
        } else if (count < oldCount) {
            radioGroup.removeViews(count, oldCount - count);
        }
    }
}
