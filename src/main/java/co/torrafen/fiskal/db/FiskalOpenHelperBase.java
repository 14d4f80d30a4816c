package co.torrafen.fiskal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import co.torrafen.fiskal.dao.DaoMaster;

/**
 * Otvara bazu; nova baza dobiva sve tablice iz DaoMaster-a.
 */
public class FiskalOpenHelperBase extends DaoMaster.OpenHelper {
    protected final Context context;
    private final String name;

    public FiskalOpenHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        this.context = context;
        this.name = name;
    }

    /**
     * The file this helper opens, under the app's database directory.
     */
    public String getDatabaseFilePath() {
        return context.getDatabasePath(name).getAbsolutePath();
    }

    /**
     * Does nothing, so raising the schema version keeps existing tables and data as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
