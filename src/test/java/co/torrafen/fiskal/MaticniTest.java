/*
 * Drives the master data screens through their UI under Robolectric. Each test clicks a launcher
 * button and builds the started activities from the recorded intents, because Robolectric only
 * records an activity start. Kind describes one type of entry. exercise adds two entries, renames
 * one, searches, deletes one and then two at once, and after each step checks the live names read
 * straight from the database. Edit screens' results are fed back to the list with receiveResult,
 * and idle runs the main looper after each UI step so posted work finishes before the assertions.
 */
package co.torrafen.fiskal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.ArtikliDao;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Grupe;
import co.torrafen.fiskal.dao.GrupeDao;
import co.torrafen.fiskal.dao.NaciniPlacanja;
import co.torrafen.fiskal.dao.NaciniPlacanjaDao;
import co.torrafen.fiskal.dao.Npu;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.OperateriDao;
import co.torrafen.fiskal.dao.Partneri;
import co.torrafen.fiskal.dao.PartneriDao;
import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.dao.PorezneGrupeDao;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.ui.maticni.EditActivity;
import co.torrafen.fiskal.ui.maticni.EditListActivity;
import co.torrafen.fiskal.util.zxing.ZxingIntentIntegrator;

import de.greenrobot.dao.AbstractDao;

