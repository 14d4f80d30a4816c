package co.torrafen.fiskal.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import co.torrafen.fiskal.dao.DaoSession;
import co.torrafen.fiskal.dao.PrintJobsDao;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Zajednicke konstante, enumeracije i pomocne metode.
 */
public class Common {
    // nacini rada (vrijednosti preference key_mode); ujedno imena baza podataka
    public static final String MODE_NORMAL = "normal";
    public static final String MODE_TRAINING = "training";
    public static final String MODE_DEMO_KAFIC = "demo_kafic";
    public static final String MODE_DEMO_FRIZER = "demo_frizer";
    public static final String MODE_DEMO_PLIN = "demo_plin";
    public static final String MODE_DEMO_AUTOPRAONA = "demo_autopraona";

    public static final String DBNAME = "fiskal.db";
    public static final String OIB_DEMO = "00000000000";
    public static final String MONETA_FILE_NAME = "ventura.dat";
    public static final String CERTIFIKAT_FILE_NAME = "certifikat.p12";

    // oznake nacina placanja (NACINI_PLACANJA.OZNAKAF), kao u fiskalizaciji
    public static final String NACINP_TIP_GOTOVINA = "G";
    public static final String NACINP_TIP_KARTICE = "K";
    public static final String NACINP_TIP_CEKOVI = "C";
    public static final String NACINP_TIP_TRANSAKCIJSKI = "T";
    public static final String NACINP_TIP_OSTALO = "O";

    /**
     * Pisaci; id je redni broj, koji se sprema u bazu (PRINTERI.DRIVER).
     */
    public enum DriverPrinterTip {
        BLUETOOTH("Bluetooth ESC/POS"), USB("USB ESC/POS"), GOOGLE_CLOUD("Google Drive PDF"), BIXOLON("Bixolon"),
        BIXOLON2("Bixolon SDK"), FISKALPHONE("Unutarnji pisač"), SUNMI("Sunmi"), PCL("PCL"), ZEBRA("Zebra");

        private String label;

        DriverPrinterTip(String label) {
            this.label = label;
        }

        public int getId() {
            return ordinal();
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public static DriverPrinterTip fromId(int id) {
            return values()[id];
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public enum FormatRacuna {
        Maloprodajni, Veleprodajni
    }

    public enum PartnerStatus {
        Privatni, UsustavuPDV, NijeUsustavuPDv
    }

    public enum Pdv0Razlozi {
        Notused, NePodlijezeOporezivanju, OslobodjenoPoreza, OporezivanjeMarze
    }

    /**
     * Prikazuje gresku; bez konteksta je samo zapise u log.
     */
    public static void showError(final Context context, final Exception ex) {
        Log.e("FiskalPhone", "greska", ex);
        if (context == null) {
            return;
        }
        String poruka = ex.getMessage() != null ? ex.getMessage() : ex.toString();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context).setMessage(poruka).setPositiveButton(android.R.string.ok, null).show();
        } else {
            Toast.makeText(context, poruka, Toast.LENGTH_LONG).show();
        }
    }

    public static long round(double value) {
        return Math.round(value);
    }

    public static long roundToLong(double value) {
        return Math.round(value);
    }

