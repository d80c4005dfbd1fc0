/*
 * Base LinearLayout for SDK widgets. It caches the context, its Resources and the package name at
 * construction and offers helpers built on them. Resource lookup by name throws when a name is
 * missing. Color and color-state-list reads use the theme-taking API from level 23 on. Picasso
 * loads images resized and center-cropped into an ImageView.
 */
package com.wa.sdk.wa.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wa.sdk.common.utils.StringUtil;

public class BaseLinearLayout extends LinearLayout {

    protected final Context context;
    protected final Resources resources;
    protected final String packageName;

    public BaseLinearLayout(Context context) {
        super(context);
        // Taken from getContext after super, so all four constructors set the three fields the
        // same way.
        this.context = getContext();
        this.resources = this.context.getResources();
        this.packageName = this.context.getPackageName();
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = getContext();
        this.resources = this.context.getResources();
        this.packageName = this.context.getPackageName();
    }

    @TargetApi(11)
    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = getContext();
        this.resources = this.context.getResources();
        this.packageName = this.context.getPackageName();
    }

    /**
     * Same as above for the API 21 constructor that also takes a default style resource.
     */
    @TargetApi(21)
    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = getContext();
        this.resources = this.context.getResources();
        this.packageName = this.context.getPackageName();
    }

    protected int getResourceId(String name, String defType) {
        // getIdentifier returns 0 when no resource has that name and type; that case throws, so
        // callers never receive 0.
        int id = this.resources.getIdentifier(name, defType, this.packageName);
        if (id == 0) throw new IllegalStateException("'" + name + "'" + defType + " resource dismissed, please put it to res/layout folder");
        return id;
    }

    protected ColorStateList getColorStateListCompat(int color) {
        ColorStateList colorStateList;
        // Below level 23 the one-argument form is used; from 23 the form taking a Theme gets null,
        // and NoSuchMethodError falls back to the old form.
        if (Build.VERSION.SDK_INT < 23) {
            colorStateList = getResources().getColorStateList(color);
        } else {
            try {
                colorStateList = getResources().getColorStateList(color, null);
            } catch (NoSuchMethodError error) {
                colorStateList = getResources().getColorStateList(color);
            }
        }
        return colorStateList;
    }

    protected void loadImage(String url, ImageView imageView, int width, int height, Callback callback) {
        // When StringUtil.isEmpty reports the url empty, nothing loads and the callback is never
        // invoked.
        if (!StringUtil.isEmpty(url)) {
            // The image is resized to width by height pixels and then center-cropped to fill that
            // box.
            Picasso.with(this.context).load(Uri.parse(url)).resize(width, height)
                    .centerCrop().into(imageView, callback);
        }
    }

    protected int getColorCompat(int color) {
        int colorInt;
        // Same level-23 split as getColorStateListCompat, returning a single color int.
        if (Build.VERSION.SDK_INT < 23) {
            colorInt = getResources().getColor(color);
        } else {
            try {
                colorInt = getResources().getColor(color, null);
            } catch (NoSuchMethodError error) {
                colorInt = getResources().getColor(color);
            }
        }
        return colorInt;
    }
}