/**
 * Master data from the launcher: add, edit, find and delete entries of every kind; the checks that refuse an entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MaticniTest {

    /** One kind of master data: its launcher button, how a user fills its form, and its live rows' names in the database. */
    static class Kind {
        /**
         * Launcher button text resource; openList matches it against the button labels.
         */
        final int button;
        /**
         * Fills an open edit form with the given name, plus any other field this kind needs for a
         * valid save.
         */
        final BiConsumer<EditActivity, String> fill;
        /**
         * Reads the names of the rows that count as live, so the assertions compare database
         * contents, not the list.
         */
        final Function<DaoSession, List<String>> names;
        /**
         * searchable makes exercise check the search suggestion; deletable set to false makes it
         * expect the no-delete toast and stop there.
         */
        boolean searchable, deletable = true;
        /**
         * Name of an entry that must survive as the last administrator; exercise expects
         * errMoraPostojatiAdmin when it is picked as the second row to delete.
         */
        String lastAdmin;

        Kind(int button, BiConsumer<EditActivity, String> fill, Function<DaoSession, List<String>> names) {
            this.button = button;
            this.fill = fill;
            this.names = names;
        }

        /**
         * These setters return this, so a Kind is configured where it is added.
         */
        Kind searchable() { searchable = true; return this; }
        Kind notDeletable() { deletable = false; return this; }
        Kind lastAdmin(String name) { lastAdmin = name; return this; }
    }

    /**
     * Address of the only bonded device; the printers' names function lists printers at this
     * address by name.
     */
    private static final String PAIRED = "00:11:22:33:44:55";
    private FiskalApplicationBase app;
    private BlagajnaActivity launcher;

    @Before
    public void setUp() {
        // Every test starts with empty preferences and no logged-in operator in the static
        // BazniActivity.mOperater.
        FiskalPreferences.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit().clear().commit();
        BazniActivity.mOperater = null;
        app = (FiskalApplicationBase) RuntimeEnvironment.getApplication();
        // an article needs a group to belong to
        app.getDaoSession().getGrupeDao().insert(new Grupe(null, null, "Pića", false, 0, null, null, true, true));
        // setup() takes the launcher through create, start and resume, so its buttons exist.
        launcher = Robolectric.buildActivity(BlagajnaActivity.class).setup().get();
    }

    @Test
    public void everyKindIsAddedEditedFoundAndDeletedFromTheLauncher() {
        // a paired Bluetooth printer for the printers' address picker
        BluetoothDevice paired = ShadowBluetoothDevice.newInstance(PAIRED);
        shadowOf(paired).setName("SPP-R200II");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(paired));

        List<Kind> kinds = new ArrayList<>();
        kinds.add(new Kind(R.string.BlagajnaActivity_artikli, (a, s) -> {
            type(a, R.id.naziv1, s);
            type(a, R.id.vijednost, "1,50");
        }, d -> names(d.getArtikliDao().queryBuilder().where(ArtikliDao.Properties.Deleted.eq(false)).list(), Artikli::getNaziv)).searchable());
        kinds.add(new Kind(R.string.BlagajnaActivity_grupe, (a, s) -> type(a, R.id.naziv, s),
                d -> names(d.getGrupeDao().queryBuilder().where(GrupeDao.Properties.Deleted.eq(false)).list(), Grupe::getNaziv)));
        kinds.add(new Kind(R.string.BlagajnaActivity_nacini_placanja, (a, s) -> type(a, R.id.naziv1, s),
                d -> names(d.getNaciniPlacanjaDao().queryBuilder().where(NaciniPlacanjaDao.Properties.Deleted.eq(false)).list(), NaciniPlacanja::getOznaka)));
        kinds.add(new Kind(R.string.BlagajnaActivity_npu, (a, s) -> {
            // the device's mark is a number, typed only for a new one
            if (a.findViewById(R.id.naziv1).isEnabled()) type(a, R.id.naziv1, "" + (s.charAt(0) - 'A' + 2));
            type(a, R.id.opis_npu, s);
        }, d -> names(d.getNpuDao().loadAll(), Npu::getOpis)).notDeletable());
        kinds.add(new Kind(R.string.BlagajnaActivity_operateri, (a, s) -> {
            type(a, R.id.oznaka, s);
            type(a, R.id.oib, "12345679");
        }, d -> names(d.getOperateriDao().queryBuilder().where(OperateriDao.Properties.Deleted.eq(false)).list(), Operateri::getOznaka)).lastAdmin("admin"));
        kinds.add(new Kind(R.string.BlagajnaActivity_partneri, (a, s) -> {
            type(a, R.id.naziv1, s);
            ((CompoundButton) a.findViewById(R.id.statusPrivatna)).setChecked(true);
        }, d -> names(d.getPartneriDao().queryBuilder().where(PartneriDao.Properties.Deleted.eq(false)).list(), Partneri::getNaziv)).searchable());
        kinds.add(new Kind(R.string.BlagajnaActivity_porezne_grupe, (a, s) -> type(a, R.id.naziv1, s),
                d -> names(d.getPorezneGrupeDao().queryBuilder().where(PorezneGrupeDao.Properties.Deleted.eq(false)).list(), PorezneGrupe::getNaziv)));
        kinds.add(new Kind(R.string.BlagajnaActivity_printeri, (a, s) -> {
            pickPairedDevice(a, 0);
            type(a, R.id.naziv1, s);
        }, d -> names(d.getPrinteriDao().loadAll(), p -> PAIRED.equals(p.getAdresa()) ? p.getNaziv() : "address " + p.getAdresa())));

        // exercise reads each kind's existing rows first, such as the group inserted in setUp, so
        // entries that were already there do not upset the expected lists.
        for (Kind kind : kinds) {
            exercise(kind);
        }
    }

    @Test
    public void entriesThatBreakARuleAreRefusedWithTheirMessage() {
        DaoSession db = app.getDaoSession();
        // new forms left as they open
        refused(R.string.BlagajnaActivity_partneri, db.getPartneriDao(), a -> { }, R.string.errNijeUnesenNazivPartnera);
        refused(R.string.BlagajnaActivity_printeri, db.getPrinteriDao(), a -> { }, R.string.errNazivPrinteraMoraBiti);
        EditActivity operator = refused(R.string.BlagajnaActivity_operateri, db.getOperateriDao(), a -> {
            type(a, R.id.oznaka, "marko");
            type(a, R.id.oib, "12345679");
            type(a, R.id.lozinka, "1234");
            type(a, R.id.lozinka2, "4321");
        }, R.string.errLozinkeNisuJednake);
        // After the mismatch refusal the first password field is emptied while the form stays
        // open.
        assertEquals("", ((TextView) operator.findViewById(R.id.lozinka)).getText().toString());
        // a tax number whose check digit is wrong
        refused(R.string.BlagajnaActivity_operateri, db.getOperateriDao(), a -> {
            type(a, R.id.oznaka, "marko");
            type(a, R.id.oib, "12345678");
        }, R.string.errNeispravanOib);
        refused(R.string.BlagajnaActivity_partneri, db.getPartneriDao(), a -> {
            type(a, R.id.naziv1, "Firma d.o.o.");
            ((CompoundButton) a.findViewById(R.id.statusPDV)).setChecked(true);
            type(a, R.id.oib, "12345678");
        }, R.string.errNeispravanOib);
    }

    @Test
    public void anArticlesPriceOfAThousandOrMoreStaysWhenItIsEditedAgain() {
        EditListActivity list = openList(R.string.BlagajnaActivity_artikli);
        save(list, startInsert(list), new Kind(R.string.BlagajnaActivity_artikli, (a, s) -> {
            type(a, R.id.naziv1, s);
            type(a, R.id.vijednost, "1234,50");
        }, null), "Torta");
        // only the name changes: the price is saved as the form shows it
        save(list, startEdit(list, "Torta"), new Kind(R.string.BlagajnaActivity_artikli, (a, s) -> type(a, R.id.naziv1, s), null), "Torta 2");

        Artikli torta = app.getDaoSession().getArtikliDao().queryBuilder().where(ArtikliDao.Properties.Naziv.eq("Torta 2")).unique();
        // "1234,50" saved in hundredths is 123450; the assertion fails if the edit form's display
        // of that price reads back as any other value.
        assertEquals(123450, torta.getCijena());
    }

    @Test
    public void anArticlesBarcodeComesFromTheScan() {
        // a scanner app that answers the scan intent
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        // Registers an activity with a default-category filter for ACTION_SCAN, so the scan
        // button's intent has an activity to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter(ZxingIntentIntegrator.ACTION_SCAN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(scanner, filter);

        EditListActivity list = openList(R.string.BlagajnaActivity_artikli);
        EditActivity edit = open(startInsert(list));
        type(edit, R.id.naziv1, "Sok");
        type(edit, R.id.vijednost, "2,00");
        edit.findViewById(R.id.btnSkeniraj).performClick();
        // The scan is started for a result, which Robolectric records instead of running.
        Intent scan = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(ZxingIntentIntegrator.ACTION_SCAN, scan.getAction());
        // Answers that recorded start with the barcode in SCAN_RESULT, as the scanner would.
        shadowOf(edit).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "3850123456789"));
        idle();
        tapDone(edit);

        // The form closed, so the save passed its checks; the barcode is then read back as the
        // article's sifra.
        assertTrue(edit.isFinishing());
        Artikli sok = app.getDaoSession().getArtikliDao().queryBuilder().where(ArtikliDao.Properties.Naziv.eq("Sok")).unique();
        assertEquals("3850123456789", sok.getSifra());
    }

    /** Opens a new entry's form from the launcher's list, fills it and taps done: the form stays open with the message and nothing is saved. */
    private EditActivity refused(int button, AbstractDao<?, ?> dao, Consumer<EditActivity> fill, int message) {
        // Comparing the count before and after shows that nothing was inserted.
        long count = dao.count();
        EditActivity edit = open(startInsert(openList(button)));
        fill.accept(edit);
        tapDone(edit);
        assertFalse(edit.isFinishing());
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
        assertEquals(count, dao.count());
        return edit;
    }

    private void exercise(Kind kind) {
        // The kind's title serves as the assertion message, so a failure names the kind.
        String what = app.getString(kind.button);
        DaoSession db = app.getDaoSession();
        EditListActivity list = openList(kind.button);
        List<String> before = kind.names.apply(db);

        save(list, startInsert(list), kind, "Alfa");
        save(list, startInsert(list), kind, "Beta");
        List<String> expected = new ArrayList<>(before);
        expected.add("Alfa");
        expected.add("Beta");
        assertSameNames(what, expected, kind.names.apply(db));

        save(list, startEdit(list, "Alfa"), kind, "Alfa 2");
        // The edit renames in place, so one expected entry changes instead of a new one being
        // added.
        expected.set(expected.indexOf("Alfa"), "Alfa 2");
        assertSameNames(what, expected, kind.names.apply(db));

        if (kind.searchable) {
            ListView lv = listView(list);
            // "bet" must yield exactly one suggestion, and tapping it must open the edit form for
            // the row listed as Beta.
            Intent found = search(list, "bet");
            assertEquals(what, lv.getAdapter().getItemId(position(lv, "Beta")), found.getLongExtra(EditActivity.EXTRA_ID, -1));
        }

        if (!kind.deletable) {
            ListView lv = listView(list);
            int p = position(lv, "Beta");
            // A long-press is how deletion starts; for this kind it only shows errNemaBrisanjaNpu
            // and leaves the rows unchanged, so the remaining steps are skipped.
            lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(p), p, lv.getAdapter().getItemId(p));
            assertEquals(app.getString(R.string.errNemaBrisanjaNpu), ShadowToast.getTextOfLatestToast());
            assertSameNames(what, expected, kind.names.apply(db));
            return;
        }
        delete(list, "Beta");
        expected.remove("Beta");
        assertSameNames(what, expected, kind.names.apply(db));

        // two at once where another row is listed; the last administrator stays
        ListView lv = listView(list);
        // Runs only when the list shows at least two rows; other is the first expected name
        // besides "Alfa 2". If other is the kind's lastAdmin, only "Alfa 2" must go and the admin
        // toast must appear; otherwise both names leave the expected list.
        if (lv.getAdapter().getCount() >= 2) {
            String other = null;
            for (String name : expected) if (!name.equals("Alfa 2") && other == null) other = name;
            delete(list, "Alfa 2", other);
            expected.remove("Alfa 2");
            if (other.equals(kind.lastAdmin)) assertEquals(app.getString(R.string.errMoraPostojatiAdmin), ShadowToast.getTextOfLatestToast());
            else expected.remove(other);
            assertSameNames(what, expected, kind.names.apply(db));
        }
    }

    // ---- the user's steps ----

    private EditListActivity openList(int button) {
        String text = app.getString(button);
        // The launcher's buttons are the children of the first child of the content view's first
        // child; every button whose label equals the text is clicked.
        ViewGroup menu = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        menu = (ViewGroup) menu.getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View v = menu.getChildAt(i);
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) v.performClick();
        }
        // Robolectric records the start instead of running it, so the list activity is built from
        // that intent.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        EditListActivity list = Robolectric.buildActivity(EditListActivity.class, intent).setup().get();
        idle();
        return list;
    }

    private Intent startInsert(EditListActivity list) {
        // clickMenuItem returns false when the insert item is missing, which fails the test; the
        // item starts the edit form for a result.
        assertTrue(shadowOf(list).clickMenuItem(R.id.itemInsert));
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    private Intent startEdit(EditListActivity list, String name) {
        ListView lv = listView(list);
        int position = position(lv, name);
        // A tap on the row found by its listed name opens that row's edit form for a result.
        lv.performItemClick(lv.getChildAt(position), position, lv.getAdapter().getItemId(position));
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    /** Fills the edit screen the list opened, taps done; the list gets the result. */
    private void save(EditListActivity list, Intent started, Kind kind, String name) {
        EditActivity edit = open(started);
        kind.fill.accept(edit, name);
        tapDone(edit);
        // The toast text is the failure message, so a refused save shows why it was refused.
        assertTrue("" + ShadowToast.getTextOfLatestToast(), edit.isFinishing());
        // Hands the edit activity's result code and intent to the list as its onActivityResult for
        // the original request.
        shadowOf(list).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
    }

    private static EditActivity open(Intent started) {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, started).setup().get();
        idle();
        return edit;
    }

    private static void tapDone(EditActivity edit) {
        edit.findViewById(R.id.actionbar_done).performClick();
        idle();
    }

    /** Taps the address button and picks a paired device from the dialog. */
    private static void pickPairedDevice(EditActivity edit, int position) {
        edit.findViewById(R.id.btnAdresa).performClick();
        idle();
        // The address picker is a support DialogFragment tagged "dialog", and its view is the
        // device ListView.
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("dialog");
        ListView devices = (ListView) dialog.getView();
        devices.performItemClick(null, position, position);
        idle();
    }

    /** Types into the search view and taps the first suggestion. */
    private Intent search(EditListActivity list, String query) {
        androidx.appcompat.widget.Toolbar bar = list.findViewById(androidx.appcompat.R.id.action_bar);
        android.view.MenuItem item = bar.getMenu().findItem(R.id.itemSearch);
        assertTrue(item.isVisible());
        item.expandActionView();
        androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) item.getActionView();
        searchView.setQuery(query, false);
        idle();
        assertEquals(1, searchView.getSuggestionsAdapter().getCount());
        android.widget.AutoCompleteTextView text = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // Taps the first suggestion through the text field's listener, which opens that row's edit
        // form for a result.
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    /** Long-presses the first row, taps the others, deletes them from the contextual bar and confirms. */
    private void delete(EditListActivity list, String... names) {
        ListView lv = listView(list);
        for (int i = 0; i < names.length; i++) {
            int p = position(lv, names[i]);
            if (i == 0) lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(p), p, lv.getAdapter().getItemId(p));
            else lv.performItemClick(lv.getChildAt(p), p, lv.getAdapter().getItemId(p));
        }
        idle();
        View delete = list.findViewById(R.id.itemDelete);
        assertNotNull(delete);
        delete.performClick();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // ---- helpers ----

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static ListView listView(EditListActivity list) {
        // The list is the ListFragment placed in android.R.id.content.
        return ((androidx.fragment.app.ListFragment) list.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
    }

    private static int position(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Each TextView's text ends in "|", so "Alfa|" does not match the row text "Alfa 2|";
            // a row matches when one of its texts ends with the name.
            if (texts(row).contains(name + "|")) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString() + "|";
        StringBuilder sb = new StringBuilder();
        // Depth-first walk over the row's views; views without text add nothing.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private static <T> List<String> names(List<T> rows, Function<T, String> name) {
        List<String> result = new ArrayList<>();
        for (T row : rows) result.add(name.apply(row));
        return result;
    }

    private static void assertSameNames(String what, List<String> expected, List<String> actual) {
        // Both lists are copied and sorted, so order does not matter, but duplicates and counts
        // do.
        List<String> e = new ArrayList<>(expected), a = new ArrayList<>(actual);
        Collections.sort(e);
        Collections.sort(a);
        assertEquals(what, e, a);
    }

    private static void idle() {
        // Runs everything queued on the main looper, including work posted by clicks and dialogs,
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
