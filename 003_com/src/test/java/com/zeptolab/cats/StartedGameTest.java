package com.zeptolab.cats;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.compat.Compatibility;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import adserver.AdConfigServer;

import com.talvetro.cats.AdImplementation;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.utils.AcceptanceTools;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.factory.InterstitialFactory;
import com.valretix.factory.NativeFactory;
import com.valretix.factory.VideoFactory;
import com.valretix.platform.interstitial.AliyunInterstitial;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the game as the launcher does, on a device with an Android id, with the ad server up.
 * The SDKs' singletons are reset first, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedGameTest {
    private static final long MEDIA_PROJECTION_REQUIRE_CALLBACK = 269849258L;
    protected static AdConfigServer server;
    protected ActivityController<CATSActivity> controller;
    protected CATSActivity activity;

    @Before
    public void startGame() throws Exception {
        Application device = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(device.getContentResolver(), Settings.Secure.ANDROID_ID, "device-0001");
        if (server == null) {
            server = AdConfigServer.start(HttpHelper.getServer(device));
        }
        restartGame();
    }

    /** Starts the game anew, the ad SDK as in a new process (what is stored on the device stays). */
    protected void restartGame() throws Exception {
        resetStatic(AdImplementation.class, "valretixVideoAd", null);
        resetStatic(AdImplementation.class, "mValretixInterstitialAd", null);
        resetStatic(AdConfigAnalysis.class, "sInstance", null);
        resetStatic(AliyunInterstitial.class, "isInit", false);
        resetStatic(AliyunInterstitial.class, "isIniting", false);
        ((Map<?, ?>) field(VideoFactory.class, "mPlatforms").get(VideoFactory.getInstance())).clear();
        ((Map<?, ?>) field(InterstitialFactory.class, "sPlatforms").get(null)).clear();
        ((Map<?, ?>) field(NativeFactory.class, "sPlatforms").get(null)).clear();
        AcceptanceTools.getInstance().onDestroy();
        startActivity();
    }

    protected void startActivity() {
        controller = Robolectric.buildActivity(CATSActivity.class).setup();
        activity = controller.get();
        idle();
        ShadowLog.clear();
    }

    protected static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void resetStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the ad server answers on another thread). */
    protected static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    protected static void useWifi(Context device) {
        ConnectivityManager cm = (ConnectivityManager) device.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Does what the device's user does before a recording: grants its permissions and has the
     * system's consent screen present. A device leaves MediaProjection's callback rule (Android 14)
     * off for the app's target SDK 33; Robolectric keys it to no target, so it is turned off here.
     */
    protected static void allowScreenRecording(Application device) {
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            public boolean isChangeEnabled(long changeId) {
                return changeId != MEDIA_PROJECTION_REQUIRE_CALLBACK;
            }
        });
        shadowOf(device).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        shadowOf(device.getPackageManager()).addActivityIfNotPresent(new ComponentName(
                "com.android.systemui", "com.android.systemui.media.MediaProjectionPermissionActivity"));
    }

    /** The user answers the recording's consent screen with OK; the system hands a projection. */
    protected static void answerConsent(Activity activity, Intent consent) {
        Bundle projection = new Bundle();
        projection.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, new Intent().putExtras(projection));
    }

    /** The native calls made since the start, as "method(args)". */
    protected static List<String> natives() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("native")) {
            calls.add(item.msg);
        }
        return calls;
    }

    protected static String logsOf(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
