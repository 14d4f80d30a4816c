/*
 * Edit form for a single article (Artikli) record. loadData fills the spinners and fields from the
 * DAO session, or starts a blank record when nothing loads for entityId. saveData reads the
 * widgets back into the same entity and then inserts or updates it. onCreateView must run before
 * loadData, because loadData writes into the widgets that onCreateView binds. The scan button
 * starts a barcode scan, and onActivityResult puts the scanned text into the barcode field.
 */
package co.torrafen.fiskal.ui.maticni;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.greenrobot.dao.query.QueryBuilder;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.Grupe;
import co.torrafen.fiskal.dao.GrupeDao;
import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.dao.PorezneGrupeDao;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.util.zxing.ZxingIntentIntegrator;
import co.torrafen.fiskal.util.zxing.ZxingIntentResult;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

public class ArtikliEditFragment extends EditFragmentBase implements View.OnClickListener {
    private View idRow;
    private EditText name;
    private EditText shortName;
    private EditText value;
    private EditText depositFee;
    private EditText unit;
    private EditText barcode;
    private TextView itemIdView;
    private Artikli item;
    private Spinner groupSpinner;
    private Spinner printerSpinner;
    private Spinner taxGroupSpinner;
    private ColorPickerSpinner colorSpinner;
    private CheckBox uvijekUnosKolicine;
    private CheckBox service;
    private CheckBox favorite;
    private EditText sortOrder;
    private EditText initialStock;
    private FiskalPreferences preferences;

    /**
     * These default-locale formats are only for display. The instance initializer below fixes them
     * at exactly two or four fraction digits with no grouping, so 1234.5 shows as 1234.50 in a
     * locale that uses a dot.
     */
    NumberFormat twoDecimalFormat = NumberFormat.getNumberInstance();
    NumberFormat fourDecimalFormat = NumberFormat.getNumberInstance();
    {
        twoDecimalFormat.setMinimumFractionDigits(2);
        twoDecimalFormat.setMaximumFractionDigits(2);
        twoDecimalFormat.setGroupingUsed(false);
        fourDecimalFormat.setMinimumFractionDigits(4);
        fourDecimalFormat.setMaximumFractionDigits(4);
        fourDecimalFormat.setGroupingUsed(false);
    }

