/*
 * Keeps one current order header id, mIdNarudzbe, and every action loads the header through the
 * DAO by that id; NarudzbaFragment.findOrCreateHdr finds or creates headers per operator and
 * table. Article taps, quantity edits and table changes write to the database first and then call
 * osvjeziNarudzbu, which closes the work order and reloads the fragment and the table label.
 * Charging goes from the payment method dialog to NpuOdabirFragment and then to onNpuSelected.
 * That method issues the invoice, empties the order in one transaction, opens the same table's
 * empty order and fiscalizes when a certificate exists. Nothing is shown until an operator is
 * logged in.
 */
package co.torrafen.fiskal.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.ArtikliDao;
import co.torrafen.fiskal.dao.NaciniPlacanja;
import co.torrafen.fiskal.dao.NaciniPlacanjaDao;
import co.torrafen.fiskal.dao.Narudzbe;
import co.torrafen.fiskal.dao.NarudzbeHdr;
import co.torrafen.fiskal.dao.Npu;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;
import co.torrafen.fiskal.fiskalizacija.RacunIspisNakonFiskalizacije;
import co.torrafen.fiskal.ui.fragment.KolicinaDialogFragment;
import co.torrafen.fiskal.ui.fragment.NarudzbaFragment;
import co.torrafen.fiskal.ui.fragment.NpuOdabirFragment;
import co.torrafen.fiskal.ui.fragment.NumpadDialogFragment;
import co.torrafen.fiskal.ui.fragment.RadniNalogFragment;
import co.torrafen.fiskal.ui.fragment.StoloviOdabirFragment;
import co.torrafen.fiskal.util.Common;

import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Narudzba: lista artikala (dodir dodaje jedan komad), stavke narudzbe (NarudzbaFragment), stolovi
 * (StoloviOdabirFragment; narudzbe se vode po stolu), radni nalog (RadniNalogFragment) i naplata:
 * nacin placanja, naplatni uredjaj (NpuOdabirFragment), racun (Common.createRacun) i fiskalizacija.
 */
