package co.torrafen.fiskal.jobs;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.sheets.v4.Sheets;
import com.google.api.services.sheets.v4.model.ValueRange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.dao.RacuniDao;
import co.torrafen.fiskal.login.LoginAppAuthActivity;
import co.torrafen.fiskal.service.BaseIntentService;
import timber.log.Timber;

/**
 * Writes all bills to the receipts spreadsheet (pref key_racuni_data_file_id), one row each:
 * date/time, bill label, total, JIR/EOR. The sheet is rewritten from A1 on every run.
 */
public class SpreadsheetUploadJob extends BaseIntentService {

    static final int JOB_ID_SPREADSHEET_UPLOAD = 1007;
    static final String EXTRA_DATA_FILE_ID = "dataFileId";

    public static void enqueue(Context context, String dataFileId) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA_FILE_ID, dataFileId);
        JobIntentService.enqueueWork(context, SpreadsheetUploadJob.class, JOB_ID_SPREADSHEET_UPLOAD, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // authService is passed through as it is; only upload does the work.
        upload(this, intent.getStringExtra(EXTRA_DATA_FILE_ID), authService);
    }

    /**
     * Every failure, whether not signed in, a database error or a Sheets error, is logged and
     * swallowed. No retry is scheduled, so a failed run leaves the sheet as it was.
     */
    static void upload(Context context, String dataFileId, net.openid.appauth.AuthorizationService authService) {
        try {
            Credential credential = LoginAppAuthActivity.createCredential(context, authService);
            if (credential == null) {
                Timber.w("SpreadsheetUploadJob: not signed in to Google");
                return;
            }
            DaoSession session = ((FiskalApplicationBase) context.getApplicationContext()).getDaoSession();
            // All bills are read in one list, oldest first, so the sheet rows follow billing
            // order.
            List<Racuni> racuni = session.getRacuniDao().queryBuilder()
                    .orderAsc(RacuniDao.Properties.DatumVrijeme).list();

            // A new SimpleDateFormat per call, because the class is not thread-safe. Locale.US
            // keeps the digits ASCII on any device locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            List<List<Object>> rows = new ArrayList<>();
            // The header is row 1, so bill k lands on row k + 1.
            rows.add(Arrays.<Object>asList("Datum", "Racun", "Iznos", "JIR/EOR"));
            for (Racuni racun : racuni) {
                String oznaka = racun.getOznakaRacuna() + "/" + racun.getOznakaPP() + "/" + racun.getOznakaNpuString();
                rows.add(Arrays.<Object>asList(
                        racun.getDatumVrijeme() == null ? "" : df.format(racun.getDatumVrijeme()),
                        oznaka,
                        racun.getUkupanIznos() / 100.0,
                        racun.getJir() == null ? "" : racun.getJir()));
            }

            Sheets sheets = new Sheets.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), credential)
                    .setApplicationName(context.getString(R.string.app_name))
                    .build();
            // update overwrites only the block covered by rows, starting at A1.
            sheets.spreadsheets().values()
                    .update(dataFileId, "A1", new ValueRange().setValues(rows))
                    .setValueInputOption("RAW")
                    .execute();
            Timber.i("SpreadsheetUploadJob: %d bills written to %s", racuni.size(), dataFileId);
        } catch (Exception e) {
            Timber.e(e, "SpreadsheetUploadJob failed");
        }
    }
}
