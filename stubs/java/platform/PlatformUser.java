// Stand-in for a platform's sign-in SDK (not rebuilt): the shared part of the FACEBOOK and GOOGLE
// user components (FacebookUser, GoogleUser). A sign-in yields a platform user id and token made
// from what the caller handed in (its extInfo), or from this device's client id when it hands in
// nothing, as the account signed in on the device. A custom login (a bind asks for one) answers
// with them alone; any other login then signs in to the WA server with them through the WINGA user
// component's loginWA, as a platform component does.
package platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;

import java.nio.charset.Charset;
import java.util.UUID;

abstract class PlatformUser extends WAIUser {

    private final String platform;

    PlatformUser(String platform) {
        this.platform = platform;
    }

    @Override
    public void initialize(Context context) {
    }

    @Override
    public void login(Activity activity, boolean isCustom, WACallback<WALoginResult> callback, String extInfo) {
        String account = StringUtil.isEmpty(extInfo) ? WASdkProperties.getInstance().getClientId() : extInfo;
        String platformUserId = derive("user " + platform + " " + account);
        String platformToken = derive("token " + platform + " " + account);
        if (!isCustom) {
            WAIUser wa = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
            wa.loginWA("", "", platform, platformUserId, platformToken, callback, extInfo);
        } else if (callback != null) {
            WALoginResult result = new WALoginResult();
            result.setCode(200);
            result.setMessage(platform + " login success");
            result.setPlatform(platform);
            result.setPlatformUserId(platformUserId);
            result.setPlatformToken(platformToken);
            callback.onSuccess(200, result.getMessage(), result);
        }
    }

    private static String derive(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "").substring(0, 16);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void logout() {
    }
}
