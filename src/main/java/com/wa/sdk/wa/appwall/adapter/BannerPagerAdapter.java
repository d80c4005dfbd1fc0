/*
 * Feeds a ViewPager with one AppBannerFragment per banner entry. Its list keeps a copy of the last
 * banner before the first and a copy of the first after the last, so a looping pager can wrap
 * around. getCount reports the padded size, while getPageCount reports the real banner count.
 */
package com.wa.sdk.wa.appwall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.wa.sdk.wa.appwall.model.BannerAppInfo;
import com.wa.sdk.wa.appwall.ui.fragment.AppBannerFragment;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends FragmentStatePagerAdapter {
    private List<BannerAppInfo> banners;

    public BannerPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        banners = new ArrayList<>();
    }

    public int getPageCount() {
        // Subtracts the two padding entries, so five entries [C',A,B,C,A'] give 3. Lists of 0 or 1
        // entries are unpadded and returned as they are.
        return banners.size() < 2 ? banners.size() : banners.size() - 2;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call, and FragmentStatePagerAdapter decides when to
        // call.
        return AppBannerFragment.newInstance(getBanner(position));
    }

    public BannerAppInfo getBanner(int position) {
        return banners.get(position);
    }

    public void addBanners(List<BannerAppInfo> banners, boolean isNotify) {
        if (banners != null && !banners.isEmpty()) {
            // A padded list of two or more banners has at least 4 entries, so the old padding is
            // stripped before appending. [C',A,B,C,A'] becomes [A,B,C], adding [D] gives
            // [A,B,C,D], and padding then gives [D',A,B,C,D,A'].
            if (this.banners.size() > 3) {
                this.banners.remove(0);
                this.banners.remove(this.banners.size() - 1);
            }
            this.banners.addAll(banners);
            // [A,B,C] becomes [C',A,B,C,A'], a copy of the last banner in front and of the first at
            // the end. A list of a single banner is left unpadded.
            if (this.banners.size() > 1) {
                this.banners.add(0, this.banners.get(this.banners.size() - 1).copy());
                // Index 1 is used because the insert at index 0 shifted the original first banner
                // there.
                this.banners.add(this.banners.get(1).copy());
            }
            if (isNotify) {
                this.notifyDataSetChanged();
            }
        }
    }

    public void clearBanners(boolean isNotify) {
        // Removes the padding copies along with the real banners.
        this.banners.clear();
        if (isNotify) {
            this.notifyDataSetChanged();
        }
    }
}
