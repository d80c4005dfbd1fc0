/*
 * Carries the outcome of one app-wall request: a status code, a message, the page of apps and the
 * banner list. LoadAppsTask sets code to 200 on success and to 400 on any failure. It fills
 * pageInfo and banners only on success.
 */
package com.wa.sdk.wa.appwall.model;

import java.util.ArrayList;
import java.util.List;

public class AppsResponse {
    private int code;
    private String msg;
    private PageInfo pageInfo;
    private List<BannerAppInfo> banners;

    public AppsResponse() {
        // Starts with an empty banner list, so a failed response reads as having no banners.
        // setBanners may later replace it with any list.
        this.banners = new ArrayList<>();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setBanners(List<BannerAppInfo> banners) {
        this.banners = banners;
    }

    @Override
    public String toString() {
        return "AppsResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", appList=" + pageInfo +
                ", barner=" + banners +
                '}';
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<BannerAppInfo> getBanners() {
        return banners;
    }
}
