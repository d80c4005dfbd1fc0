/*
 * Sends one event per call as a form POST to /v1/event/track.do under the SDK base URL. The
 * outcome becomes a WAResult, or one of two exceptions depending on whether the request or the
 * parsing failed.
 */
package com.wa.sdk.wa.track;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.track.exception.SendException;
import com.wa.sdk.wa.track.exception.TrackingException;
import com.wa.sdk.wa.track.model.Event;

import java.io.IOException;
import java.io.Serializable;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts events to the WA server, as JSON in the form field "data". Serializable, since an event
 * kept on disk keeps its sender.
 */
public class EventSender implements Serializable {

    /**
     * @return the server's code and message
     * @throws SendException when the request fails
     * @throws TrackingException when the answer is not JSON
     */
    public WAResult send(Event event) throws TrackingException, SendException {
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("data", event.toString());
        HttpResult<String> result;
        try {
            result = HttpRequest.httpPostRequest(ApiConstants.sdkTag,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/event/track.do", params);
        } catch (IOException e) {
            throw new SendException("Send event " + event.getEvent() + " failed", e);
        }
        try {
            JSONObject json = new JSONObject(result.getResponseData());
            // A code missing from the JSON reads as 0 through optInt.
            return new WAResult(json.optInt("code"), json.optString("msg"));
        } catch (JSONException e) {
            // The raw answer goes into the message so the log shows what the server sent.
            throw new TrackingException("Bad answer to event " + event.getEvent() + ": " + result.getResponseData(), e);
        }
    }
}
