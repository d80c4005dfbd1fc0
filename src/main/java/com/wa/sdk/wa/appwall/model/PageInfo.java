/*
 * Holds one page of the app list as parsed from the server: the apps plus paging numbers and
 * flags. Only the apps, the page number and hasNext can be read back. Page size, totals and the
 * empty flag are stored but surface only in toString.
 */
package com.wa.sdk.wa.appwall.model;

import java.util.ArrayList;
import java.util.List;

public class PageInfo {
    private List<AppInfo> pageData;
    private int pageNo;
    private int pageSize;
    private int totalNum;
    private int totalPageNum;
    private boolean hasNext;
    private boolean empty;

    public PageInfo() {
        // Starts empty, so getPageData returns a list until setPageData replaces it. LoadAppsTask
        // replaces it only when the JSON holds a pageData array.
        this.pageData = new ArrayList<>();
    }

    public List<AppInfo> getPageData() {
        return pageData;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageData(List<AppInfo> pageData) {
        this.pageData = pageData;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    @Override
    public String toString() {
        return "AppsResp{" +
                "pageData=" + pageData +
                ", pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                ", totalNum=" + totalNum +
                ", totalPageNum=" + totalPageNum +
                ", hasNext=" + hasNext +
                ", empty=" + empty +
                '}';
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }
}
