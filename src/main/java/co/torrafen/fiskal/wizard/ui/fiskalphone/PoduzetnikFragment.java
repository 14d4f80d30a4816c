package co.torrafen.fiskal.wizard.ui.fiskalphone;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.util.SimpleProtector;
import co.torrafen.fiskal.wizard.model.Page;
import co.torrafen.fiskal.wizard.page.CertifikatPickerPage;
import co.torrafen.fiskal.wizard.page.PoduzetnikPage;
import co.torrafen.fiskal.wizard.ui.PageFragmentCallbacks;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Wizard page for the business subject: certificate password, OIB (tax number), e-mail, premises
 * and device labels, first bill number and VAT status. The parent data is the certificate page's:
 * when a certificate was chosen there, its password is asked for here; a password that opens the
 * certificate is stored (encrypted) and the OIB is taken from the certificate if the field is empty.
 */
public class PoduzetnikFragment extends Fragment {
    private PageFragmentCallbacks callbacks;
    private String pageKey;
    private Page page;
    private Bundle parentData;
    private EditText oibView;
    private TextView statusView;

    public static PoduzetnikFragment newInstance(String key, Bundle parentData) {
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putBundle("parent", parentData);

        PoduzetnikFragment fragment = new PoduzetnikFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        callbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        pageKey = args.getString("key");
        // This may be null when no parent data was passed; onCreateView checks for that.
        parentData = args.getBundle("parent");
        page = callbacks.getPage(pageKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.poduzetnik_fragment, container, false);

        TextView txtTitle = (TextView) rootView.findViewById(android.R.id.title);
        txtTitle.setText(page.getTitle());

        // The OIB view is kept so checkCertificate can fill it. That setText goes through
        // bindText's watcher, so the filled OIB is stored and the page notified.
        oibView = AdresaFizickaFragment.bindText(rootView, R.id.oib, page, PoduzetnikPage.OIB_DATA_KEY);
        AdresaFizickaFragment.bindText(rootView, R.id.email, page, PoduzetnikPage.EMAIL_DATA_KEY);
        AdresaFizickaFragment.bindText(rootView, R.id.oznaka_pp, page, PoduzetnikPage.OZNAKA_PP_DATA_KEY);
        AdresaFizickaFragment.bindText(rootView, R.id.npu, page, PoduzetnikPage.NPU_DATA_KEY);
        AdresaFizickaFragment.bindText(rootView, R.id.racun1, page, PoduzetnikPage.OZNAKA_1_RACUNA_DATA_KEY);
        AdresaFizickaFragment.bindText(rootView, R.id.oznaka_slijednosti, page, PoduzetnikPage.OZNAKA_SLIJEDNOSTI_DATA_KEY);
        AdresaFizickaFragment.bindText(rootView, R.id.r1r2, page, PoduzetnikPage.R1R2_DATA_KEY);

        CheckBox pdvView = (CheckBox) rootView.findViewById(R.id.pdv);
        // A missing key reads as false. The state is set before the listener, so loading it does
        // not notify.
        pdvView.setChecked(page.getData().getBoolean(PoduzetnikPage.PDV_DATA_KEY));
        pdvView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                page.getData().putBoolean(PoduzetnikPage.PDV_DATA_KEY, isChecked);
                page.notifyDataChanged();
            }
        });

        // Lozinka se traži samo kad je na stranici certifikata odabrana datoteka
        String certTitle = parentData != null ? parentData.getString(CertifikatPickerPage.FILE_TITLE_DATA_KEY) : null;
        // Without a certificate title the password panel stays hidden, statusView stays null and
        // checkCertificate is never called.
        if (!TextUtils.isEmpty(certTitle)) {
            rootView.findViewById(R.id.panel).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.select_folder)).setText(
                    getString(R.string.PoduzetnikFragment_certifikat) + ": " + certTitle);
            statusView = (TextView) rootView.findViewById(R.id.status);
            EditText lozinkaView = (EditText) rootView.findViewById(R.id.lozinka);
            lozinkaView.addTextChangedListener(new AdresaFizickaFragment.SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // This runs on every keystroke, so the certificate file is read and opened
                    // again for each change to the password.
                    checkCertificate(editable.toString());
                }
            });
        }

        return rootView;
    }


    /**
     * Opens the certificate copied by the certificate page with the given password. On success the
     * password is stored encrypted (FiskalCertificate.create reads it from there) and an empty or
     * invalid OIB field takes the certificate's OIB.
     */
    private void checkCertificate(String password) {
        // An empty password clears the status only. A password stored earlier stays in the
        // preferences.
        if (TextUtils.isEmpty(password)) {
            statusView.setText(null);
            return;
        }
        // This opens the copy in the app's files directory under CERTIFIKAT_FILE_NAME, not the
        // file the user picked.
        File file = new File(getActivity().getFilesDir(), Common.CERTIFIKAT_FILE_NAME);
        try (InputStream in = new FileInputStream(file)) {
            FiskalCertificate cert = FiskalApplicationBase.mCountry.loadCertificate(getActivity(), in, password, null, null);
            String oib = cert.getOib();

            // The password is stored only after loadCertificate succeeded, so a wrong password
            // never replaces a stored one.
            FiskalPreferences.getInstance(getActivity()).setString(R.string.key_password, SimpleProtector.encrypt(password));
            statusView.setText(R.string.PoduzetnikFragment_certifikat_ispravan);

            // The field is filled only when the certificate's OIB passes validation and the
            // current field does not. A valid OIB the user typed is kept even if it differs.
            if (oib != null && FiskalApplicationBase.mCountry.isValidTaxId(oib)
                    && !FiskalApplicationBase.mCountry.isValidTaxId(page.getData().getString(PoduzetnikPage.OIB_DATA_KEY))) {
                oibView.setText(oib);
            }
        } catch (Exception e) {
            // Any failure (missing file, wrong password, unreadable certificate) shows the invalid
            // status. The cause goes only to the verbose log.
            Log.v("FiskalPhone", "Certifikat se ne može otvoriti: " + e.getMessage());
            statusView.setText(R.string.PoduzetnikFragment_certifikat_neispravan);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }
}
