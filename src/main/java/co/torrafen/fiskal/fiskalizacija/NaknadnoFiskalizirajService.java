/*
 * Re-sends receipts that are not yet fiscalized as a queued background job. enqueue posts work
 * with an optional delay. onHandleWork checks network, certificate and session (both set in
 * onCreate), sleeps the delay, then runs fiskalizePending. fiskalizePending loads pending receipts
 * and calls fiskalize on each, keeping an ongoing notification with the remaining count. A static
 * lock keeps runs in this process one at a time. When the country requires fiscalization, each run
 * ends with either a cleared notification and toast or an error notice, and a refresh broadcast.
 */
package co.torrafen.fiskal.fiskalizacija;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.NaciniPlacanja;
import co.torrafen.fiskal.dao.NaciniPlacanjaDao;
import co.torrafen.fiskal.dao.Operateri;
import co.torrafen.fiskal.dao.OperateriDao;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.dao.RacuniDao;
import co.torrafen.fiskal.service.WakefulIntentService;
import co.torrafen.fiskal.ui.activity.KontrolnaTrakaActivity;
import co.torrafen.fiskal.util.Common;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashSet;
import java.util.List;

import timber.log.Timber;

public class NaknadnoFiskalizirajService extends WakefulIntentService {
    /**
     * Delay in seconds; when the extra is missing onHandleWork uses 0.
     */
    public static final String EXTRA_DELAY_SEC = "DELAY_SEC";
    /**
     * Static, so runs from different service instances in this process cannot fiscalize the same
     * receipts at once.
     */
    static Object lock = new Object();
    /**
     * Null when loading failed in onCreate; onHandleWork then does nothing.
     */
    private FiskalCertificate certificate;
    private FiskalPreferences preferences;
    private DaoSession session;
    private Handler handler;

