/*
 * Starts the app by making sure the user is signed in, then builds one button per feature screen.
 * When SignIn reports an existing session the buttons appear at once; otherwise a signing-in
 * status shows while SignIn works, and its callback either builds the buttons or shows the failure
 * message. The buttons read the name, user id and auth token from UserSession, so they are built
 * only after sign-in succeeds. Each button runs the Runnable it was added with.
 */
package com.selverex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lordafen.aepssdk.data.MenuAction;
import com.lordafen.aepssdk.data.Provider;
import com.lordafen.aepssdk.data.RetailerDetail;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.selverex.R;
import com.selverex.clare.clareactivity.MoneyIconTextTabsActivity;

import java.util.ArrayList;
import java.util.Arrays;

import core.AepsSdk;

import session.UserSession;
import standin.signin.SignIn;

/** The app's start: makes sure a session exists (through the sign-in stand-in), then offers one entry per screen. */
public class LauncherActivity extends AppCompatActivity {
    private TextView status;
    private LinearLayout entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        status = findViewById(R.id.launcher_status);
        entries = findViewById(R.id.launcher_entries);
        if (SignIn.isSignedIn(this)) {
            showEntries();
        } else {
            status.setText(R.string.signing_in);
            // On failure only the message is shown; this screen offers no second attempt.
            SignIn.signIn(this, (signedIn, message) -> {
                if (signedIn) showEntries();
                else status.setText(message);
            });
        }
    }

    /** One line per screen. */
    private void showEntries() {
        UserSession session = new UserSession(this);
        // Name and id come from the session that sign-in filled; first and last name are joined
        // with one space.
        status.setText(getString(R.string.signed_in_as, session.getFirstName() + " " + session.getLastName(),
                session.getUserId()));
        addEntry(R.string.entry_top_up, () -> startActivity(new Intent(this, CashFMoneyActivity.class)));
        addEntry(R.string.entry_bill, () -> startActivity(new Intent(this, ViewBillActivity.class)));
        addEntry(R.string.entry_money_transfer, () -> startActivity(new Intent(this, MoneyIconTextTabsActivity.class)));
        // The AEPS entry passes the session's auth token as the retailer detail, provider LORDAFEN
        // and every MenuAction value as the main menu; AepsSdk stores this configuration and opens
        // its menu screen.
        addEntry(R.string.entry_aeps, () -> AepsSdk.Companion.start(this, new AepsConfiguration.Builder()
                .retailerDetail(new RetailerDetail(session.getAuthToken())).provider(Provider.LORDAFEN)
                .mainMenu(new ArrayList<>(Arrays.asList(MenuAction.values()))).build()));
        addEntry(R.string.entry_report, () -> startActivity(new Intent(this, AepsReportActivity.class)));
    }

    /**
     * label is a string resource id; buttons appear in the order addEntry is called.
     */
    private void addEntry(int label, Runnable open) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(v -> open.run());
        entries.addView(button);
    }
}
