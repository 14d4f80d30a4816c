/*
 * Lists all PrijavePp records, oldest send time first. onActivityCreated loads them once through
 * the application's DAO session and sets an ArrayAdapter. Its getView fills each row with an
 * address, or the other-type text, the start-of-application date, the working hours, and either
 * the registration date-time or an alert icon.
 */
package co.torrafen.fiskal.reports;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.PrijavePp;
import co.torrafen.fiskal.dao.PrijavePpDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class PrijavePpListFragment extends ListFragment {

    List<PrijavePp> prijave;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        QueryBuilder<PrijavePp> query = ((FiskalApplicationBase) getActivity().getApplication()).getDaoSession().getPrijavePpDao().queryBuilder();
        query.orderAsc(PrijavePpDao.Properties.DatumVrijemeSlanja);
        // list() reads every record at once, and the adapter keeps this snapshot; later database
        // changes do not appear until the fragment is created again.
        prijave = query.list();

        setListAdapter(new ArrayAdapter<PrijavePp>(
                this.getActivity(),
                R.layout.item_prijave_pp,
                android.R.id.text1,
                prijave) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // check if we recycling a view
                if (convertView == null) {
                    // A recycled row is reused as is; only a new row is inflated, with no parent.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_prijave_pp, null);
                }

                // Initialize a TextView for ListView each Row
                PrijavePp prijava = getItem(position);

                StringBuilder builder = new StringBuilder();

                // Ako je unesena druga PP, ispisi samo to u nazivu
                if (TextUtils.isEmpty(prijava.getOstaliTipoviPP())) {
                    // Each non-empty part gets a leading space: street "Ilica", number "5" and
                    // empty others build " Ilica 5", which the trim below makes "Ilica 5".
                    if (!TextUtils.isEmpty(prijava.getUlica())) {
                        builder.append(" ").append(prijava.getUlica());
                    }
                    if (!TextUtils.isEmpty(prijava.getKucniBroj())) {
                        builder.append(" ").append(prijava.getKucniBroj());
                    }
                    if (!TextUtils.isEmpty(prijava.getKucniBrojDodatak())) {
                        builder.append(" ").append(prijava.getKucniBrojDodatak());
                    }
                    if (!TextUtils.isEmpty(prijava.getOpcina())) {
                        builder.append(" ").append(prijava.getOpcina());
                    }
                    if (!TextUtils.isEmpty(prijava.getNaselje())) {
                        builder.append(" ").append(prijava.getNaselje());
                    }
                } else {
                    builder.append(prijava.getOstaliTipoviPP());
                }

                // Unsent registrations show an alert icon instead of the date
                boolean prijavljeno = prijava.getDatumVrijemePrijave() != null;
                TextView tvPocPrimj = (TextView) convertView.findViewById(R.id.pocetak_primjene);
                TextView tvDatumPrijave = (TextView) convertView.findViewById(R.id.datum_prijave);
                ImageView tvAlert1 = (ImageView) convertView.findViewById(R.id.alert1);
                // Visibility is set on every call because rows are recycled; INVISIBLE keeps the
                // layout space.
                tvDatumPrijave.setVisibility(prijavljeno ? View.VISIBLE : View.INVISIBLE);
                tvAlert1.setVisibility(prijavljeno ? View.INVISIBLE : View.VISIBLE);

                tvPocPrimj.setText(SimpleDateFormat.getDateInstance(DateFormat.MEDIUM,
                        FiskalApplicationBase.mCountry.getLocale()).format(prijava.getDatumPocetkaPrimjene()));

                // For unregistered rows the date text is left as is, which cannot show because
                // that view is invisible.
                if (prijavljeno) {
                    tvDatumPrijave.setText(SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                            DateFormat.MEDIUM,
                            FiskalApplicationBase.mCountry.getLocale()).format(prijava.getDatumVrijemePrijave()));
                }
                ((TextView) convertView.findViewById(R.id.radno_vrijeme_prijavljeno)).setText(prijava.getRadnoVrijeme());

                String adresa = builder.toString().trim();
                ((TextView) convertView.findViewById(R.id.adresa_prijavljena)).setText(adresa);

                return convertView;
            }
        });
        // Fast scrolling helps with long lists, because all records are loaded at once.
        getListView().setFastScrollEnabled(true);
    }
}
