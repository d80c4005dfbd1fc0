/*
 * Walks WACommonProxy's permission flow through Robolectric's granted and denied states. When a
 * permission is granted there is an immediate answer; when it is denied there is a rationale
 * dialog or a settings dialog. The tests also check which system results reach the waiting
 * callback. Every callback call is recorded in answers, as its permissions and grant flags or as
 * cancel, so each test can check exactly what was reported and how often. askDenied sets up a
 * denial of GET_ACCOUNTS and checks the request sent to the system.
 */
package com.wa.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAPermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.GameHost;

/** J19: runtime permissions through WACommonProxy, with the system's answers given by Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionTest {
    private static final String ACCOUNTS = Manifest.permission.GET_ACCOUNTS;
    private static final String[] ONE = {ACCOUNTS};
    /**
     * A one-entry result array, paired with ONE.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    /**
     * One entry per callback call, in order; Arrays.toString gives forms such as
     * [android.permission.GET_ACCOUNTS][true].
     */
    private final List<String> answers = new ArrayList<>();
    private final WAPermissionCallback callback = new WAPermissionCallback() {
        @Override
        public void onRequestPermissionResult(String[] permissions, boolean[] grantResults) {
            answers.add(Arrays.toString(permissions) + Arrays.toString(grantResults));
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }
    };

    @Test
    public void grantedAnswersAtOnceDeniedShowsTheRationaleAndTheNextResultReachesTheCallback() {
        Activity game = GameHost.start();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission is already granted, so the callback is answered within the call.
        WACommonProxy.checkSelfPermission(game, Manifest.permission.READ_PHONE_STATE, callback);
        assertEquals("[[android.permission.READ_PHONE_STATE][true]]", answers.toString());
        // No request went to the system for a permission that was already granted.
        assertNull(shadowOf(game).getLastRequestedPermission());

        askDenied(game, true);
        // This denial returns false and shows the rationale; the callback is not called yet, so
        // answers still holds one entry.
        assertFalse(WACommonProxy.onRequestPermissionsResult(game, 101, ONE, DENIED));
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("DDTank needs access to your accounts to log you in.", shadowOf(rationale).getMessage().toString());
        assertEquals(1, answers.size());
        // "Ask again" asks the system once more, and its answer goes to the waiting callback.
        ShadowActivity.PermissionsRequest first = shadowOf(game).getLastRequestedPermission();
        // The negative button asks again, with a new request object and the same code 101.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GameHost.pump(10);
        assertNotSame(first, shadowOf(game).getLastRequestedPermission());
        assertEquals(101, shadowOf(game).getLastRequestedPermission().requestCode);
        // The granted result for that repeat returns true and reaches the callback that has waited
        // since the first request.
        assertTrue(WACommonProxy.onRequestPermissionsResult(game, 101, ONE, new int[] {PackageManager.PERMISSION_GRANTED}));
        assertEquals("[android.permission.GET_ACCOUNTS][true]", answers.get(1));
    }

    @Test
    public void confirmingTheRationaleReportsTheDenialOnceAndOtherResultsAreLeftAlone() {
        Activity game = GameHost.start();
        askDenied(game, true);
        // Results with two entries, or with none, are ignored: each returns false and calls
        // nothing.
        assertFalse(WACommonProxy.onRequestPermissionsResult(game, 101, new String[] {ACCOUNTS, ACCOUNTS}, new int[] {0, 0}));
        assertFalse(WACommonProxy.onRequestPermissionsResult(game, 101, new String[0], new int[0]));
        assertFalse(WACommonProxy.onRequestPermissionsResult(game, 101, ONE, DENIED));
        // Confirming the rationale reports the denial as false, once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHost.pump(10);
        assertEquals("[[android.permission.GET_ACCOUNTS][false]]", answers.toString());
        // A later granted result for code 101 returns true but does not call the callback again.
        assertTrue(WACommonProxy.onRequestPermissionsResult(game, 101, ONE, new int[] {PackageManager.PERMISSION_GRANTED}));
        assertEquals(1, answers.size());
    }

    // Denied with "don't ask again": only the app's settings can grant it now.
    @Test
    public void settingsDialogOpensTheAppSettingsOrReportsTheDenialWhenCancelled() {
        Activity game = GameHost.start();
        askDenied(game, false);
        // Without a rationale, the denial returns true and shows the settings dialog instead.
        assertTrue(WACommonProxy.onRequestPermissionsResult(game, 101, ONE, DENIED));
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("DDTank needs a permission you have denied. Allow it in Settings.", shadowOf(settings).getMessage().toString());
        // Cancelling the dialog reports the permission as not granted.
        settings.cancel();
        GameHost.pump(10);
        assertEquals("[[android.permission.GET_ACCOUNTS][false]]", answers.toString());

        askDenied(game, false);
        WACommonProxy.onRequestPermissionsResult(game, 101, ONE, DENIED);
        // The positive button calls onCancel and starts the app details settings for a result,
        // with the code from RequestCodeOffset.ApplicationSettings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHost.pump(10);
        assertEquals("cancel", answers.get(1));
        ShadowActivity.IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", opened.intent.getAction());
        assertEquals("package:com.peldenia.ddtank", opened.intent.getDataString());
        assertEquals(WACallbackManagerImpl.RequestCodeOffset.ApplicationSettings.toRequestCode(), opened.requestCode);
    }

    // Permissions without a message or code of their own: the default rationale, and PermissionMultiple's code.
    @Test
    public void storageShowsTheDefaultRationaleAndAnotherPermissionIsAskedWithTheSharedCode() {
        Activity game = GameHost.start();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Both storage and camera start denied; only storage gets a rationale.
        shadowOf(game.getApplication()).denyPermissions(storage, Manifest.permission.CAMERA);
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        WACommonProxy.checkSelfPermission(game, storage, callback);
        // Storage's result, given under code 103, shows the default rationale and returns false.
        assertFalse(WACommonProxy.onRequestPermissionsResult(game, 103, new String[] {storage}, DENIED));
        assertEquals("DDTank needs this permission to work.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        WACommonProxy.checkSelfPermission(game, Manifest.permission.CAMERA, callback);
        assertEquals(100, shadowOf(game).getLastRequestedPermission().requestCode);
        String[] camera = {Manifest.permission.CAMERA};
        assertTrue(WACommonProxy.onRequestPermissionsResult(game, 100, camera, new int[] {PackageManager.PERMISSION_GRANTED}));
        // The storage rationale is still unanswered, so answers holds only the camera result.
        assertEquals("[[android.permission.CAMERA][true]]", answers.toString());
    }

    /** The permission is denied, and the request for it goes to the system with code 101. */
    private void askDenied(Activity game, boolean rationale) {
        // The denial and the rationale flag are both set before asking, since they decide whether
        // the rationale or the settings dialog follows a denied result.
        shadowOf(game.getApplication()).denyPermissions(ACCOUNTS);
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(ACCOUNTS, rationale);
        WACommonProxy.checkSelfPermission(game, ACCOUNTS, callback);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertEquals("[android.permission.GET_ACCOUNTS]", Arrays.toString(request.requestedPermissions));
    }
}
