package com.wa.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WALoginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WAUserProxyTest {

    private final List<String> calls = new ArrayList<>();
    private WALoginResult login;

    private class Recorder<T> implements WACallback<T> {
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
    }

    private class BindRecorder extends Recorder<WABindResult> implements WABindCallback {
        @Override
        public void onBindingAccount(String platform, String platformUserId) {
        }

        @Override
        public void onLoginAccount(String platform) {
        }
    }

    private void awaitCalls(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && calls.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(calls.toString(), count, calls.size());
    }

    @Before
    public void setUp() throws Exception {
        WASdkProperties.getInstance().init(RuntimeEnvironment.getApplication());
        BackendServer.start();
        BackendServer.reset();
        ((WAIUser) WAComponentFactory.createComponent("WINGA", "USR")).initialize(RuntimeEnvironment.getApplication());
        WAUserProxy.login(null, "FACEBOOK", new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String message, WALoginResult result) {
                login = result;
                calls.add("login " + code);
            }

            @Override
            public void onError(int code, String message, WALoginResult result, Throwable throwable) {
                calls.add("login error " + code);
            }

            @Override
            public void onCancel() {
            }
        }, "alice");
        awaitCalls(1);
        calls.clear();
    }

    @Test
    public void unbindIsRefusedWhenItWouldLeaveNoAccountAndAllowedWithAnother() throws Exception {
        WAUserProxy.unBindAccount("FACEBOOK", login.getPlatformUserId(), new Recorder<WAResult>());
        awaitCalls(1);
        WAUserProxy.bindingAccount(null, "GOOGLE", "game-token", new BindRecorder());
        awaitCalls(2);
        WAUserProxy.unBindAccount("FACEBOOK", login.getPlatformUserId(), new Recorder<WAResult>());
        awaitCalls(3);

        assertEquals("[error -210, success 200, success 200]", calls.toString());
        assertEquals(1, BackendServer.received("/v2/disbind.do").size());
    }
}
