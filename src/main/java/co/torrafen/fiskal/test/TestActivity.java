/*
 * A developer test screen whose direct child Buttons of the botuni container all route to onClick,
 * which runs one test action per button id: clearing unused records, finding a USB printer,
 * exporting items to two text files, generating random invoices over a chosen number of days,
 * defiscalizing random invoices, copying the database file, or rebuilding an invoice from an XML
 * log. Actions that need input go through a dialog or child activity, and their answers return
 * through onTextEntered (request 20) or onActivityResult (1 for CSV, 16 after the certificate
 * wizard, 21 for the XML file id). Longer jobs such as invoice generation, XML import and the
 * database copy run on plain threads. Every action reads and writes through the inherited
 * mDaoSession.
 */
package co.torrafen.fiskal.test;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.ArtikliDao;
import co.torrafen.fiskal.dao.NaciniPlacanja;
import co.torrafen.fiskal.dao.Narudzbe;
import co.torrafen.fiskal.dao.NarudzbeDao;
import co.torrafen.fiskal.dao.NarudzbeHdr;
import co.torrafen.fiskal.dao.Npu;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.db.DeleteStoMozes;
import co.torrafen.fiskal.login.LoginAppAuthActivity;
import co.torrafen.fiskal.print.google_cloud.api.JobsResponse;
import co.torrafen.fiskal.reports.ZakljucakBlagajne;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.ui.activity.DriveFilePickerActivity;
import co.torrafen.fiskal.ui.fragment.DaNeDialogFragment;
import co.torrafen.fiskal.ui.fragment.EditTextDialogFragment;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.uvoz_izvoz.SyncSynesis;
import co.torrafen.fiskal.uvoz_izvoz.xml.model.ElementRacun;
import co.torrafen.fiskal.uvoz_izvoz.xml.model.ElementStavka;
import co.torrafen.fiskal.wizard.QuickSetupActivity;
import co.torrafen.fiskal.wizard.WizardInstalacijaCertifikata;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import org.joda.time.DateTime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.core.Persister;

import au.com.bytecode.opencsv.CSVReader;