    @Override
    void loadData() {
    	// When nothing loads, the form switches to insert mode with a fresh entity and hides the
    	// id row, since there is no id to show yet.
    	item = daoSession.getArtikliDao().load(entityId);
        if (item == null) {
            isNew = true;
            item = new Artikli();
            item.setUvijekUnosKolicine(false);
            idRow.setVisibility(View.GONE);
        } else {
            itemIdView.setText(""+item.getId());
        }
    	
        List<Printeri> printeri = daoSession.getPrinteriDao().loadAll();
        // Index 0 is a placeholder printer that getView labels as not selected. Real printers
        // start at index 1, which is why the selection loop further down starts at 1.
        printeri.add(0,new Printeri());
        ArrayAdapter<Printeri> printerDataAdapter = new ArrayAdapter<Printeri>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, printeri){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Drop-down rows reuse getView so they get the same placeholder label as the
                // closed spinner.
                return getView(position, convertView, parent);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                Printeri item = getItem(position);
                String toDisplay = item.getNaziv();
                if (position==0){
                	toDisplay = getString(R.string.ArtikliEditFragment_printer_nijeOdabran_text);
                }

                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                tv.setText(toDisplay);
                
                return v;
            }
        };
        printerSpinner.setAdapter(printerDataAdapter);

        QueryBuilder<PorezneGrupe> queryPorezneGrupe = daoSession.getPorezneGrupeDao().queryBuilder();
        queryPorezneGrupe.orderAsc(PorezneGrupeDao.Properties.Deleted,PorezneGrupeDao.Properties.Naziv);
    	List<PorezneGrupe> porezneGrupe = queryPorezneGrupe.list();
    	// With no tax groups at all, a default VAT group with id 1 is built from the country's
    	// default rate, inserted and added to the list. This keeps the spinner non-empty, so
    	// saveData always has a tax group to read.
    	if (porezneGrupe.size() <= 0 ){
    		PorezneGrupe pdv = new PorezneGrupe(1L,getString(R.string.QuickSetupActivity_pdv_naziv),"",FiskalApplicationBase.mCountry.getDefaultVatRate(),0,false,null,true,true,"1");
    		porezneGrupe.add(pdv);
    		daoSession.getPorezneGrupeDao().insert(pdv);
    	}
        ArrayAdapter<PorezneGrupe> taxGroupDataAdapter = new ArrayAdapter<PorezneGrupe>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, porezneGrupe){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = getView(position, convertView, parent);
                // getView always paints the text white. On API level 10 and lower the drop-down
                // rows are recoloured black.
                if (Build.VERSION.SDK_INT<=10){
                    TextView textView = (TextView) v.findViewById(android.R.id.text1);
                    textView.setTextColor(Color.BLACK);
                }
                return v;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                String naziv = getItem(position).getNaziv();
            	boolean deleted = getItem(position).getDeleted();

                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                // The query orders by the deleted flag before the name, so deleted and active
                // groups are listed apart, and deleted ones carry a leading asterisk.
                tv.setText((deleted ? "*" : "") + naziv);
                tv.setTextColor(Color.WHITE);

                return v;
            }
        };
        taxGroupSpinner.setAdapter(taxGroupDataAdapter);
	    // The loop does not break, so if several groups share the id the last match wins. A new
	    // item's tax group id is 0, which matches no group here.
	    for (int x=0;x<porezneGrupe.size();x++){
	    	if (porezneGrupe.get(x).getId().compareTo(item.getPorezneGrupeId()) == 0){
	    		taxGroupSpinner.setSelection(x);
	    	}
	    }
	    // Falls back to the first tax group when no match set a selection.
	    if (taxGroupSpinner.getSelectedItemPosition()==-1){
	    	taxGroupSpinner.setSelection(0);
	    }
	    
        QueryBuilder<Grupe> queryGrupe = daoSession.getGrupeDao().queryBuilder();
        queryGrupe.orderAsc(GrupeDao.Properties.Deleted,GrupeDao.Properties.Naziv);
    	List<Grupe> grupe = queryGrupe.list();
        ArrayAdapter<Grupe> groupDataAdapter = new ArrayAdapter<Grupe>(getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, grupe){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = getView(position, convertView, parent);
                if (Build.VERSION.SDK_INT<=10){
                    TextView textView = (TextView) v.findViewById(android.R.id.text1);
                    textView.setTextColor(Color.BLACK);
                }
                return v;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                String naziv = getItem(position).getNaziv();
            	boolean deleted = getItem(position).isDeleted();

                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                tv.setText((deleted ? "*" : "")+naziv);
                tv.setTextColor(Color.WHITE);
                
                return v;
            }
        };
        groupSpinner.setAdapter(groupDataAdapter);
        
        // A stored printer id is matched only against real printers. Without one, the selection is
        // set to -1.
        if (item.getPrinterId()!=null){
		    for (int x=1;x<printeri.size();x++){
		    	if (printeri.get(x).getId().compareTo(item.getPrinterId()) == 0){
		    		printerSpinner.setSelection(x);
		    	}
		    }
	    }else{
	    	printerSpinner.setSelection(-1);
	    }

        // The colour selection needs both stored colours. An exact palette match selects that
        // entry. Otherwise palette slot 0 is recoloured with the stored pair and selected, so the
        // saved colours still show.
        if (item.getBojaPozadine()!=null && item.getBojaTeksta() !=null){
	    	boolean setSelected = false;
        	for (int i = 0; i < colorSpinner.getCount(); i++) {
        		ColorPickerSpinner.Boje boje =  (ColorPickerSpinner.Boje) colorSpinner.getItemAtPosition(i);
        		// Casting the palette's long values to int restores the ARGB bits as stored. For
        		// example, 0xFFA30000L becomes the same negative int that setBojaPozadine received
        		// on save.
        		if (item.getBojaPozadine()==(int)boje.backgroundColor && item.getBojaTeksta()==(int)boje.textColor){
        			colorSpinner.setSelection(i);
        			setSelected = true;
        			break;
        		}
        	}
        	if (!setSelected){
        		colorSpinner.setInitialColors(item.getBojaPozadine(), item.getBojaTeksta());
        		colorSpinner.setSelection(0);
        		colorSpinner.invalidate();
        	}
        }

	    // If no group matches, the spinner keeps whatever position it already had.
	    for (int x=0;x<grupe.size();x++){
	    	if (grupe.get(x).getId().compareTo(item.getGrupaId()) == 0){
	    		groupSpinner.setSelection(x);
	    	}
	    }
	    
	    name.setText(item.getNaziv());
	    shortName.setText(item.getNazivKratki());
		unit.setText(item.getJmj());
		barcode.setText(item.getSifra());					
		sortOrder.setText(""+item.getRedoslijed());
		// Amounts are stored as whole hundredths. A stored 1250 divides to 12.5 and displays as
		// 12.50.
		value.setText(twoDecimalFormat.format(item.getVrijednost()/(float)100));
		depositFee.setText(twoDecimalFormat.format(item.getPovratnaNaknada()/(float)100));
		initialStock.setText(fourDecimalFormat.format(item.getPocetnoStanje()));
		uvijekUnosKolicine.setChecked(item.isUvijekUnosKolicine());
		// A positive favourite time means the article is a favourite.
		favorite.setChecked(item.getFavoriteTime()>0?true:false);
		service.setChecked(item.isUsluga());
	}

	@Override
	long saveData() throws ParseException {
		// The changed flag is always set, and the inserted flag is set for new records, before any
		// field is written.
		item.setChanged(true);
		if (isNew){
			item.setInserted(true);
		}
		
		item.setNazivAndUpper(name.getText().toString());
		// Empty short name and barcode fields are stored as null, not as empty strings.
		if (!(shortName.getText().length() > 0)){
			item.setNazivKratki(null);
		}else{
			item.setNazivKratki(shortName.getText().toString());
		}
		item.setJmj(unit.getText().toString());
		if (!(barcode.getText().length() > 0)){
			item.setSifra(null);
		}else{
			item.setSifra(barcode.getText().toString());
		}

		// Commas are turned into dots and the text is parsed as US-formatted, so both "12,50" and
		// "12.50" give 12.5, which is stored as round(1250.0) = 1250. An empty price field makes
		// parse throw ParseException, which propagates to the caller.
		NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US); 
		Number number = formatter.parse(value.getText().toString().replace(',', '.'));
		item.setVrijednost(Math.round((number.floatValue()*100)));
		
		// An empty deposit fee or an empty initial stock is stored as zero instead of being
		// parsed.
		if (!(depositFee.getText().length() > 0)){
			item.setPovratnaNaknada(0L);
		}else{
			number = formatter.parse(depositFee.getText().toString().replace(',', '.'));
			item.setPovratnaNaknada(Math.round((number.floatValue()*100)));
		}
		if (!(initialStock.getText().length() > 0)){
			item.setPocetnoStanje(0d);
		}else{
			number = formatter.parse(initialStock.getText().toString().replace(',', '.'));
			item.setPocetnoStanje(number.floatValue());
		}
		item.setUvijekUnosKolicine(uvijekUnosKolicine.isChecked());
		// The favourite time is stored in Unix seconds truncated to int, and as 0 when the box is
		// unchecked.
		item.setFavoriteTime(favorite.isChecked()?(int)(System.currentTimeMillis()/1000):0);
		item.setUsluga(service.isChecked());
		
		if (sortOrder.getText().length() > 0){
			// Non-numeric sort order text makes Long.parseLong throw NumberFormatException.
			item.setRedoslijed(Long.parseLong(sortOrder.getText().toString()));
		}else{
			item.setRedoslijed(0L);
		}
		
		// Palette slot 0 stands for the default colours and clears both stored colours.
		if (colorSpinner.getSelectedItemPosition()==0){
			item.setBojaPozadine(null);
			item.setBojaTeksta(null);
		}else{
			item.setBojaPozadine((int)((ColorPickerSpinner.Boje)colorSpinner.getSelectedItem()).backgroundColor);
			item.setBojaTeksta((int)((ColorPickerSpinner.Boje)colorSpinner.getSelectedItem()).textColor);
		}
		
		Grupe grupa = (Grupe) groupSpinner.getSelectedItem();
		// The exception message is a localized string, which EditActivity shows as a toast when
		// saving fails.
		if (grupa==null){
			throw new IllegalArgumentException(getString(R.string.errGrupaMoraBitiOdabrana));
		}
	    item.setGrupaId(grupa.getId());
	    
	    PorezneGrupe porezGrupa = (PorezneGrupe) taxGroupSpinner.getSelectedItem();
	    // loadData guarantees at least one tax group, so a selection is available here.
	    item.setPorezneGrupeId(porezGrupa.getId());
	    
	    Printeri printer = ((Printeri)printerSpinner.getSelectedItem());
	    if (printer != null){
		    item.setPrinterId(printer.getId());
	    }else{
		    item.setPrinterId(null);
	    }
	    
	    // An insert returns the new row id. An update returns the existing entityId. On an SQLite
	    // failure the entity is refreshed from the database to drop the in-memory edits, and the
	    // exception is rethrown.
	    try{
		    if(isNew){
		    	return daoSession.getArtikliDao().insert(item);
			}else{
				daoSession.getArtikliDao().update(item);
			}
	    }catch(SQLiteException e){
	    	daoSession.getArtikliDao().refresh(item);
	    	throw e;
	    }
		return entityId;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
	    	case ZxingIntentIntegrator.REQUEST_CODE:
	    		ZxingIntentResult scanResult = ZxingIntentIntegrator.parseActivityResult(requestCode, resultCode, data);
	    		// A null parse result leaves the barcode field unchanged.
	    		if (scanResult != null) {
	    			String contents = scanResult.getContents();
	    			barcode.setText(contents);
	    		}
	    		break;
	    }
    }

	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.btnSkeniraj) {
        	ZxingIntentIntegrator zxingIntentIntegrator = new ZxingIntentIntegrator(getActivity());
        	Intent intent = zxingIntentIntegrator.createScanIntent();
        	// When no scan intent is returned, nothing is started.
        	if (intent != null){
        		startActivityForResult(intent, ZxingIntentIntegrator.REQUEST_CODE);
        	}
        }
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.edit_artikl,container,false);
		
        itemIdView = (TextView) rootView.findViewById(R.id.id_stavke);
        idRow = rootView.findViewById(R.id.tablerow_id);
	    name = (EditText)rootView.findViewById(R.id.naziv1);
	    shortName = (EditText)rootView.findViewById(R.id.naziv_kratki);
	    value = (EditText)rootView.findViewById(R.id.vijednost);					
	    depositFee = (EditText)rootView.findViewById(R.id.povratna_naknada);					
	    unit = (EditText)rootView.findViewById(R.id.jmj);
	    barcode = (EditText)rootView.findViewById(R.id.iduci_racun);					
	    sortOrder = (EditText)rootView.findViewById(R.id.opis_npu);					
	    colorSpinner = (ColorPickerSpinner)rootView.findViewById(R.id.boja);
	    uvijekUnosKolicine = (CheckBox) rootView.findViewById(R.id.unos_kolicine);
	    favorite = (CheckBox) rootView.findViewById(R.id.favorit);
	    service = (CheckBox) rootView.findViewById(R.id.usluga);

	    printerSpinner = (Spinner) rootView.findViewById(R.id.printer);
	    taxGroupSpinner = (Spinner) rootView.findViewById(R.id.porezna_grupa);
	    groupSpinner = (Spinner) rootView.findViewById(R.id.grupa);
	    initialStock = (EditText)rootView.findViewById(R.id.pocetno_stanje);
	    
        preferences = FiskalApplicationBase.getPreferences();
	    View initialStockRow = rootView.findViewById(R.id.pocetno_stanje_row);
	    // The initial stock row is shown only when the boolean preference key_zalihe_prati is
	    // true, which defaults to false.
	    initialStockRow.setVisibility(preferences.getBoolean(R.string.key_zalihe_prati, false)?View.VISIBLE:View.GONE);

        rootView.findViewById(R.id.btnSkeniraj).setOnClickListener(this);
        return rootView;
	}
}
