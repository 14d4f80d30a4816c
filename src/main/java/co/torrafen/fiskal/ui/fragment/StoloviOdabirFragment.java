/*
 * Dialog that lists tables for one operator, with the total and line count of each open order, and
 * returns the chosen table as an order header. onCreate reads the title, operator id, samopuni
 * flag, request code and table limit from the arguments. onActivityCreated then loads the rows
 * through loadTables and binds them to the ListView made in onCreateView. Picking a row loads the
 * existing order, or inserts a new empty header for a free table. The result goes to the host
 * activity's OnStoloviOdabirListener, and the dialog closes.
 */
package co.torrafen.fiskal.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.NarudzbeHdr;
import co.torrafen.fiskal.dao.Operateri;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class StoloviOdabirFragment extends DialogFragment implements AdapterView.OnItemClickListener{
    OnStoloviOdabirListener listener;
    private String title;
    private long operaterId;
    private boolean samopuni;
    ListView listView;
    private int requestCode;
    private DaoSession daoSession;
    private int maxTables;
    
    /**
     * The operator must be non-null, because its id is read right away; maxStolova is the highest
     * table number listed as free.
     */
    public static StoloviOdabirFragment newInstance(String title, Operateri operater, boolean samopuni, int requestCode, int maxStolova){
        StoloviOdabirFragment f = new StoloviOdabirFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putLong("idOperatera", operater.getId());
        args.putBoolean("samopuni", samopuni);
        args.putInt("requestcode", requestCode);
        args.putInt("maxstolova", maxStolova);
        f.setArguments(args);
        return f;
    }
    
    /**
     * One list row; orderId is null for a free table, and tableNumber 0 is shown with the
     * predracun label instead of a table number.
     */
    public static class Stol {
        public int tableNumber;
        public float total;
        public int itemCount;
        public Long orderId;
    }
    
    List<Stol> loadTables() {
        SQLiteDatabase db = daoSession.getDatabase();
        List<Stol> stolovi = new ArrayList<Stol>();
        // Each result row is one order header. Its columns are operator id, table number,
        // discounted total, line count, quantity sum and header id. The total divides the sum of
        // quantity times price by 10000.0 and takes off the percentage discount: for a sum of
        // 250000 with a 10% discount that is 25.0 × 0.9 = 22.5. Rows are ordered by table, then
        // operator, and the gap-filling below depends on that order.
        Cursor c = db.rawQuery("select narudzbe_hdr.id_operateri, narudzbe_hdr.broj_stola, sum(kolicina*cijena)/10000.0 * (1-narudzbe_hdr.popust_posto/100.0), count(narudzbe._id), sum(kolicina), narudzbe_hdr._id from NARUDZBE " + 
                "inner join NARUDZBE_HDR on (narudzbe_hdr._id = narudzbe.id_narudzbe_hdr) " + 
                " group by narudzbe_hdr._id " + 
                " order by narudzbe_hdr.broj_stola, narudzbe_hdr.id_operateri", null);
        // Next table number not yet listed. Each number below the current row's table that has not
        // been listed is added as a free table.
        int iter = 0;
        while(c.moveToNext()){
            long idOperat = c.getLong(0);
            int brojStola = c.getInt(1);
            long idNarudzbe = c.getLong(5);
            
            if(!samopuni){
                // stolovi koje nema u narudzbama
                for(;iter<brojStola;iter++){
                    Stol s = new Stol();
                    s.tableNumber = iter;
                    s.total = 0;
                    s.orderId = null;
                    stolovi.add(s);
                }
            }
            
            // Only this operator's orders are listed; other operators' tables are skipped.
            if(operaterId == idOperat){
                Stol s = new Stol();
                s.tableNumber = brojStola;
                s.total = c.getFloat(2);
                s.itemCount = c.getInt(3);
                s.orderId = idNarudzbe;
                stolovi.add(s);
            }
            
            // Orders at non-zero tables, and this operator's orders at any table, use up that
            // table number. Another operator's order at table 0 leaves iter unchanged, so table 0
            // is still offered as free. For example, rows (other operator, table 0) and (own,
            // table 3) give free 0, 1, 2, then own 3, then iter 4.
            if(operaterId == idOperat || brojStola != 0){
                iter = brojStola + 1;
            }
        }
        
        // After the last row, free tables are added up to and including maxTables. When samopuni
        // is set, only this operator's existing orders are listed.
        if(!samopuni){
            for(;iter<=maxTables;iter++){
                Stol s = new Stol();
                s.tableNumber = (iter);
                s.itemCount = 0;
                s.total = 0;
                s.orderId = null;
                stolovi.add(s);
            }   
        }
        
        c.close();
        
        return stolovi;
    
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The DAO session is fetched here, after onCreateView has created listView, which this
        // method uses.
        daoSession = ((FiskalApplicationBase)getActivity().getApplication()).getDaoSession();
        List<Stol> stolovi = loadTables();
        final int textColor = getResources().getColor(android.R.color.white);
        final int textColorNoItems = getResources().getColor(android.R.color.darker_gray);
        ListAdapter adapter = new ArrayAdapter<Stol>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, stolovi){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Stol l = getItem(position);
                TextView text1 = (TextView) v.findViewById(android.R.id.text1);
                TextView text2 = (TextView) v.findViewById(android.R.id.text2);
                
                if(l.tableNumber == 0) {
                    text1.setText(getString(R.string.StoloviOdabirFragment_predracun));
                } else {
                    text1.setText(String.format(getString(R.string.StoloviOdabirFragment_formatStolBroj), l.tableNumber));
                }
                // Rows with no order lines, free tables included, are drawn in grey.
                if(l.itemCount == 0) {
                    text1.setTextColor(textColorNoItems);
                    text2.setTextColor(textColorNoItems);
                } else {
                    text1.setTextColor(textColor);
                    text2.setTextColor(textColor);
                }
                NumberFormat format = NumberFormat.getNumberInstance();
                format.setMinimumFractionDigits(2);
                format.setMaximumFractionDigits(2);
                text2.setText(format.format(l.total) + " (" + String.format(getString(R.string.StoloviOdabirFragment_formatStolStavki), l.itemCount) + ")");
                return v;
            }
        };
        
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnStoloviOdabirListener; otherwise the cast throws when
        // the dialog attaches.
        listener = (OnStoloviOdabirListener)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        title = args.getString("title");
        operaterId = args.getLong("idOperatera");
        samopuni = args.getBoolean("samopuni");
        requestCode = args.getInt("requestcode");
        maxTables = args.getInt("maxstolova");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.setTitle(title);
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(p);
        
        return listView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared on detach so the dialog does not keep the old activity.
        listener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NarudzbeHdr narudzba;
        Stol stol = (Stol) parent.getItemAtPosition(position);
        // A free table gets a new order header with its table number and this operator, and it is
        // inserted before being handed to the listener.
        if(stol.orderId == null){
            // kreiraj slobodni red u narudzbe table
            narudzba = new NarudzbeHdr();
            narudzba.setTableNumber(stol.tableNumber);
            narudzba.setOperatorId(operaterId);
            daoSession.getNarudzbeHdrDao().insert(narudzba);
            
        }else{
            narudzba = daoSession.getNarudzbeHdrDao().load(stol.orderId);
        }
        
        // poziva callback u parentActivity
        listener.onTableSelected(requestCode, narudzba);
        // The dialog closes only after the listener has received the order header.
        dismiss();
    }
    
    public interface OnStoloviOdabirListener {
		public void onTableSelected(int requestCode, NarudzbeHdr narudzba);
	}
}
