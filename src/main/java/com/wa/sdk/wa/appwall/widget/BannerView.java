/*
 * Displays a banner carousel in a ViewPager, with a PageControlBar of indicator dots beneath it.
 * When looping is on, the adapter holds an extra page at each end. Once scrolling settles on one
 * of these edge pages, the pager jumps without animation to the matching real page, and the dot
 * index is shifted down by one. A main-looper handler receives message 1 after 5 seconds for
 * auto-scroll. Any drag stops it, and it restarts when scrolling goes idle or new data arrives.
 * The adapter is created lazily, from setData or setFragmentManager.
 */
package com.wa.sdk.wa.appwall.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.appwall.adapter.BannerPagerAdapter;
import com.wa.sdk.wa.widget.BaseLinearLayout;

import java.util.List;

public class BannerView extends BaseLinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Bound to the main looper so that its messages run on the UI thread.
     */
    private final AutoScrollHandler handler = new AutoScrollHandler(this, Looper.getMainLooper());
    private BannerPagerAdapter adapter;
    private ViewPager pager;
    PageControlBar pageControl;
    /**
     * Holds the last selected pager index. onPageSelected and onPageScrollStateChanged compare it
     * to spot a settle on an edge page.
     */
    private int lastPosition = -1;
    private boolean pageChanged = false;

    public BannerView(Context context) {
        super(context);
        // The constructor passes no FragmentManager, so no adapter exists until setData or
        // setFragmentManager supplies one.
        init(context, null);
    }

    private void startAutoScroll() {
        // The pending-message check keeps repeated calls from queuing more than one timer.
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    private void init(Context context, FragmentManager fm) {
        inflate(context, getResourceId("wa_sdk_layout_app_banner", "layout"), this);
        pager = (ViewPager) findViewById(getResourceId("wa_sdk_vp_apps_banner", "id"));
        pageControl = (PageControlBar) findViewById(getResourceId("wa_sdk_pcb_apps_banner_indicator", "id"));
        pager.addOnPageChangeListener(this);
        updateHeight(getResources().getConfiguration());
        if (fm != null) {
            adapter = new BannerPagerAdapter(fm);
            pager.setAdapter(adapter);
        }
    }

    /**
     * The pager height is derived from the screen width. With a 1080 px width, portrait gives 720
     * px and landscape gives 360 px. Any other orientation keeps the portrait ratio.
     */
    private void updateHeight(Configuration newConfig) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
        int height = (int) (screenWidth * 0.6666667f);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                height = (int) (screenWidth * 0.6666667f);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                height = (int) (screenWidth * 0.33333334f);
                break;
            default:
                break;
        }
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = height;
        }
        pager.setLayoutParams(layoutParams);
    }

    private void stopAutoScroll() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    /**
     * The position is a real-page index. With looping, 3 real pages make a count of 5: a position
     * of 0 maps to item 1, 1 maps to 2, and 2 or more is capped at item 3.
     */
    public void scrollToPosition(int position, boolean smoothScroll) {
        if (adapter.getPageCount() >= 1) {
            try {
                // When looping, the adapter holds an extra page at each end, so real pages start at 1
                if (adapter.getPageCount() < adapter.getCount()) {
                    if (position < 1) {
                        pager.setCurrentItem(1, smoothScroll);
                    } else if (position >= adapter.getCount() - 2) {
                        pager.setCurrentItem(adapter.getCount() - 2, smoothScroll);
                    } else {
                        pager.setCurrentItem(position + 1, smoothScroll);
                    }
                } else {
                    pager.setCurrentItem(position, smoothScroll);
                }
            } catch (Exception e) {
                LogUtil.e(ApiConstants.sdkTag, LogUtil.getStackTrace(e));
            }
        }
    }

    /**
     * A null or empty list is ignored. Auto-scroll is paused while pages are added, so a pending
     * message cannot fire while the adapter and the dot count are out of sync.
     */
    public void setData(FragmentManager fm, List banners, boolean infinite) {
        if (!(banners == null || banners.isEmpty())) {
            if (adapter == null) {
                adapter = new BannerPagerAdapter(fm);
                pager.setAdapter(adapter);
            }

            stopAutoScroll();
            adapter.addBanners(banners, infinite);
            pageControl.setPageCount(adapter.getPageCount());
            startAutoScroll();
        }
    }

    /**
     * Passes the loop flag to the adapter's clearBanners and does nothing if there is no adapter
     * yet.
     */
    public void setInfiniteLoop(boolean infinite) {
        if (adapter != null) {
            adapter.clearBanners(infinite);
        }
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateHeight(newConfig);
    }

    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Jump from an edge copy to the matching real page without animation
            if (pageChanged && adapter.getPageCount() < adapter.getCount()) {
                // With 3 real pages, settling on item 0 jumps to item 3, and settling on item 4
                // jumps to item 1.
                if (lastPosition == 0) {
                    pager.setCurrentItem(adapter.getCount() - 2, false);
                } else if (adapter.getCount() - 1 == lastPosition) {
                    pager.setCurrentItem(1, false);
                }
            }
            pageChanged = false;
            startAutoScroll();
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only actual finger or animation movement stops the timer, while zero-offset callbacks do
        // not.
        if (positionOffsetPixels != 0) {
            stopAutoScroll();
        }
    }

    public void onPageSelected(int position) {
        // Selecting the same index again does not count as a change, so no edge jump follows.
        pageChanged = lastPosition != position;
        lastPosition = position;
        if (adapter.getPageCount() < adapter.getCount()) {
            if (position == 0) {
                pageControl.goToLastPage();
            } else if (adapter.getCount() - 1 == position) {
                pageControl.goToFirstPage();
            } else {
                // With looping, pager item 2 lights dot 1, because real pages start at item 1.
                pageControl.setCurrentPage(pager.getCurrentItem() - 1);
            }
        } else {
            pageControl.setCurrentPage(pager.getCurrentItem());
        }
    }

    public void setFragmentManager(FragmentManager fm) {
        if (adapter == null && fm != null) {
            adapter = new BannerPagerAdapter(fm);
            pager.setAdapter(adapter);
        }
    }


    /**
     * The visibility goes to the pager and the indicator bar instead of to the superclass.
     */
    public void setVisibility(int visibility) {
        pager.setVisibility(visibility);
        pageControl.setVisibility(visibility);
    }
}