    /**
     * Pending means Fiskaliziran is not TRUE, ordered by ascending IdZ. When transactional
     * receipts are excluded, the ids of payment methods with Oznakaf NACINP_TIP_TRANSAKCIJSKI are
     * collected first and filtered out with notIn. With the flag true the set stays empty.
     */
    public static List<Racuni> getReceiptsToFiskalize(DaoSession daoSession, boolean fiskalizirajTransakcijske) {
        HashSet<Long> naciniPlacanjaIds = new HashSet<Long>(0);

        if (!fiskalizirajTransakcijske) {
            QueryBuilder<NaciniPlacanja> npQb = daoSession.getNaciniPlacanjaDao().queryBuilder();
            npQb.where(NaciniPlacanjaDao.Properties.Oznakaf.eq(Common.NACINP_TIP_TRANSAKCIJSKI));
            List<NaciniPlacanja> lista = npQb.list();
            for (NaciniPlacanja np : lista) {
                naciniPlacanjaIds.add(np.getId());
            }
        }

        QueryBuilder<Racuni> query = daoSession.getRacuniDao().queryBuilder();
        query.where(RacuniDao.Properties.Fiskaliziran.notEq(Boolean.TRUE), RacuniDao.Properties.IdNaciniPlacanja.notIn(naciniPlacanjaIds));
        query.orderAsc(RacuniDao.Properties.IdZ);
        List<Racuni> racuni = query.build().list();
        return racuni;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created in onCreate on the main thread, so ToastRunnable posted from the work method
        // runs there.
        handler = new Handler();
        preferences = FiskalPreferences.getInstance(this);
        session = ((FiskalApplicationBase)getApplication()).getDaoSession();

        try {
            // Loaded once per service instance; a failure is reported to Crashlytics and leaves
            // certificate null.
            certificate = FiskalCertificate.fromPreferences(this);
        } catch (FiskalCertificate.FiskalCertificateException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void fiskalizePending(DaoSession daoSession, FiskalCertificate certificate, int delaySec) {
        synchronized (lock) {
            // When the country does not require fiscalization nothing happens, not even the
            // broadcast.
            if (FiskalApplicationBase.mCountry.requiresFiscalization()) {
                final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                final Intent intent = new Intent(this,
                        KontrolnaTrakaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                final PendingIntent pendingintent = PendingIntent.getActivity(this,
                        0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
                mBuilder.setSmallIcon(R.drawable.ic_stat_upload);
                mBuilder.setContentTitle(getString(R.string.NaknadnoFiskalizirajService_naknadnaFiskalizacija_notification));
                mBuilder.setContentText(getString(R.string.NaknadnoFiskalizirajService_naknadnaFiskalizacija_text_notification));
                mBuilder.setTicker(getString(R.string.NaknadnoFiskalizirajService_fiskalizacijaUtijeku_notification));
                mBuilder.setAutoCancel(false);
                mBuilder.setOngoing(true);
                mBuilder.setChannelId("fiskalphone_notification_channel_1");
                mBuilder.setContentIntent(pendingintent);
                int uspjesnoFiskaliziranih = 0;

                List<Racuni> racuni = getReceiptsToFiskalize(daoSession, preferences.getBoolean(R.string.key_fiskaliziraj_transakcijske, getResources().getBoolean(R.bool.fiskaliziraj_transakcijske_default)));

                for (Racuni racun : racuni) {

                    try {
                        // A receipt whose operator has no valid tax id is moved to the first
                        // operator with a non-empty OIB and saved before sending; if none exists
                        // it is sent unchanged.
                        if (!FiskalApplicationBase.mCountry.isValidTaxId(racun.getOperateri().getOib())) {
                            QueryBuilder<Operateri> opQb = daoSession.getOperateriDao().queryBuilder();
                            opQb.where(OperateriDao.Properties.Oib.notEq(""), OperateriDao.Properties.Oib.isNotNull());
                            opQb.limit(1);
                            List<Operateri> operateriList = opQb.list();
                            if (!operateriList.isEmpty()) {
                                Operateri operater = operateriList.get(0);
                                racun.setOperateri(operater);
                                daoSession.update(racun);
                            }
                        }

                        Log.v("FiskalPhone", "saljem na fiskalizaciju račun id=" + racun.getId());

                        // Badge counts receipts not yet confirmed: with 5 pending and 2 successes
                        // so far it shows 3 while the third is sent.
                        mBuilder.setNumber(racuni.size() - uspjesnoFiskaliziranih);
                        notificationManager.notify(7, mBuilder.build());

                        // Signaliziramo da se u ovom trenutku obavlja fiskalizacija
                        racun.setNaknadnaFiskalizacija(true);

                        // No destination or printer name is passed, so nothing is printed here.
                        // Only a true result counts as success, and an exception is logged before
                        // the loop moves on to the next receipt.
                        if (certificate.fiskalize(daoSession, racun, null, null)) {
                            ++uspjesnoFiskaliziranih;
                            Log.v("FiskalPhone","fiskalizirano " + racun.getJir());
                        } else {
                            Log.v("FiskalPhone","neuspješno");
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        if (e.getMessage() != null) {
                            Log.v("FiskalPhone","neuspješno " + e.getMessage());
                        }
                    }
                }

                // All succeeded, which includes an empty list: notification 7 is cancelled, and
                // the toast appears only when there was at least one receipt.
                if (racuni.size() == uspjesnoFiskaliziranih) {
                    if (racuni.size() > 0) {
                        handler.post(new ToastRunnable(getString(R.string.NaknadnoFiskalizirajService_svi_racuni_uspjesno_fiskalizirani_toast)));
                    }
                    notificationManager.cancel(7);
                } else {
                    // Otherwise notification 7 is replaced by an ongoing error notice that stays
                    // until a later run cancels or replaces it.
                    NotificationCompat.Builder mJirErrBuilder = new NotificationCompat.Builder(getApplicationContext());
                    mJirErrBuilder.setContentText(getString(R.string.NaknadnoFiskalizirajService_naknadnaFiskalizacija_text_notification));
                    mJirErrBuilder.setSmallIcon(R.drawable.ic_stat_jir_error);
                    mJirErrBuilder.setAutoCancel(false);
                    mJirErrBuilder.setOngoing(true);
                    mJirErrBuilder.setChannelId("fiskalphone_notification_channel_1");
                    mJirErrBuilder.setContentIntent(pendingintent);
                    notificationManager.notify(7, mJirErrBuilder.build());
                }

                Intent refreshIntent = new Intent();
                refreshIntent.setAction(getString(R.string.key_broadcast_action_fiskalizacija_refresh));
                sendBroadcast(refreshIntent);
            }
        }
    }

    public static void enqueue(Context context, Integer delaySec) {
        Intent intent = new Intent();
        // A null delay leaves the extra out, which onHandleWork reads as 0 seconds.
        if (delaySec != null) {
            intent.putExtra(EXTRA_DELAY_SEC, delaySec.intValue());
        }
        JobIntentService.enqueueWork(context, NaknadnoFiskalizirajService.class, JOB_ID_NAKNADNO_FISKALIZIRAJ, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        int delaySec = intent.getIntExtra(EXTRA_DELAY_SEC, 0);

        // Conditions are checked once, before the sleep, and not again afterwards.
        boolean uvjetiZadovoljeni = Common.isNetworkConnected(this) && certificate != null && session != null;

        if (uvjetiZadovoljeni) {
            try {
                // Seconds to milliseconds, e.g. 30 becomes 30000.
                Thread.sleep(delaySec * 1000L);
                fiskalizePending(session, certificate, delaySec);
            } catch (InterruptedException ex) {
                // An interrupted sleep logs and skips this run.
                Timber.e(ex);
            }
        } else {
            // Logs which of the three conditions failed; nothing is retried here.
            Timber.w("Pokušaj naknadne fiskalizacije neuspješan, uvjeti nisu zadovoljeni. Network: %b, FiskalCertificate: %b, DaoSession: %b", Common.isNetworkConnected(this), certificate != null, session != null);
        }
    }

    /**
     * Shows its text as a short toast when run through the service's handler.
     */
    private class ToastRunnable implements Runnable {
        String mText;

        public ToastRunnable(String text) {
            mText = text;
        }

        @Override
        public void run(){
            Toast.makeText(NaknadnoFiskalizirajService.this, mText, Toast.LENGTH_SHORT).show();
        }
    }
}
