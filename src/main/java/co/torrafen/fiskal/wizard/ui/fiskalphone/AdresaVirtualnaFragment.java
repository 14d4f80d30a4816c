package co.torrafen.fiskal.wizard.ui.fiskalphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.fiskalizacija.si.json.BPIdentifier;
import co.torrafen.fiskal.versions.Flavours;
import co.torrafen.fiskal.wizard.model.Page;
import co.torrafen.fiskal.wizard.page.AdresaVirtualnaPage;
import co.torrafen.fiskal.wizard.ui.PageFragmentCallbacks;

/**
 * Wizard page for premises without a physical address. In the si flavour the description is the
 * FURS premise type (A, B or C), chosen from a list; otherwise it is free text.
 */
public class AdresaVirtualnaFragment extends Fragment {
    private PageFragmentCallbacks callbacks;
    private String pageKey;
    private Page page;

    /**
     * data may be null (AdresaVirtualnaPage hands over a field it never sets), so the fragment
     * always works on the page data it gets through the callbacks.
     */
    public static AdresaVirtualnaFragment newInstance(String key, Bundle data) {
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putBundle("data", data);

        AdresaVirtualnaFragment fragment = new AdresaVirtualnaFragment();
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
        page = callbacks.getPage(pageKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.adresa_virtualna_fragment, container, false);

        TextView txtTitle = (TextView) rootView.findViewById(android.R.id.title);
        txtTitle.setText(page.getTitle());

        String opis = page.getData().getString(AdresaVirtualnaPage.OPIS_DATA_KEY);
        EditText opisView = (EditText) rootView.findViewById(R.id.opis);

        // In si the free-text field is neither shown nor bound. An earlier free-text description
        // stays in the data and checks no button until one is picked.
        if (FiskalApplicationBase.flavourCountry == Flavours.Country.si) {
            //SI specific: vrsta prostora umjesto opisa
            opisView.setVisibility(View.GONE);
            rootView.findViewById(R.id.panel).setVisibility(View.VISIBLE);
            RadioGroup group = (RadioGroup) rootView.findViewById(R.id.vrsta_prostora);
            // Buttons are added in enum declaration order. The value stored for each is the
            // constant's toString().
            for (BPIdentifier.PremiseTypeEnum type : BPIdentifier.PremiseTypeEnum.values()) {
                RadioButton button = new RadioButton(getActivity());
                // The buttons are created in code, so each needs a unique id for group.check and
                // for the findViewById in the listener.
                button.setId(View.generateViewId());
                button.setText(type.toString());
                // The listener stores the tag, not the label text.
                button.setTag(type.toString());
                group.addView(button);
                // This check runs before the listener is set, so restoring the saved choice does
                // not write it back.
                if (type.toString().equals(opis)) {
                    group.check(button.getId());
                }
            }
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View button = group.findViewById(checkedId);
                    // When the group is cleared, checkedId is -1 and nothing is found. The stored
                    // value is then left unchanged.
                    if (button != null) {
                        page.getData().putString(AdresaVirtualnaPage.OPIS_DATA_KEY, (String) button.getTag());
                        page.notifyDataChanged();
                    }
                }
            });
        } else {
            // bindText writes under the same key the si radio group uses, so both flavours fill
            // the same field.
            AdresaFizickaFragment.bindText(rootView, R.id.opis, page, AdresaVirtualnaPage.OPIS_DATA_KEY);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }
}
