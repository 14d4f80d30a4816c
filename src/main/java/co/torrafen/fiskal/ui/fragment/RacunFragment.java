/*
 * Shows one stored invoice as HTML in a WebView and offers menu actions on it: print, SMS, share
 * as an HTML file, an info dialog and cancellation (storno). onCreate reads the invoice id from
 * the arguments and looks up the active operator. onCreateView then calls loadRacun, which sets
 * the shared racun field and invalidates the menu so onPrepareOptionsMenu can show or hide items
 * for that invoice. Print and storno open dialog fragments that target this fragment with request
 * codes 2 and 1; their answers come back through onActivityResult or onTextEntered. A storno
 * creates the cancelling invoice, fiscalizes it through fiskalizeStorno and reports both invoices
 * to the host activity via OnRacunAction.
 */
package co.torrafen.fiskal.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.LicencaException;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.KopijeRacuna;
import co.torrafen.fiskal.dao.KopijeRacunaDao;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.OperateriDao;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.dao.RacuniDao;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;
import co.torrafen.fiskal.fiskalizacija.RacunIspisNakonFiskalizacije;
import co.torrafen.fiskal.printer_devices.PrintJobFinishedHandler;
import co.torrafen.fiskal.printer_devices.PrinterDevice;
import co.torrafen.fiskal.reports.encoders.HtmlEncoder;
import co.torrafen.fiskal.reports.fiskalreports.RacunReport;
import co.torrafen.fiskal.ui.activity.BazniActivity;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.webservice.License;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Fragment koji prikazuje odabrani racun i omogucava akcije sa racunom. 
 */
