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

    @Test
    public void signsInThenTheBillEntryOpensTheBillScreen() {
        StandInServer.start();
        ServiceConfig.operators = null;
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LinearLayout entries = launcher.findViewById(R.id.launcher_entries);
        Poll.until(() -> entries.getChildCount() > 0);

        assertEquals("Signed in as Asha Verma (1001)",
                ((TextView) launcher.findViewById(R.id.launcher_status)).getText().toString());
        Button bill = (Button) entries.getChildAt(0);
        assertEquals("Electricity bill", bill.getText().toString());
        bill.performClick();
        assertEquals(ViewBillActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAepsEntryStartsTheModuleWithTheSessionsRetailerToken() {
        StandInServer.start();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LinearLayout entries = launcher.findViewById(R.id.launcher_entries);
        Poll.until(() -> entries.getChildCount() > 1);
        entries.getChildAt(1).performClick();

        assertEquals(new UserSession(launcher).getAuthToken(),
                AepsSdk.Companion.getSdkInstance().getConfiguration().getRetailerDetail().getApiToken());
        AepsManager.Companion.getInstance().setBanks(new ArrayList<>());
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity())
                .setup().get();
        Poll.until(() -> menu.getMenuRecyclerView().getChildCount() == MenuAction.values().length);
        assertFalse(AepsManager.Companion.getInstance().getBanks().isEmpty());
    }
}
