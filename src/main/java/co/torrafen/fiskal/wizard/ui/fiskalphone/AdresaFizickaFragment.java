package co.torrafen.fiskal.wizard.ui.fiskalphone;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.ui.fragment.BaseFragment;
import co.torrafen.fiskal.versions.Flavours;
import co.torrafen.fiskal.wizard.model.Page;
import co.torrafen.fiskal.wizard.page.AdresaFizickaPage;
import co.torrafen.fiskal.wizard.ui.PageFragmentCallbacks;

/**
 * Wizard page for the physical address of the business premises. Every edit is written into the
 * page data at once; for the si flavour the three FURS numbers are shown too.
 */
public class AdresaFizickaFragment extends BaseFragment {
    private PageFragmentCallbacks callbacks;
    private String pageKey;
    private Page page;

    public static AdresaFizickaFragment newInstance(String key, Bundle data) {
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putBundle("data", data);

        AdresaFizickaFragment fragment = new AdresaFizickaFragment();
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
        // Page data is the one the page saves; the data argument is the same bundle when created
        page = callbacks.getPage(pageKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.adresa_fizicka_fragment, container, false);

        TextView txtTitle = (TextView) rootView.findViewById(android.R.id.title);
        txtTitle.setText(page.getTitle());

        bindText(rootView, R.id.ulica, page, AdresaFizickaPage.ULICA_DATA_KEY);
        bindText(rootView, R.id.kbr, page, AdresaFizickaPage.KBR_DATA_KEY);
        bindText(rootView, R.id.dodatak_kbr, page, AdresaFizickaPage.DODATAK_KBR_DATA_KEY);
        bindText(rootView, R.id.ptt, page, AdresaFizickaPage.PTT_DATA_KEY);
        bindText(rootView, R.id.naselje, page, AdresaFizickaPage.NASELJE_DATA_KEY);
        bindText(rootView, R.id.opcina, page, AdresaFizickaPage.OPCINA_DATA_KEY);

        // The three number fields are bound only for si. Other flavours never write those keys
        // from this screen.
        if (FiskalApplicationBase.flavourCountry == Flavours.Country.si) {
            //SI specific
            rootView.findViewById(R.id.panel).setVisibility(View.VISIBLE);
            bindNumber(rootView, R.id.cadastral_number, AdresaFizickaPage.CADASTRALNUMBER_DATA_KEY);
            bindNumber(rootView, R.id.building_number, AdresaFizickaPage.BUILDINGNUMBER_DATA_KEY);
            bindNumber(rootView, R.id.building_section_number, AdresaFizickaPage.BUILDINGSECTIONNUMBER_DATA_KEY);
        }

        return rootView;
    }

    /**
     * Shows the page's stored text and writes every change back under dataKey (also used by the
     * other wizard pages of this package).
     */
    static EditText bindText(View rootView, int viewId, final Page page, final String dataKey) {
        EditText editText = (EditText) rootView.findViewById(viewId);
        // The stored text is set before the watcher is added, so loading it neither writes it back
        // nor notifies the page.
        editText.setText(page.getData().getString(dataKey));
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The stored value is trimmed while the field keeps its spaces. An emptied field
                // stores "", not null.
                page.getData().putString(dataKey, editable != null ? editable.toString().trim() : null);
                // The page is notified on every keystroke, so its listeners run once per character
                // typed.
                page.notifyDataChanged();
            }
        });
        return editText;
    }

    /**
     * Numbers are kept as doubles; an empty or unreadable field is 0, which the page counts as not
     * entered. Whole numbers are shown without ".0".
     */
    private void bindNumber(View rootView, int viewId, final String dataKey) {
        EditText editText = (EditText) rootView.findViewById(viewId);
        double value = page.getData().getDouble(dataKey);
        // A missing key reads as 0.0, and 0 leaves the field blank, so a stored 0 and no entry
        // look the same. 1234.0 shows as "1234", 12.5 as "12.5".
        if (value != 0) {
            editText.setText(value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value));
        }
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                double number = 0;
                try {
                    // Double.parseDouble also accepts exponent forms: "1e3" is stored as 1000.0.
                    // Empty or rejected text falls back to 0.
                    number = Double.parseDouble(editable.toString().trim());
                } catch (NumberFormatException e) {
                    // ostaje 0
                }
                // This runs on every change, so clearing the field overwrites the earlier number
                // with 0.
                page.getData().putDouble(dataKey, number);
                page.notifyDataChanged();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    /**
     * TextWatcher with only afterTextChanged to fill in.
     */
    abstract static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
