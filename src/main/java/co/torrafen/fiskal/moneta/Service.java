package co.torrafen.fiskal.moneta;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Moneta servis: inicijalizira se iz datoteke i lozinke.
 */
public class Service {
    private static File file;
    private static String password;

    /**
     * The fields change only after the file proves readable. On failure the previous file and
     * password stay.
     */
    public static synchronized void initialize(Context context, String monetaFilePath, String password) throws Exception {
        File f = new File(monetaFilePath);
        if (!f.canRead()) {
            throw new FileNotFoundException(monetaFilePath);
        }
        Service.file = f;
        Service.password = password;
    }
}
