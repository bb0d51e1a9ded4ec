/*
 * Binds transaction records into list rows, filters them by text and appends further pages of
 * records, and each row's two icons open that record's receipt in another app. Two lists are kept:
 * transactions is what the list shows, and allTransactions holds every record received, which
 * filter rebuilds from. Pages arrive through this class's own MessageListener callback. The
 * records themselves come from the static ServiceConfig.transactionList, which must already hold
 * the new page when onResponse gets "A101". The static ApiConstants.LOAD_MORE flag is also written
 * here, and the code that asks for the next page reads it.
 */
package app.report;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selverex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import popup.DialogCallback;
import popup.PopupDialog;
import popup.IconVisibility;
import popup.DialogType;

import listeners.MessageListener;

import config.ServiceConfig;

import config.ApiConstants;

import session.UserSession;

public class AepsReportAdapter extends RecyclerView.Adapter<AepsReportAdapter.ReportViewHolder> implements MessageListener {

    /**
     * The only breadcrumb logged to Crashlytics before each exception this class records.
     */
    public static final String TAG = "a";
    public LayoutInflater inflater;
    /**
     * The displayed rows, which may be filtered. This is the very list passed to the constructor,
     * so the clear and add calls in filter and onResponse change the caller's list too.
     */
    public List<TransactionRecord> transactions;
    /**
     * Starts as a copy of the initial records and also gets every appended page, so clearing
     * transactions in filter never loses a record.
     */
    public List<TransactionRecord> allTransactions;
    public final Context context;
    public MessageListener listener;
    /**
     * Built not cancelable, so the user can't close it with back; dismissProgress is the way it
     * closes here.
     */
    public ProgressDialog progressDialog;
    public UserSession sessionHelper;
    public String headerColor;
    public String buttonColor;

