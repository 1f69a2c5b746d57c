/*
 * Tests of the acceptance tools window. With VALRETIX_ACCEPTANCE set to true in the app metadata,
 * a floating bubble appears and opens a panel whose tabs list base info, ad config and reports;
 * the bubble goes away when the activity stops. PlatformChecker's report is also checked with no
 * platforms present. Views are looked up among the window manager's root views as the Robolectric
 * shadow records them.
 */
package com.valretix.adutil.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talvetro.cats.AdImplementation;
import com.zeptolab.cats.StartedGameTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class AcceptanceToolsTest extends StartedGameTest {

    private List<View> windowViews() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private <T extends View> T viewOf(Class<T> type) {
        // Returns the first root view of the given type, or null if there is none.
        for (View view : windowViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** Taps a tab of the panel and gives the lines its list shows. */
    private String tab(RelativeLayout panel, int index) {
        // Tab index is the panel's child at that index, and child 0 is the list that the tab
        // fills.
        panel.getChildAt(index).performClick();
        idle();
        ListView list = (ListView) panel.getChildAt(0);
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            lines.append(list.getAdapter().getItem(i)).append('\n');
        }
        return lines.toString();
    }

    @Test
    public void panelOpensWithBaseInfoConfigAndReports() throws Exception {
        // The metadata is set before the restart so the game reads the flag as it starts.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("VALRETIX_ACCEPTANCE", "true");
        restartGame();
        assertTrue(await(() -> AdImplementation.isAdVideoReady("SKIP_30_MINS")));

        LinearLayout bubble = viewOf(LinearLayout.class);
        bubble.performClick();
        // The panel from the first click is kept so it can be closed later; the second click adds
        // another panel, taken as the last root view.
        RelativeLayout first = viewOf(RelativeLayout.class);
        bubble.performClick();
        RelativeLayout panel = (RelativeLayout) windowViews().get(windowViews().size() - 1);
        String base = tab(panel, 1);
        assertTrue(base, base.contains("Appkey：YOUR_VALRETIX_APP_KEY\n渠道号：uc\n"));
        String config = tab(panel, 2);
        assertTrue(config, config.contains("adType 1: ") && config.contains("adType 2: "));
        String reports = tab(panel, 3);
        assertTrue(reports, reports.contains("eventType=04"));

        ((ImageView) first.getChildAt(4)).performClick();
        assertEquals(panel, viewOf(RelativeLayout.class));
        ((ImageView) panel.getChildAt(4)).performClick();
        assertEquals(null, viewOf(RelativeLayout.class));
        controller.pause().stop();
        assertEquals(null, viewOf(LinearLayout.class));
    }

    @Test
    public void platformCheckerReportsOnlyWhatIsThere() {
        assertEquals(null, viewOf(LinearLayout.class));
        // No bubble appears because the flag was not set. The report's lists for each ad type are
        // empty, and it ends with the app key and the uc channel.
        String report = PlatformChecker.checkPlatform(activity);
        assertEquals("SDKVersion：3.8.0\nInterstitial：\nVideo：\nSplash：\nNative：\n"
                + "Appkey：YOUR_VALRETIX_APP_KEY\n渠道号：uc\n", report.substring(report.indexOf("SDKVersion")));
    }
}
