/*
 * Exercises the licence register id in two places: the settings preference row with its dialog,
 * and the dialog opened by long-pressing MainActivity's toolbar. It also covers the autostart
 * preference row. The licence lives in four SharedPreferences strings (key_prefix, key_system,
 * key_partner, key_client). The dialogs show and write these, and saving passes the parts to
 * MistClient.validate. That call reaches a local MistServer through the mist.server property set
 * in setUp. Validation results arrive as toasts after background work, so tests idle the main
 * looper in a loop until a toast appears or a time limit passes. The server is started before and
 * stopped after every test.
 */
package com.alsadex.preferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.alsadex.activities.MainActivity;
import com.alsadex.activities.SettingsActivity;
import com.alsadex.carte.R;
import com.alsadex.fragments.SettingsFragment;
import com.alsadex.mist.MistClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MistServer;

/** Licence (settings register id, toolbar dialog, MIST validate) and the Xiaomi preference. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the default preferences file, the same one the settings summary and the dialogs
     * read, so writes here show up in them.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private MistServer server;

    @Before
    public void setUp() throws Exception {
        server = MistServer.start(0);
        System.setProperty("mist.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void tearDown() {
        System.clearProperty("mist.server");
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper up to ms while Volley's threads work; the latest toast or null. */
    private static String toastWithin(long ms) throws InterruptedException {
        // Idles, then sleeps 20 ms, until a toast exists or ms have elapsed. ShadowToast keeps the
        // latest toast until reset, so an earlier toast would end the wait at once. That is why
        // tests reset before expecting none.
        for (long end = System.currentTimeMillis() + ms; ShadowToast.getTextOfLatestToast() == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private SettingsFragment settings() {
        Activity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling after setup lets the fragment transaction complete so settings_container holds
        // the fragment.
        idle();
        return (SettingsFragment) a.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** Taps row n of the settings list (0 = register id, 1 = Xiaomi). */
    private static Dialog tap(SettingsFragment f, int n) {
        ListView list = f.getView().findViewById(android.R.id.list);
        // The row's child view is passed along with n, which serves as both position and id.
        // getChildAt counts only visible rows, which is enough for the first two.
        list.performItemClick(list.getChildAt(n), n, n);
        idle();
        // This returns the most recent dialog even if the tap opened none, so callers that tap the
        // autostart row ignore it.
        return ShadowDialog.getLatestDialog();
    }

    private static EditText field(Dialog d, int id) {
        return d.findViewById(id);
    }

    private void store(String... parts) {
        // The parts must be given in order prefix, system, partner, client, and at least four are
        // needed.
        prefs.edit().putString("key_prefix", parts[0]).putString("key_system", parts[1])
                .putString("key_partner", parts[2]).putString("key_client", parts[3]).commit();
    }

    private String stored() {
        // Joins the parts without separators and uses "-" for any missing key. With nothing stored
        // the result is "----", as the toolbar test expects after a refused save.
        return prefs.getString("key_prefix", "-") + prefs.getString("key_system", "-")
                + prefs.getString("key_partner", "-") + prefs.getString("key_client", "-");
    }

    @Test
    public void settingsSummaryShowsTheIdAndFollowsChanges() {
        SettingsFragment f = settings();
        // With nothing stored the summary shows the defaults PRNT and 0000, joined with hyphens.
        assertEquals("PRNT-0000-0000-0000", f.findPreference("reg_pref_regid").getSummary().toString());
        // Editing the preference directly is enough: after idling, the summary reflects the new
        // partner part without reopening the screen.
        prefs.edit().putString("key_partner", "AB12").commit();
        idle();
        assertEquals("PRNT-0000-AB12-0000", f.findPreference("reg_pref_regid").getSummary().toString());
    }

    @Test
    public void registerIdSaveIsRefusedCancelDoesNothingClearStoresDefaults() throws Exception {
        store("ABCD", "1111", "2222", "3333");
        SettingsFragment f = settings();
        AlertDialog d = (AlertDialog) tap(f, 0);
        assertEquals("1111", field(d, R.id.edt_system).getText().toString());
        field(d, R.id.edt_client).setText("9999");
        // Save closes the dialog and sends the edited parts to validation. The server refuses
        // them, so invalid_licence is shown and the stored parts keep their old values.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(app.getString(R.string.invalid_licence), toastWithin(10_000));
        assertEquals("ABCD111122223333", stored());

        // Resetting clears the earlier toast, so toastWithin can prove that cancel shows none.
        ShadowToast.reset();
        d = (AlertDialog) tap(f, 0);
        field(d, R.id.edt_client).setText("8888");
        // Cancel closes the dialog with no validation toast and without writing the edited client
        // part.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        assertNull(toastWithin(1_000));
        assertEquals("ABCD111122223333", stored());

        d = (AlertDialog) tap(f, 0);
        // The neutral button writes the default parts (PRNT and three 0000) straight to
        // preferences, with no validation toast.
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("PRNT000000000000", stored());
        assertEquals("PRNT-0000-0000-0000", f.findPreference("reg_pref_regid").getSummary().toString());
        assertNull(toastWithin(1_000));
    }

    @Test
    public void fieldsHoldFourCharsMoveOnWhenFullAndHideKeyboardWhenAllFull() {
        Dialog d = tap(settings(), 0);
        EditText prefix = field(d, R.id.edt_prefix), system = field(d, R.id.edt_system),
                partner = field(d, R.id.edt_partner), client = field(d, R.id.edt_client);
        assertEquals("PRNT", prefix.getText().toString());
        assertEquals("0000", client.getText().toString());
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the test can observe it being hidden later.
        imm.showSoftInput(prefix, 0);

        // Each field is capped at four characters, so "ABCDE" keeps "ABCD". Reaching four
        // characters moves focus to the next field.
        prefix.setText("ABCDE");
        assertEquals("ABCD", prefix.getText().toString());
        assertTrue(system.hasFocus());
        // Two characters do not fill the field, so focus stays put.
        system.setText("12");
        assertTrue(system.hasFocus());
        partner.setText("3333");
        assertTrue(client.hasFocus());
        // The client field is full, but the system field still holds "12", so the keyboard
        // remains.
        client.setText("4444");
        assertTrue("keyboard stays while a field is short", shadowOf(imm).isSoftInputVisible());
        system.setText("1234");
        assertTrue(partner.hasFocus());
        // Now all four fields hold four characters, and filling the last one hides the keyboard.
        client.setText("5678");
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void validateServerErrorShowsErrorToastAndKeepsParts() throws Exception {
        // Adding /missing to the base URL sends requests to a path the server does not answer.
        // validate reports that as error_validating_licence, not invalid_licence, and the stored
        // parts stay unchanged.
        System.setProperty("mist.server", "http://127.0.0.1:" + server.port() + "/missing");
        store("ABCD", "1111", "2222", "3333");
        // validate is called directly, with no dialog, so only the reply handling is exercised.
        MistClient.validate(app, "PRNT", "4444", "5555", "6666");
        assertEquals(app.getString(R.string.error_validating_licence), toastWithin(10_000));
        assertEquals("ABCD111122223333", stored());
    }

    @Test
    public void toolbarLongPressOpensLicenceDialogSaveValidatesCancelCloses() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ShadowToast.reset();
        View toolbar = a.findViewById(R.id.about_toolbar);
        // performLongClick returns true only when a long-click listener handled the press.
        assertTrue(toolbar.performLongClick());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("PRNT", field(d, R.id.edt_prefix).getText().toString());
        // Unlike the settings dialog, this one hides the clear button.
        assertEquals(View.GONE, d.findViewById(R.id.btn_clear).getVisibility());
        field(d, R.id.edt_system).setText("1111");
        field(d, R.id.edt_partner).setText("2222");
        field(d, R.id.edt_client).setText("3333");
        d.findViewById(R.id.btn_save).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(app.getString(R.string.invalid_licence), toastWithin(10_000));
        // Nothing was stored before the save, and the refused licence writes nothing, so every
        // part still reads "-".
        assertEquals("----", stored());

        toolbar.performLongClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void xiaomiPreferenceToastsElsewhereAndOpensAutostartOnXiaomi() {
        SettingsFragment f = settings();
        // ShadowBuild changes the manufacturer string that the preference checks when tapped.
        ShadowBuild.setManufacturer("samsung");
        tap(f, 1);
        // A non-matching manufacturer only gets the miui_not_installed toast.
        assertEquals(app.getString(R.string.miui_not_installed), ShadowToast.getTextOfLatestToast());
        ShadowBuild.setManufacturer("Xiaomi");
        tap(f, 1);
        // The matching manufacturer makes the preference start the autostart management activity,
        // identified by its class name.
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity",
                shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
