/*
 * Edits one printer record. onCreateView finds the widgets and fills the driver and codepage
 * spinners, loadData copies the stored record (or defaults for a new one) into them, and saveData
 * validates the fields, copies them back and inserts or updates the row. The driver spinner steers
 * the rest of the form: picking a driver enables or disables the address field, its button and the
 * codepage spinner, and clears the address when the driver differs from the stored one. The
 * address button opens either a cloud printer list or a Bluetooth device picker, and both
 * callbacks write the chosen address and name into the form.
 */
package co.torrafen.fiskal.ui.maticni;

import android.bluetooth.BluetoothDevice;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.print.CloudPrintersListFragment;
import co.torrafen.fiskal.print.google_cloud.api.SearchResponse;
import co.torrafen.fiskal.printer_devices.PrinterDevice;
import co.torrafen.fiskal.ui.fragment.BluetoothDeviceOdabirFragment;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.versions.Flavours;
import co.torrafen.fiskal.webservice.License;

import java.util.ArrayList;

/**
 * Edit screen for one printer record. It fills the fields from the stored record in loadData and
 * writes them back in saveData, which throws with a localized message when a field breaks a
 * rule.
 */
public class PrinteriEditFragment extends EditFragmentBase
        implements View.OnClickListener,
        CloudPrintersListFragment.OnCloudPrinterSelectionListener,
        BluetoothDeviceOdabirFragment.OnDeviceOdabirListener {

    private EditText nameField;
    private TextView addressView;
    private EditText charWidthField;
    private EditText endLinesField;
    private CompoundButton ocomButton;
    private CompoundButton escposButton;
    private CompoundButton genericButton;
    private View qrCommandWrapper;

    private Printeri printer;
    private Spinner driverSpinner;
    private Spinner codePageSpinner;
    private CheckBox activeCheckBox;
    private View addressButton;

    /**
     * Lists every PrinterDevice.Codepage by name in declaration order, so a spinner position
     * equals the constant's ordinal; loadData and saveData store the codepage as that position.
     */
    private void setupCodepageSpinner() {

        ArrayList<String> codepages = new ArrayList<>();
        for (PrinterDevice.Codepage codepage : PrinterDevice.Codepage.values())
            codepages.add(codepage.name());

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1,
                codepages
                );
        codePageSpinner.setAdapter(spinnerArrayAdapter);
        codePageSpinner.setOnItemSelectedListener(this);
    }

    private void setupDriverSpinner() {
        ArrayList<Common.DriverPrinterTip> tips = new ArrayList<Common.DriverPrinterTip>();
        for (Common.DriverPrinterTip tip : Common.DriverPrinterTip.values()) {
            // Only drivers the current flavour supports are offered; for the birokrat partner the
            // FISKALPHONE entry gets the app name as its label before it is listed.
            if (Flavours.isPrinterSupported(tip)) {
                if (tip == Common.DriverPrinterTip.FISKALPHONE &&
                        FiskalApplicationBase.flavourPartner == Flavours.Partner.birokrat) {
                    tip.setLabel(getString(R.string.app_name));
                }
                tips.add(tip);
            }
        }
        ArrayAdapter<Common.DriverPrinterTip> spinnerArrayAdapter = new ArrayAdapter<Common.DriverPrinterTip>(
                getActivity(),
                android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1,
                tips
        ) {
            // The item id is the driver id, not the list position. loadData and saveData match
            // and store drivers by id, so the spinner stays correct even when some drivers are
            // filtered out.
            @Override
            public long getItemId(int position) {
                return getItem(position).getId();
            }
        };
        driverSpinner.setAdapter(spinnerArrayAdapter);
        driverSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onDeviceOdabir(BluetoothDevice device, int position) {
        // Called by the Bluetooth picker; the device address becomes the printer address and the
        // device name replaces whatever name was typed.
        addressView.setText(device.getAddress());
        nameField.setText(device.getName());
    }

    @Override
    void loadData() {
        printer = daoSession.getPrinteriDao().load(entityId);
        // No stored row for entityId means a new record: it starts active, with the FISKALPHONE
        // driver and a width of 32 characters, and saveData will insert rather than update.
        if (printer == null) {
            isNew = true;
            printer = new Printeri();
            printer.setSirinaZnakova(32);
            printer.setDriver(Common.DriverPrinterTip.FISKALPHONE.getId());
            printer.setAktivan(true);
        }

        nameField.setText(printer.getNaziv());
        addressView.setText(printer.getAdresa());
        charWidthField.setText("" + printer.getSirinaZnakova());
        endLinesField.setText("" + printer.getEndLines());
        activeCheckBox.setChecked(printer.getAktivan());

        // Generic is checked first, then OCOM or ESCPOS is checked only if the stored model string
        // matches exactly; a null or other model leaves only generic checked.
        genericButton.setChecked(true);
        ocomButton.setChecked("OCOM".equals(printer.getPrinterModel()));
        escposButton.setChecked("ESCPOS".equals(printer.getPrinterModel()));

        // If no entry has the stored driver id, the spinner keeps its current selection.
        for (int i = 0; i < driverSpinner.getAdapter().getCount(); i++)
            if (driverSpinner.getItemIdAtPosition(i) == printer.getDriver()) {
                driverSpinner.setSelection(i);
                break;
            }

        // The stored codepage is used directly as a position, which works because
        // setupCodepageSpinner lists codepages in ordinal order.
        codePageSpinner.setSelection(printer.getCodepage());
    }

    @Override
    long saveData() {
        // Each check throws before the insert or update, but fields handled earlier, such as the
        // name, are already copied into printer by then.
        if (TextUtils.isEmpty(nameField.getText()))
            throw new IllegalArgumentException(FiskalApplicationBase.getStringResource(R.string.errNazivPrinteraMoraBiti));
        printer.setNaziv(nameField.getText().toString());

        // Only one model string is stored: OCOM wins over ESCPOS, and neither checked stores null,
        // which loadData shows as generic.
        if (ocomButton.isChecked())
            printer.setPrinterModel("OCOM");
        else if (escposButton.isChecked())
            printer.setPrinterModel("ESCPOS");
        else
            printer.setPrinterModel(null);

        // An address is required for every driver except USB, whose address field onItemSelected
        // disables.
        if (driverSpinner.getSelectedItemId() != Common.DriverPrinterTip.USB.getId() &&
                TextUtils.isEmpty(addressView.getText()))
            throw new IllegalArgumentException(FiskalApplicationBase.getStringResource(R.string.errAdresaPrinteraMoraBiti));
        printer.setAdresa(addressView.getText().toString());

        // Integer.parseInt throws NumberFormatException for an empty or non-numeric width. The
        // accepted range is 32 to 80 inclusive, so 32 and 80 pass while 31 and 81 are rejected.
        int chars = Integer.parseInt(charWidthField.getText().toString());
        if (chars < 32 || chars > 80)
            throw new NumberFormatException(FiskalApplicationBase.getStringResource(R.string.errBroj_znakova_mora_biti_izme_u_32_i_80));
        // An empty end-lines field leaves the record's previous end-lines value unchanged.
        if (endLinesField.length() > 0)
            printer.setEndLines(Integer.parseInt(endLinesField.getText().toString()));
        printer.setSirinaZnakova(chars);

        printer.setAktivan(activeCheckBox.isChecked());
        printer.setMozeHtml(false);

        printer.setDriver((int) driverSpinner.getSelectedItemId());
        printer.setCodepage(codePageSpinner.getSelectedItemPosition());

        try {
            // insert returns the new row id; for an update the existing entityId is returned.
            if (isNew)
                return daoSession.getPrinteriDao().insert(printer);
            else {
                daoSession.getPrinteriDao().update(printer);
                return entityId;
            }
        } catch (SQLiteException ex) {
            // On a database error the entity is reloaded from its stored row so the in-memory
            // record matches the database again, then the exception is passed on to the caller.
            daoSession.getPrinteriDao().refresh(printer);
            throw ex;
        }
    }

    @Override
    public void onClick(View v) {
        // For the cloud driver the button lists cloud printers, and onPrinterSelected receives the
        // choice.
        if (driverSpinner.getSelectedItemId() == Common.DriverPrinterTip.GOOGLE_CLOUD.getId()) {
            CloudPrintersListFragment dialog = new CloudPrintersListFragment();
            dialog.setOnCloudPrinterSelectionListener(this);
            dialog.show(getFragmentManager(), "dialog");
            return;
        }

        // USB printers have no address to pick, so nothing opens; any other driver gets the
        // Bluetooth device picker, answered through onDeviceOdabir.
        if (driverSpinner.getSelectedItemId() == Common.DriverPrinterTip.USB.getId() ||
                driverSpinner.getSelectedItemId() == Common.DriverPrinterTip.GOOGLE_CLOUD.getId())
            return;

        BluetoothDeviceOdabirFragment dialog = BluetoothDeviceOdabirFragment.newInstance(0);
        dialog.setOnDeviceOdabirListener(this);
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.edit_printer, container, false);

        nameField = (EditText) layout.findViewById(R.id.naziv1);
        addressView = (TextView) layout.findViewById(R.id.adresa_printera);
        charWidthField = (EditText) layout.findViewById(R.id.sirina_znakova);
        endLinesField = (EditText) layout.findViewById(R.id.end_lines);
        activeCheckBox = (CheckBox) layout.findViewById(R.id.aktivan);
        driverSpinner = (Spinner) layout.findViewById(R.id.tip_driver);
        codePageSpinner = (Spinner) layout.findViewById(R.id.code_page);
        ocomButton = (CompoundButton) layout.findViewById(R.id.ocom);
        escposButton = (CompoundButton) layout.findViewById(R.id.escpos);
        genericButton = (CompoundButton) layout.findViewById(R.id.generic);

        addressButton = layout.findViewById(R.id.btnAdresa);
        addressButton.setOnClickListener(this);
        qrCommandWrapper = layout.findViewById(R.id.qr_command_wrapper);

        setupDriverSpinner();
        setupCodepageSpinner();

        FiskalPreferences fiskalPreferences = FiskalApplicationBase.getPreferences();
        // Where the country does not allow any width, the character width is editable only with a
        // PLUS licence; with no stored licence type the demo type is assumed and the field is
        // disabled.
        if ( !FiskalApplicationBase.mCountry.allowsAnyCharWidth()) {
            int tipLicence = fiskalPreferences.getInt(R.string.key_licenca_tip, License.TIP_LICENCE_DEMO);
            charWidthField.setEnabled(tipLicence == License.TIP_LICENCE_PLUS);
        }

        // The QR command section is shown only for the si and hr country flavours.
        qrCommandWrapper.setVisibility(
                FiskalApplicationBase.flavourCountry.equals(Flavours.Country.si) ||
                        FiskalApplicationBase.flavourCountry.equals(Flavours.Country.hr) ?
                        View.VISIBLE : View.GONE);

        return layout;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners report here; after the base class runs, only driver changes get extra
        // handling.
        super.onItemSelected(parent, view, position, id);
        if (parent.getId() == R.id.tip_driver) {
            // Switching to a driver other than the record's stored driver clears the address;
            // reselecting the stored driver, as loadData does, keeps it.
            if (((Common.DriverPrinterTip)parent.getSelectedItem()).getId() != printer.getDriver()) {
                addressView.setText("");
            }
            if (parent.getSelectedItemId() == Common.DriverPrinterTip.USB.getId()) {
                addressView.setEnabled(false);
                addressButton.setEnabled(false);
            } else {
                addressView.setEnabled(true);
                addressButton.setEnabled(true);
            }
            if (parent.getSelectedItemId() == Common.DriverPrinterTip.GOOGLE_CLOUD.getId())
                codePageSpinner.setEnabled(false);
            else
                codePageSpinner.setEnabled(true);
        }
    }

    @Override
    public void onPrinterSelected(SearchResponse.Printer printer) {
        // The cloud printer's id is stored as the address and its display name as the printer
        // name.
        addressView.setText(printer.id);
        nameField.setText(printer.displayName);
    }
}
