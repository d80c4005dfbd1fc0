// Stand-in for the Google Play channel's billing (not rebuilt): the GOOGLEPLAY pay component, the
// channel of method 1 in the backend's products. Every purchase ends unpaid through the caller's
// callback; only a test's own call (answerNext) may make the next one answer otherwise.
package platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;

public class GooglePlayPay extends WAIPay {

    private static WAPurchaseResult next;

    /** For tests: the answer to the next purchase only (200 is paid). */
    public static synchronized void answerNext(int code, String message) {
        next = new WAPurchaseResult(code, message);
    }

    private static synchronized WAPurchaseResult takeAnswer() {
        WAPurchaseResult answer = next == null ? new WAPurchaseResult(400, "Purchase not paid") : next;
        next = null;
        return answer;
    }

    @Override
    public void initialize(Context context, WACallback<WAResult> callback) {
    }

    @Override
    public boolean isPayServiceAvailable(Context context) {
        return true;
    }

    /** The channel owns nothing. */
    @Override
    public void queryInventory(WACallback<WASkuResult> callback) {
        if (callback != null) {
            callback.onSuccess(200, "", new WASkuResult(200, ""));
        }
    }

    @Override
    public void pay(Activity activity, String productId, String extInfo, WACallback<WAPurchaseResult> callback) {
        WAPurchaseResult answer = takeAnswer();
        if (callback == null) {
            return;
        }
        if (answer.getCode() == 200) {
            callback.onSuccess(200, answer.getMessage(), answer);
        } else {
            callback.onError(answer.getCode(), answer.getMessage(), answer, null);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onDestroy() {
    }
}
