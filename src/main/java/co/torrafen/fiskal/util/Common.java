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
            final String razlog) throws Exception {
        if (original.getStorniran() || original.getIdStorniranog() != null) {
            throw new IllegalStateException("Racun " + original.getId() + " je vec storniran ili je storno racun");
        }
        final co.torrafen.fiskal.dao.Racuni[] rezultat = new co.torrafen.fiskal.dao.Racuni[1];
        session.callInTx(new java.util.concurrent.Callable<Object>() {
            @Override
            public Object call() throws Exception {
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

                // storno dobiva svoj zastitni kod kao i svaki novi racun (createRacun)
                if (certificate != null) {
                    storno.recalculateTotals();
                    storno.setZki(certificate.generateZki(storno, co.torrafen.fiskal.FiskalPreferences.getInstance(context)));
                    racuniDao.update(storno);
                }

                // original je storniran i pokazuje na storno racun
                original.setStorniran(true);
                original.setIdStorna(idStorna);
                racuniDao.update(original);

                rezultat[0] = racuniDao.load(idStorna);
                return null;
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

    /**
     * Fiskalizacija je ukljucena kad je drzava trazi i kad je ukljucena u postavkama (key_fiskalizacija).
     */
    public static boolean isFiskalizacijaEnabled(Context context) {
        return co.torrafen.fiskal.FiskalApplicationBase.mCountry.requiresFiscalization()
                && co.torrafen.fiskal.FiskalPreferences.getInstance(context).getBoolean(co.torrafen.fiskal.R.string.key_fiskalizacija, false);
    }

    /**
     * Tekst za ime/opis datoteke (Drive, FTP): bez dijakritika, samo slova, znamenke, razmak, '.', '_' i '-'.
     * Primjer: "Z zaključak blagajne " -> "Z zakljucak blagajne ".
     */
    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        String s = text.replace('đ', 'd').replace('Đ', 'D');
        s = java.text.Normalizer.normalize(s, java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return s.replaceAll("[^A-Za-z0-9 ._-]", "_");
    }

    /**
     * Racun iz stavki narudzbe. U jednoj transakciji upisuje zaglavlje (RACUNI), stavke
     * (RACUNI_STAVKE) i rekapitulacije poreza po stopama (RACUNI_PDV, RACUNI_PNP; drugi porez ide u
     * RACUNI_POREZI s nazivom porezne grupe kad ga drzava vodi odvojeno, Country.isSeparateTaxRate),
     * dodjeljuje sljedeci broj racuna (FiskalCertificate.nextReceiptNumber, koji odbija datum prije
     * zadnjeg racuna) i ZKI. Iznosi su u centima: zbroj stavki je RacuniBase.recalculateTotals, na njega
     * ide rabat cijelog racuna (bez povratne naknade, kao u RacunReport); osnovice poreza su
     * RacuniStavkeBase.getVatBase (rabat stavke i racuna). Stavke s razlogom PDV-a 0 (Pdv0Razlozi) idu u
     * iznos koji ne podlijeze / oslobodjen / marzu umjesto u RACUNI_PDV. Fiskalizaciju radi pozivatelj.
     *
     * @param popust rabat cijelog racuna u postotku
     * @param paymentJson podaci placanja (WsPay odgovor, NarudzbaActivity.WsPayResponse) ili null
     * @param idMoneta Moneta transakcija ili null
     * @param interni interni racun: bez ZKI
     * @param reverseCharge prijenos porezne obveze (null: ne); bez PDV-a, za platiti je osnovica
     * @return novi racun, spremljen u bazu
     */
    public static co.torrafen.fiskal.dao.Racuni createRacun(final Context context,
            final co.torrafen.fiskal.fiskalizacija.FiskalCertificate certificate, final DaoSession session,
            final java.util.List<co.torrafen.fiskal.dao.Narudzbe> narudzbe, final Long idOperatera,
            final Long idNacinaPlacanja, final java.util.Date datum, final Long idPartnera, final double popust,
            final Integer odgodaPlacanja, final String oznakaNpu, final Boolean storniran,
            final FormatRacuna formatRacuna, final String paymentJson, final Long idMoneta, final boolean interni,
            final Boolean reverseCharge) throws Exception {
        if (narudzbe == null || narudzbe.isEmpty()) {
            throw new IllegalArgumentException("Racun bez stavki");
        }
        final co.torrafen.fiskal.FiskalPreferences prefs = co.torrafen.fiskal.FiskalPreferences.getInstance(context);
        return session.callInTx(new java.util.concurrent.Callable<co.torrafen.fiskal.dao.Racuni>() {
            @Override
            public co.torrafen.fiskal.dao.Racuni call() throws Exception {
                java.util.Calendar cal = java.util.Calendar.getInstance();
                cal.setTime(datum);
                long broj = co.torrafen.fiskal.fiskalizacija.FiskalCertificate.nextReceiptNumber(session,
                        prefs.getLongWithDefaultRes(co.torrafen.fiskal.R.string.key_oznaka_prvog_racuna,
                                co.torrafen.fiskal.R.string.default_oznaka_prvog_racuna),
                        oznakaNpu, cal.get(java.util.Calendar.YEAR) - 1900);

                boolean pdvUSustavu = prefs.getBoolean(co.torrafen.fiskal.R.string.key_pdv_je_u_sustavu, true);
                boolean prijenos = Boolean.TRUE.equals(reverseCharge);
                co.torrafen.fiskal.dao.NaciniPlacanja np = idNacinaPlacanja == null ? null
                        : session.getNaciniPlacanjaDao().load(idNacinaPlacanja);
                java.util.List<co.torrafen.fiskal.dao.Npu> npus = session.getNpuDao().queryBuilder()
                        .where(co.torrafen.fiskal.dao.NpuDao.Properties.OznakaNpu.eq(oznakaNpu)).limit(1).list();
                Integer r1r2;
                try {
                    r1r2 = Integer.valueOf(prefs.getStringWithDefaultRes(co.torrafen.fiskal.R.string.key_r1r2,
                            co.torrafen.fiskal.R.string.default_r1r2).trim());
                } catch (NumberFormatException e) {
                    r1r2 = 1;
                }

                co.torrafen.fiskal.dao.Racuni racun = new co.torrafen.fiskal.dao.Racuni();
                racun.setUuid(java.util.UUID.randomUUID().toString());
                racun.setOznakaRacuna(broj);
                racun.setOznakaPP(prefs.getStringWithDefaultRes(co.torrafen.fiskal.R.string.key_oznaka_pp,
                        co.torrafen.fiskal.R.string.default_oznaka_pp));
                racun.setOznakaNpuString(oznakaNpu);
                racun.setOznakaNpu(npus.isEmpty() ? null : npus.get(0).getId());
                racun.setNacinPlacanja(np != null ? np.getOznakaf() : null);
                racun.setDatumVrijeme(datum);
                racun.setPdvJeUsustavu(pdvUSustavu);
                racun.setR1r2(r1r2);
                racun.setPopustPosto(popust);
                racun.setOdgodaPlacanja(odgodaPlacanja == null ? 0 : odgodaPlacanja);
                racun.setReverseCharge(prijenos);
                racun.setStorniran(Boolean.TRUE.equals(storniran));
                racun.setFiskaliziran(false);
                racun.setPaymentJson(paymentJson);
                racun.setIdOperateri(idOperatera);
                racun.setIdPartneri(idPartnera);
                racun.setIdNaciniPlacanja(idNacinaPlacanja);
                racun.setFormat_racuna((formatRacuna != null ? formatRacuna : FormatRacuna.Maloprodajni).ordinal());
                racun.setIdMoneta(idMoneta);
                // druga valuta: nema tecaja, pa ni iznosa (VALUTA2 je NOT NULL)
                racun.setValuta2("");
                session.getRacuniDao().insert(racun);
                Long idRacuna = racun.getId();

                // stavke
                for (co.torrafen.fiskal.dao.Narudzbe n : narudzbe) {
                    co.torrafen.fiskal.dao.Artikli artikl = n.getArticle();
                    co.torrafen.fiskal.dao.PorezneGrupe pg = n.getTaxGroup();
                    if (pg == null && artikl != null) {
                        pg = artikl.getPorezneGrupe();
                    }
                    co.torrafen.fiskal.dao.RacuniStavke s = new co.torrafen.fiskal.dao.RacuniStavke(null,
                            n.getQuantity(), n.getPrice(),
                            pg != null && pdvUSustavu ? pg.getStopaPdv() : 0,
                            pg != null ? pg.getStopaPnp() : 0,
                            artikl != null ? artikl.getJmj() : null,
                            artikl != null ? artikl.getSifra() : null,
                            n.getDescription(), n.getDiscount(), n.getDeposit(), idRacuna, n.getArticleId(),
                            pg != null ? pg.getId() : null, pg != null ? pg.getPdv0razlog() : null,
                            artikl != null ? artikl.getCijena() : n.getPrice());
                    session.getRacuniStavkeDao().insert(s);
                }

                // iznosi
                racun.recalculateTotals();
                long povratnaNaknada = 0;
                java.util.Map<Integer, Double> pdv = new java.util.TreeMap<Integer, Double>();
                java.util.Map<Integer, Double> pnp = new java.util.TreeMap<Integer, Double>();
                java.util.Map<String, double[]> ostali = new java.util.TreeMap<String, double[]>();
                double nePodlijeze = 0, oslobodjeno = 0, marza = 0;
                for (co.torrafen.fiskal.dao.RacuniStavke s : racun.getItems()) {
                    // povratna naknada je po komadu
                    povratnaNaknada += roundToLong(s.getQuantity() * s.getDeposit() / 100.0);
                    double osnovica = s.getVatBase();
                    Integer razlog = s.getPdv0razlog();
                    if (razlog != null && razlog == Pdv0Razlozi.NePodlijezeOporezivanju.ordinal()) {
                        nePodlijeze += osnovica;
                    } else if (razlog != null && razlog == Pdv0Razlozi.OslobodjenoPoreza.ordinal()) {
                        oslobodjeno += osnovica;
                    } else if (razlog != null && razlog == Pdv0Razlozi.OporezivanjeMarze.ordinal()) {
                        marza += osnovica;
                    } else if (pdvUSustavu && !prijenos) {
                        Double z = pdv.get(s.getVatRate());
                        pdv.put(s.getVatRate(), (z == null ? 0 : z) + osnovica);
                    }
                    if (s.getConsumptionTaxRate() != 0) {
                        if (co.torrafen.fiskal.FiskalApplicationBase.mCountry.isSeparateTaxRate()) {
                            String naziv = s.getPorezneGrupe() != null ? s.getPorezneGrupe().getNaziv() : "";
                            double[] z = ostali.get(naziv + '\u0000' + s.getConsumptionTaxRate());
                            if (z == null) {
                                ostali.put(naziv + '\u0000' + s.getConsumptionTaxRate(), z = new double[1]);
                            }
                            z[0] += osnovica;
                        } else {
                            Double z = pnp.get(s.getConsumptionTaxRate());
                            pnp.put(s.getConsumptionTaxRate(), (z == null ? 0 : z) + osnovica);
                        }
                    }
                }
                for (java.util.Map.Entry<Integer, Double> e : pdv.entrySet()) {
                    session.getRacuniPdvDao().insert(new co.torrafen.fiskal.dao.RacuniPdv(null,
                            roundToLong(e.getValue() * 100), e.getKey(), idRacuna));
                }
                for (java.util.Map.Entry<Integer, Double> e : pnp.entrySet()) {
                    session.getRacuniPnpDao().insert(new co.torrafen.fiskal.dao.RacuniPnp(null,
                            roundToLong(e.getValue() * 100), e.getKey(), idRacuna));
                }
                for (java.util.Map.Entry<String, double[]> e : ostali.entrySet()) {
                    String[] kljuc = e.getKey().split("\u0000");
                    session.getRacuniPoreziDao().insert(new co.torrafen.fiskal.dao.RacuniPorezi(null, kljuc[0],
                            roundToLong(e.getValue()[0] * 100), Long.parseLong(kljuc[1]), idRacuna));
                }

                // rabat cijelog racuna ide na zbroj stavki bez povratne naknade (RacunReport.buildDiscountLines)
                long ukupno = prijenos ? racun.getTotalTaxBase() : racun.getTotalAmount();
                long zaPlatiti = ukupno - roundToLong((ukupno - povratnaNaknada) * popust / 100.0);
                racun.setUkupanIznos(zaPlatiti);
                racun.setUkupanIznosZaPlatiti(zaPlatiti);
                racun.setPovratnaNaknada(povratnaNaknada);
                racun.setIznosKojiNePodlijeze(nePodlijeze != 0 ? roundToLong(nePodlijeze * 100) : null);
                racun.setIznosOslobodjenPdv(oslobodjeno != 0 ? roundToLong(oslobodjeno * 100) : null);
                racun.setIznosMarze(marza != 0 ? roundToLong(marza * 100) : null);
                if (!interni && certificate != null) {
                    racun.setZki(certificate.generateZki(racun, prefs));
                }
                session.getRacuniDao().update(racun);
                return racun;
            }
        });
    }

    /**
     * MD5 teksta (UTF-8) kao 32 mala heksadecimalna znaka; potpis upita prema serveru (WebService).
     */
    public static String md5(String text) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(text);
    }

    /**
     * Montirane vanjske pohrane u koje se moze pisati: primarna (ako je MEDIA_MOUNTED), zatim
     * SECONDARY_STORAGE. Prazno polje kad nijedne nema.
     */
    public static String[] getStorageMountPoints() {
        java.util.List<String> mountPoints = new java.util.ArrayList<String>();
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            mountPoints.add(android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            for (String path : secondary.split(File.pathSeparator)) {
                File dir = new File(path);
                if (path.length() > 0 && dir.isDirectory() && dir.canWrite() && !mountPoints.contains(dir.getAbsolutePath())) {
                    mountPoints.add(dir.getAbsolutePath());
                }
            }
        }
        return mountPoints.toArray(new String[0]);
    }

    /**
     * Ima li uredjaj aktivnu mreznu vezu (dozvola ACCESS_NETWORK_STATE).
     */
    public static boolean isNetworkConnected(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
