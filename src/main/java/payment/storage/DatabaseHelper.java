/*
 * Defines the SQLite schema, at version 1, for three event tables: payment events, user events and
 * user exceptions. Any version upgrade drops all three tables and recreates them empty, so stored
 * rows are discarded rather than migrated.
 */
package payment.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class is responsible for creating the tables and recreating them on upgrade.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Raising this version number is what triggers onUpgrade and its data wipe.
        super(context, "CFPGCore", null, 1);
    }

    /**
     * The name is joined in unquoted; for example, PAYMENT_EVENT gives DROP TABLE IF EXISTS
     * PAYMENT_EVENT;.
     */
    public final String dropTableSql(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName + ";";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table PAYMENT_EVENT(" +
                "_id TEXT PRIMARY KEY, " +
                "environment TEXT NOT NULL, " +
                "sdk_version TEXT NOT NULL, " +
                "release_version TEXT NOT NULL, " +
                "source TEXT NOT NULL, " +
                "request_id TEXT NOT NULL, " +
                "contexts TEXT NOT NULL, " +
                "timestamp INTEGER NOT NULL);");
        // Here _id is not a key, so several rows may share one _id; extra_params is the only
        // nullable column in the schema.
        db.execSQL("create table USER_EVENT(" +
                "_id TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "network_type TEXT NOT NULL, " +
                "free_ram TEXT NOT NULL, " +
                "extra_params TEXT , " +
                "timestamp INTEGER NOT NULL);");
        db.execSQL("create table USER_EXCEPTION(" +
                "_id TEXT NOT NULL, " +
                "exception_level TEXT NOT NULL, " +
                "exception_culprit TEXT NOT NULL, " +
                "exception_values TEXT NOT NULL, " +
                "timestamp INTEGER NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // IF EXISTS keeps these drops from failing when a table is absent; the old and new version
        // numbers are ignored.
        sqLiteDatabase.execSQL(dropTableSql("PAYMENT_EVENT"));
        sqLiteDatabase.execSQL(dropTableSql("USER_EVENT"));
        sqLiteDatabase.execSQL(dropTableSql("USER_EXCEPTION"));
        onCreate(sqLiteDatabase);
    }
}
