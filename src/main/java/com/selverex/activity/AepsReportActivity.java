package com.selverex.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selverex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.report.AepsReportAdapter;
import app.report.TransactionFetcher;
import config.ApiConstants;
import listeners.MessageListener;
import session.UserSession;

/**
 * The AEPS transaction report: a search field that filters the list, and the list, whose pages are fetched from
 * the backend; the next page is asked for when the list is scrolled down to its end and the adapter allows more.
 */
public class AepsReportActivity extends AppCompatActivity {
    public static final String REPORT_URL = ApiConstants.BASE_URL + "report/aeps";
    public static final String KEY_PAGE = "page";
    public static final String KEY_PAGE_SIZE = "pagesize";

    AepsReportAdapter adapter;
    private RecyclerView list;
    /**
     * The page number starts at 1. It goes up by one before each later fetch, so it always names
     * the page last asked for.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_report);
        list = findViewById(R.id.report_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Only downward scrolls count. canScrollVertically(1) is false once the list's end
                // is on screen. The repeated calls this fires at the end are stopped by the
                // LOAD_MORE check in loadMore.
                if (dy > 0 && !view.canScrollVertically(1)) loadMore();
            }
        });
        ((EditText) findViewById(R.id.report_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter stays null until the first page answers, so typing before then
                // filters nothing.
                if (adapter != null) adapter.filter(s.toString());
            }
        });
        // LOAD_MORE is a process-wide static. It is cleared so that a value left by an earlier
        // visit cannot fetch page 2 before page 1 has arrived.
        ApiConstants.LOAD_MORE = false;
        fetch(this::showFirstPage);
    }

    /** The adapter is made once the first page answers; it takes that page and the later ones as its listener. */
    private void showFirstPage(String code, String message) {
        adapter = new AepsReportAdapter(this, new ArrayList<>(), ApiConstants.COLOR_PRIMARY,
                ApiConstants.COLOR_PRIMARY);
        list.setAdapter(adapter);
        adapter.onResponse(code, message);
    }

    /** A full page sets LOAD_MORE again; a short or failed one leaves it off. */
    private void loadMore() {
        if (adapter == null || !ApiConstants.LOAD_MORE) return;
        // Cleared before the request goes out, so further scroll events at the end cannot ask for
        // the same page twice.
        ApiConstants.LOAD_MORE = false;
        // After page 1 is shown, this asks for page 2 with pagesize 20.
        page++;
        fetch(adapter.listener);
    }

    private void fetch(MessageListener listener) {
        Map<String, String> params = new HashMap<>();
        // The token is read from the session on every fetch, not kept between pages.
        params.put(ApiConstants.KEY_TOKEN, new UserSession(this).getAuthToken());
        params.put(KEY_PAGE, String.valueOf(page));
        params.put(KEY_PAGE_SIZE, String.valueOf(ApiConstants.PAGE_SIZE));
        TransactionFetcher.getInstance(this).fetch(listener, REPORT_URL, params);
    }
}
