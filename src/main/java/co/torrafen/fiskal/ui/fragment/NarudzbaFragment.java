/*
 * Shows one order header and its items for editing: the item list with per-line discounted
 * amounts, the totals, the partner with its reverse-charge box, and the payment deadline. The
 * header id comes from the arguments and loadNarudzba loads it, falling back to the operator's
 * table-0 header, then rebuilds the list and every summary view. Removing an item, changing the
 * deadline through the numpad and reverse-charge changes go straight to the database or to the
 * host activity. The host must implement OnReverseChargeListener, checked on attach, and
 * View.OnClickListener for deadline clicks. Static helpers find or create a header per table and
 * operator, move items between tables in one transaction, and update or delete a single line.
 */
package co.torrafen.fiskal.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Narudzbe;
import co.torrafen.fiskal.dao.NarudzbeHdr;
import co.torrafen.fiskal.dao.NarudzbeHdrDao;
import co.torrafen.fiskal.dao.Partneri;
import co.torrafen.fiskal.util.Common;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class NarudzbaFragment extends Fragment implements NumpadDialogFragment.OnNumpadEditListener,
        AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * ListView koji sadrzi listu artikala
	 */
	ListView listView;

	/**
	 * Adapter koji prosljedjuje listu (@link {@link Narudzbe}) na prikaz listView-u
	 */
	ArrayAdapter<Narudzbe> adapter;

    /**
     * Taken from the application on attach and used for every load, update and delete here.
     */
    DaoSession daoSession;
    private View partnerView;
    private TextView totalView, rokPlacanjaView, nazivView, oibView, subtotalView, popustView;

    private CheckBox reverseChargeBox;

    /**
     * Read from arguments in onCreate and replaced by whatever loadNarudzba last loaded.
     */
    private long narudzbaId;
    private long operaterId;
    /**
     * The header currently shown; loadNarudzba always leaves it non-null, and the methods that
     * read it rely on that.
     */
    private NarudzbeHdr hdr;

	public NarudzbaFragment() {
		// The retained instance keeps its fields, including the formatter built here, across
		// configuration changes.
		setRetainInstance(true);
		numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);
	}

	@Override
	public void onNumpadEdit(int requestCode, float value) {
        // The value is truncated to whole days, e.g. 14.9 becomes 14.
        hdr.setPaymentDeadline((int)value);
        hdr.update();
        showRokPlacanja(hdr.getPaymentDeadline());
	}

    /**
     * Quantity and price are stored as hundredths, e.g. kolicina 1.5 and cijena 12.99 become 150
     * and 1299 through Common.round. A zero quantity deletes the line instead of saving it.
     */
    public static void updateNarudzba(final Narudzbe narudzbe, final float kolicina, final float cijena, final float popust, final String opis) {
        if (kolicina != 0) {
            narudzbe.setQuantity(Common.round(kolicina * 100));
            narudzbe.setPrice(Common.round(cijena * 100));
            narudzbe.setDescription(opis);
            narudzbe.setDiscount(popust);
            narudzbe.update();
        } else {
            narudzbe.delete();
        }
    }

    /**
     * There is at most one header per table and operator here: the query takes the first match and
     * inserts a new one only when none exists. The insert gives the new header its id, which
     * moveHdr reads.
     */
    public static NarudzbeHdr findOrCreateHdr(DaoSession daoSession, long operaterId, int brojStola) {
        QueryBuilder<NarudzbeHdr> queryBuilder = daoSession.getNarudzbeHdrDao().queryBuilder();
        queryBuilder.where(NarudzbeHdrDao.Properties.BrojStola.eq(brojStola),
                NarudzbeHdrDao.Properties.IdOperateri.eq(operaterId));
        queryBuilder.limit(1);
        List<NarudzbeHdr> headeri = queryBuilder.list();
        NarudzbeHdr h = headeri.size() == 0 ? null : headeri.get(0);
        if(h == null) {
            h = new NarudzbeHdr();
            h.setTableNumber(brojStola);
            h.setOperatorId(operaterId);
            daoSession.getNarudzbeHdrDao().insert(h);
        }
        return h;
    }

    public static NarudzbeHdr moveHdr(final DaoSession daoSession, final NarudzbeHdr source, final long operatorId, final int brojStola) {
        // The target is looked up or created before the checks, so a null source or a move to the
        // same table still returns a usable header.
        final NarudzbeHdr target = findOrCreateHdr(daoSession, operatorId, brojStola);
        if (source == null || source.getTableNumber() == brojStola) {
            return target;
        }

        source.ensureLoaded();

        // The source's item list is taken before the transaction so the loop moves exactly the
        // items the source held.
        final List<Narudzbe> orders = source.getOrders();
        final Long targetId = target.getId();
        // All moves, the copied settings and the source deletion share one transaction, so a
        // failure leaves both tables as they were.
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                target.ensureLoaded();
                // Checked before any item is moved, because afterwards the target would always
                // look occupied.
                final boolean targetEmpty = target.getOrders().size() == 0;
                for (Narudzbe narudzbe : orders) {
                    narudzbe.setHeaderId(targetId);
                    narudzbe.update();
                }

                // The target takes the source's partner, payment terms, discount and payment data
                // only if it had no items of its own before the move; an occupied target
                // keeps its own settings.
                if(targetEmpty) {
                    target.setReverseCharge(source.isReverseCharge());
                    target.setPartnerId(source.getPartnerId());
                    target.setPaymentDeadline(source.getPaymentDeadline());
                    target.setDiscount(source.getDiscount());
                    target.setTransactionId(source.getTransactionId());
                    target.setToken(source.getToken());
                    target.setIdMoneta(source.getIdMoneta());
                    target.update();
                }
                // Deleting the source header does not touch the moved items, which now point at
                // the target.
                source.delete();
            }
        });
        return target;
    }

    public List<Narudzbe> getNarudzbe() {
        hdr.ensureLoaded();
        return hdr.getOrders();
    }

    public Partneri showPartner(Long partnerId) {
        // The reverse-charge box starts hidden and is shown again below only for a loaded partner
        // inside the VAT system. A missing or unloadable partner leaves the name and OIB views
        // unchanged and returns null.
        partnerView.setVisibility(partnerId != null ? View.VISIBLE : View.GONE);
        reverseChargeBox.setVisibility(View.GONE);
        // Lets the host rebuild its menu, which can depend on whether a partner is set.
        getActivity().supportInvalidateOptionsMenu();
        Partneri p = null;
        if (partnerId != null) {
            p = daoSession.getPartneriDao().load(partnerId);
            if (p != null) {
                nazivView.setText(p.getName());

                String formattedOib = FiskalApplicationBase.mCountry.formatWithPrefix(
                        p.getOib(),
                        p.getStatus() ==
                                Common.PartnerStatus.UsustavuPDV.ordinal());

                oibView.setText(formattedOib);
                reverseChargeBox.setVisibility(p.getStatus() ==
                        Common.PartnerStatus.UsustavuPDV.ordinal()
                        ? View.VISIBLE
                        : View.GONE);
            }
        }
        return p;
    }

    public void showRokPlacanja(Integer rokPlacanja) {
        if (rokPlacanja != null) {
            // Appends the localized days label to the number, e.g. 30 followed by that label.
            rokPlacanjaView.setText(rokPlacanja + " " + getString(R.string.NarudzbaActivity_rokplacanja_dana));
        } else {
            rokPlacanjaView.setText("");
        }
    }

    public void updateTotals() {
        double total = hdr.getTotalAmount();
        double subtotal = hdr.getSubtotal();
        double popust = hdr.getDiscount();

        // Ispis Totala
        subtotalView.setText(numberFormat.format(subtotal));
        totalView.setText(numberFormat.format(total));
        // A discount of 10 shows as "-10.00%"; the subtotal and discount views stay hidden when
        // the discount is zero.
        popustView.setText("-" + numberFormat.format(popust) + "%");
        subtotalView.setVisibility(popust != 0.0 ? View.VISIBLE : View.GONE);
        popustView.setVisibility(popust != 0.0 ? View.VISIBLE : View.GONE);
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // onCreate has read the header id from arguments by this point, so this load replaces the
        // header loaded on attach.
        loadNarudzba(narudzbaId);
	}

	public interface OnReverseChargeListener {
		public void onReverseChargeChanged(boolean isChecked);
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        daoSession = ((FiskalApplicationBase) activity.getApplication()).getDaoSession();
        // A header missing at this point leaves hdr null until loadNarudzba substitutes one.
        hdr = daoSession.getNarudzbeHdrDao().load(narudzbaId);

        // Moram imati callbacks u aktivnosti
		if (!(activity instanceof OnReverseChargeListener)) {
		    throw new IllegalStateException(activity.getClass().getSimpleName()
				    + " must implement OnReverseChargeListener");
		}
    }

    public static NarudzbaFragment newInstance(long narudzbaId, long operaterId) {
        NarudzbaFragment f = new NarudzbaFragment();

        Bundle args = new Bundle();
        args.putLong("idNarudzbe", narudzbaId);
        args.putLong("idOperatera", operaterId);
        f.setArguments(args);

		return f;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.reverse_charge:
            ((OnReverseChargeListener) getActivity())
                    .onReverseChargeChanged(isChecked);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remove:
			Narudzbe narudzbe = (Narudzbe) v.getTag();
			// The header id comes from the removed item itself, and reloading rebuilds the adapter
			// so the list and totals drop the line.
			long narudzbaId = narudzbe.getHeaderId();
			daoSession.getNarudzbeDao().delete(narudzbe);

			loadNarudzba(narudzbaId);
			break;
		case R.id.rokPlacanja:
			((View.OnClickListener) getActivity()).onClick(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

        // Arguments must come from newInstance; without them this dereference throws.
        Bundle args = getArguments();
        narudzbaId = args.getLong("idNarudzbe");
        operaterId = args.getLong("idOperatera");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_narudzba, null);
		listView = (ListView)rootView.findViewById(R.id.stavke_narudzbe);
		totalView = (TextView) rootView.findViewById(R.id.total);
        subtotalView = (TextView)rootView.findViewById(R.id.subtotal);
        popustView = (TextView)rootView.findViewById(R.id.popust);
		(reverseChargeBox = (CheckBox)rootView.findViewById(R.id.reverse_charge)).setOnCheckedChangeListener(this);

        subtotalView.setVisibility(View.GONE);
        popustView.setVisibility(View.GONE);

        partnerView = rootView.findViewById(R.id.partner);
        nazivView = (TextView)rootView.findViewById(R.id.naziv1);
        oibView = (TextView)rootView.findViewById(R.id.oib);
		rokPlacanjaView = (TextView) rootView.findViewById(R.id.rokPlacanja);
        rokPlacanjaView.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Narudzbe narudzba = adapter.getItem(position);
		Artikli artikl = narudzba.getArticle();
        String nazivArtikla;
        if (artikl == null) {
            nazivArtikla = "" + narudzba.getArticleId();
        } else {
            nazivArtikla = artikl.getName();
        }
        // Quantity and price go to the dialog in units, converting the stored hundredths back,
        // e.g. 150 becomes 1.5.
        KolicinaDialogFragment kdf = KolicinaDialogFragment.newInstance(2, narudzba.getId(), narudzba.getArticleId(),
                narudzba.getQuantity() / 100f, narudzba.getBasePrice() / 100f, narudzba.getDiscountPercent(),
                nazivArtikla, narudzba.getDescription());
		kdf.show(getFragmentManager(), "dialog");
	}

    public void loadNarudzba(long narudzbaId) {
        this.narudzbaId = narudzbaId;
        hdr = daoSession.getNarudzbeHdrDao().load(narudzbaId);
        // An unknown id falls back to this operator's table-0 header, creating it if needed.
        if(hdr == null) {
            hdr = findOrCreateHdr(daoSession, operaterId, 0);
        }

        hdr.ensureLoaded();
        List<Narudzbe> narudzbe = hdr.getOrders();

        adapter = new ArrayAdapter<Narudzbe>(getActivity(), R.layout.item_narudzba, narudzbe) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v;
                if (convertView == null) {
                    LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                    v = inflater.inflate(R.layout.item_narudzba, parent, false);
                } else {
                    v = convertView;
                }
                Narudzbe narudzba = getItem(position);
                Artikli artikl = narudzba.getArticle();
                String nazivArtikla;
                if (artikl == null) {
                    nazivArtikla = "" + narudzba.getArticleId();
                } else {
                    // The description is appended in parentheses only for lines whose article
                    // still loads.
                    nazivArtikla = artikl.getName() +
                            (narudzba.getDescription() != null ? " (" + narudzba.getDescription() + ")" : "");
                }
                String kolicina = numberFormat.format(narudzba.getQuantity() / 100f);
                // dio cijene artikla na koji se popust ne primjenjuje
                double fiksniIznos = artikl != null ? artikl.getNonDiscountableAmount() : 0;
                double osnovica = (narudzba.getBasePrice() - fiksniIznos) * (1 - narudzba.getDiscountPercent() / 100.0);
                double jedinicni = osnovica + fiksniIznos;

                // Quantity and price are both in hundredths, so the product is divided by 100
                // twice. Example: base 1000, fixed 200, discount 10, quantity 200 gives
                // (1000-200)×0.9 = 720, unit 920, iznos 184000, shown as 18.40.
                double iznos = narudzba.getQuantity() * jedinicni;
                String vrijednost = numberFormat.format(narudzba.getBasePrice() / 100f);
                String popustItem = "-" + numberFormat.format(narudzba.getDiscountPercent()) + "%";
                String iznosSaPopustom = numberFormat.format(iznos / 100 / 100);
                ((TextView) v.findViewById(R.id.naziv1)).setText(nazivArtikla);
                ((TextView) v.findViewById(R.id.kolicina)).setText(kolicina);
		        ((TextView) v.findViewById(R.id.vijednost)).setText(vrijednost);


                if (narudzba.getDiscountPercent() != 0.0) {
                    ((TextView) v.findViewById(R.id.popustItemNarudzba)).setText(popustItem);
                    ((TextView) v.findViewById(R.id.iznosSaPopustomItemNarudzba)).setText(iznosSaPopustom);
                }
                ((TextView) v.findViewById(R.id.popustItemNarudzba)).setVisibility(narudzba.getDiscountPercent() == 0.0 ? View.GONE : View.VISIBLE);
                ((TextView) v.findViewById(R.id.iznosSaPopustomItemNarudzba)).setVisibility(narudzba.getDiscountPercent() == 0.0 ? View.GONE : View.VISIBLE);

                View removeView = v.findViewById(R.id.remove);
                // The remove button carries its item so onClick knows which line to delete.
                removeView.setTag(narudzba);
                removeView.setOnClickListener(NarudzbaFragment.this);

                return v;
            }
        };

        // Read before setAdapter so the previous selection survives the rebuild; with no selection
        // the list jumps to the last item, where new lines appear.
        int selectedItemPosition = listView.getSelectedItemPosition();
        listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

        if (selectedItemPosition == ListView.INVALID_POSITION) {
            if (listView.getCount() > 0) {
                listView.setSelection(listView.getCount() - 1);
            }
        } else {
            listView.setSelection(selectedItemPosition);
        }

        updateTotals();
        showPartner(hdr.getPartnerId());
        showRokPlacanja(hdr.getPaymentDeadline());
    }

    NumberFormat numberFormat;

    /**
     * Deletes the items and then the header in one transaction; hdr still refers to the deleted
     * header afterwards.
     */
    public void deleteNarudzba() {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                List<Narudzbe> narudzbe = hdr.getOrders();
                daoSession.getNarudzbeDao().deleteInTx(narudzbe);
                hdr.delete();
            }
        });
    }
}
