/*
 * Stores payment events, user events and crash reports in three SQLite tables and reads them back
 * for sending. USER_EVENT and USER_EXCEPTION rows carry the owning payment's id in their _id
 * column, so one payment can own many of each. Loading or deleting a payment therefore pulls in or
 * removes its rows from all three tables. Saves, the existence count and the load are queued on
 * the supplied executor and report results through callbacks on that thread. clearAll and
 * deletePaymentEvent run on the calling thread.
 */
package app.events;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.common.ResultCallback;
import app.crash.UserException;
import payment.storage.DatabaseHelper;
import payment.storage.PaymentEvent;
import payment.storage.UserEvent;

public final class EventStore {
    public final DatabaseHelper dbHelper;
    /**
     * Exposed through getExecutor, so report senders and database work can queue on the same
     * executor. With a single-threaded executor they run in submission order.
     */
    public final ExecutorService executor;

    public EventStore(DatabaseHelper dbHelper, ExecutorService executor) {
        this.dbHelper = dbHelper;
        this.executor = executor;
    }

    private void insertUserEvent(UserEvent userEvent) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id is the owning payment's id, which links this row to its PAYMENT_EVENT row.
        values.put("_id", userEvent.getId());
        values.put("name", userEvent.getName());
        values.put("network_type", userEvent.getNetworkType());
        values.put("free_ram", userEvent.getFreeRam());
        values.put("extra_params", userEvent.getExtraParams());
        values.put("timestamp", userEvent.getTimestamp());
        db.insert("USER_EVENT", null, values);
    }

    private void insertUserException(UserException userException, Runnable callback) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", userException.getId());
        values.put("exception_level", userException.getLevel());
        values.put("exception_culprit", userException.getCulprit());
        values.put("timestamp", userException.getTimestamp());
        values.put("exception_values", userException.getValues());
        db.insert("USER_EXCEPTION", null, values);

        // The callback runs on the executor thread only after the insert call has returned. A
        // caller can use it to learn that the crash report has been written.
        if (callback != null) callback.run();
    }

    private void insertPaymentEvent(PaymentEvent paymentEvent) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A payment event is stored only once per id
        if (!paymentEventExists(db, paymentEvent.getId())) {
            ContentValues values = new ContentValues();
            values.put("_id", paymentEvent.getId());
            values.put("environment", paymentEvent.getEnvironment());
            values.put("sdk_version", paymentEvent.getSdkVersion());
            values.put("release_version", paymentEvent.getReleaseVersion());
            values.put("source", paymentEvent.getSource());
            values.put("request_id", paymentEvent.getRequestId());
            values.put("contexts", paymentEvent.getContexts());
            values.put("timestamp", paymentEvent.getTimestamp());
            db.insert("PAYMENT_EVENT", null, values);
        }
    }

    private void queryHasPaymentEvents(ResultCallback<Boolean> callback) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Counts every row in the table. The callback receives true for one row or more and runs
        // on the executor thread.
        long numRows = DatabaseUtils.queryNumEntries(db, "PAYMENT_EVENT");
        callback.onResult(numRows > 0);
    }

    private void queryPaymentEvents(ResultCallback<List<PaymentEvent>> callback) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sortOrder = "timestamp ASC";
        // Rows come oldest first, at most 20 per load. The string is used as the SQL LIMIT value.
        String limit = " " + 20;
        Cursor c = db.query("PAYMENT_EVENT", null, null, null, null, null, sortOrder, limit);
        List<PaymentEvent> itemIds = new ArrayList<>();
        while (c.moveToNext()) {
            PaymentEvent paymentEvent = new PaymentEvent(
                    c.getString(c.getColumnIndex("_id")),
                    c.getString(c.getColumnIndex("environment")),
                    c.getString(c.getColumnIndex("sdk_version")),
                    c.getString(c.getColumnIndex("source")),
                    c.getString(c.getColumnIndex("request_id")),
                    c.getString(c.getColumnIndex("release_version")),
                    c.getString(c.getColumnIndex("contexts")),
                    c.getLong(c.getColumnIndex("timestamp")), null);
            // Each payment's user events and exceptions are fetched with their own queries while
            // the outer cursor is still open. One load of 20 payments therefore makes 1 + 20 × 2 =
            // 41 queries.
            paymentEvent.setUserEvents(getUserEvents(paymentEvent.getId()));
            paymentEvent.setUserExceptions(getUserExceptions(paymentEvent.getId()));
            itemIds.add(paymentEvent);
        }
        c.close();
        // The callback still runs when the list is empty, on the executor thread.
        callback.onResult(itemIds);
    }

    public void saveUserEvent(UserEvent userEvent) {
        // Returns at once; the insert happens later on the executor.
        executor.execute(() -> insertUserEvent(userEvent));
    }

    public void saveUserException(UserException userException, Runnable callback) {
        executor.execute(() -> insertUserException(userException, callback));
    }

    public void savePaymentEvent(PaymentEvent paymentEvent) {
        executor.execute(() -> insertPaymentEvent(paymentEvent));
    }

    public void hasPaymentEvents(ResultCallback<Boolean> callback) {
        executor.execute(() -> queryHasPaymentEvents(callback));
    }

    public void clearAll() {
        // Runs on the caller's thread, not the executor. ReportingManager.clearEvents queues it on
        // the executor itself.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("PAYMENT_EVENT", null, null);
        db.delete("USER_EVENT", null, null);
        db.delete("USER_EXCEPTION", null, null);
        db.close();
    }

    public void deletePaymentEvent(PaymentEvent event) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String selection = "_id = ?";
        // The same payment id selects the payment row and all of its user event and exception
        // rows, because those tables store the payment id in _id.
        String[] selectionArgs = {event.getId()};
        db.delete("PAYMENT_EVENT", selection, selectionArgs);

        selection = "_id = ?";
        db.delete("USER_EVENT", selection, selectionArgs);

        selection = "_id = ?";
        db.delete("USER_EXCEPTION", selection, selectionArgs);

        db.close();
    }

    /**
     * Called from queryPaymentEvents on the executor thread. Returns an empty list when the
     * payment has no events.
     */
    public final List<UserEvent> getUserEvents(String paymentId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sortOrder = "timestamp ASC";
        String selection = "_id = ?";
        String[] selectionArgs = {paymentId};
        Cursor c = db.query("USER_EVENT", null, selection, selectionArgs, null, null, sortOrder);
        List<UserEvent> itemIds = new ArrayList<>();
        while (c.moveToNext()) {
            UserEvent userEvent = new UserEvent(
                    c.getString(c.getColumnIndex("_id")),
                    c.getString(c.getColumnIndex("name")),
                    c.getString(c.getColumnIndex("network_type")),
                    c.getString(c.getColumnIndex("free_ram")),
                    c.getString(c.getColumnIndex("extra_params")),
                    c.getLong(c.getColumnIndex("timestamp")));
            itemIds.add(userEvent);
        }
        c.close();
        return itemIds;
    }

    public final ArrayList<UserException> getUserExceptions(String paymentId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sortOrder = "timestamp ASC";
        String selection = "_id = ?";
        String[] selectionArgs = {paymentId};
        Cursor c = db.query("USER_EXCEPTION", null, selection, selectionArgs, null, null, sortOrder);
        ArrayList<UserException> itemIds = new ArrayList<>();
        while (c.moveToNext()) {
            // The argument order matches the one CrashReporter uses: id, serialised values, level,
            // culprit, timestamp.
            UserException userException = new UserException(
                    c.getString(c.getColumnIndex("_id")),
                    c.getString(c.getColumnIndex("exception_values")),
                    c.getString(c.getColumnIndex("exception_level")),
                    c.getString(c.getColumnIndex("exception_culprit")),
                    c.getLong(c.getColumnIndex("timestamp")));
            itemIds.add(userException);
        }
        c.close();
        return itemIds;
    }

    public void loadPaymentEvents(ResultCallback<List<PaymentEvent>> callback) {
        executor.execute(() -> queryPaymentEvents(callback));
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * The caller passes in its open database, so the check and the insert that follows use the
     * same handle. Only _id is projected because just the row count matters.
     */
    public final boolean paymentEventExists(SQLiteDatabase db, String paymentId) {
        String selection = "_id = ?";
        String[] selectionArgs = {paymentId};
        String[] projection = {"_id"};
        Cursor cursor = db.query("PAYMENT_EVENT", projection, selection, selectionArgs, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
}
