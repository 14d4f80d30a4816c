/*
 * Writes three text files to the app's external files directory through DursExport: invoice
 * headers, invoice items and a summary holding each file's record count, MD5 and SHA-1. The files
 * are then shared through ACTION_SEND_MULTIPLE or queued one by one with ExportIntentService. The
 * period comes from OdDoFragment, widened to whole months. The NPU comes from a spinner whose
 * first entry is built from the preference value. Both buttons call onPosaljiClick, which picks
 * the path by the clicked view's id.
 */
package co.torrafen.fiskal.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Npu;
import co.torrafen.fiskal.dao.NpuDao;
import co.torrafen.fiskal.reports.OdDoFragment;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.uvoz_izvoz.ExportIntentService;
import co.torrafen.fiskal.uvoz_izvoz.durs.DursExport;

import com.google.common.hash.Hashing;
import com.google.common.io.Files;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class DursExportActivity extends BazniActivity {

    @BindView(R.id.posalji)
    protected Button mPosalji;
    @BindView(R.id.save_to_gd)
    protected Button mSavetoGd;
    @BindView(R.id.spinnerNpu)
    protected Spinner mNpu;
    private OdDoFragment dateRangeFragment;

    /**
     * Each file is written and closed before it is hashed, because the hashes are read back from
     * disk; the summary comes last because it needs both counts and all four hashes. Existing
     * files with these names are overwritten.
     */
    private File[] exportFiles(Date dateFrom, Date dateTo) throws UnsupportedCharsetException, IOException {
        String oib = mPrefs.getString(R.string.key_oib_poduzetnika, "");
        String oznakaPp = mPrefs.getStringWithDefaultRes(R.string.key_oznaka_pp, R.string.default_oznaka_pp);
        // The first spinner entry is the preference NPU, so that mark is used unless the user
        // picks another.
        String oznakaNpu = ((Npu) mNpu.getSelectedItem()).getOznaka();
        boolean pdvUSustavu = mPrefs.getBoolean(R.string.key_pdv_je_u_sustavu, true);
        Log.i("FiskalPhone", "Preparing DURS data for " + oib + "/" + oznakaPp + "/" + oznakaNpu);
        int reducedRate = 950;
        int standardRate = 2200;
        DursExport durs = new DursExport(dateFrom, dateTo, oib, oznakaPp, oznakaNpu, pdvUSustavu, mDaoSession, mPrefs, reducedRate, standardRate);
        File dir = getExternalFilesDir(null);
        File invoiceHeader = new File(dir, "IZPIS RAČUNI GLAVE.TXT");
        File invoiceItems = new File(dir, "IZPIS RAČUNI POSTAVKE.TXT");
        File summary = new File(dir, "OVOJNICA.TXT");

        FileOutputStream headerStream = new FileOutputStream(invoiceHeader);
        int recordCountInvoices = durs.exportInvoiceHeaders(headerStream);
        headerStream.close();
        String invoiceHeadersMd5 =  Files.hash(invoiceHeader, Hashing.md5()).toString();
        String invoiceHeadersSha1 =  Files.hash(invoiceHeader, Hashing.sha1()).toString();

        FileOutputStream itemsStream = new FileOutputStream(invoiceItems);
        int recordCountInvoiceItems = durs.exportInvoiceItems(itemsStream);
        itemsStream.close();
        String invoiceItemsMd5 =   Files.hash(invoiceItems, Hashing.md5()).toString();
        String invoiceItemsSha1 =   Files.hash(invoiceItems, Hashing.sha1()).toString();

        String summaryText = durs.buildSummaryText(
                recordCountInvoices,
                invoiceHeadersMd5,
                invoiceHeadersSha1,
                recordCountInvoiceItems,
                invoiceItemsMd5,
                invoiceItemsSha1);

        FileOutputStream summaryStream = new FileOutputStream(summary);
        summaryStream.write(summaryText.getBytes());
        summaryStream.close();

        return new File[]{invoiceHeader, invoiceItems, summary};
    }

    private void uploadToGoogleDrive(File[] durs, Date dateFrom, Date dateTo) {
        for(File file : durs) {
            // Each file is queued separately with the same "from - to" description, formatted in
            // the device's default date style, the text/plain type and the "furs" argument.
            ExportIntentService.enqueueExport(this,
                    file,
                    file.getName(),
                    SimpleDateFormat.getDateInstance().format(dateFrom) + " - " + SimpleDateFormat.getDateInstance().format(dateTo),
                    null,
                    "text/plain",
                    "furs");
        }
        Toast.makeText(this, R.string.durs_podaci_poslani_na_gd, Toast.LENGTH_SHORT).show();
    }

    protected void shareFiles(File[] files) {
        ArrayList<Uri> filePaths = new ArrayList<Uri>();
        for (File file : files) {
            // Each file is turned into a content Uri through FiskalApplicationBase.getUriForFile
            // before it is handed to the receiving app.
            Uri shareableFile = FiskalApplicationBase.getUriForFile(this, file);
            filePaths.add(shareableFile);
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filePaths);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.durs_export_izpis_racuni_durs));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // With no app able to receive the files, the exception message is shown as a toast
            // instead of crashing.
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        setContentView(R.layout.durs);
        // The Drive button is enabled only when key_google_login is true.
        mSavetoGd.setEnabled(mPrefs.getBoolean(R.string.key_google_login, false));

        QueryBuilder<Npu> qb = mDaoSession.getNpuDao().queryBuilder();
        qb.orderAsc(NpuDao.Properties.Id);
        List<Npu> npuList = qb.list();
        String oznakaNpuPrefs = mPrefs.getOznakaNpu();
        // The preference NPU is built in memory rather than loaded from the database and is
        // inserted at position 0, so the spinner starts on it.
        Npu npuPrefs = new Npu();
        npuPrefs.setOznaka(oznakaNpuPrefs);
        npuPrefs.setNaziv("NPU " + oznakaNpuPrefs);
        npuPrefs.setDeleted(false);
        npuList.add(0, npuPrefs);

        ArrayAdapter<Npu> adapter = new ArrayAdapter<Npu>(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, npuList) {
            @Override
            public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
                // The drop-down reuses getView, so both the closed spinner and the list show
                // getNaziv() instead of the object's toString().
                return getView(position, cnvtView, prnt);
            }

            @Override
            public View getView(int pos, View cnvtView, ViewGroup prnt) {
                View v = super.getView(pos, cnvtView, prnt);

                Npu item = getItem(pos);
                TextView t1 = (TextView) v.findViewById(android.R.id.text1);
                t1.setText(item.getNaziv());
                return v;
            }
        };

        mNpu.setAdapter(adapter);
        // fragment2 comes from the inflated layout, so it can only be looked up after
        // setContentView.
        dateRangeFragment = (OdDoFragment) getSupportFragmentManager().findFragmentById(R.id.fragment2);
    }

    /**
     * Posalji izvjestaj dalje.
     */
    @OnClick({R.id.posalji, R.id.save_to_gd})
    public void onPosaljiClick(View v) {
        // LocalDate.toDate gives local midnight. Example: a range of 14 Mar to 3 Apr exports from
        // 1 Mar 00:00 to 30 Apr 23:59:59.999.
        Date d = new LocalDate(dateRangeFragment.getFromTime()).dayOfMonth().withMinimumValue().toDate();
        // the end of the month's last day, so that day's bills count too
        Date d2 = new LocalDate(dateRangeFragment.getToTime()).dayOfMonth().withMaximumValue().toDateTimeAtStartOfDay().plusDays(1).minusMillis(1).toDate();

        try {
            File[] durs = exportFiles(d, d2);

            // The Share button goes to the share sheet; the only other caller, save_to_gd, goes to
            // the upload queue.
            if (v.getId() == R.id.posalji) {
                shareFiles(durs);
            } else {
                uploadToGoogleDrive(durs, d, d2);
            }
        } catch (UnsupportedCharsetException e) {
            Common.showError(this, e);
        } catch (IOException e) {
            Common.showError(this, e);
        }
    }
}
