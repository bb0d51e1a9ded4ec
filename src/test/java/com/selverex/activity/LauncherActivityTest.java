/*
 * Checks the launcher, which signs in and lists labelled buttons that each start another screen.
 * open starts the server, builds a new launcher, waits for the buttons and clicks each one whose
 * label matches. started reads the class name of the next activity that launcher launched. The
 * AEPS test also builds the module's menu from the started intent and checks that banks were
 * loaded.
 */
package com.selverex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordafen.aepssdk.data.MenuAction;
import com.lordafen.aepssdk.ui.main.MainActivity;
import com.selverex.R;
import com.selverex.clare.clareactivity.MoneyIconTextTabsActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.ServiceConfig;
import core.AepsManager;
import core.AepsSdk;
import session.UserSession;
import standin.server.StandInServer;
import support.Poll;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /** Starts the launcher, waits for its entries and clicks the one with the label. */
    private static LauncherActivity open(String entry) {
        StandInServer.start();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LinearLayout entries = launcher.findViewById(R.id.launcher_entries);
        Poll.until(() -> entries.getChildCount() > 0);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button button = (Button) entries.getChildAt(i);
            // The loop keeps going after a match, so every button with that label is clicked.
            if (button.getText().toString().equals(entry)) button.performClick();
        }
        return launcher;
    }

    private static String started(LauncherActivity launcher) {
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signsInThenEachEntryOpensItsScreen() {
        ServiceConfig.operators = null;
        LauncherActivity launcher = open("Electricity bill");
        // The status line shows the signed-in user's name and id.
        assertEquals("Signed in as Asha Verma (1001)",
                ((TextView) launcher.findViewById(R.id.launcher_status)).getText().toString());
        assertEquals(ViewBillActivity.class.getName(), started(launcher));
        // Each entry uses a launcher of its own, so getNextStartedActivity reads only that click's
        // intent.
        assertEquals(MoneyIconTextTabsActivity.class.getName(), started(open("Money transfer")));
        assertEquals(AepsReportActivity.class.getName(), started(open("AEPS transaction report")));
        assertEquals(CashFMoneyActivity.class.getName(), started(open("Load money")));
    }

    @Test
    public void theAepsEntryStartsTheModuleWithTheSessionsRetailerToken() {
        LauncherActivity launcher = open("AEPS");

        // The SDK is configured with the session's auth token as the retailer API token.
        assertEquals(new UserSession(launcher).getAuthToken(),
                AepsSdk.Companion.getSdkInstance().getConfiguration().getRetailerDetail().getApiToken());
        // Emptying the bank list first means the non-empty check below shows the menu screen
        // loaded banks itself.
        AepsManager.Companion.getInstance().setBanks(new ArrayList<>());
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity())
                .setup().get();
        // The menu is ready once there is one row per MenuAction value.
        Poll.until(() -> menu.getMenuRecyclerView().getChildCount() == MenuAction.values().length);
        assertFalse(AepsManager.Companion.getInstance().getBanks().isEmpty());
    }
}
