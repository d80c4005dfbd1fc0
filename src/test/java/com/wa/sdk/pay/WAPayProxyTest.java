package com.wa.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuDetails;
import com.wa.sdk.pay.model.WASkuResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WAPayProxyTest {

    private final List<String> calls = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();

    private <T> WACallback<T> recorder() {
        return new WACallback<T>() {
            @Override
            public void onSuccess(int code, String message, T result) {
                calls.add("success " + code);
                results.add(result);
            }

            @Override
            public void onError(int code, String message, T result, Throwable throwable) {
                calls.add("error " + code + " " + message);
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
    }

    private void awaitCalls(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && calls.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(calls.toString(), count, calls.size());
    }

    @Before
    public void setUp() {
        WASdkProperties.getInstance().init(RuntimeEnvironment.getApplication());
        BackendServer.start();
        BackendServer.reset();
    }

    @Test
    public void initializeSucceedsAndInventoryGivesEachProductWithItsJson() throws Exception {
        WAPayProxy.initialize(RuntimeEnvironment.getApplication(), this.<WAResult>recorder());
        WAPayProxy.queryInventory(this.<WASkuResult>recorder());
        awaitCalls(2);

        assertEquals("[success 200, success 200]", calls.toString());
        List<WASkuDetails> skus = ((WASkuResult) results.get(1)).getSkuList();
        assertEquals(3, skus.size());
        for (WASkuDetails sku : skus) {
            JSONObject json = new JSONObject(sku.getJson());
            assertEquals(sku.getSku(), json.getString("productId"));
            assertEquals(sku.getVirtualCoinAmount(), json.getLong("gameCurrencyAmount"));
        }
    }

    @Test
    public void payingAProductWithOnlyTheGooglePlayChannelEndsUnpaid() throws Exception {
        WAPayProxy.payUI(null, "ddt_coin_300", "ext", this.<WAPurchaseResult>recorder());
        awaitCalls(1);

        assertEquals("[error 400 Purchase not paid]", calls.toString());
    }
}
