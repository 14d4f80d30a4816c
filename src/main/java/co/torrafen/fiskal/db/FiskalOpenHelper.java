/*
 * Opens the app database through FiskalOpenHelperBase, seeds a newly created database with
 * starting rows, and can overwrite the database file with bytes from a raw resource or any stream.
 * onCreate builds a DaoSession over the handle being created and hands it to InicijalniSetupBaze.
 * copyDatabaseFromResource feeds copyStreamToDatabaseFile, which takes over the stream and closes
 * it in its finally block.
 */
package co.torrafen.fiskal.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.DaoMaster;
import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.util.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FiskalOpenHelper extends FiskalOpenHelperBase {
    public FiskalOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    public void copyDatabaseFromResource(int resId) throws Resources.NotFoundException, IOException {
        Log.i("FiskalPhone", "initializeDataBase / copy from resources " + resId);

        InputStream inputStream = this.context.getResources().openRawResource(resId);
        copyStreamToDatabaseFile(inputStream);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        try {
            // The session wraps the db handle passed in, because the helper's own database is
            // still being opened here. Seeding errors are only printed, so creation still
            // completes with whatever rows were inserted before the failure.
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession daoSession = daoMaster.newSession();
            InicijalniSetupBaze setup = new InicijalniSetupBaze(this.context, daoSession);
            setup.runSetup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void copyStreamToDatabaseFile(InputStream inputStream) throws IOException {
        String dbPath = getDatabaseFilePath();
        FileOutputStream outputStream = null;

        try {
            File f = new File(dbPath);
            File parentDirectory = f.getParentFile();
            // Missing parent directories are created first; a failed mkdirs ends the copy with an
            // IOException naming the path.
            if (!parentDirectory.exists()) {
                if (!parentDirectory.mkdirs()) {
                    throw new IOException(this.context.getString(R.string.err_greska_u_kreiranju_baze_podataka) + ":" + dbPath);
                }
            }

            // FileOutputStream truncates an existing file, so the current database file is
            // replaced, not appended to.
            outputStream = new FileOutputStream(f);
            Common.copyStream(inputStream, outputStream);
        } finally {

            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
