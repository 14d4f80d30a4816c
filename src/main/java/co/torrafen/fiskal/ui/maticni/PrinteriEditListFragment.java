/*
 * Lists stored printer records, active ones first and then by name, and handles refresh and
 * deletion. While the fragment is started, a refresh broadcast reloads the list, and the refresh
 * menu item starts PrinteriRefreshService. When the list is empty and the Google login preference
 * is set, cloud printers are fetched on a background thread, and PrinterSearchHandler replaces
 * every stored cloud-driver record with the results and refills the adapter. Deleting a printer
 * also clears any of three printer preferences that point at it.
 */
package co.torrafen.fiskal.ui.maticni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.dao.PrinteriDao;
import co.torrafen.fiskal.login.LoginAppAuthActivity;
import co.torrafen.fiskal.print.PrinteriRefreshService;
import co.torrafen.fiskal.print.google_cloud.api.GetPrinters;
import co.torrafen.fiskal.print.google_cloud.api.SearchResponse;
import co.torrafen.fiskal.util.Common;

import com.google.api.client.auth.oauth2.Credential;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PrinteriEditListFragment extends EditListFragmentBase {

    private BroadcastReceiver refreshReceiver;
    ArrayAdapter printeriAdapter;
    private PrinterSearchHandler printerSearchHandler;

    /**
     * Holds the activity and adapter only through weak references, so a pending search result does
     * not keep them alive. If they are gone, a successful result still updates the database but no
     * UI is touched.
     */
    static class PrinterSearchHandler extends Handler {

        private WeakReference<AppCompatActivity> activityRef;
        private WeakReference<ArrayAdapter> adapterRef;
        private DaoSession daoSession;

        public PrinterSearchHandler(AppCompatActivity activity, DaoSession daoSession, ArrayAdapter adapter) {
            this.daoSession = daoSession;
            activityRef = new WeakReference<>(activity);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            AppCompatActivity activity = activityRef.get();
            ArrayAdapter adapter = null;
            if (activity != null) {
                activity.setSupportProgressBarIndeterminateVisibility(false);
                adapter = adapterRef.get();
            }
            // 4: the search succeeded and obj holds the SearchResponse, otherwise obj is the Exception
            if (msg.what == 4) {
                SearchResponse searchResponse = (SearchResponse)msg.obj;

                // delete all google cloud printers!
                PrinteriDao printeriDao = daoSession.getPrinteriDao();
                QueryBuilder<Printeri> queryBuilder = printeriDao.queryBuilder();
                queryBuilder.where(PrinteriDao.Properties.Driver.eq(Common.DriverPrinterTip.GOOGLE_CLOUD.getId()));
                // Records with other drivers are kept, and repeated searches replace the cloud
                // records rather than adding duplicates.
                printeriDao.deleteInTx(queryBuilder.listLazy());

                if (adapter != null) adapter.clear();

                List<Printeri> printeriList = new ArrayList<>();
                for (SearchResponse.Printer printer : searchResponse.printers) {
                    Printeri printeri = new Printeri();
                    printeri.setDriver(Common.DriverPrinterTip.GOOGLE_CLOUD.getId());
                    printeri.setMozeHtml(true);
                    printeri.setNaziv(printer.displayName);
                    printeri.setAdresa(printer.id);
                    // New cloud records get setMozeHtml(true) and a width of 32, and they start
                    // inactive.
                    printeri.setSirinaZnakova(32);
                    printeri.setAktivan(false);
                    printeriList.add(printeri);
                }
                printeriDao.insertInTx(printeriList);

                // The adapter is refilled with every record in the DAO's default order, not the
                // ordered items query set in onCreate.
                List<Printeri> allPrinters = daoSession.getPrinteriDao().queryBuilder()
                        .build().list();
                if (adapter != null) {
                    for (Printeri printeri : allPrinters)
                        adapter.add(printeri);
                }

            } else if (activity != null) {
                Common.showError(
                        activity,
                        (Exception) msg.obj);
            }
        }
    }

    private void fetchCloudPrinters() {
        // GetPrinters is given this handler, and handleMessage hides the progress indicator that
        // is shown below.
        Credential credential = LoginAppAuthActivity.getCredential(getActivity(), authService);
        printerSearchHandler = new PrinterSearchHandler(
                (AppCompatActivity)getActivity(), daoSession, printeriAdapter);
        GetPrinters getPrinters = new GetPrinters(credential, printerSearchHandler);
        new Thread(getPrinters).start();
        ((AppCompatActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setProgressBarIndeterminate(true);
        // Relies on createAdapter having set printeriAdapter. The cloud fetch runs only when no
        // printers are listed and the Google login preference is true.
        if (printeriAdapter.getCount() == 0 && preferences.getBoolean(R.string.key_google_login, false)) {
            fetchCloudPrinters();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // For request code 1 the edited record's id comes from the ID extra; with no intent
            // the id is -1.
            long entityId = data != null ? data.getLongExtra("ID", -1) : -1;
            prefetch(entityId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Active records come first, and each group is sorted by name ascending.
        QueryBuilder<Printeri> queryBuilder = daoSession.getPrinteriDao().queryBuilder();
        queryBuilder.orderDesc(PrinteriDao.Properties.Aktivan);
        queryBuilder.orderAsc(PrinteriDao.Properties.Naziv);
        items = queryBuilder.build();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activity_printeri, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.itemRefresh) {
            // The refresh runs in PrinteriRefreshService; the toast only reports that it was
            // started.
            PrinteriRefreshService.start(getActivity());
            Toast.makeText(getActivity(),
                    getString(R.string.PrinteriActivity_azuriranjePokrenuto_toast),
                    Toast.LENGTH_LONG).show();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is registered on each start and unregistered in onStop, so refresh
        // broadcasts are handled only while the fragment is started.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        getActivity().registerReceiver(refreshReceiver,
                new IntentFilter(getString(R.string.key_broadcast_action_printers_refresh)));
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    void deleteEntity(Object entity) {
        Printeri printer = (Printeri) entity;
        daoSession.delete(printer);
        // These preferences store a printer id as a string, for example id 7 as "7"; any of the
        // three that names the deleted printer is reset to an empty string.
        if (preferences.getString(R.string.key_default_printer_racuna, "").equalsIgnoreCase("" + printer.getId()))
            preferences.setString(R.string.key_default_printer_racuna, "");
        if (preferences.getString(R.string.key_default_printer_racuna2, "").equalsIgnoreCase("" + printer.getId()))
            preferences.setString(R.string.key_default_printer_racuna2, "");
        if (preferences.getString(R.string.key_printer_z2, "").equalsIgnoreCase("" + printer.getId()))
            preferences.setString(R.string.key_printer_z2, "");
    }

    @Override
    ArrayAdapter createAdapter(DaoSession daoSession) {
        // simple_list_item_2 supplies the text1 and text2 views that PrinteriAdapter fills, and
        // the adapter is kept in a field for the cloud search handler.
        printeriAdapter = new PrinteriAdapter(this,
                android.R.layout.simple_list_item_2);
        return printeriAdapter;
    }

    @Override
    Object findById(long entityId) {
        return daoSession.getPrinteriDao().load(entityId);
    }

}
