/*
 * Checks that DatabaseHelper creates the PAYMENT_EVENT, USER_EVENT and USER_EXCEPTION tables. It
 * also checks that an upgrade from version 1 to 2 leaves the same three tables with their rows
 * gone.
 */
package payment.storage;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        // Only names equal to their upper-case form are kept, which leaves out lower-case tables
        // that SQLite or Android add, such as android_metadata; sorting by name makes the list
        // comparable.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = upper(name)"
                + " ORDER BY name", new String[] {"table"})) {
            while (cursor.moveToNext()) names.add(cursor.getString(0));
        }
        return names;
    }

    private static long count(SQLiteDatabase db, String table) {
        // The table name is joined into the SQL because a placeholder cannot stand for an
        // identifier; in this file it is only ever the constant USER_EVENT.
        try (Cursor cursor = db.rawQuery("SELECT count(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    @Test
    public void createsThreeTablesAndAnUpgradeRemakesThemEmpty() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(List.of("PAYMENT_EVENT", "USER_EVENT", "USER_EXCEPTION"), tables(db));

        // One row is inserted so the upgrade has something to remove, and a count of 1 shows the
        // insert worked.
        db.execSQL("INSERT INTO USER_EVENT(_id, name, network_type, free_ram, timestamp) VALUES (?, ?, ?, ?, ?)",
                new Object[] {"pay_1", "opened", "WIFI", "100", 1L});
        assertEquals(1, count(db, "USER_EVENT"));

        // onUpgrade is called directly with old version 1 and new version 2, without reopening the
        // database.
        helper.onUpgrade(db, 1, 2);
        assertEquals(List.of("PAYMENT_EVENT", "USER_EVENT", "USER_EXCEPTION"), tables(db));
        assertEquals(0, count(db, "USER_EVENT"));
    }
}
