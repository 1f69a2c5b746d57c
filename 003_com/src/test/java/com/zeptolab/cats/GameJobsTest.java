/*
 * Tests the glue between the game's SDK wrappers and native code on a game that StartedGameTest
 * starts afresh before each test: login, billing, screen recording and the WeChat entry activity.
 * Each test calls a glue entry, runs the main looper with idle() so the answers the SDKs post are
 * delivered, then checks the native calls logged under "native" through natives() or the text
 * other tags logged. The log was cleared when the activity started, so natives().get(0) is the
 * first call the test caused.
 */
package com.zeptolab.cats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.compat.Compatibility;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.calmenia.talvetro.uc.wxapi.WXEntryActivity;
import com.talvetro.cats.LdIapManager;
import com.talvetro.cats.LdLogin;
import com.talvetro.cats.LdScreenRecorder;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GameJobsTest extends StartedGameTest {
    /**
     * allowScreenRecording installs a process-wide compat delegate; clearing it after each test
     * stops the MediaProjection rule it turns off from staying off in later tests.
     */
    @After
    public void restoreCompatChanges() {
        Compatibility.clearBehaviorChangeDelegate();
    }

    @Test
    public void ucLoginEndsInNativeSuccessWithUserAndChannel() throws Exception {
        LdLogin.login("uc");
        idle();
        String call = natives().get(0);
        assertTrue(call, call.startsWith("onLoginSucess("));
        // Cuts the JSON argument out of the call text: for "onLoginSucess({...})" it drops the
        // prefix and the closing parenthesis, leaving "{...}".
        JSONObject user = new JSONObject(call.substring("onLoginSucess(".length(), call.length() - 1));
        assertTrue(user.getString("username").startsWith("uc_"));
        assertEquals("uc", user.getString("channelId"));
        assertEquals("1234567", user.getString("gameId"));
    }

    @Test
    public void guestLoginTypesTakeTheirRoutes() {
        // The type "login" is sent as login_type=1 and any other type as login_type=0, which the
        // channelUser request log shows.
        LdLogin.guestLogin("login");
        idle();
        LdLogin.guestLogin("other");
        idle();
        String requests = logsOf("channelUser");
        assertTrue(requests, requests.contains("login_type=1"));
        assertTrue(requests, requests.contains("login_type=0"));
        assertEquals(2, natives().size());
        for (String call : natives()) {
            // Guest names come from the Android id that startGame set, "device-0001".
            assertTrue(call, call.contains("\"username\":\"guest_device-0001\""));
        }
    }

    @Test
    public void failedProjectLoginAndLogoutReachNative() {
        // Without an Android id the guest login cannot name the user and native gets
        // onLoginFailed(-1).
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        LdLogin.guestLogin("login");
        idle();
        assertEquals("onLoginFailed(-1)", natives().get(0));

        // Logout still reaches native after a failed login.
        LdLogin.logout();
        idle();
        assertTrue(natives().contains("onLogout()"));
    }

    @Test
    public void otherLoginTypesReachNoChannel() {
        // Only "uc" leads to a channel here; these two types produce no native call at all.
        LdLogin.login("qq");
        LdLogin.login("weixin");
        idle();
        assertTrue(natives().isEmpty());
    }

    @Test
    public void purchaseIsAnsweredUnpaid() {
        LdIapManager iap = new LdIapManager(1);
        iap.purchase("sku", "ext");
        idle();
        // Billing setup is reported to native first, with the manager's id 1 and true, before the
        // purchase answer.
        assertEquals("onSetupFinished(1, true)", natives().get(0));
        assertTrue(natives().toString(), natives().contains("onPurchaseCanceled(1, sku)"));
    }

    @Test
    public void purchaseErrorsReachNative() {
        LdIapManager iap = new LdIapManager(2);
        // An empty sku fails with code and message joined without a separator, "-1no product".
        iap.purchase("", "ext");
        idle();
        assertTrue(natives().toString(), natives().contains("onPurchaseFailed(2, , -1no product)"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the subscription fails before reaching the SDK.
        shadowOf(cm).setActiveNetworkInfo(null);
        iap.purchaseSubscription("sku", "ext");
        idle();
        assertTrue(natives().toString(), natives().contains("onPurchaseFailed(2, sku, network_error)"));

        // With no context the failure is reported at once, so no idle() is needed before the
        // assertion.
        LdIapManager.setContext(null);
        iap.purchase("sku", "ext");
        assertTrue(natives().toString(), natives().contains("onPurchaseFailed(2, sku, activity_is_null)"));
    }

    @Test
    public void billingHousekeepingAndActivityDestroy() {
        LdIapManager iap = new LdIapManager(3);
        // Consume, restore and product requests are answered synchronously, without running the
        // looper.
        iap.consume("sku");
        iap.restorePurchases();
        iap.requestProductsData(new String[] {"sku"}, new String[] {"inapp"});
        assertTrue(natives().contains("onConsumeSucceeded(3, sku)"));
        assertTrue(natives().contains("onRestorePurchasesSucceeded(3)"));
        assertTrue(natives().contains("onRequestProductsSucceeded(3)"));

        // After the activity is destroyed a consume still succeeds, but the report carries id 0
        // instead of this manager's 3.
        controller.pause().stop().destroy();
        iap.consume("sku");
        assertTrue(natives().contains("onConsumeSucceeded(0, sku)"));

        LdIapManager other = new LdIapManager(4);
        other.cleanup();
        // The second cleanup finds the manager destroyed and only logs it under "Billing".
        other.cleanup();
        assertTrue(logsOf("Billing").contains("already destroyed in \"cleanup\""));
    }

    @Test
    public void screenRecordingWithoutPermissionsReportsState2() {
        // Without allowScreenRecording the recording permissions are not granted, so starting
        // reports state 2 and shows a toast.
        new LdScreenRecorder().startRecording();
        idle();
        assertEquals("stateChanged(2)", natives().get(0));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenRecordingAsksConsentStartsAndStops() {
        allowScreenRecording(RuntimeEnvironment.getApplication());
        LdScreenRecorder recorder = new LdScreenRecorder();
        recorder.startRecording();
        idle();
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(consent);
        // Nothing reaches native while the consent screen is open.
        assertTrue(natives().isEmpty());

        answerConsent(activity, consent);
        idle();
        // Once the user answers OK the recording starts and reports state 2.
        assertEquals("stateChanged(2)", natives().get(0));

        recorder.stopRecording();
        idle();
        // Stopping reports state 0, asks the media scanner to index the saved .mp4 and tells the
        // user with a toast.
        assertEquals("stateChanged(0)", natives().get(1));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(scan.getDataString().endsWith(".mp4"));
        assertEquals("录制视屏已保存到相册中。", ShadowToast.getTextOfLatestToast());
        assertTrue(logsOf("MediaProjection").contains("stopping projection"));
    }

    @Test
    public void wechatEntryHandsItsIntentOnLogsAndCloses() {
        // Set up through its lifecycle, the entry finishes at once.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(entry.isFinishing());

        // Built without lifecycle so onResp can be fed a cancelled login directly; its code -2 and
        // text are logged and the entry closes.
        entry = Robolectric.buildActivity(WXEntryActivity.class).get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "user cancelled";
        entry.onResp(resp);
        assertTrue(logsOf("WeixinShare"), logsOf("WeixinShare").contains("code=-2 text=user cancelled"));
        assertTrue(entry.isFinishing());
    }
}
