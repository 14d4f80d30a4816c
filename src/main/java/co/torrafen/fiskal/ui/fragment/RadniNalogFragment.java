/*
 * Shows a work order for one order header as an HTML page in a WebView. onAttach stores the
 * preferences, and onCreate uses them to build the report from the order's items, partner and
 * discount. It also builds the report lines once and caches them. onCreateView turns those cached
 * lines into HTML, and getReport and getReportLines return the same report and lines to callers.
 * The report is built in onCreate, so it exists before the view is created.
 */
package co.torrafen.fiskal.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.NarudzbeHdr;
import co.torrafen.fiskal.dao.NarudzbeHdrDao;
import co.torrafen.fiskal.dao.Partneri;
import co.torrafen.fiskal.reports.ReportLineBase;
import co.torrafen.fiskal.reports.encoders.HtmlEncoder;
import co.torrafen.fiskal.reports.fiskalreports.RadniNalogReport;
import co.torrafen.fiskal.reports.fiskalreports.ReportBase;

import java.text.NumberFormat;
import java.util.List;

public class RadniNalogFragment extends Fragment {
    private RadniNalogReport report;
    private List<ReportLineBase> reportLines;
    private long narudzbaId;
    private NumberFormat numberFormat;
    private FiskalPreferences preferences;
    
    /**
     * The number format is fixed to exactly two decimals with grouping, whatever the default
     * locale rounding would give.
     */
    public RadniNalogFragment(){
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(true);
    }
    
    /**
     * Stvori novi RadniNalogFragment za zadanu narudzbu
     * @param idNarudzbe
     * @return
     */
    public static RadniNalogFragment newInstance(long idNarudzbe){
        RadniNalogFragment f = new RadniNalogFragment();
        Bundle args = new Bundle();
        // The key "idNarudzbe" must match the one onCreate reads; onCreate throws if no arguments
        // were set.
        args.putLong("idNarudzbe", idNarudzbe);
        f.setArguments(args);
        return f;
    }
    
    public ReportBase getReport(){
        return report;
    }
    
    public List<ReportLineBase> getReportLines(){
        return reportLines;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Preferences are stored here because onCreate runs after onAttach and needs them for the
        // report title.
        preferences = FiskalPreferences.getInstance(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        
        if(args == null)
            throw new IllegalStateException("Fragment inicijaliziran bez argumenata");
        
        narudzbaId = args.getLong("idNarudzbe");
        DaoSession session = ((FiskalApplicationBase)getActivity().getApplication()).getDaoSession();
        
        NarudzbeHdrDao hdrDao = session.getNarudzbeHdrDao();
        
        NarudzbeHdr narudzba = hdrDao.load(narudzbaId);
        
        Partneri partner = narudzba.getPartner();
        
        // The report title comes from preferences and is empty when nothing is stored.
        String naslov = preferences.getString(R.string.key_radni_nalog_naslov, "");
        report = new RadniNalogReport(getResources(), naslov, preferences, narudzba.getOrders(), partner, narudzba.getDiscount());
        // The lines are built once here and reused by onCreateView and getReportLines.
        reportLines = report.createLines();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        WebView wv = new WebView(getActivity());
        HtmlEncoder encoder = new HtmlEncoder(32);
        List<String> lines = encoder.encodeAll(reportLines);
        StringBuilder html = new StringBuilder();
        for(String s : lines)
            html.append(s);
        // Percent-encoding keeps characters such as '#' or '%' in the report from being read as
        // URI syntax by loadData.
        String encoded = Uri.encode(html.toString());
        wv.loadData(encoded, "text/html; charset=utf-8", "utf-8");
        return wv;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The preferences reference is released on detach and set again by onAttach when the
        // fragment is attached to an activity.
        preferences = null;
    }
}