public class RacunFragment extends Fragment implements
EditTextDialogFragment.OnEditTextDialogListener {

    /**
     * Id of the invoice to show, read from the "idRacuna" argument in onCreate and passed to
     * loadRacun.
     */
    private long racunId;
    private WebView webView;
    /**
     * Invoice currently shown, or null when loadRacun found no row; the menu handlers and the
     * storno path all read it.
     */
    private Racuni racun;
    private FiskalPreferences preferences;
    private DaoSession daoSession;
    /**
     * Active, non-deleted operator found in onCreate, or null; onPrepareOptionsMenu uses it to
     * decide whether storno is offered.
     */
    private Operateri operater;
	/**
	 * Must be implemented by the host activity: fiskalizeStorno casts getActivity() to this type,
	 * and the cast throws if the activity does not implement it.
	 */
	public interface OnRacunAction {
		public void onRacunStorno(Racuni oldRacun, Racuni stornoRacun);
	}
    
    public RacunFragment() {
        preferences = FiskalApplicationBase.getPreferences();
	}
    
    private void showRacunInfo(){
        StringBuilder infoBuilder;
        // Copy records are matched on the invoice's getRacunId value, and the dialog lists the
        // print time of each one.
        QueryBuilder<KopijeRacuna> qb = daoSession.getKopijeRacunaDao().queryBuilder();
        qb.where(KopijeRacunaDao.Properties.IdRacuna.eq(this.racun.getRacunId()));
        List<KopijeRacuna> kopije =  qb.list();
        infoBuilder = new StringBuilder();
        
        String formatJIR = this.getString(R.string.RacunReport_jir) + "\n"+ this.racun.getJir();
        
        // A fiscalization time means the invoice has been fiscalized, so the JIR and
        // fiscalization time are shown only in that case.
        if(racun.getDatumVrijemeFiskalizacije() != null){
            infoBuilder.append(formatJIR);
            infoBuilder.append("\n");
            infoBuilder.append(getString(R.string.fiscalization_time)+":\n" +		SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale()).format(this.racun.getDatumVrijemeFiskalizacije()));
        }else{
            infoBuilder.append(getString(R.string.invoice_not_fiscalized));
        }
        
        // Copy information is added only for countries that track copies; otherwise the dialog
        // holds just the fiscalization lines.
        if(FiskalApplicationBase.mCountry.tracksCopies()){
            if(kopije.size() > 0){
                infoBuilder.append("\n");
                infoBuilder.append(getString(R.string.racuninfo_ispisane_su_kopije));
                DateFormat formatDDMMEEEHHmm = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale());
                for (KopijeRacuna k : kopije) {
                    infoBuilder.append("\n");
                    infoBuilder.append(formatDDMMEEEHHmm.format(k.getDatum()));
                }
            }else{
                infoBuilder.append("\n");
                infoBuilder.append(getString(R.string.racuninfo_nema_kopija));
            }
        }
        
        // The OK listener is empty, so the button only closes the dialog.
        new AlertDialog.Builder(getActivity()).setMessage(infoBuilder.toString()).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }
    
    public static RacunFragment newInstance(long idRacuna){
        RacunFragment f = new RacunFragment();
        Bundle args = new Bundle();
        // The key "idRacuna" must match the one onCreate reads back.
        args.putLong("idRacuna", idRacuna);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public void onTextEntered(int requestCode, String text) {
        // Request code 1 is the storno dialog set up in onOptionsItemSelected; the entered text
        // becomes the storno reason.
        if(requestCode == 1){
            stornoRacun(racun.getRacunId(), text);
        }
    }
    
    public void fiskalizeStorno(Racuni oldRacun, Racuni stornoRacun){
        try {
            FiskalCertificate fiskalCertificate = ((FiskalApplicationBase)getActivity().getApplication()).getCertificate();
            String printer = null;
            
            // A printer is passed to fiscalization only when the storno invoice has an Npu with a
            // default printer.
            if(stornoRacun.getNpu() != null && stornoRacun.getNpu().getDefaultPrinter() != null){
            	// Concatenating with "" turns the default printer value into the string form that
            	// fiskalizeById takes.
            	printer  = "" + stornoRacun.getNpu().getDefaultPrinter();
            }
            
    		// The storno invoice is fiscalized by its id, with PRINTER1 as the output target after
    		// fiscalization.
    		fiskalCertificate.fiskalizeById(daoSession, stornoRacun.getRacunId(), RacunIspisNakonFiskalizacije.RacunOdrediste.PRINTER1, printer);
        } catch(Exception e) {
            Common.showError(getActivity(), e);
        }
        
        Toast.makeText(getActivity(), getString(R.string.RacunActivity_racun_uspjesno_storniran_toast), Toast.LENGTH_SHORT).show();
        
        ((OnRacunAction) getActivity()).onRacunStorno(oldRacun, stornoRacun);
    }
    
    /**
     * Ucitaj racun u view
     * @param racunId
     */
    public void loadRacun(long racunId){
        // loadRacun needs an attached activity, because it reads the DAO session and invalidates
        // the menu through getActivity().
        Log.d("FiskalPhone", "idRacuna="+racunId);
        this.racunId = racunId;
        
        DaoSession session = ((FiskalApplicationBase)getActivity().getApplication()).getDaoSession();
        
        QueryBuilder<Racuni> q = session.getRacuniDao().queryBuilder();
        q.where(RacuniDao.Properties.Id.eq(this.racunId));
        
        StringBuilder html = new StringBuilder();
        
        List<Racuni> racuni = q.list();
        String encoded = null;
        if(racuni.size() > 0){
            racun = racuni.get(0);
            RacunReport report = new RacunReport(getResources(), FiskalPreferences.getInstance(getActivity()), racun);
            // A 32-column encoder is used for the on-screen view; the share action builds the same
            // report at 80 columns.
            HtmlEncoder encoder = new HtmlEncoder(32);
            List<String> lines = encoder.encodeAll(report.createLines());
            for(String s : lines)
                html.append(s);
            // The HTML is percent-encoded with Uri.encode before loadData, so characters such as
            // '#' or '%' in the report text are not read as URI syntax.
            encoded = Uri.encode(html.toString());
            webView.loadData(encoded, "text/html; charset=utf-8", "utf-8");
            webView.setVisibility(View.VISIBLE);
        }else{
            // With no matching row, racun is cleared and the view hidden; the menu invalidation
            // below then lets onPrepareOptionsMenu hide every action.
            racun = null;
            webView.setVisibility(View.INVISIBLE);
        }
        
        // Invalidating makes onPrepareOptionsMenu run again against the newly set racun.
        getActivity().supportInvalidateOptionsMenu();
    }
    
    /**
     * Storno racuna.
     *      
     * @param racunId id storniranog racuna
     */
	void stornoRacun(final long racunId, String razlogStorna) {

		try {
			BazniActivity activity = (BazniActivity) getActivity();
			FiskalCertificate fiskalCertificate = ((FiskalApplicationBase) activity.getApplication()).getCertificate();
			Long idOperatera = activity.mIdOperatera;

			Racuni r = daoSession.getRacuniDao().load(racunId);
			// A missing invoice and a missing certificate are both thrown as exceptions, and the
			// catch below shows them to the user.
			if(r == null)
				throw new IllegalArgumentException(FiskalApplicationBase.getStringResource(R.string.errNepostojeci_racun_id_) + racunId);

			if (fiskalCertificate == null) {
				throw new FiskalException(FiskalApplicationBase.getStringResource(R.string.errNe_postoji_certifikat_ili_nije_ispravno_inicijaliziran));
			}
			
			// The storno invoice is dated now and carries the operator id held by the host
			// activity; razlogStorna is null when the country needs no reason.
			Racuni storno = Common.stornoRacun(getActivity(), fiskalCertificate, daoSession, idOperatera, java.util.Calendar.getInstance().getTime(), r, razlogStorna);
			
			fiskalizeStorno(r, storno);
			// The analytics event is logged only after fiskalizeStorno returns.
			FiskalApplicationBase.getAnalytics().logEvent("STORNO");
		} catch (Exception e) {
			Common.showError(getActivity(), e);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive while the fragment is not attached are ignored, because every branch
		// below needs getActivity() and the DAO session.
		if (isDetached() || isRemoving() || !isAdded()) {
            return;
        }
        
		switch(requestCode){
		case 1:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Only RESULT_OK from the yes/no storno dialog starts the storno, with no reason;
				// other result codes do nothing.
				stornoRacun(racun.getRacunId(), null);
				break;
			}
			break;
		case 2: // printaj
			RacunReport racunReport = new RacunReport(getResources(), preferences, racun);
            try {
                // The chosen printer id comes from the "idprintera" extra, with -1 when it is
                // absent.
                long idPrintera = data.getLongExtra("idprintera", -1);
                Printeri printer = daoSession.getPrinteriDao().load(idPrintera);
                
                PrinterDevice dev = PrinterDevice.create(getActivity(), printer);
                
                // Printing runs in the background, and PrintJobFinishedHandler gets the device and
                // report to handle what happens when the job ends.
                dev.printInBackground(racunReport, 1, new PrintJobFinishedHandler(getActivity(), daoSession, dev,racunReport));
            } catch (PrinterDevice.PrinterException e) {
                Common.showError(getActivity(), e);
            } catch (LicencaException e) {
            	 Common.showError(getActivity(), e);
			}
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
        // The DAO session is set here, before onCreateView calls loadRacun, which relies on it.
        daoSession = ((FiskalApplicationBase)getActivity().getApplication()).getDaoSession();
		Bundle args = getArguments();
		if (args != null) {
			racunId = args.getLong("idRacuna");
		}
		
		QueryBuilder<Operateri> qbOp = daoSession.getOperateriDao().queryBuilder();
		// The active operator id comes from preferences, with -1 as the default; it must also
		// belong to a non-deleted operator, otherwise operater stays null.
		qbOp.where(OperateriDao.Properties.Deleted.eq(false), OperateriDao.Properties.Id.eq(preferences.getLong(R.string.key_operater_aktivni_id, (long)-1) ));
		qbOp.limit(1);
		List<Operateri> ops = qbOp.build().list();
		operater = ops.isEmpty()? null : ops.get(0);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.activity_racun, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		loadRacun(racunId);
		return webView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_print) {
			// Request code 2 sends the chosen printer back to onActivityResult, which does the
			// printing.
			OdabirPrinteraDialogFragment dlg = OdabirPrinteraDialogFragment.newInstance(2);
			dlg.setTargetFragment(this, 2);
			dlg.show(getFragmentManager(), "printdialog");
			return true;
		}
		if (item.getItemId() == R.id.menu_sms) {
			try {
				String sms = new RacunReport(getResources(), preferences, racun)
						.toSmsText();
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.putExtra("sms_body", sms);
				smsIntent.setType("vnd.android-dir/mms-sms");
				startActivity(smsIntent);
			} catch (ActivityNotFoundException ex) {
				// nema aplikacije za sms-ove
				Common.showError(getActivity(), ex);
			} catch (IllegalStateException ex) {
				Common.showError(getActivity(), ex);
			}
			
			return true;
		}

		if (item.getItemId() == R.id.menu_storno) {
			// Countries that need a storno reason get a text-entry dialog, whose answer comes
			// through onTextEntered; the others get a yes/no dialog whose result onActivityResult
			// handles. Both use request code 1.
			if(FiskalApplicationBase.mCountry.requiresStornoReason()){
	            EditTextDialogFragment f1 = EditTextDialogFragment.newInstance(getString(R.string.RacunActivity_storno_dialog_title), getString(R.string.RacunActivity_storno_dialog_hint), 1);
	            f1.setTargetFragment(this, 1);
	            f1.show(getFragmentManager(), "dialog");
			}else{
			    DaNeDialogFragment dlgDaNe = DaNeDialogFragment.newInstance(getString(R.string.RacunActivity_storno_dialog_title), getString(R.string.RacunActivity_storno_dialog_message), 1);
			    dlgDaNe.setTargetFragment(this, 1);
                dlgDaNe.show(getFragmentManager(), "dialog");
			}
			return true;
		}
		
		if(item.getItemId() == R.id.menu_share){
			try{
				Racuni r = racun;
				
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				// The subject comes from preferences and falls back to an empty string.
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, preferences.getString(R.string.RacunActivity_racun_subject, ""));

				// A recipient address is added only when the invoice's partner has a non-empty
				// email.
				if(r.getPartner() != null && !TextUtils.isEmpty(r.getPartner().getEmail())){
					shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { r.getPartner().getEmail()});
				}

				// kreiraj datoteku u cache direktoriju
				File tmpFile = File.createTempFile(getString(R.string.RacunActivity_racun_attachment_prefix), ".html", Common.getCacheDirectory(getActivity()));
				RacunReport report = new RacunReport(getResources(), preferences, r);
				HtmlEncoder encoder = new HtmlEncoder(80);
				List<String> lines = encoder.encodeAll(report.createLines());
				FileWriter fw = new FileWriter(tmpFile);
				for(String line : lines){
					fw.append(line);
				}

				// The writer is closed before the file's URI is attached, so the receiving app
				// reads a complete file.
				fw.close();
				// The file is shared through the content URI that
				// FiskalApplicationBase.getUriForFile builds.
				shareIntent.putExtra(Intent.EXTRA_STREAM, FiskalApplicationBase.getUriForFile(getActivity(), tmpFile));
				
				shareIntent.setType("text/html");

				startActivity(shareIntent);
			}
			catch(IOException ex){
				Common.showError(getActivity(), ex);
			}catch(ActivityNotFoundException ex){
				Common.showError(getActivity(), ex);
			}
			return true;
		}
    
		if(item.getItemId() == R.id.menu_racun_info){
		    showRacunInfo();
		}
	    
	    // The info item falls through to the superclass result instead of returning true like the
	    // other handled items.
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (racun != null) {
			// Storno is offered only for an invoice that is not cancelled and not linked to another
			// invoice, and only when there is an operator who is neither restricted nor read-only.
			boolean hideStorno = true;
            // An invoice that is already cancelled or linked to another invoice cannot be
            // cancelled again.
            if(!racun.getStorniran() && racun.getLinkedRacunId() == null) {
            	if(operater != null && !operater.isRestricted() && !operater.isReadOnly()) {
            		hideStorno = false;
            	}
            }
			menu.findItem(R.id.menu_storno).setVisible(!hideStorno);
			
			// menu za sms
			boolean imasmsaplikaciju = Common.hasSmsApp(getActivity());
			// The SMS action counts as enabled in any mode other than MODE_NORMAL, or with a PLUS
			// licence; for example, normal mode with a demo licence hides it.
			boolean isFullVersion = !preferences.getString(R.string.key_mode, Common.MODE_NORMAL).equals(Common.MODE_NORMAL) || 
            	preferences.getInt(R.string.key_licenca_tip, License.TIP_LICENCE_DEMO) == License.TIP_LICENCE_PLUS;
			
			menu.findItem(R.id.menu_sms).setVisible(imasmsaplikaciju && isFullVersion);
			super.onPrepareOptionsMenu(menu);
		}else{
			// With no invoice loaded, every action is hidden.
			menu.findItem(R.id.menu_storno).setVisible(false);
			menu.findItem(R.id.menu_print).setVisible(false);
			menu.findItem(R.id.menu_sms).setVisible(false);
			menu.findItem(R.id.menu_share).setVisible(false);
			menu.findItem(R.id.menu_racun_info).setVisible(false);
		}
	}

	@Override
	public void onCancelled(int requestCode) {

	}
}
