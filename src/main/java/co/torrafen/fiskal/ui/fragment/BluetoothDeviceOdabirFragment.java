package co.torrafen.fiskal.ui.fragment;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import co.torrafen.fiskal.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Dialog listing the paired (bonded) Bluetooth devices, name on the first line and address on the
 * second; a tap reports the device to the OnDeviceOdabirListener and closes the dialog.
 */
public class BluetoothDeviceOdabirFragment extends DialogFragment implements
        AdapterView.OnItemClickListener {

    public static BluetoothDeviceOdabirFragment newInstance(int requestCode) {
        BluetoothDeviceOdabirFragment f = new BluetoothDeviceOdabirFragment();
        Bundle args = new Bundle();
        args.putInt("reqcode", requestCode);
        f.setArguments(args);
        return f;
    }

    public interface OnDeviceOdabirListener {
        void onDeviceOdabir(BluetoothDevice device, int position);
    }

    private OnDeviceOdabirListener listener;
    private ListView listView;

    public BluetoothDeviceOdabirFragment() {
    }

    public void setOnDeviceOdabirListener(OnDeviceOdabirListener listener) {
        this.listener = listener;
    }

    /**
     * Paired devices of the default adapter; empty when the device has no Bluetooth or the
     * Bluetooth permission (BLUETOOTH_CONNECT from Android 12) is not granted.
     */
    private List<BluetoothDevice> getBondedDevices() {
        List<BluetoothDevice> devices = new ArrayList<>();
        // getDefaultAdapter returns null on devices without Bluetooth; the list then stays empty.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            try {
                Set<BluetoothDevice> bonded = btAdapter.getBondedDevices();
                if (bonded != null) devices.addAll(bonded);
            } catch (SecurityException e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return devices;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // simple_list_item_2 with text1 lets the base adapter bind text1; getView then overwrites
        // it with the name and fills text2 with the address.
        ArrayAdapter<BluetoothDevice> arrayAdapter = new ArrayAdapter<BluetoothDevice>(getActivity(),
                android.R.layout.simple_list_item_2, android.R.id.text1, getBondedDevices()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                BluetoothDevice device = getItem(position);
                ((TextView) v.findViewById(android.R.id.text1)).setText(device.getName());
                ((TextView) v.findViewById(android.R.id.text2)).setText(device.getAddress());
                return v;
            }
        };
        // listView was created in onCreateView, which runs before onActivityCreated, so it is set
        // here.
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        dlg.setTitle(getString(R.string.BluetoothDeviceOdabirFragment_dialog_title));
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothDevice device = (BluetoothDevice) parent.getItemAtPosition(position);
        // position is the index in the bonded-device list that was loaded when the dialog was
        // created.
        if (listener != null) listener.onDeviceOdabir(device, position);
        dismiss();
    }
}