    /**
     * transactions must be a mutable list, since filter clears it and onResponse adds to it.
     */
    public AepsReportAdapter(Context context, List<TransactionRecord> transactions, String headerColor, String buttonColor) {
        this.context = context;
        this.transactions = transactions;
        // The adapter is its own result listener, so fetched pages arrive back through onResponse
        // on this instance.
        this.listener = this;
        this.headerColor = headerColor;
        this.buttonColor = buttonColor;
        this.sessionHelper = new UserSession(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.allTransactions = new ArrayList<>();
        this.allTransactions.addAll(transactions);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(com.selverex.R.layout.list_aeps_report, parent, false);
        return new ReportViewHolder(v);
    }

    /**
     * Called first in onResponse, so a showing progress dialog closes whatever the result is. The
     * isShowing check makes extra calls harmless.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        try {
            // Guards against a bind arriving after the list was emptied, for example by a filter
            // that matched nothing.
            if (transactions.size() > 0) {

                holder.statusText.setText(transactions.get(position).getStatus());

                // Status codes map to colors: "1" success, "0" failed, "2" pending. Any other
                // value is shown in black.
                if (transactions.get(position).getOgStatus().equals("1")) {
                    holder.statusText.setTextColor(Color.parseColor(ApiConstants.SUCCESS_COLOR));
                } else if (transactions.get(position).getOgStatus().equals("0")) {
                    holder.statusText.setTextColor(Color.parseColor(ApiConstants.FAILED_COLOR));
                } else if (transactions.get(position).getOgStatus().equals("2")) {
                    holder.statusText.setTextColor(Color.parseColor(ApiConstants.PENDING_COLOR));
                } else {
                    holder.statusText.setTextColor(Color.BLACK);
                }

                // This compares against the four-letter text "null", which is what org.json's
                // getString returns for a JSON null, and TransactionFetcher reads every field that
                // way.
                if (transactions.get(position).getMatmType().equals("null") || transactions.get(position).getMatmType().equals("")) {
                    holder.typeText.setText("Type : ");
                } else {
                    holder.typeText.setText("Type : " + transactions.get(position).getMatmType());
                }

                if (transactions.get(position).getBank().equals("null") || transactions.get(position).getBank().equals("")) {
                    holder.bankText.setText("Bank : ");
                } else {
                    holder.bankText.setText("Bank : " + transactions.get(position).getBank());
                }

                if (transactions.get(position).getAadhaarNo().equals("null") || transactions.get(position).getAadhaarNo().equals("")) {
                    holder.aadhaarText.setText("Customer Aadhaar : ");
                } else {
                    holder.aadhaarText.setText("Customer Aadhaar : " + transactions.get(position).getAadhaarNo());
                }
                if (transactions.get(position).getSettledAmt().equals("null") || transactions.get(position).getSettledAmt().equals("")) {
                    holder.settledText.setText("Amt Credited : ");
                } else {
                    holder.settledText.setText("Amt Credited : " + ApiConstants.CURRENCY_SYMBOL + transactions.get(position).getSettledAmt());
                }
                if (transactions.get(position).getMatmMobile().equals("null") || transactions.get(position).getMatmMobile().equals("")) {
                    holder.mobText.setText("Mobile :  ");
                } else {
                    holder.mobText.setText("Mobile : " + transactions.get(position).getMatmMobile());
                }
                if (transactions.get(position).getPgRefNo().equals("null") || transactions.get(position).getPgRefNo().equals("")) {
                    holder.rrnText.setText("RRN : ");
                } else {
                    holder.rrnText.setText("RRN : " + transactions.get(position).getPgRefNo());
                }
                if (transactions.get(position).getAmt().equals("null") || transactions.get(position).getAmt().equals("")) {
                    holder.amountText.setText("Amount : ");
                } else {
                    holder.amountText.setText("Amount : " + ApiConstants.CURRENCY_SYMBOL + transactions.get(position).getAmt());
                }

                if (transactions.get(position).getDeclineReason().equals("null") || transactions.get(position).getDeclineReason().equals("")) {
                    holder.descText.setText("Description : ");
                } else {
                    holder.descText.setText("Description : " + transactions.get(position).getDeclineReason());
                }

                String createdDate;
                try {

                    // Input like "2024-01-05T14:30:00" becomes "2024-01-05 14:30:00" (24-hour clock).
                    if (!transactions.get(position).getIst().equals("null")) {
                        // Both formats use the device's default time zone, so the time is only
                        // reshaped and never shifted between zones.
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Only the exact text "null" skips parsing. An empty or differently shaped
                        // value makes parse throw, and the catch below shows the raw text instead.
                        Date strDate = dateFormat.parse(transactions.get(position).getIst());

                        createdDate = sdf.format(strDate);
                        holder.timeText.setText("Date Time : " + createdDate);
                    } else {
                        holder.timeText.setText("Date Time : " + transactions.get(position).getIst());
                    }
                } catch (Exception e) {
                    holder.timeText.setText("Date Time : " + transactions.get(position).getIst());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

                holder.pdfButton.setTag(position);
                holder.printButton.setTag(position);

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so rows hidden by filter are not bound.
        return transactions.size();
    }

    /**
     * Matches case-insensitively on first name, outlet name or amount as a substring. For example,
     * the text "50" keeps a record whose amt is "1500". The else-if chain adds a record once even
     * if several fields match, and empty text restores every record in received order.
     */
    public void filter(String text) {
        try {
            // The query and each field are lowercased with the same default locale, so both sides
            // compare the same way.
            text = text.toLowerCase(Locale.getDefault());
            // The list is cleared before matching. If a record has a null field, the exception
            // ends the loop and skips notifyDataSetChanged, leaving the list only partly rebuilt.
            transactions.clear();
            if (text.length() == 0) {
                transactions.addAll(allTransactions);
            } else {
                for (TransactionRecord record : allTransactions) {
                    if (record.getFirstName().toLowerCase(Locale.getDefault())
                            .contains(text)) {
                        transactions.add(record);
                    } else if (record.getOutletName().toLowerCase(Locale.getDefault())
                            .contains(text)) {
                        transactions.add(record);
                    } else if (record.getAmt().toLowerCase(Locale.getDefault())
                            .contains(text)) {
                        transactions.add(record);
                    }
                }
            }
            // A full refresh, since any position may have changed.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String result, String msg) {

        try {
            dismissProgress();

            if (result.equals("A101")) {
                // every page is appended to both lists; only a full page allows loading more
                transactions.addAll(ServiceConfig.transactionList);
                // The page is appended to the shown list as received, without running the last
                // filter text over it.
                allTransactions.addAll(ServiceConfig.transactionList);
                // With PAGE_SIZE records per request, a page of at least PAGE_SIZE leaves
                // LOAD_MORE true, while a shorter or empty page sets it false and no further page
                // is requested.
                ApiConstants.LOAD_MORE = ServiceConfig.transactionList.size() >= ApiConstants.PAGE_SIZE;
                notifyDataSetChanged();
            } else if (result.equals("ELSE")) {
                // An empty reply only ends paging; rows already shown stay as they are.
                ApiConstants.LOAD_MORE = false;
            } else if (result.equals("ERROR")) {
                // Both button callbacks are empty, so pressing either does nothing beyond what the
                // dialog does by itself.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(ApiConstants.DIALOG_COLOR))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(ApiConstants.NEGATIVE_BUTTON_COLOR))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(ApiConstants.DIALOG_COLOR))
                        .setDialogType(DialogType.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
            } else {
                // Same dialog as the "ERROR" branch. It receives "A102" with its not-found
                // message, plus any code not listed above.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(ApiConstants.DIALOG_COLOR))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(ApiConstants.NEGATIVE_BUTTON_COLOR))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(ApiConstants.DIALOG_COLOR))
                        .setDialogType(DialogType.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Not static, so that onClick can read the enclosing adapter's transactions and context.
     */
    public class ReportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView statusText;
        public TextView timeText;
        public TextView rrnText;
        public TextView amountText;
        public TextView typeText;
        public TextView mobText;
        public TextView bankText;
        public TextView aadhaarText;
        public TextView settledText;
        public TextView descText;
        public AppCompatImageView pdfButton;
        public AppCompatImageView printButton;

        public ReportViewHolder(View v) {
            super(v);
            this.statusText = v.findViewById(R.id.status);
            this.timeText = v.findViewById(R.id.time);
            this.rrnText = v.findViewById(R.id.rrn);
            this.amountText = v.findViewById(R.id.amount);
            this.typeText = v.findViewById(R.id.type);
            this.mobText = v.findViewById(R.id.mob);
            this.bankText = v.findViewById(R.id.bank);
            this.aadhaarText = v.findViewById(R.id.aadhaar_no);
            this.settledText = v.findViewById(R.id.settledamt);
            this.descText = v.findViewById(R.id.desc);
            this.pdfButton = v.findViewById(R.id.pdf);
            this.printButton = v.findViewById(R.id.print);
            // The holder is the click listener for both icons, and onClick tells them apart by
            // view id.
            this.pdfButton.setOnClickListener(this);
            this.printButton.setOnClickListener(this);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            try {
                // Get Id
                int id = view.getId();

                // both open the receipt URL; the PDF variant appends a suffix
                if (id == R.id.pdf) {
                    try {
                        // getAdapterPosition returns -1 once the row is no longer in the adapter,
                        // so transactions.get throws. The inner catch swallows that, and also the
                        // error raised when no app can open the URL, so nothing opens and nothing
                        // is reported to Crashlytics.
                        String url = ApiConstants.RECEIPT_BASE_URL + transactions.get(getAdapterPosition()).getId() + ApiConstants.PDF_SUFFIX;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        context.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (id == R.id.print) {
                    try {
                        String url = ApiConstants.RECEIPT_BASE_URL + transactions.get(getAdapterPosition()).getId();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        context.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

}
