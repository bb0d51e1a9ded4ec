/*
 * Shows one AEPS mini statement from a processing response that arrives as a JSON string in the
 * launching intent. Companion.start puts that string under the statement key from
 * Constants.IntentExtras, and onCreate reads it back under the same key and parses it with Gson.
 * The parsed data fills the balance and transaction id texts and a list of statement rows. Its
 * print and PDF URLs are handed to ShareUtils when their buttons are tapped.
 */
package com.lordafen.aepssdk.ui.statement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aeps.ui.RowAdapter;

import com.google.gson.Gson;
import com.lordafen.aepssdk.R;
import com.lordafen.aepssdk.data.ProcessAepsResponse;
import com.lordafen.aepssdk.data.ResponseData;

import java.util.ArrayList;

import util.ShareUtils;
import utils.Constants;

/** Shows a mini statement: the balance, the transaction id and the entries, with its print and PDF addresses. */
public final class DisplayMiniStatementActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_statement);
        // The intent must carry the response JSON under the statement key, as Companion.start puts
        // it; the parsed response and its data are used without further checks.
        ProcessAepsResponse response = new Gson().fromJson(
                getIntent().getStringExtra(Constants.IntentExtras.INSTANCE.getStatementKey()), ProcessAepsResponse.class);
        ResponseData data = response.getData();
        ((TextView) findViewById(R.id.statementBalanceTextView))
                .setText(getString(R.string.aeps_statement_balance, data.getBankAccountBalance()));
        ((TextView) findViewById(R.id.statementTxnIdTextView))
                .setText(getString(R.string.aeps_statement_txn_id, data.getWalletIpayId()));
        RecyclerView list = findViewById(R.id.statementRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        // A null mini statement becomes an empty list, so the adapter always gets a list and shows
        // no rows in that case; each row fills date, narration, type and amount from one entry.
        list.setAdapter(new RowAdapter<ResponseData.MiniStatementEntry>(
                data.getMiniStatement() == null ? new ArrayList<>() : data.getMiniStatement(),
                R.layout.item_mini_statement, (row, entry) -> {
                    ((TextView) row.findViewById(R.id.stmtDateTextView)).setText(entry.getDate());
                    ((TextView) row.findViewById(R.id.stmtNarrationTextView)).setText(entry.getNarration());
                    ((TextView) row.findViewById(R.id.stmtTypeTextView)).setText(entry.getTxnType());
                    ((TextView) row.findViewById(R.id.stmtAmountTextView)).setText(entry.getAmount());
                }));
        // String.valueOf turns a null URL into the text "null", so share always receives a string.
        findViewById(R.id.statementPrintButton).setOnClickListener(
                view -> ShareUtils.INSTANCE.share(this, String.valueOf(response.getPrinturl())));
        findViewById(R.id.statementPdfButton).setOnClickListener(
                view -> ShareUtils.INSTANCE.share(this, String.valueOf(response.getPdfurl())));
        // Closing only finishes this screen, returning to whatever started it.
        findViewById(R.id.statementCloseButton).setOnClickListener(view -> finish());
    }

    public static final class Companion {
        /**
         * Callers pass the raw processing-response JSON, not a parsed object; onCreate does the
         * parsing.
         */
        public void start(Context context, String processResponseJson) {
            Intent intent = new Intent(context, DisplayMiniStatementActivity.class);
            intent.putExtra(Constants.IntentExtras.INSTANCE.getStatementKey(), processResponseJson);
            context.startActivity(intent);
        }
    }
}
