/*
 * Singleton that sends a one-time install campaign report and deep-link reports, with an
 * isInFlight flag that stops overlapping install reports. trackInstall first resends the oldest
 * stored record. Unless the preference says the campaign was already reported, it then queues
 * CampaignStartTask, which calls fetchDeferredLink. That method either asks the FACEBOOK core
 * component for a deferred link while OrganicFallbackTask races it, or reports an organic install
 * at once. Every report is built by buildParams and queued through reportCampaign as a
 * CampaignReportTask on WAExecutor.
 */
package com.wa.sdk.wa.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.common.DiskCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CampaignHelper {
    /**
     * Set by whichever runs first, the deferred-link callback or the organic fallback. The other
     * one then reports nothing. The check and the set are one atomic step, as they run on
     * different threads.
     */
    final AtomicBoolean deferredLinkHandled = new AtomicBoolean(false);
    /**
     * Only trackInstall checks this flag and returns early while it is set. trackDeeplink sets it
     * without checking. markIdle clears it.
     */
    private boolean isInFlight = false;

    private static CampaignHelper sinstance = null;
    private CampaignHelper(){}
    /**
     * Lazy creation under the class lock, so concurrent first calls share one instance.
     */
    public static CampaignHelper getInstance(){
        synchronized (CampaignHelper.class){
            if(sinstance == null){
                sinstance = new CampaignHelper();
            }
            return sinstance;
        }
    }

    /**
     * Gathers device, app and SDK fields for one report. A null deeplinkType becomes ORGANIC and a
     * null URL becomes empty. The wifi value is 0 with no network, 1 on Wi-Fi and 2 on any other
     * connection. cpsChannel is added only when it is non-empty, while idfa, idfv and extInfo are
     * always empty strings.
     */
    Map buildParams(Context context, DeeplinkType deeplinkType, String deeplinkurl){
        String clientId = WACoreProxy.getClientId(context);
        PackageManager pm = context.getPackageManager();
        String appVersion;
        try{
            appVersion = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES).versionName;
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
            // An unknown package yields an empty appVersion instead of an exception.
            appVersion = "";
        }
        String carrier = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        int networkType = 0;
        NetworkInfo networkInfo = WANetworkManager.getInstance(context).getCurrentNetwork();
        if(networkInfo != null){
            networkType = ConnectivityManager.TYPE_WIFI == networkInfo.getType()?1:2;
        }
        String advertisingId = getAdvertisingId(context); //device advertising id

        String deviceName = WAUtil.getDeviceDisplayName();
        String cpsChannel = WASdkProperties.getInstance().getChannel();
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("sdkId", WASdkProperties.getInstance().getSdkId());
        params.put("sdkVer", SdkVersion.version);
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("osVersion", WASdkProperties.getInstance().getClientOsVersion());
        params.put("clientId", clientId);
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("appKey", WASdkProperties.getInstance().getSdkAppKey());
        params.put("appVersion", appVersion);
        params.put("deeplinkType", deeplinkType == null ? DeeplinkType.ORGANIC.value : deeplinkType.value);
        params.put("deeplink", deeplinkurl == null ? "" : deeplinkurl);
        params.put("language", WAUtil.getCurrentLanguage(context));
        params.put("carrier", carrier);
        params.put("wifi", networkType);
        params.put("imei", WAUtil.getDeviceId(context));
        params.put("mac", WAUtil.getMac(context));
        params.put("idfa", "");
        params.put("idfv", "");
        params.put("adsId", advertisingId);
        params.put("androidId", WAUtil.getAndroidId(context));
        params.put("deviceName", deviceName);
        params.put("deviceType", WAUtil.getDeviceType());
        params.put("deviceBrand", Build.BRAND);
        params.put("model", Build.MODEL);

        if(!StringUtil.isEmpty(cpsChannel))
            params.put("cpsChannel", cpsChannel);

        params.put("extInfo","");
        return params;
    }

    void reportCampaign(Context context, Map params){
        // A null or empty map means nothing is sent, so the busy flag is cleared here. Otherwise
        // the flag is left as it is and the send is queued.
        if(params != null && !params.isEmpty()){
            WAExecutor.getInstance().addExecTask(new CampaignReportTask(this, params, context));
        }else{
            markIdle();
        }

    }

    private void markBusy(){
        isInFlight = true;
    }

    final void markIdle(){
        isInFlight = false;
    }

    final void fetchDeferredLink(Context context){
        // Reset before each attempt so the previous round's winner cannot block this one.
        deferredLinkHandled.set(false);

        if(WASdkProperties.getInstance().isComponentSupported("FACEBOOK", "CORE")){
            WAICore facebookCore = (WAICore) WAComponentFactory.createComponent("FACEBOOK", "CORE");
            if(facebookCore != null){
                // The callback and the fallback task, which waits 60 seconds, race on
                // deferredLinkHandled; whichever sets it first sends the report.
                facebookCore.fetchDeferredAppLinkData(context, new DeferredLinkCallback(this, context));
                WAExecutor.getInstance().addExecTask(new OrganicFallbackTask(this, context));
                return;
            }
        }
        // Without the component, an organic report with an empty link is queued at once.
        reportCampaign(context, buildParams(context, DeeplinkType.ORGANIC, ""));

    }

    final boolean storeCampaign(Context context, Map campaignReportParam){
        DiskCache campaignStore = openCampaignStore(context);
        // Returns false when the store cannot be opened, so the caller knows the record was not
        // kept.
        if(campaignStore == null){
            return false;
        }
        campaignStore.putObject(campaignReportParam);
        return true;
    }

    private DiskCache openCampaignStore(Context context){
        DiskCache store = DiskCache.open(new File(FileUtil.getExternalCacheDir(context), "/track/campaign"));
        if(store != null){
            // The store under the external cache's track/campaign folder is capped at 20 entries.
            store.setMaxCount(20);
        }
        return store;
    }

    private String getAdvertisingId(Context context) {
        if(WASdkProperties.getInstance().isComponentSupported("GOOGLE", "CORE")){
            WAICore coreIntf = (WAICore) WAComponentFactory.createComponent("GOOGLE", "CORE");
            if(coreIntf != null) return coreIntf.getGGAdvertisingId(context);
        }
        // Empty when the GOOGLE core component is unsupported or cannot be created.
        return "";
    }

    public void trackInstall(Context context)
    {
        if(isInFlight){
            return;
        }
        // The flag is set before anything else. Every path below either queues work or calls
        // markIdle, including the no-network exit.
        markBusy();
        if(!WANetworkManager.getInstance(context).isNetworkConnected()){
            markIdle();
            return;
        }
        WASharedPrefHelper sharedPrefHelper = WASharedPrefHelper.newInstance(context, "wa_sdk_config");
        // A stored campaign record is resent first
        DiskCache campaignStore=openCampaignStore(context);
        // Each call resends at most one stored record, the oldest. For example, with three stored
        // records, three calls are needed to drain them.
        Map params=(campaignStore==null)?null:(Map)campaignStore.readOldest();
        if(params != null){
            campaignStore.removeOldest(true);
            reportCampaign(context, params);
        }

        // In one call, both the stored resend and the first-time report can be queued.
        if(!sharedPrefHelper.getBoolean("wa_sdk_campaign_reported", false)){
            WAExecutor.getInstance().addExecTask(new CampaignStartTask(this, context));
        }else if(params == null){
            // Nothing is sent, so no task will clear the busy flag.
            markIdle();
        }

    }

    public void trackDeeplink(Context context, String referrer)
    {
        // Unlike trackInstall, this method only sets the flag and never checks it first.
        markBusy();
        WAExecutor.getInstance().addExecTask(new DeeplinkReportTask(this, context, referrer));
    }

    public void trackAppWallInstall(Context context, String installAppId, String extInfo) {
        // Not tied to the busy flag or the stored records; each call queues one
        // AppWallInstallTask.
        WAExecutor.getInstance().addExecTask(new AppWallInstallTask(this, context, installAppId, extInfo));
    }
}
