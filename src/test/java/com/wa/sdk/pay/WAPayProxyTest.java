package com.wa.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WAPayProxyTest {

    private final List<String> calls = new ArrayList<>();

    private <T> WACallback<T> recorder() {
        return new WACallback<T>() {
            @Override
            public void onSuccess(int code, String message, T result) {
                calls.add("success " + code);
            }

            @Override
            public void onError(int code, String message, T result, Throwable throwable) {
                calls.add("error " + code);
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
    }

    /** Holds while the WINGA pay component isn't compiled. */
    @Test
    public void withoutPayComponentEveryCallAnswersMinus102() {
        WAPayProxy.initialize(RuntimeEnvironment.getApplication(), this.<WAResult>recorder());
        WAPayProxy.queryInventory(recorder());
        WAPayProxy.payUI(null, "p1", "", recorder());

        assertEquals("[error -102, error -102, error -102]", calls.toString());
        assertFalse(WAPayProxy.isPayServiceAvailable(RuntimeEnvironment.getApplication()));
    }
}
