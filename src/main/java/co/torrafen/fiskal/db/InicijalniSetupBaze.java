/*
 * Fills a fresh database with starting rows: five payment methods, one operator, one tax group and
 * a settings row taken from preferences. Each table helper empties its table with deleteAll before
 * inserting fixed ids, so a rerun replaces those rows instead of clashing with them. runSetup
 * calls the helpers in sequence and reports the first exception through Common.showError, which
 * skips every later step.
 */
package co.torrafen.fiskal.db;

import android.content.Context;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.NaciniPlacanja;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.PorezneGrupe;
import co.torrafen.fiskal.dao.Postavke;
import co.torrafen.fiskal.util.Common;

import de.greenrobot.dao.AbstractDao;

public class InicijalniSetupBaze {
    private final Context context;
    private DaoSession session;

    public InicijalniSetupBaze(Context context, DaoSession daoSession) {
        this.context = context;
        this.session = daoSession;
    }

    private void addPaymentMethods() {
        AbstractDao dao = session.getNaciniPlacanjaDao();
        dao.deleteAll();
        // Ids 1 to 5 are set explicitly, and the string code after the flags matches each id; the
        // names come from localized resources.
        dao.insert(new NaciniPlacanja(1L, context.getString(R.string.fiskalizacija_nacinPacanjaGotovina), Common.NACINP_TIP_GOTOVINA, false, true, true, "1", false, null));
        dao.insert(new NaciniPlacanja(2L, context.getString(R.string.fiskalizacija_nacinPacanjaKartice), Common.NACINP_TIP_KARTICE, false, true, true, "2", false, null));
        dao.insert(new NaciniPlacanja(3L, context.getString(R.string.fiskalizacija_nacinPacanjaTransakcijski), Common.NACINP_TIP_TRANSAKCIJSKI, false, true, true, "3", false, null));
        dao.insert(new NaciniPlacanja(4L, context.getString(R.string.fiskalizacija_nacinPacanjaCekovi), Common.NACINP_TIP_CEKOVI, false, true, true, "4", false, null));
        dao.insert(new NaciniPlacanja(5L, context.getString(R.string.fiskalizacija_nacinPacanjaOstalo), Common.NACINP_TIP_OSTALO, false, true, true, "5", false, null));
    }

    private void addOperator() {
        AbstractDao dao = session.getOperateriDao();
        dao.deleteAll();
        dao.insert(new Operateri(1L, false, "", "admin", true, true, true, true, true, 0, null, true, true, false, "1"));
    }

    private void addTaxGroup() {
        AbstractDao dao = session.getPorezneGrupeDao();
        dao.deleteAll();
        // The single tax group gets id 4, and its rate is the current country's default VAT rate.
        dao.insert(new PorezneGrupe(4L, FiskalApplicationBase.getStringResource(R.string.QuickSetupActivity_pdv_naziv), "", FiskalApplicationBase.mCountry.getDefaultVatRate(), 0, false, null, true, true, "4"));
    }

    public void runSetup() {
        try {
            addPaymentMethods();
            addOperator();
            addTaxGroup();
            // Unlike the tables above, Postavke is not emptied first; the loaded settings are
            // inserted as they come.
            Postavke postavke = FiskalPreferences.getInstance(context).loadSettings(null);
            session.getPostavkeDao().insert(postavke);
        } catch (Exception e) {
            Common.showError(context, e);
        }
    }
}
