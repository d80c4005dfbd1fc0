/*
 * Sends one purchase report off the main thread and routes the outcome to the reporter's observers
 * and to an optional callback. The background step builds an MD5 signature over SDK properties and
 * bean fields, then posts the parameters to the pay_result endpoint and maps the reply into a
 * WAPayReportResult. A local or transport failure becomes code 400 carrying the bean's own order
 * status. onPostExecute then treats result code 200 as success and any other code as an error,
 * handing the retry flag on to the observers.
 */
package com.wa.sdk.wa.pay;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.SdkVersion;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseReportTask extends AsyncTask<Void, Void, WAPayReportResult>
{
  final WAPayReporter reporter;
  private WAPayReportBean bean;
  /**
   * Forwarded to notifyReportError on failure; the constructor always overwrites this default.
   */
  private boolean retry = true;
  /**
   * May be null; every use checks it first.
   */
  private WACallback callback;

  public PurchaseReportTask(WAPayReporter reporter, WAPayReportBean paramWAPayReportBean, boolean paramBoolean, WACallback paramWACallback)
  {
    this.reporter = reporter;
    this.bean = paramWAPayReportBean;
    this.retry = paramBoolean;
    this.callback = paramWACallback;
  }

  protected WAPayReportResult sendReport(Void[] paramVarArgs)
  {
    WAPayReportResult rst = new WAPayReportResult();

    // A missing order id or token becomes an empty string, so the signature and the trxId/trxToken
    // fields agree and never contain the text null.
    String platformOrderId = StringUtil.isEmpty(this.bean.getPlatformOrderId()) ? "" : this.bean.getPlatformOrderId();

    String platformPayToken = StringUtil.isEmpty(this.bean.getPlatformPayToken()) ? "" : this.bean.getPlatformPayToken();

    // The extra is rendered with String.valueOf, or becomes empty when absent.
    String extVerifyInfo = this.bean.getExtra("extVerifyInfo") == null ? "" : String.valueOf(this.bean.getExtra("extVerifyInfo"));
    StringBuilder signSourceBuilder = new StringBuilder();

    // The order of the appended values defines the signed text, so reordering, adding or dropping
    // one changes the MD5 digest. Null values other than the ones normalized above are appended as
    // the text null.
    signSourceBuilder.append(WASdkProperties.getInstance().getSdkAppId()).append(WASdkProperties.getInstance().getSdkAppKey()).append(this.bean.getPlatform()).append(WASdkProperties.getInstance().getClientId()).append(this.bean.getOrderId()).append(extVerifyInfo).append(this.bean.getPriceAmountMicros()).append(SdkVersion.version).append(this.bean.getServerId()).append(WASdkProperties.getInstance().getGameUserId()).append(this.bean.getOrderStatus()).append(platformOrderId).append(platformPayToken).append(this.bean.getUserId());
 
    String sign = null;
    try
    {
      sign = WAUtil.getMD5Hex(signSourceBuilder.toString());
    }
    catch (NoSuchAlgorithmException e)
    {
      // Without an MD5 provider the task ends early with code 400, so no request is sent and
      // observers see an error.
      rst.setCode(400);
      rst.setOrderStatus(this.bean.getOrderStatus());
      rst.setMessage("Report purchase request sign error:" + LogUtil.getStackTrace(e));

      LogUtil.e(ApiConstants.sdkTag,"Report purchase request sign error:" + LogUtil.getStackTrace(e));

      return rst;
    }

    Map reportParams = new HashMap();
    reportParams.put("appId", WASdkProperties.getInstance().getSdkAppId());
    reportParams.put("clientId", WASdkProperties.getInstance().getClientId());
    reportParams.put("sdkVer", SdkVersion.version);
    reportParams.put("os", WASdkProperties.getInstance().getOS());

    reportParams.put("channel", this.bean.getPlatform());
    reportParams.put("gameUserId", this.bean.getGameUserId());
    reportParams.put("userId", this.bean.getUserId());
    reportParams.put("serverId", this.bean.getServerId());
    reportParams.put("payAmountMicros", this.bean.getPriceAmountMicros());
    reportParams.put("orderId", this.bean.getOrderId());
    reportParams.put("trxId", platformOrderId);
    reportParams.put("trxToken", platformPayToken);
    reportParams.put("extVerifyInfo", extVerifyInfo);
    reportParams.put("status", this.bean.getOrderStatus());
    reportParams.put("osign", sign);
    try
    {
      // Blocking POST; it is reached only from doInBackground, so it runs on the AsyncTask worker
      // thread.
      HttpResult<String> httpResult = HttpRequest.httpPostRequest(ApiConstants.sdkTag, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/pay/pay_result.do", reportParams);

      String responseData = httpResult.getResponseData();

      LogUtil.d(ApiConstants.sdkTag,"Report purchase，response data：" + responseData);

      // After an HTTP 200 the server's own code decides the outcome in handleResult. A 200
      // response whose body code is not 200 therefore still counts as an error.
      if (200 == httpResult.getResponseCode())
      {
        JSONObject jsonObject = new JSONObject(responseData);

        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");
        int orderStatus = jsonObject.optInt("status");

        rst.setCode(code);
        rst.setMessage(message);
        rst.setOrderStatus(orderStatus);
      }
      else
      {
        // Error bodies are parsed as JSON too, reading message rather than msg. A non-JSON body
        // throws JSONException and is handled by the catch below.
        JSONObject errJsonObject = new JSONObject(responseData);

        int retCode = errJsonObject.optInt("code");
        String msg = errJsonObject.optString("message");

        rst.setCode(400);
        rst.setOrderStatus(bean.getOrderStatus());
        rst.setMessage("Report purchase http request error: " + retCode + "--" + (msg == null ? "" : msg));

        LogUtil.e(ApiConstants.sdkTag,"Report purchase, http request error, response code:" + msg);
      }
    }
    catch (IOException e)
    {
      rst.setCode(400);
      rst.setOrderStatus(bean.getOrderStatus());
      rst.setMessage("Report purchase，IOException：" + LogUtil.getStackTrace(e));

      LogUtil.e(ApiConstants.sdkTag,"Report purchase，IOException：" + LogUtil.getStackTrace(e));
    }
    catch (JSONException e) {
      rst.setCode(400);
      rst.setOrderStatus(bean.getOrderStatus());
      rst.setMessage("Report purchase，JSONException：" + LogUtil.getStackTrace(e));

      LogUtil.e(ApiConstants.sdkTag,"Report purchase，JSONException：" + LogUtil.getStackTrace(e));
    }

    return rst;
  }

  protected void handleResult(WAPayReportResult resp)
  {
    super.onPostExecute(resp);
    // Only a result code of exactly 200 counts as success.
    switch (resp.getCode()) {
	    case 200:
	      this.reporter.observers.notifyReportSuccess(this.bean);
	      if (this.callback != null) {
	        this.callback.onSuccess(200, resp.getMessage(), resp);
	      }
	      break;
	    default:
	    	
	        // Every other code, including the local 400 failures, notifies observers with the
	        // retry flag. The callback receives 400 whatever the actual code was.
	        this.reporter.observers.notifyReportError(this.bean, this.retry);
	        if (this.callback != null) {
	          this.callback.onError(400, resp.getMessage(), resp, null);
	        }
	    }
  }

  @Override
  protected WAPayReportResult doInBackground(Void[] paramVarArgs)
  {
    return sendReport(paramVarArgs);
  }

  @Override
  protected void onCancelled()
  {
    // On cancellation no observer is notified; only the callback's onCancel runs.
    super.onCancelled();
    if (this.callback != null)
      this.callback.onCancel();
  }

  @Override
  protected void onPostExecute(WAPayReportResult resp)
  {
    handleResult(resp);
  }
}
