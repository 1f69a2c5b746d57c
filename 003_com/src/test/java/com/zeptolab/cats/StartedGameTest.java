package com.zeptolab.cats;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the launcher does, on a device with an Android id. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedGameTest {
    protected ActivityController<CATSActivity> controller;
    protected CATSActivity activity;

    @Before
    public void startGame() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-0001");
        controller = Robolectric.buildActivity(CATSActivity.class).setup();
        activity = controller.get();
        idle();
        ShadowLog.clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
