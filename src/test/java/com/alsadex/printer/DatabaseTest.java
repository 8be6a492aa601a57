/*
 * Checks the ConfigRecord (Printer table) and DebugLog models through DBFlow's query builder,
 * using the static column properties imported from PrinterAdapter. Helper queries repeat the app's
 * filters and orderings, so the tests pin down which saved printers each screen and the supervisor
 * see. Later tests cover serial as the key for exists, save and update, and the upgrade that adds
 * the month columns to a version-1 table on open. The last test follows AppLog calls through to
 * DebugLog rows written asynchronously.
 */
package com.alsadex.printer;

import static com.alsadex.printer.PrinterAdapter.*;
import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.alsadex.mist.AppLog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The DBFlow stand-in and the app's adapters, through com.alsadex.App. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private static ConfigRecord printer(String serial, String name, String seen, String ssid, boolean loaded, boolean ignored) {
        ConfigRecord r = new ConfigRecord();
        r.setSerial(serial);
        r.setCustomName(name);
        r.setLastSeen(seen);
        r.setSsid(ssid);
        r.setLoaded(loaded);
        r.setIgnored(ignored);
        // Asserting the save here makes a failed insert fail the test where the row is set up, not
        // at a later query.
        assertTrue(r.save());
        return r;
    }

    private static List<String> serials(List<ConfigRecord> rows) {
        List<String> out = new ArrayList<>();
        for (ConfigRecord r : rows) out.add(r.getSerial());
        return out;
    }

    private static List<ConfigRecord> printersFragment() { // PrintersFragment.loadPrinters
        // Keeps loaded, non-ignored rows ordered by customName ascending. Rows with equal names
        // have no fixed order among themselves.
        return SQLite.select().from(ConfigRecord.class).where(loaded.eq(true)).and(ignored.eq(false))
                .orderBy(customName, true).queryList();
    }

    private static List<ConfigRecord> supervisor(String ssid) { // SupervisorService.sendStoredPrinterData and queryPrinters
        // A null ssid drops the SSID filter. For rows whose ignored value is set, notEq(true)
        // matches the same rows as eq(false).
        return ssid == null
                ? SQLite.select().from(ConfigRecord.class).where(loaded.eq(true)).and(ignored.notEq(true)).queryList()
                : SQLite.select().from(ConfigRecord.class).where(loaded.eq(true)).and(ignored.notEq(true)).and(SSID.eq(ssid)).queryList();
    }

    @Test
    public void appQueriesFilterAndOrderSavedPrinters() {
        // S4 is not loaded and S5 is ignored, so S1, S2 and S3 are the only rows any app query
        // should return.
        printer("S1", "b", "1", "home", true, false);
        printer("S2", "a", "1", "office", true, false);
        printer("S3", "b", "2", "home", true, false);
        printer("S4", "0", "9", "home", false, false);
        printer("S5", "0", "9", "home", true, true);

        List<String> list = serials(printersFragment()); // customName ascending
        // Only the first row and the count are checked, because S1 and S3 share the name "b". The
        // double ordering that follows breaks that tie: S2 ("a"), then S3 (lastSeen "2") before S1
        // ("1").
        assertEquals("S2 3", list.get(0) + " " + list.size());
        // SetupClickListener: customName ascending, then lastSeen descending
        assertEquals(List.of("S2", "S3", "S1"), serials(SQLite.select().from(ConfigRecord.class)
                .where(loaded.eq(true)).and(ignored.eq(false))
                .orderBy(customName, true).orderBy(lastSeen, false).queryList()));
        assertEquals(3, supervisor(null).size());
        // The home filter leaves S1 and S3, since S4 and S5 are excluded by loaded and ignored.
        assertEquals(List.of("S1", "S3"), serials(supervisor("home")));
        // SupervisorService.handleGetCodesResult: lookup by serial
        ConfigRecord s3 = SQLite.select().from(ConfigRecord.class).where(serial.eq("S3")).querySingle();
        assertEquals("home", s3.getSsid());
        // The public tag field reads back the lastSeen value that was set for S3.
        assertEquals("2", s3.tag);
        // querySingle gives null when no row matches, rather than throwing.
        assertNull(SQLite.select().from(ConfigRecord.class).where(serial.eq("none")).querySingle());
    }

    @Test
    public void serialIsTheKeyForExistsSaveAndUpdate() {
        ModelAdapter<ConfigRecord> a = FlowManager.getModelAdapter(ConfigRecord.class);
        ConfigRecord p = printer("S1", "old", "1", "home", true, false);
        ConfigRecord other = new ConfigRecord();
        other.setSerial("S9");
        assertTrue(a.exists(p, a.getDatabaseDefinition().getWritableDatabase()));
        // exists goes by serial: other carries only serial S9 and is not found, while p is.
        assertFalse(a.exists(other, a.getDatabaseDefinition().getWritableDatabase()));
        // Updating a serial that has no row returns false and inserts nothing.
        assertFalse(other.update()); // SupervisorService's cr.update() of an unknown serial adds no row

        p.setBlackLevel(40);
        p.setBlackPagesOfMonth(7);
        p.setColorPagesOfMonth(3);
        // A second save of the same serial updates the existing row and succeeds, so no
        // duplicate-key failure occurs.
        assertTrue(p.save()); // a second save updates the row instead of a duplicate key
        p.setCustomName("renamed"); // NameSaveListener
        assertTrue(p.update());
        List<ConfigRecord> rows = printersFragment();
        assertEquals(1, rows.size());
        assertEquals("renamed", rows.get(0).getCustomName());
        // The level and month counters round-trip through the update: 40, 7 and 3 read back as
        // set.
        assertEquals(List.of(40, 7, 3), List.of(rows.get(0).getBlackLevel(), rows.get(0).getBlackPagesOfMonth(), rows.get(0).getColorPagesOfMonth()));

        p.setIgnored(true); // IgnoreYesListener
        assertTrue(p.update());
        // Once ignored, the row drops out of both the fragment query and the supervisor query.
        assertTrue(printersFragment().isEmpty());
        assertTrue(supervisor(null).isEmpty());
    }

    @Test
    public void version1PrinterTableGetsMonthColumnsOnOpen() {
        String full = FlowManager.getModelAdapter(ConfigRecord.class).getCreationQuery();
        // Builds a version-1 schema by removing the month columns from the current creation
        // statement.
        String v1 = full.replace(", `bwMonth` INTEGER, `colorMonth` INTEGER", "");
        // If the column text ever stopped matching, replace would change nothing and the test
        // would no longer exercise the upgrade.
        assertNotEquals(full, v1); // the table really lacks the month columns
        // The old file is written before DBFlow opens the database, so opening it sees version 1
        // and upgrades it.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("AppDatabase.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL(v1);
        db.execSQL("INSERT INTO Printer(serial, customName, loaded, ignored) VALUES ('OLD', 'kept', 1, 0)");
        db.setVersion(1);
        db.close();

        // This first query opens the database, which adds the columns while keeping the existing
        // row.
        ConfigRecord old = SQLite.select().from(ConfigRecord.class).where(serial.eq("OLD")).querySingle();
        assertEquals("kept", old.getCustomName());
        old.setBlackPagesOfMonth(11);
        old.setColorPagesOfMonth(22);
        // The update succeeds only because the upgrade added bwMonth and colorMonth. The values 11
        // and 22 then read back.
        assertTrue(old.update());
        ConfigRecord b = printersFragment().get(0);
        assertEquals(List.of(11, 22), List.of(b.getBlackPagesOfMonth(), b.getColorPagesOfMonth()));
    }

    @Test
    public void logLinesLandInDebugLog() throws InterruptedException {
        AppLog.logDebug("t", "one", true);
        AppLog.logMessage("t", "two", true, true);
        List<DebugLog> rows = new ArrayList<>();
        // Log rows are written asynchronously. The loop polls up to 100 times at 100 ms, idling
        // the main looper each round, until two rows with a non-zero IDENT exist. Ordering by
        // IDENT keeps them in call order.
        for (int i = 0; i < 100 && rows.size() < 2; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            rows = SQLite.select().from(DebugLog.class).where(DebugLogAdapter.IDENT.notEq(0))
                    .orderBy(DebugLogAdapter.IDENT, true).queryList();
        }
        assertEquals(2, rows.size());
        // Each line is stored as a [hh:mm:ss] timestamp, the text and a <br />. The second call's
        // line is wrapped in <b>…</b>.
        assertTrue(rows.get(0).getText(), rows.get(0).getText().matches("\\[\\d\\d:\\d\\d:\\d\\d] one<br />"));
        assertTrue(rows.get(1).getText(), rows.get(1).getText().matches("<b>\\[\\d\\d:\\d\\d:\\d\\d] two</b><br />"));
    }
}