public class TestActivity extends BazniActivity implements
        View.OnClickListener, EditTextDialogFragment.OnEditTextDialogListener,
        DaNeDialogFragment.OnDaNeDialogListener {

    /**
     * The same string builds the PendingIntent broadcast in onClick and the IntentFilter
     * registered for usbPermissionReceiver, so the permission answer only reaches the receiver
     * while both match.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    public TestActivity() {
        // The callback shows a "Gotovo!" toast for message 1 and passes the Exception in msg.obj
        // to Common.showError for -1. Returning false lets the Handler's own handleMessage run
        // afterwards.
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Toast.makeText(TestActivity.this, "Gotovo!", Toast.LENGTH_LONG).show();
                        break;
                    case -1: {
                        Exception ex = (Exception) msg.obj;
                        Common.showError(TestActivity.this, ex);
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void importArtikliFromCsv(String filePath) throws IOException, ParseException {
        // Expects UTF-8 text with semicolon-separated fields in the order name, price, stock. It
        // is called from onActivityResult request 1 inside runInTx, so a failing row rolls back
        // every article inserted before it.
        InputStreamReader inputStream = new InputStreamReader(new FileInputStream(filePath), "UTF-8");
        CSVReader csvReader = new CSVReader(inputStream, ';');
        ArtikliDao artDao = mDaoSession.getArtikliDao();

        // Counts data lines for the error message. It starts at 1 and grows only after a row is
        // stored, so a parse failure names the row that failed.
        int i = 1;
        NumberFormat nf = NumberFormat.getNumberInstance();
        while (true) {
            String[] values = csvReader.readNext();
            if (values == null) break;

            try {
                // A row with fewer than three fields throws ArrayIndexOutOfBoundsException here.
                // That exception is not a ParseException, so it propagates without the file and
                // line context.
                String naziv = values[0];
                // Prices are kept in hundredths. With a locale that uses a decimal comma, "12,50"
                // parses to 12.5 and becomes 1250. The cast truncates the product instead of
                // rounding it.
                long cijena = (long) (nf.parse(values[1]).floatValue() * 100);
                // Stock is taken as a whole number; longValue drops any fractional part, so "3,7"
                // gives 3.
                long stanje = nf.parse(values[2]).longValue();

                Artikli art = new Artikli();
                art.setNaziv(naziv);
                art.setCijena(cijena);
                art.setStanje(stanje);
                art.setObrisan(false);

                artDao.insertOrReplace(art);
                i++;
            } catch (ParseException e) {
                // Rethrows with the file path and row number added, keeping the original error
                // offset.
                throw new ParseException("CSV file " + filePath + ", line " + i + ", " + e.getMessage(),
                        e.getErrorOffset());
            }
        }
        csvReader.close();
    }

    /**
     * Defiscalizes about one in five invoices, chosen at random, by clearing the fiscalized flag and
     * saving each one.
     */
    private void defiskalizirajRacune() {
        List<Racuni> racuni = mDaoSession.getRacuniDao().loadAll();
        for (Racuni racun: racuni)
            if (Math.random() > 0.8) {
                racun.setFiskaliziran(false);
                // Each picked invoice is written at once on the UI thread, not in a shared
                // transaction.
                racun.update();
            }
    }

    private void importRacunFromXml(final String fileId) {

        // Created on the calling UI thread before the worker starts, so the posted toasts run on
        // the main thread.
        final Handler handler = new Handler();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing id throws here and ends up in the catch below as a short toast.
                    if (fileId == null || fileId.length() == 0) throw new FiskalException(FiskalApplicationBase.getStringResource(R.string.errDatoteka_nije_odabrana_));
                    // executeMedia downloads the file's content rather than its metadata, using a
                    // credential built from the activity's authService.
                    HttpResponse fileResponse = new Drive.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(),
                            LoginAppAuthActivity.createCredential(TestActivity.this, authService)).build().files().get(fileId).executeMedia();
                    InputStream inp = fileResponse.getContent();

                    Persister persister = new Persister();
                    // Simple XML maps the whole downloaded stream onto ElementRacun. Malformed XML
                    // throws and lands in the catch below.
                    ElementRacun rac = persister.read(ElementRacun.class, inp);

                    Long id_operater = rac.getOperater().getId();

                    // stvori hdr
                    NarudzbeDao narDao = mDaoSession.getNarudzbeDao();
                    QueryBuilder<Narudzbe> qb = null;
                    NarudzbeHdr hdr = new NarudzbeHdr();
                    // Table number 12345 is the staging key for this import. The delete filter,
                    // every item row and the final invoice query all use the same value, so they
                    // must stay equal.
                    hdr.setBrojStola(12345);
                    hdr.setOperaterId(id_operater);
                    // Inserting assigns the header id that every item below references through
                    // hdr.getId().
                    mDaoSession.getNarudzbeHdrDao().insert(hdr);

                    // izbaci sve stavke sa danim brojem stola
                    narDao = mDaoSession.getNarudzbeDao();
                    qb = mDaoSession.getNarudzbeDao().queryBuilder();
                    qb.where(NarudzbeDao.Properties.BrojStola.eq(12345));
                    // Clears items left on table 12345 by earlier imports, including partial ones,
                    // so the invoice is built only from this file's items.
                    narDao.deleteInTx(qb.list());

                    // items
                    long rednibr = 1;
                    for (ElementStavka st : rac.getStavke()) {

                        // dohvati artikl
                        ArtikliDao artDao = mDaoSession.getArtikliDao();
                        QueryBuilder<Artikli> qba = artDao.queryBuilder();
                        // An article matches only if both its name and its price equal those in
                        // the XML.
                        qba.where(ArtikliDao.Properties.Naziv.eq(st.getArtikl().getNaziv()),
                                ArtikliDao.Properties.Cijena.eq(st.getArtikl().getCijena()));
                        List<Artikli> artlist = qba.list();

                        // Exactly one match is required. Zero or several matches throw, which
                        // aborts the import; rows already inserted stay until the next import
                        // clears table 12345.
                        boolean item_found = artlist.size() == 1;
                        if (item_found) {
                            Narudzbe stav = new Narudzbe(
                                    null,
                                    st.getKolicina().longValue(),
                                    st.getCijena().longValue(),
                                    12345,
                                    rednibr,
                                    null,
                                    true,
                                    id_operater,
                                    artlist.get(0).getId(),
                                    artlist.get(0).getPorezneGrupe().getId(),
                                    st.getPopust().floatValue(),
                                    hdr.getId().longValue());

                            narDao.insert(stav);
                        } else {
                            throw new IllegalStateException("n emogu prona\u0107i jedan artikl u bazi " +
                                    st.getArtikl().getNaziv());
                        }
                        // The line number grows only after an item is stored, so numbering runs 1,
                        // 2, 3 in XML order.
                        rednibr++;
                    }


                    // stvori račun
                    QueryBuilder<Narudzbe> qbr = mDaoSession.getNarudzbeDao().queryBuilder();
                    qbr.where(NarudzbeDao.Properties.BrojStola.eq(12345));
                    // Builds the invoice from every order now on table 12345. The XML timestamp is
                    // parsed by Joda's ISO parser, and a missing partner or deferred-payment value
                    // is passed as null.
                    Racuni r = Common.createRacun(TestActivity.this,
                            ((FiskalApplicationBase)getApplication()).getCertificate(),
                            mDaoSession, qbr.list(),
                            id_operater,
                            rac.getNacin_placanja().getId(),
                            DateTime.parse(rac.getDatum_vrijeme()).toDate(),
                            rac.getPartner()==null?null:rac.getPartner().getId(),
                            rac.getPopust().floatValue(),
                            rac.getOdgoda_placanja()==null?null:rac.getOdgoda_placanja().intValue(),
                            rac.getOzn_npu(),
                            rac.getStorniran(),
                            Common.FormatRacuna.Maloprodajni,
                                null,
                                null, false,
                                null);

                    // Overwrites the values createRacun produced with those recorded in the XML,
                    // so the stored invoice carries the logged ZKI, UUID, numbering and VAT flags.
                    r.setZki(rac.getZki());
                    r.setUuid(rac.getUuid());
                    r.setOznRacuna(rac.getOzn_racuna());
                    r.setOznPp(rac.getOzn_pp());
                    // The XML's ozn_npu must be a numeric id; anything else throws
                    // NumberFormatException and is reported by the catch below.
                    r.setNpu(mDaoSession.getNpuDao().load(Long.parseLong(rac.getOzn_npu())));
                    r.setUSustavuPdv(rac.getU_sustavu_pdv());
                    r.setR1R2(rac.getR1_r2());
                    r.setFiskaliziran(true);
                    r.setNapomena("račun je kreiran iz XML");

                    // Persists the overrides, since the setters above only change the in-memory
                    // entity.
                    mDaoSession.getRacuniDao().update(r);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TestActivity.this, "Uspjeh!!!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                catch (Exception e) {
                    Log.w("FiskalPhone", e.getMessage());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the catch parameter directly, which the inner class may capture
                            // because it is never reassigned.
                            Toast.makeText(TestActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        t.start();
    }

    private void resetDatabase() {
        // DeleteStoMozes decides which records count as unused and removes them.
        DeleteStoMozes deleter = new DeleteStoMozes(mDaoSession);
        deleter.deleteUnusedRecords();
        // Clears the session caches so later loads read the database again instead of returning
        // cached copies of deleted entities.
        mDaoSession.clearAllCaches();
    }

    private void openXmlLogPicker() {

        String[] mimeTypes = {"text/xml", "application/xml", "text/plain"};

        // The picker returns the chosen file's id as the "fileid" extra under request 21, and
        // onActivityResult passes it to importRacunFromXml.
        Intent intent = new Intent(this, DriveFilePickerActivity.class);
        intent.putExtra("showHidden", true);
        intent.putExtra("mimetypes", mimeTypes);
        intent.putExtra("activitytitle", "Odaberi jedan XML log račun");

        startActivityForResult(intent, 21);
    }

    @Override
    public void onTextEntered(int requestCode, String value) {
        // The dialog text must be an integer. Anything else throws NumberFormatException on the UI
        // thread before any work starts.
        int br = Integer.parseInt(value);
        // 20 is the request code passed when buttonTest4 opens the dialog.
        if (requestCode == 20) {
            // Generation runs off the UI thread because it creates hundreds of invoices.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    generateTestData(br);
                }
            });
            t.start();
        }
    }

    void generateTestData(final int brojdana) {

        final List<Operateri> oplist;
        // Date formats follow the configured country's locale and are used only for log lines.
        final DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale());
        final DateFormat dft = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale());

        // prvo obriši postojeće račune
        mDaoSession.getRacuniStavkeDao().deleteAll();
        mDaoSession.getRacuniPdvDao().deleteAll();
        mDaoSession.getRacuniPnpDao().deleteAll();
        mDaoSession.getRacuniPoreziDao().deleteAll();
        mDaoSession.getRacuniDao().deleteAll();

        final List<Artikli> articles = mDaoSession.getArtikliDao().loadAll();
        final List<NaciniPlacanja> nplatlist = mDaoSession.getNaciniPlacanjaDao().loadAll();
        oplist = mDaoSession.getOperateriDao().loadAll();

        final List<Narudzbe> listN = new ArrayList<>();

        // Without any articles nothing is generated, but the invoices deleted above stay deleted.
        if (articles.size() > 0) {

            Calendar cal = Calendar.getInstance();
            // The calendar is moved back brojdana+2 days and then one day forward at the start of
            // each pass. With brojdana = 3 the days run from today minus 4 to today minus 2.
            cal.add(Calendar.DATE, -(brojdana + 2));

            final List<Npu> npuList = mDaoSession.getNpuDao().loadAll();

            for (int dan = 0; dan < brojdana; dan++) {
                cal.add(Calendar.DATE, 1);

                // zapis u log
                Log.d("FiskalPhone", df.format(cal.getTimeInMillis()) + " generirano računa " + dan);

                // Between 30 and 39 invoices per day, since (int)(random*10) is 0 to 9.
                int brracuna = (int)(Math.random() * 10) + 30;

                for (int racun = 0; racun < brracuna; racun++) {
                    // random operater
                    int op_index = (int) (Math.random() * oplist.size());
                    int nplati_index = (int) (Math.random() * nplatlist.size());

                    // zaglavlje narudžbe
                    NarudzbeHdr hdr = new NarudzbeHdr();
                    hdr.setOperaterId(oplist.get(op_index).getId());
                    hdr.setUkupno(0.);
                    hdr.setStatus(0);
                    mDaoSession.getNarudzbeHdrDao().insert(hdr);

                    // Each order gets 1 to 10 items. Each item has quantity 1 to 3, stored in
                    // hundredths, so 2 becomes 200.
                    int brustavaka = (int) (Math.random() * 10) + 1;
                    for (int stavka = 0; stavka < brustavaka; stavka++) {
                        int art_index = (int) (Math.random() * articles.size());
                        int kol = (int) (Math.random() * 3) + 1;

                        Narudzbe n = new Narudzbe();
                        Artikli art = articles.get(art_index);
                        n.setArtikli(art);
                        n.setBrojStola(0);
                        n.setCijena(art.getCijena());
                        n.setKolicina(kol * 100L);
                        n.setNarudzbeHdrId(hdr.getId()); // bitna referenca na header!!!
                        mDaoSession.getNarudzbeDao().insert(n);
                        listN.add(n);
                    }

                    try {

                        int sat = (int) (Math.random() * 24);
                        int min = (int) (Math.random() * 60);
                        int sek = (int) (Math.random() * 60);

                        Calendar cal2 = (Calendar)cal.clone();
                        cal2.set(Calendar.HOUR, sat);
                        cal2.set(Calendar.MINUTE, min);
                        cal2.set(Calendar.SECOND, sek);

                        // dodaj novi Npu u listu i odaberi nasumični
                        int rand_index = (int)(Math.random() * (npuList.size() + 1));
                        Npu noviNpu = new Npu();
                        noviNpu.setOznaka(mPrefs.getOznakaNpu());
                        npuList.add(noviNpu);

                        final String oznakaNpu = npuList.get(rand_index).getOznNpu();

                        // The invoice is created in one transaction, so a failure leaves none of
                        // its rows behind.
                        mDaoSession.runInTx(new Runnable() {
                            @Override
                            public void run() {

                                // Resets the header's cached order list so getNarudzbe reloads and
                                // includes the items just inserted.
                                hdr.resetNarudzbe();

                                try {
                                    Common.createRacun(TestActivity.this,
                                            ((FiskalApplicationBase)getApplication()).getCertificate(),
                                        mDaoSession, hdr.getNarudzbe(),
                                        hdr.getOperaterId(),
                                        nplatlist.get(nplati_index).getId(),
                                        cal2.getTime(),
                                        hdr.getPartnerId(),
                                        hdr.getPopust(),
                                        hdr.getOdgodaPlacanja(),
                                        oznakaNpu,
                                        false,
                                        Common.FormatRacuna.Maloprodajni, null,
                                        null, hdr.getInterni(), null);
                                    listN.clear();
                                } catch (Exception e) {
                                    // Wraps the checked exception so runInTx rolls back. The outer
                                    // catch then logs it and moves on to the next invoice.
                                    throw new DaoException(e);
                                }
                            }
                        });

                        Log.v("FiskalPhone", dft.format(cal2.getTimeInMillis()));
                    } catch (Exception e) {
                        Log.e("FiskalPhone", e.getMessage());
                    }
                }

                // zaključak blagajne za dan
                try {
                    // After each day's invoices, computes the day's cash register closing.
                    ZakljucakBlagajne zbl = new ZakljucakBlagajne(mDaoSession);
                    zbl.computeZ();
                } catch (FiskalException e) {
                    Common.showError(this, e);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the picker is expected to supply data with a "chosenFile" path.
                    final String chosenFile = data.getStringExtra("chosenFile");

                    try {
                        // The whole CSV import runs in one transaction; the DaoException wrapper
                        // makes any row error undo it.
                        mDaoSession.runInTx(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    importArtikliFromCsv(chosenFile);
                                } catch (Exception e) {
                                    throw new DaoException(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        Common.showError(this, e);
                    }
                }
                break;
            case 2:
                // Shows the result code and the chosen id, or "nije odabran ID" when no extras
                // came back.
                String s = "Result code:" + resultCode + " ID=";
                if (data != null && data.getExtras() != null)
                    s += data.getExtras().getString("chosenFile");
                else
                    s += "nije odabran ID";
                Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 15: {
                if (resultCode == RESULT_OK) {
                    String key = data.getStringExtra("fileid");
                }
            }
            break;
            // 16 is the code used by onDaNeOdgovor when it starts WizardInstalacijaCertifikata, so
            // a completed certificate setup continues into QuickSetupActivity.
            case 16:
                if (resultCode == RESULT_OK) {
                    startActivity(new Intent(this, QuickSetupActivity.class));
                }
                break;
            case 17: // pairing
                // Reports how many extras the pairing result carried, or 0 without data.
                String msg = "Pair resultCode " + resultCode + " extra size ";
                if (data != null && data.getExtras() != null)
                    msg += data.getExtras().size();
                else
                    msg += "0";
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                break;
            case 19: { // choose fina certificate
                if (resultCode == RESULT_OK) {
                    String chosenFile = data.getStringExtra("chosenFile");
                }
                break;
            }
            case 21: {
                if (resultCode == RESULT_OK) {
                    String title = data.getStringExtra("title");
                    String key = data.getStringExtra("fileid");
                    // A null or empty id is handled inside importRacunFromXml, which reports it
                    // with a toast.
                    importRacunFromXml(key);
                }
                break;
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id.
        if (v.getId() == R.id.buttonImportCsv) {
            // ovaj gumb nema akciju
        } else if (v.getId() == R.id.buttonRacunIzXmlLoga) {
            openXmlLogPicker();
        } else if (v.getId() == R.id.buttonTest1) {
            resetDatabase();

        } else if (v.getId() == R.id.buttonTest2) {

            // traži USB uređaj (printer)

                UsbManager manager = (UsbManager)getSystemService(USB_SERVICE);
                // The broadcast carries ACTION_USB_PERMISSION, so the system's answer to
                // requestPermission is delivered to usbPermissionReceiver.
                PendingIntent permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
                IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);

                registerReceiver(usbPermissionReceiver, filter);

                UsbManager mUsbManager = (UsbManager)getSystemService(Context.USB_SERVICE);

                HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
                UsbDevice printer = null;
                for (UsbDevice dev : deviceList.values()) {
                    Log.i("FiskalPhone", "Usb name=" + dev.getDeviceName() + " class=" + dev.getDeviceClass());
                    // Picks the first device reporting class 0, the USB code meaning each
                    // interface declares its own class. Every device seen up to that point is
                    // logged.
                    if (dev.getDeviceClass() == 0) {
                        printer = dev;
                        break;
                    }
                }

                if (printer != null) {
                    // Asks the user for access; the outcome arrives later in
                    // usbPermissionReceiver, not here.
                    manager.requestPermission(printer, permissionIntent);

                    Toast.makeText(this, "printer nađen", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "nema printera", Toast.LENGTH_LONG).show();
                }

        }
        else if (v.getId() == R.id.buttonTest3) {
            // izvoz artikala u Synesis datoteke
            try {
                SyncSynesis sync = new SyncSynesis(mDaoSession);
                File csv = new File(Environment.getExternalStorageDirectory(), "ppitems.txt");
                // The same item data is exported twice: with the flag true into ppitems.txt and
                // with false into Itemdisc.txt, both at the external storage root.
                sync.exportItems(new FileOutputStream(csv), true);

                File csv2 = new File(Environment.getExternalStorageDirectory(), "Itemdisc.txt");
                sync.exportItems(new FileOutputStream(csv2), false);
            }
            catch (IOException ex) {
                Common.showError(this, ex);
            }

        } else if (v.getId() == R.id.buttonTest4) {
            // Request code 20 routes the entered day count to onTextEntered.
            EditTextDialogFragment dlg = EditTextDialogFragment.newInstance("Title", "Koliko dana unatrag?", 20);
            dlg.show(getSupportFragmentManager(), "koliko");

        } else if (v.getId() == R.id.buttonDefiskaliziraj) {
            defiskalizirajRacune();

        } else if (v.getId() == R.id.buttonCopyDb) {
            // Copies the raw database file to the external storage root under its own file name,
            // off the UI thread. Any failure is only printed.
            Thread backup = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File currentDB = new File(mDaoSession.getDatabase().getPath());
                        String filename = new File(mDaoSession.getDatabase().getPath()).getName();
                        File backupDB = new File(Environment.getExternalStorageDirectory().getPath(), filename);

                        FileInputStream src = new FileInputStream(currentDB);
                        FileOutputStream dst = new FileOutputStream(backupDB);

                        FileChannel inChannel = src.getChannel();
                        FileChannel outChannel = dst.getChannel();
                        // Copies inChannel.size() bytes into the output, starting at position 0.
                        outChannel.transferFrom(inChannel, 0, inChannel.size());

                        inChannel.close();
                        outChannel.close();
                        src.close();
                        dst.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            backup.start();
        }
    }

    private final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Locks on the receiver instance itself, so two permission answers are handled one
                // at a time.
                synchronized (this) {
                    UsbDevice usbDevice = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    Toast.makeText(TestActivity.this, "USB received", Toast.LENGTH_LONG).show();
                    // A missing extra counts as denied because the default is false.
                    if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        Log.d("FiskalPhone", "permission denied for device " + usbDevice);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);

        // The screen shows no up arrow in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        ViewGroup parent = (ViewGroup) findViewById(R.id.botuni);
        // Only direct children of botuni are scanned, so a Button nested deeper would get no
        // listener.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof Button) {
                child.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onDaNeOdgovor(int requestId, boolean choice) {
        // A "yes" wipes articles, groups, tax groups, payment methods, orders and invoices. It
        // then starts the certificate wizard with code 16, whose result leads on to
        // QuickSetupActivity.
        if (choice) {
            // počisti bazu
            mDaoSession.getArtikliDao().deleteAll();
            mDaoSession.getGrupeDao().deleteAll();
            mDaoSession.getPorezneGrupeDao().deleteAll();
            mDaoSession.getNaciniPlacanjaDao().deleteAll();
            mDaoSession.getNarudzbeDao().deleteAll();
            mDaoSession.getRacuniDao().deleteAll();
            mDaoSession.getRacuniStavkeDao().deleteAll();
            mDaoSession.getRacuniPdvDao().deleteAll();
            mDaoSession.getRacuniPnpDao().deleteAll();

            startActivityForResult(new Intent(this, WizardInstalacijaCertifikata.class), 16);
        }
    }

    @Override
    public void onCancelled(int arg0) {
    }

    static {
        // Runs once when the class loads. Its callback casts msg.obj to JobsResponse and returns
        // true, marking every message as handled.
        new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                JobsResponse jr = (JobsResponse)msg.obj;
                return true;
            }

        });
    }

}
