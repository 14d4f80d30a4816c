package co.torrafen.fiskal.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ZIP arhiva od popisa datoteka (sigurnosna kopija, BackupHandler).
 */
public class Zip {

    /**
     * Sprema datoteke u ZIP arhivu target, svaku pod njezinim imenom (bez mapa); ako se ime ponovi,
     * dobiva redni broj ("ime-2.ext").
     */
    public static void zipFiles(ArrayList<File> files, File target) throws IOException {
        Set<String> names = new HashSet<String>();
        // Opening target truncates any existing file. The finally block closes zos, which closes
        // the file stream too, so a failing entry leaves no file handle open.
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(target)));
        try {
            for (File file : files) {
                // Only the file name goes into the archive, so files from different folders can
                // share a name; uniqueName keeps every entry distinct.
                String name = uniqueName(names, file.getName());
                ZipEntry entry = new ZipEntry(name);
                entry.setTime(file.lastModified());
                zos.putNextEntry(entry);
                InputStream in = new FileInputStream(file);
                try {
                    Common.copyStream(in, zos);
                } finally {
                    in.close();
                }
                zos.closeEntry();
            }
        } finally {
            zos.close();
        }
    }

    private static String uniqueName(Set<String> names, String name) {
        String unique = name;
        int n = 2;
        // names.add returns false when a name is already taken, so the loop tries -2, -3 and so
        // on. For example, three "a.txt" files become "a.txt", "a-2.txt" and "a-3.txt".
        while (!names.add(unique)) {
            // dot > 0 keeps a name that starts with a dot whole, so ".profile" becomes
            // ".profile-2". Each attempt builds the suffix from the original name, not from the
            // previous attempt.
            int dot = name.lastIndexOf('.');
            unique = dot > 0 ? name.substring(0, dot) + "-" + n + name.substring(dot) : name + "-" + n;
            n++;
        }
        return unique;
    }
}