public class NarudzbaActivity extends BazniActivity implements KolicinaDialogFragment.OnKolicinaEditListener,
        StoloviOdabirFragment.OnStoloviOdabirListener, NpuOdabirFragment.OnNpuOdabranListener,
        NarudzbaFragment.OnReverseChargeListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /** Broj stola (int) s kojim se narudzba otvara; bez njega zadnji stol operatera. */
    public static final String EXTRA_BROJ_STOLA = "brojStola";

    /** KolicinaDialogFragment za stavku narudzbe (isti kod kao NarudzbaFragment.onItemClick). */
    private static final int RC_KOLICINA = 2;
    /** StoloviOdabirFragment: prijelaz na stol, odnosno premjestanje narudzbe na stol. */
    private static final int RC_STOL = 1;
    /**
     * onTableSelected treats only this code as a move; any other code switches to the chosen
     * table.
     */
    private static final int RC_PREMJESTI = 2;
    /** NumpadDialogFragment: rok placanja. */
    private static final int RC_ROK_PLACANJA = 1;

    /**
     * Lets onCreate find the fragment that the FragmentManager restored, so a recreated activity
     * does not add a second one.
     */
    private static final String TAG_NARUDZBA = "narudzba";

    /**
     * Odgovor WSPay placanja karticom, spremljen kao JSON u PAYMENT_JSON racuna (RacunReport ga ispisuje).
     */
    public static class WsPayResponse {
        public String approvalCode;
        public String cardType;
        public String datetime;
        public String maskedPan;
        public String mid;
        public String shoppingCartId;
        public String stan;
        public String tid;
        public String totalAmount;
    }

    /**
     * A negative value means no order has been chosen yet. The value survives recreation through
     * onSaveInstanceState and may point to a header that no longer exists, so prikaziNarudzbu and
     * trenutnaNarudzba check it before use.
     */
    private long mIdNarudzbe = -1;
    private NarudzbaFragment narudzbaFragment;
    private ListView artikliView;
    private TextView stolView;
    private NumberFormat numberFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_narudzba);

        // Prices are stored in hundredths; with exactly two decimals a price of 150 shows as 1.50,
        // with the separator of the default locale.
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        stolView = (TextView) findViewById(R.id.stol);
        artikliView = (ListView) findViewById(R.id.artikli);
        artikliView.setOnItemClickListener(this);
        findViewById(R.id.buttonStol).setOnClickListener(this);
        findViewById(R.id.buttonPremjesti).setOnClickListener(this);
        findViewById(R.id.buttonRadniNalog).setOnClickListener(this);
        findViewById(R.id.buttonNaplati).setOnClickListener(this);

        if (savedInstanceState != null) {
            mIdNarudzbe = savedInstanceState.getLong("idNarudzbe", -1);
        }
        // Null on a first start; after recreation it is the restored instance, which
        // prikaziNarudzbu then reloads instead of replacing.
        narudzbaFragment = (NarudzbaFragment) getSupportFragmentManager().findFragmentByTag(TAG_NARUDZBA);

        // The article list is filled even without an operator; onItemClick ignores taps until one
        // is logged in.
        ucitajArtikle();
        // bez operatera (vise njih, dijalog za prijavu) narudzba se prikazuje nakon prijave
        if (mOperater != null) {
            prikaziNarudzbu();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("idNarudzbe", mIdNarudzbe);
    }

    @Override
    public void onOperaterSeLogirao(Operateri operater) {
        // The calls below read mOperater rather than the operater argument, so they run after
        // super.
        super.onOperaterSeLogirao(operater);
        // narudzbe su po operateru: novi operater otvara svoju
        if (narudzbaFragment != null && mIdNarudzbe >= 0) {
            // If the header has vanished or belongs to another operator, the new operator's last
            // table opens, or table 0 when none is stored; the operator's own header stays open.
            NarudzbeHdr hdr = mDaoSession.getNarudzbeHdrDao().load(mIdNarudzbe);
            if (hdr == null || !operater.getId().equals(hdr.getOperatorId())) {
                prijediNaStol(operater.getZadnjiStol() != null ? operater.getZadnjiStol() : 0);
            }
        } else {
            // Reached when there is no fragment yet or no order id, so the full display path runs.
            prikaziNarudzbu();
        }
    }

    /**
     * Lista artikala koji se mogu prodati.
     */
    private void ucitajArtikle() {
        // Only articles that are neither deleted nor inactive, ordered by Redoslijed and then by
        // name.
        List<Artikli> artikli = mDaoSession.getArtikliDao().queryBuilder()
                .where(ArtikliDao.Properties.Deleted.eq(false), ArtikliDao.Properties.Neaktivan.eq(false))
                .orderAsc(ArtikliDao.Properties.Redoslijed, ArtikliDao.Properties.Naziv).list();
        artikliView.setAdapter(new ArrayAdapter<Artikli>(this, R.layout.listitem_artikl, artikli) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one, instead of inflating a new view.
                View v = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.listitem_artikl, parent, false);
                Artikli a = getItem(position);
                ((TextView) v.findViewById(R.id.nazivartikla)).setText(a.getNaziv());
                ((TextView) v.findViewById(R.id.cijena)).setText(numberFormat.format(a.getCijena() / 100.0));
                return v;
            }
        });
    }

    /**
     * Prikazuje narudzbu: zadanu (savedInstanceState), ili stola iz intenta, ili zadnjeg stola operatera.
     */
    private void prikaziNarudzbu() {
        // The stored id is kept only if its header still loads. Otherwise the table comes from the
        // intent extra, then the operator's last table, then 0. Example: with no extra and no last
        // table the result is table 0, which shows the pre-invoice label.
        if (mIdNarudzbe < 0 || mDaoSession.getNarudzbeHdrDao().load(mIdNarudzbe) == null) {
            Integer zadnjiStol = mOperater.getZadnjiStol();
            int stol = getIntent().getIntExtra(EXTRA_BROJ_STOLA, zadnjiStol != null ? zadnjiStol : 0);
            mIdNarudzbe = NarudzbaFragment.findOrCreateHdr(mDaoSession, mOperater.getId(), stol).getId();
        }
        if (narudzbaFragment == null) {
            narudzbaFragment = NarudzbaFragment.newInstance(mIdNarudzbe, mOperater.getId());
            // commitNow attaches the fragment synchronously, so loadNarudzba and deleteNarudzba
            // can be called on it at once.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.narudzba_container, narudzbaFragment, TAG_NARUDZBA)
                    .commitNow();
        } else {
            // An existing fragment, whether restored or left from an earlier login, is only
            // pointed at the current header.
            narudzbaFragment.loadNarudzba(mIdNarudzbe);
        }
        prikaziStol();
    }

    /**
     * Always returns a stored header. If the current one was deleted, it falls back to this
     * operator's table 0 and updates mIdNarudzbe, so later calls see the same header. The
     * operator's remembered table is not changed here.
     */
    private NarudzbeHdr trenutnaNarudzba() {
        NarudzbeHdr hdr = mDaoSession.getNarudzbeHdrDao().load(mIdNarudzbe);
        if (hdr == null) {
            hdr = NarudzbaFragment.findOrCreateHdr(mDaoSession, mOperater.getId(), 0);
            mIdNarudzbe = hdr.getId();
        }
        return hdr;
    }

    private void prikaziStol() {
        NarudzbeHdr hdr = mDaoSession.getNarudzbeHdrDao().load(mIdNarudzbe);
        // A missing table number counts as 0, which shows the pre-invoice label instead of a
        // number.
        int stol = hdr != null && hdr.getTableNumber() != null ? hdr.getTableNumber() : 0;
        stolView.setText(stol == 0 ? getString(R.string.StoloviOdabirFragment_predracun)
                : String.format(getString(R.string.StoloviOdabirFragment_formatStolBroj), stol));
    }

    /**
     * Needs narudzbaFragment to exist; callers ensure this through their operator and fragment
     * checks or through prikaziNarudzbu.
     */
    private void osvjeziNarudzbu() {
        // radni nalog se zatvara da se vidi promjena narudzbe
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // popBackStackImmediate runs the pop now, so the order fragment is back in the
            // container before it is reloaded.
            getSupportFragmentManager().popBackStackImmediate();
        }
        narudzbaFragment.loadNarudzba(mIdNarudzbe);
        prikaziStol();
    }

    /**
     * The header is fetched or created before the table is stored, so the operator's last table
     * and mIdNarudzbe name the same table.
     */
    private void prijediNaStol(int stol) {
        mIdNarudzbe = NarudzbaFragment.findOrCreateHdr(mDaoSession, mOperater.getId(), stol).getId();
        zapamtiStol(stol);
        osvjeziNarudzbu();
    }

    private void zapamtiStol(int stol) {
        // Written to the database so the next login, and the next start without a table extra,
        // open this table.
        mOperater.setZadnjiStol(stol);
        mDaoSession.getOperateriDao().update(mOperater);
    }

    /**
     * Dodir na artikl dodaje jedan komad: zadnja stavka istog artikla po istoj cijeni, bez popusta i
     * napomene, dobiva jedan komad vise; inace nova stavka (za artikl s obaveznim unosom kolicine
     * odmah se otvara KolicinaDialogFragment).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mOperater == null || narudzbaFragment == null) {
            return;
        }
        Artikli artikl = (Artikli) parent.getItemAtPosition(position);
        NarudzbeHdr hdr = trenutnaNarudzba();
        Narudzbe zadnja = hdr.getLatestOrder();
        // A tap merges only into the most recent row of the same article, and only if that row has
        // the article's current price, no discount and no note. It never merges for articles that
        // always ask for a quantity. Otherwise a new row is added, so earlier rows keep their own
        // price.
        if (zadnja != null && artikl.getId().equals(zadnja.getArticleId()) && zadnja.getPrice() == artikl.getCijena()
                && zadnja.getDiscount() == 0 && zadnja.getDescription() == null && !artikl.isUvijekUnosKolicine()) {
            // Quantities are stored in hundredths of a piece: 200 (two pieces) becomes 300.
            zadnja.setQuantity(zadnja.getQuantity() + 100);
            zadnja.update();
        } else {
            Narudzbe n = new Narudzbe();
            n.setArtikli(artikl);
            n.setTaxGroupId(artikl.getIdPorezneGrupe());
            n.setCijena(artikl.getCijena());
            // 100 is one piece. The row starts as not ordered and takes the sequence after the
            // last row, or 1 in an empty order.
            n.setKolicina(100L);
            n.setBrojStola(hdr.getTableNumber());
            n.setOperatorId(mOperater.getId());
            n.setOrdered(false);
            n.setSequence(zadnja != null ? zadnja.getSequence() + 1 : 1);
            n.setNarudzbeHdrId(hdr.getId());
            mDaoSession.getNarudzbeDao().insert(n);
            // The dialog opens after the insert so the new row's id can be passed; the price goes
            // in as units, so 150 hundredths becomes 1.5.
            if (artikl.isUvijekUnosKolicine()) {
                KolicinaDialogFragment.newInstance(RC_KOLICINA, n.getId(), artikl.getId(), 1, artikl.getCijena() / 100f,
                        0, artikl.getNaziv(), null).show(getSupportFragmentManager(), "dialog");
            }
        }
        osvjeziNarudzbu();
    }

    @Override
    public void onKolicinaEdited(int requestCode, Narudzbe narudzba, long idArtikla, float novaKolicina, float novaCijena, float novPostotak, String napomena) {
        // kolicina 0 brise stavku
        if (narudzba != null) {
            // Without a row there is nothing to update; the list is still refreshed.
            NarudzbaFragment.updateNarudzba(narudzba, novaKolicina, novaCijena, novPostotak, napomena);
        }
        osvjeziNarudzbu();
    }

    @Override
    public void onTableSelected(int requestCode, NarudzbeHdr narudzba) {
        int stol = narudzba.getTableNumber() != null ? narudzba.getTableNumber() : 0;
        if (requestCode == RC_PREMJESTI) {
            // stavke, partner, rok placanja i popust prelaze na odabrani stol
            NarudzbeHdr source = mDaoSession.getNarudzbeHdrDao().load(mIdNarudzbe);
            // moveHdr returns the target header, whose id becomes the current order; both paths
            // then store the table and refresh.
            mIdNarudzbe = NarudzbaFragment.moveHdr(mDaoSession, source, mOperater.getId(), stol).getId();
            zapamtiStol(stol);
            osvjeziNarudzbu();
        } else {
            mIdNarudzbe = narudzba.getId();
            zapamtiStol(stol);
            osvjeziNarudzbu();
        }
    }

    @Override
    public void onReverseChargeChanged(boolean isChecked) {
        NarudzbeHdr hdr = trenutnaNarudzba();
        // Saved on the header right away, so it reaches createRacun through hdr.isReverseCharge
        // when the order is charged.
        hdr.setReverseCharge(isChecked);
        hdr.update();
    }

    @Override
    public void onClick(View v) {
        // Buttons do nothing before login or before the order fragment exists, since every branch
        // needs both.
        if (mOperater == null || narudzbaFragment == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.buttonStol:
            case R.id.buttonPremjesti: {
                int maxStolova = mPrefs.getIntWithDefaultRes(R.string.key_broj_stolova, R.string.default_broj_stolova);
                boolean premjesti = v.getId() == R.id.buttonPremjesti;
                // Both buttons open the same picker. Only the title and request code differ, and
                // the code decides in onTableSelected whether the order moves.
                StoloviOdabirFragment.newInstance(getString(premjesti ? R.string.NarudzbaActivity_premjesti_na_stol
                                : R.string.NarudzbaActivity_odaberite_stol), mOperater, false,
                        premjesti ? RC_PREMJESTI : RC_STOL, maxStolova).show(getSupportFragmentManager(), "stolovi");
                break;
            }
            case R.id.buttonRadniNalog:
                // Toggles the work order. This activity puts only that fragment on the back stack,
                // so a non-empty stack means it is shown and it is closed. Otherwise it replaces
                // the order and goes on the back stack so Back restores the order.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.narudzba_container, RadniNalogFragment.newInstance(trenutnaNarudzba().getId()))
                            .addToBackStack(null)
                            .commit();
                }
                break;
            case R.id.buttonNaplati:
                naplati();
                break;
            case R.id.rokPlacanja: {
                // The numpad starts at the current deadline and answers narudzbaFragment through
                // its target, not this activity.
                NumpadDialogFragment f = NumpadDialogFragment.newInstance(RC_ROK_PLACANJA,
                        getString(R.string.NarudzbaActivity_rokplacanja_title), trenutnaNarudzba().getPaymentDeadline());
                f.setTargetFragment(narudzbaFragment, RC_ROK_PLACANJA);
                f.show(getSupportFragmentManager(), "dialog");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Naplata: nacin placanja, zatim naplatni uredjaj (onNpuSelected).
     */
    private void naplati() {
        NarudzbeHdr hdr = trenutnaNarudzba();
        hdr.ensureLoaded();
        // An empty order is refused before any dialog opens.
        if (hdr.getOrders().isEmpty()) {
            Toast.makeText(this, getString(R.string.NarudzbaActivity_narudzba_prazna_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        if (zabraniRadAkoNemaUvjeta()) {
            return;
        }
        // Read now and handed on to NpuOdabirFragment; onNpuSelected itself uses the header's
        // partner.
        final Long partnerId = hdr.getPartnerId();
        final List<NaciniPlacanja> nacini = mDaoSession.getNaciniPlacanjaDao().queryBuilder()
                .where(NaciniPlacanjaDao.Properties.Deleted.eq(false)).list();
        // nazivi runs parallel to nacini, so the dialog's which index picks the matching payment
        // method.
        String[] nazivi = new String[nacini.size()];
        for (int i = 0; i < nazivi.length; i++) {
            nazivi[i] = nacini.get(i).getOznaka();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.NarudzbaActivity_nacin_placanja_title)
                .setItems(nazivi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NaciniPlacanja np = nacini.get(which);
                        // Passes the method's id, getOznakaf, the partner, isMoneta and the
                        // key_oznaka_pp preference to the device picker.
                        NpuOdabirFragment.newInstance(np.getId(), np.getOznakaf(), partnerId, np.isMoneta(),
                                mPrefs.getStringWithDefaultRes(R.string.key_oznaka_pp, R.string.default_oznaka_pp))
                                .show(getSupportFragmentManager(), "npu");
                    }
                })
                .show();
    }

    /**
     * Izdaje racun za trenutnu narudzbu.
     */
    @Override
    public void onNpuSelected(final Npu npu, final long idNacinaPlacanja, Long partner, boolean moneta, String pp) {
        // The header is read again here, so an order emptied since the dialogs opened is refused a
        // second time.
        final NarudzbeHdr hdr = trenutnaNarudzba();
        hdr.ensureLoaded();
        final List<Narudzbe> stavke = hdr.getOrders();
        if (stavke.isEmpty()) {
            Toast.makeText(this, getString(R.string.NarudzbaActivity_narudzba_prazna_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        final int stol = hdr.getTableNumber() != null ? hdr.getTableNumber() : 0;
        int format = npu.getFormatRacuna();
        // An out-of-range format index falls back to Maloprodajni; both -1 and values().length
        // give it.
        final Common.FormatRacuna formatRacuna = format >= 0 && format < Common.FormatRacuna.values().length
                ? Common.FormatRacuna.values()[format] : Common.FormatRacuna.Maloprodajni;

        FiskalCertificate cert = null;
        try {
            cert = ((FiskalApplicationBase) getApplication()).getCertificate();
        } catch (FiskalCertificate.FiskalCertificateException e) {
            // bez certifikata racun se izdaje (bez ZKI) samo gdje drzava ne trazi fiskalizaciju
            if (FiskalApplicationBase.mCountry.requiresFiscalization()) {
                // In a country that requires fiscalization, a missing certificate stops charging
                // before anything is written.
                Common.showError(this, e);
                return;
            }
        }
        final FiskalCertificate certificate = cert;
        Racuni racun;
        try {
            // racun i praznjenje narudzbe u istoj transakciji
            racun = mDaoSession.callInTx(new Callable<Racuni>() {
                @Override
                public Racuni call() throws Exception {
                    // The invoice time is now; partner, discount, payment deadline, payment JSON
                    // and reverse charge all come from the order header.
                    Racuni r = Common.createRacun(NarudzbaActivity.this, certificate, mDaoSession, stavke,
                            mOperater.getId(), idNacinaPlacanja, new Date(), hdr.getPartnerId(), hdr.getDiscount(),
                            hdr.getPaymentDeadline(), npu.getOznaka(), false, formatRacuna, hdr.getPaymentJson(),
                            null, false, hdr.isReverseCharge());
                    narudzbaFragment.deleteNarudzba();
                    return r;
                }
            });
        } catch (Exception e) {
            // The transaction was rolled back, so the order keeps its items and no invoice is left
            // from this attempt.
            Common.showError(this, e);
            return;
        }

        // prazna narudzba za isti stol
        mIdNarudzbe = NarudzbaFragment.findOrCreateHdr(mDaoSession, mOperater.getId(), stol).getId();
        // Shown before fiscalization so the order screen already reflects the issued invoice.
        osvjeziNarudzbu();
        Toast.makeText(this, String.format(getString(R.string.NarudzbaActivity_racun_izdan_toast), racun.getInvoiceNumber()),
                Toast.LENGTH_SHORT).show();

        // Without a certificate, the invoice stays issued but is not fiscalized.
        if (certificate == null) {
            return;
        }
        try {
            // Fiscalization runs after the commit, so its failure only shows an error; the invoice
            // and the emptied order remain.
            certificate.fiskalizeById(mDaoSession, racun.getId(), RacunIspisNakonFiskalizacije.RacunOdrediste.PRINTER1, null);
        } catch (Exception e) {
            Common.showError(this, e);
        }
    }
}