    public static double roundToDecimals(double value, int decimals) {
        return new java.math.BigDecimal(Double.toString(value)).setScale(decimals, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    public static double roundToTwoDecimals(double value) {
        return roundToDecimals(value, 2);
    }

    public static double roundToCents(double value) {
        return roundToDecimals(value, 2);
    }

    public static double roundAmount(double value) {
        return roundToDecimals(value, 2);
    }

    public static String padLeft(String text, int length, char c) {
        StringBuilder sb = new StringBuilder();
        for (int i = text.length(); i < length; i++) {
            sb.append(c);
        }
        return sb.append(text).toString();
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    /**
     * Brise datoteke iz cache direktorija starije od zadanog vremena.
     */
    public static void deleteOldCacheFiles(Context context, DaoSession session, long timeMs) {
        File[] files = context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile() && f.lastModified() < timeMs) {
                f.delete();
            }
        }
    }

    /**
     * Brise spool datoteke (files/uploads) na koje ne pokazuje nijedan zapis u PRINT_JOBS.
     */
    public static void deleteOrphanSpoolFiles(Context context, DaoSession session) {
        File[] files = new File(context.getFilesDir(), "uploads").listFiles();
        if (files == null) {
            return;
        }
        Set<String> paths = new HashSet<String>();
        Cursor c = session.getDatabase().rawQuery("select " + PrintJobsDao.Properties.Path.columnName + " from " + PrintJobsDao.TABLENAME, null);
        try {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        for (File f : files) {
            if (f.isFile() && !paths.contains(f.getAbsolutePath())) {
                f.delete();
            }
        }
    }

    /**
     * Storno racuna: u jednoj transakciji kreira novi racun suprotnog predznaka (zaglavlje, stavke
     * i rekapitulacije poreza s negiranim iznosima/kolicinama) koji pokazuje na originalni racun
     * (idStorniranog), dodjeljuje mu sljedeci broj racuna i oznacava original kao storniran.
     * Fiskalizaciju novog racuna radi pozivatelj (RacunFragment.fiskalizeStorno).
     *
     * @return novi (storno) racun, spremljen u bazu
     */
    public static co.torrafen.fiskal.dao.Racuni stornoRacun(Context context,
            co.torrafen.fiskal.fiskalizacija.FiskalCertificate certificate, final DaoSession session,
            final long idOperatera, final java.util.Date datum, final co.torrafen.fiskal.dao.Racuni original,
            final String razlog) {
        if (original.getStorniran() || original.getIdStorniranog() != null) {
            throw new IllegalStateException("Racun " + original.getId() + " je vec storniran ili je storno racun");
        }
        final co.torrafen.fiskal.dao.Racuni[] rezultat = new co.torrafen.fiskal.dao.Racuni[1];
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                co.torrafen.fiskal.dao.RacuniDao racuniDao = session.getRacuniDao();
                // svjeza, odvojena kopija retka originala (readEntity slijedi redoslijed stupaca)
                co.torrafen.fiskal.dao.Racuni storno;
                Cursor c = session.getDatabase().rawQuery("select * from " + co.torrafen.fiskal.dao.RacuniDao.TABLENAME
                        + " where " + co.torrafen.fiskal.dao.RacuniDao.Properties.Id.columnName + "=?",
                        new String[]{String.valueOf(original.getId())});
                try {
                    if (!c.moveToFirst()) {
                        throw new IllegalArgumentException("Nepostojeci racun " + original.getId());
                    }
                    storno = racuniDao.readEntity(c, 0);
                } finally {
                    c.close();
                }

                java.util.Calendar cal = java.util.Calendar.getInstance();
                cal.setTime(datum);
                long broj = co.torrafen.fiskal.fiskalizacija.FiskalCertificate.nextReceiptNumber(session, 1L,
                        original.getOznakaNpuString(), cal.get(java.util.Calendar.YEAR) - 1900);

                storno.setId(null);
                storno.setOznakaRacuna(broj);
                storno.setDatumVrijeme(datum);
                storno.setDatumVrijemeFiskalizacije(null);
                storno.setJir(null);
                storno.setZastitniKod(null);
                storno.setFiskaliziran(false);
                storno.setGreske(null);
                storno.setStorniran(false);
                storno.setNaknadnoDostavljen(false);
                storno.setIzdanihKopija(0);
                storno.setBackupTime(null);
                storno.setPaymentJson(null);
                storno.setIdZ(0);
                storno.setIdStorna(null);
                storno.setIdStorniranog(original.getId());
                storno.setIdOperateri(idOperatera);
                storno.setRazlogStorna(razlog);
                if (storno.getUuid() != null) {
                    storno.setUuid(java.util.UUID.randomUUID().toString());
                }
                storno.setUkupanIznos(-storno.getUkupanIznos());
                storno.setUkupanIznosZaPlatiti(-storno.getUkupanIznosZaPlatiti());
                storno.setUkupanIznosZaPlatitiValuta2(-storno.getUkupanIznosZaPlatitiValuta2());
                storno.setIznosKojiNePodlijeze(negiraj(storno.getIznosKojiNePodlijeze()));
                storno.setIznosOslobodjenPdv(negiraj(storno.getIznosOslobodjenPdv()));
                storno.setIznosMarze(negiraj(storno.getIznosMarze()));
                storno.setPovratnaNaknada(negiraj(storno.getPovratnaNaknada()));
                racuniDao.insert(storno);
                Long idStorna = storno.getId();

                // stavke: negirane kolicine, cijene ostaju
                for (co.torrafen.fiskal.dao.RacuniStavke s : session.getRacuniStavkeDao().queryBuilder()
                        .where(co.torrafen.fiskal.dao.RacuniStavkeDao.Properties.IdRacuni.eq(original.getId())).list()) {
                    session.getRacuniStavkeDao().insert(new co.torrafen.fiskal.dao.RacuniStavke(null, -s.getKolicina(),
                            s.getCijena(), s.getStopaPdv(), s.getStopaPnp(), s.getJmj(), s.getSifra(), s.getOpis(),
                            s.getPopustPosto(), s.getPovratnaNaknada(), idStorna, s.getIdArtikli(),
                            s.getIdPorezneGrupe(), s.getPdv0razlog(), s.getListCijena()));
                }
                // rekapitulacije poreza: negirane osnovice
                for (co.torrafen.fiskal.dao.RacuniPdv p : session.getRacuniPdvDao().queryBuilder()
                        .where(co.torrafen.fiskal.dao.RacuniPdvDao.Properties.IdRacuni.eq(original.getId())).list()) {
                    session.getRacuniPdvDao().insert(new co.torrafen.fiskal.dao.RacuniPdv(null, -p.getOsnovica(), p.getStopa(), idStorna));
                }
                for (co.torrafen.fiskal.dao.RacuniPnp p : session.getRacuniPnpDao().queryBuilder()
                        .where(co.torrafen.fiskal.dao.RacuniPnpDao.Properties.IdRacuni.eq(original.getId())).list()) {
                    co.torrafen.fiskal.dao.RacuniPnp n = new co.torrafen.fiskal.dao.RacuniPnp();
                    n.setOsnovica(-p.getOsnovica());
                    n.setStopa(p.getStopa());
                    n.setIdRacuni(idStorna);
                    session.getRacuniPnpDao().insert(n);
                }
                for (co.torrafen.fiskal.dao.RacuniPorezi p : session.getRacuniPoreziDao().queryBuilder()
                        .where(co.torrafen.fiskal.dao.RacuniPoreziDao.Properties.IdRacuni.eq(original.getId())).list()) {
                    co.torrafen.fiskal.dao.RacuniPorezi n = new co.torrafen.fiskal.dao.RacuniPorezi();
                    n.setNaziv(p.getNaziv());
                    n.setOsnovica(-p.getOsnovica());
                    n.setStopa(p.getStopa());
                    n.setIdRacuni(idStorna);
                    session.getRacuniPoreziDao().insert(n);
                }

                // original je storniran i pokazuje na storno racun
                original.setStorniran(true);
                original.setIdStorna(idStorna);
                racuniDao.update(original);

                rezultat[0] = racuniDao.load(idStorna);
            }
        });
        return rezultat[0];
    }

    private static Long negiraj(Long iznos) {
        return iznos == null ? null : -iznos;
    }

    /**
     * Postoji li aktivnost koja salje SMS (ACTION_SENDTO na "smsto:").
     */
    public static boolean hasSmsApp(Context context) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SENDTO,
                android.net.Uri.parse("smsto:"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Moze li aplikacija sama slati SMS (telefonija i dozvola SEND_SMS).
     */
    public static boolean isSmsEnabled(Context context) {
        android.content.pm.PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY)
                && context.checkCallingOrSelfPermission(android.Manifest.permission.SEND_SMS)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }

    private static File subDir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    public static File getShareDir(Context context) {
        return subDir(getCacheDirectory(context), "share");
    }

    public static File getTempDir(Context context) {
        return subDir(getCacheDirectory(context), "temp");
    }

    /**
     * Spool datoteke ispisa (files/uploads), vidi deleteOrphanSpoolFiles.
     */
    public static File getUploadsDirectory(Context context) {
        return subDir(context.getFilesDir(), "uploads");
    }

    public static File getExportDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return subDir(base, "export");
    }
}
