/*
 * Loads one page of the app wall in three stages. On a worker thread it builds a signed POST to
 * the app_wall endpoint and parses the JSON reply into an AppsResponse holding a PageInfo and a
 * banner list. On the UI thread it then applies that result to the fragment's adapter, banner
 * header and pull list. Failures, from missing parameters to I/O or JSON errors, become a response
 * with code 400 and a message rather than an exception. Parsing also records the returned page
 * number in the fragment, which later load-more requests build on.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.appwall.WAAppManager;
import com.wa.sdk.wa.appwall.model.AppInfo;
import com.wa.sdk.wa.appwall.model.AppsResponse;
import com.wa.sdk.wa.appwall.model.BannerAppInfo;
import com.wa.sdk.wa.appwall.model.PageInfo;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadAppsTask extends AsyncTask<Integer, Object, AppsResponse> {
    final AppWallFragment fragment;

    /**
     * Returns null when the appList object is absent. Missing numbers fall back to page 1, size 20
     * and zeros. A missing pageData array leaves PageInfo's default empty list in place.
     */
    private PageInfo parsePageInfo(JSONObject jsonObject) {
        PageInfo pageInfo = null;
        if (jsonObject == null) {
            return pageInfo;
        }
        pageInfo = new PageInfo();
        pageInfo.setPageNo(jsonObject.optInt("pageNo", 1));
        pageInfo.setPageSize(jsonObject.optInt("pageSize", 20));
        pageInfo.setTotalNum(jsonObject.optInt("totalNum", 0));
        pageInfo.setTotalPageNum(jsonObject.optInt("totalPageNum", 0));
        pageInfo.setHasNext(jsonObject.optBoolean("hasNext", false));
        pageInfo.setEmpty(jsonObject.optBoolean("empty", false));
        JSONArray array = jsonObject.optJSONArray("pageData");
        if (array != null) {
            List<AppInfo> appInfos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not JSON objects are skipped, so the page may hold fewer apps
                // than the array has elements.
                JSONObject appJson = array.optJSONObject(i);
                if (appJson != null) {
                    AppInfo app = new AppInfo();
                    // optString yields an empty string for an absent key, and optLong below yields
                    // 0.
                    app.setAppId(appJson.optString("app_id"));
                    app.setAppName(appJson.optString("app_name"));
                    app.setAppIcon(appJson.optString("app_icon"));
                    app.setDownloadLink(appJson.optString("download_link"));
                    app.setRemark(appJson.optString("remark"));
                    app.setSchema(appJson.optString("schema"));
                    app.setPackageName(appJson.optString("package_name"));
                    app.setUts(appJson.optLong("uts"));
                    // The flag reflects the device at parse time. Later changes arrive through
                    // InstallStateHandler.
                    app.setInstalled(WAAppManager.getInstance().isInstalled(app.getPackageName()));
                    appInfos.add(app);
                }
            }
            pageInfo.setPageData(appInfos);
        }
        // Runs on the worker thread before the result reaches the UI, and only when appList was
        // present.
        this.fragment.page = pageInfo.getPageNo();
        return pageInfo;
    }

    /**
     * Returns a non-null list, which is empty when the array is absent or holds no objects.
     */
    private List<BannerAppInfo> parseBanners(JSONArray array) {
        List<BannerAppInfo> banners = new ArrayList<>();
        if (array == null) {
            return banners;
        }
        if (array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject appJson = array.optJSONObject(i);
                if (appJson != null) {
                    BannerAppInfo appInfo = new BannerAppInfo();

                    appInfo.setAppId(appJson.optString("app_id"));
                    appInfo.setAppName(appJson.optString("app_name"));
                    appInfo.setAppIcon(appJson.optString("app_icon"));
                    appInfo.setDownloadLink(appJson.optString("download_link"));
                    appInfo.setRemark(appJson.optString("remark"));
                    appInfo.setSchema(appJson.optString("schema"));
                    appInfo.setPackageName(appJson.optString("package_name"));
                    appInfo.setUts(appJson.optLong("uts"));
                    appInfo.setInstalled(WAAppManager.getInstance().isInstalled(appInfo.getPackageName()));

                    appInfo.setBannerVertical(appJson.optString("banner_vertical"));
                    appInfo.setBannerHorizon(appJson.optString("banner_horizon"));

                    banners.add(appInfo);
                }
            }
        }

        return banners;

    }

    protected AppsResponse requestApps(Integer... params) {
        AppsResponse response = new AppsResponse();
        // Missing parameters produce a 400 response without any network call.
        if (params == null || params.length < 1) {
            response.setCode(400);
            response.setMsg("Parameters error");
            LogUtil.e(ApiConstants.sdkTag, "AppWall--Parameters error");
            return response;
        }

        // Only the first parameter is used, as the page number. The page size is fixed at 20.
        int pageNo = params[0];
        int pageSize = 20;

        StringBuilder signSource = new StringBuilder();

        int appVersion = 1;
        PackageManager pm = this.fragment.getActivity().getPackageManager();
        try {
            // appVersion stays 1 if the package lookup fails.
            appVersion = pm.getPackageInfo(this.fragment.getActivity().getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String deviceType = WAUtil.isTablet(this.fragment.getActivity()) ? "pad" : "phone";

        // Concatenates the request values in this fixed order, including the app key, which is not
        // itself posted. The MD5 hex of the result becomes osign, so reordering or changing any
        // value changes the signature.
        signSource.append(SdkVersion.version)
                .append("com.wa.sdk")
                .append(WASdkProperties.getInstance().getClientId())
                .append(WASdkProperties.getInstance().getOS())
                .append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(appVersion)
                .append(WASdkProperties.getInstance().getUserId())
                .append(WASdkProperties.getInstance().getChannel())
                .append(deviceType)
                .append(pageNo)
                .append(pageSize);

        // Stays null if MD5 is unavailable, and the null is still posted as osign.
        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(signSource.toString());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(ApiConstants.sdkTag, "AppsWall--Get sign string failed: " + LogUtil.getStackTrace(e));
        }
        LogUtil.d(ApiConstants.sdkTag, "AppsWall--sign:" + sign);
        // TreeMap keeps the posted keys in alphabetical order.
        SortedMap<String, Object> postParams = new TreeMap<>();
        postParams.put("sdkVer", SdkVersion.version);
        postParams.put("sdkId", "com.wa.sdk");
        postParams.put("os", WASdkProperties.getInstance().getOS());
        postParams.put("clientId", WASdkProperties.getInstance().getClientId());
        postParams.put("appId", WASdkProperties.getInstance().getSdkAppId());
        postParams.put("appVersion", appVersion);
        postParams.put("userId", WASdkProperties.getInstance().getUserId());
        postParams.put("publishChannel", WASdkProperties.getInstance().getChannel());
        postParams.put("deviceType", deviceType);
        postParams.put("pageNo", pageNo);
        postParams.put("pageSize", pageSize);
        postParams.put("osign", sign);
        try {
            HttpResult<String> result = HttpRequest.httpPostRequest(ApiConstants.sdkTag, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/app_wall.do", postParams);
            String data = result.getResponseData();
            LogUtil.d(ApiConstants.sdkTag, "AppsWall--response data:" + data);
            // Success needs both HTTP status 200 and a body code of 200. If either check fails,
            // the response gets code 400.
            if (200 == result.getResponseCode()) {
                JSONObject dataJson = new JSONObject(data);
                int code = dataJson.optInt("code");
                String msg = dataJson.optString("msg");
                if (200 == code) {
                    response.setCode(200);
                    response.setMsg(msg);
                    JSONObject appListJson = dataJson.optJSONObject("appList");

                    response.setPageInfo(parsePageInfo(appListJson));
                    // Banners come from the top-level "banner" array, separate from appList.
                    response.setBanners(parseBanners(dataJson.optJSONArray("banner")));
                } else {
                    response.setCode(400);
                    if (TextUtils.isEmpty(msg)) {
                        msg = "Http request error";
                    }
                    response.setMsg(msg);
                }
            } else {
                // The error body is still parsed as JSON. A non-JSON body throws JSONException,
                // which is caught below, and the exception text becomes the message.
                JSONObject dataJson = new JSONObject(data);
                int code = dataJson.optInt("code");
                String msg = dataJson.optString("msg");
                response.setCode(400);
                // When msg is empty, the message carries only the body code; a body code of 500
                // gives "request error: 500--".
                if (TextUtils.isEmpty(msg)) {
                    msg = "request error: " + code + "--" + msg;
                }
                response.setMsg(msg);
            }
        } catch (IOException | JSONException e) {
            response.setCode(400);
            response.setMsg(e.toString());
            LogUtil.e(ApiConstants.sdkTag, "AppsWall--error: " + LogUtil.getStackTrace(e));
        }

        return response;
    }

    LoadAppsTask(AppWallFragment appWallFragment) {
        this.fragment = appWallFragment;
    }

    @Override
    protected AppsResponse doInBackground(Integer[] params) {
        // Runs on the worker thread, so the fragment's views must not be touched along this path.
        return requestApps(params);
    }

    /**
     * Runs on the UI thread. Both pull indicators are reset on every path, so the list always
     * leaves its loading state.
     */
    protected void showResult(AppsResponse response) {
        super.onPostExecute(response);
        boolean hasNext;
        // A cancelled task applies no data and passes true to loadMoreCompleted.
        if (isCancelled()) {
            this.fragment.listView.refreshCompleted();
            this.fragment.listView.loadMoreCompleted(true);
            return;
        }
        int code = response.getCode();

        switch (code) {
            case 200:   //载入数据成功

                boolean isFirstPage = false;

                // A pull-to-refresh result replaces the list, so old rows are cleared without a
                // redraw. The redraw comes from addItems when the new page has apps, and the
                // banner loop is switched off.
                if (this.fragment.listView.isRefreshing()) {
                    this.fragment.adapter.clearItems(false);
                    this.fragment.headerView.setInfiniteLoop(false);
                }
                PageInfo info = response.getPageInfo();
                if (info != null) {
                    this.fragment.adapter.addItems(info.getPageData(), true);
                    hasNext = info.isHasNext();
                    // Banners are replaced only when the server reports page 1, so load-more pages
                    // keep the current banners.
                    isFirstPage = info.getPageNo() == 1;
                } else {
                    hasNext = false;
                }

                List<BannerAppInfo> banners = response.getBanners();
                // Header visibility follows the banner list of every successful response, later
                // pages included.
                if (banners != null && !banners.isEmpty()) {
                    if (isFirstPage) {
                        this.fragment.headerView.setData(this.fragment.getChildFragmentManager(), banners, true);
                        this.fragment.headerView.scrollToPosition(0, false);
                    }
                    this.fragment.headerView.setVisibility(View.VISIBLE);
                } else {
                    this.fragment.headerView.setVisibility(View.GONE);
                }

                break;

            case 400:   //载入数据失败
                // A failed request reports that there is no next page.
                hasNext = false;
                break;

            default:    //other
                hasNext = false;
                break;
        }

        this.fragment.listView.refreshCompleted();
        this.fragment.listView.loadMoreCompleted(hasNext);

    }

    @Override
    protected void onPostExecute(AppsResponse response) {
        showResult(response);
    }
}
