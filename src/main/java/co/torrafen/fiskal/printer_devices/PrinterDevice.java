/*
 * Turns a stored printer record into a device controller and drives printing through it. create
 * checks the record and the licence, then picks a subclass by driver id. The constructor passes
 * the record's fields to Printeri and picks a character-to-byte table from the stored codepage
 * ordinal. A print goes from report lines to the encoder's strings and then to sendToDevice, which
 * each subclass implements for its transport and which can use encodeText with the chosen table to
 * get bytes. printInBackground queues this on one static single-thread executor and reports the
 * outcome to a Handler, while savePrintJob writes the same encoded strings to a file instead.
 */
package co.torrafen.fiskal.printer_devices;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.LicencaException;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.dao.PrintJobs;
import co.torrafen.fiskal.dao.PrintJobsDao;
import co.torrafen.fiskal.dao.Printeri;
import co.torrafen.fiskal.dao.Racuni;
import co.torrafen.fiskal.login.LoginAppAuthActivity;
import co.torrafen.fiskal.reports.ReportLineBase;
import co.torrafen.fiskal.reports.encoders.InnerPrinterEncoder;
import co.torrafen.fiskal.reports.encoders.ReportLineEncoder;
import co.torrafen.fiskal.reports.fiskalreports.RacunReport;
import co.torrafen.fiskal.reports.fiskalreports.ReportBase;
import co.torrafen.fiskal.util.Common;

import com.google.api.client.auth.oauth2.Credential;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PrinterDevice extends Printeri{
    /**
     * Values put in Message.what for the Handler given to printInBackground; this class itself
     * sends only WHAT_OK and WHAT_ERROR.
     */
    public static final int WHAT_OK=1;
    public static final int WHAT_ERROR=2;
    public static final int WHAT_JOBSRESPONSE=3;
    public static final int WHAT_SEARCHRESPONSE=4;


    /**
     * Character-to-byte tables filled once in the static block; each instance points at one of
     * them through codepageMap. Only characters listed in a table are translated, and encodeText
     * writes any other char as its low byte.
     */
    public static HashMap<Character, Byte> map437;
    static HashMap<Character, Byte> mapCp852;
    static HashMap<Character, Byte> mapCp8859_2;
    static HashMap<Character, Byte> mapCp1250;

    /**
     * Turns report lines into strings for encodeLines; set once in the constructor, so a subclass
     * chooses the line format by the encoder it passes to super.
     */
    private ReportLineEncoder encoder;

    /**
     * Bytes that subclasses such as the USB printer send once per blank end line after each copy.
     */
    protected static byte[] newlineBytes = {(byte) '\n',(byte)'\r'};

    /**
     * One executor shared by every instance, created on first use by printInBackground, so print
     * jobs from all printers run one after another in submission order.
     */
    protected static ExecutorService executor;

    /**
     * Table picked in the constructor from the codepage ordinal and passed to encodeText by
     * subclasses; package-private so subclasses in this package can read it.
     */
    HashMap<Character, Byte> codepageMap;

    static {
        // A key put twice keeps the value of its last put. Entries whose byte is 0 make encodeText
        // write nothing, so those characters are dropped from the output.
        map437 = new HashMap<Character, Byte>();
        map437.put('š', (byte) 0x73 );
        map437.put('đ', (byte) 0x64 );
        map437.put('č', (byte) 0x63 );
        map437.put('ć', (byte) 0x63 );
        map437.put('ž', (byte) 0x7A );
        map437.put('Š', (byte) 0x53 );
        map437.put('Đ', (byte) 0x44 );
        map437.put('Č', (byte) 0x43 );
        map437.put('Ć', (byte) 0x43 );
        map437.put('Ž', (byte) 0x5A);
        map437.put('Á', (byte) 0x41 );
        map437.put('Č', (byte) 0x43 );
        map437.put('Ď', (byte) 0x44 );
        map437.put('É', (byte) 0x45 );
        map437.put('Ě', (byte) 0x00  );
        map437.put('Í', (byte) 0x49 );
        map437.put('Ň', (byte) 0x4E  );
        map437.put('Ó', (byte) 0x4F );
        map437.put('Ř', (byte) 0x52  );
        map437.put('Š', (byte) 0x53  );
        map437.put('Ť', (byte) 0x54 );
        map437.put('Ú', (byte) 0x55 );
        map437.put('Ů', (byte)0x56 );
        map437.put('Ý', (byte) 0x59);
        map437.put('Ž', (byte) 0x5A);
        map437.put('á', (byte) 0x61 );
        map437.put('č', (byte) 0x63 );
        map437.put('ď', (byte) 0x64 );
        map437.put('é', (byte) 0x65 );
        map437.put('ě', (byte)0x00  );
        map437.put('í', (byte) 0x69 );
        map437.put('ň', (byte) 0x6E );
        map437.put('ó', (byte)0x6F );
        map437.put('ř', (byte) 0x72 );
        map437.put('š', (byte) 0x73 );
        map437.put('ť', (byte) 0x74 );
        map437.put('ú', (byte) 0x75);
        map437.put('ů', (byte) 0x76 );
        map437.put('ý', (byte) 0x79);
        map437.put('ž', (byte) 0x7A );


        // Serves both CP852 and CP858 (see the constructor switch); characters it does not list go
        // out as their low byte.
        mapCp852=new HashMap<Character, Byte>();
        mapCp852.put('\u20ac', (byte) 0xD5);
        mapCp852.put('š', (byte) 0xE7 );
        mapCp852.put('đ', (byte) 0xD0 );
        mapCp852.put('č', (byte) 0x9F );
        mapCp852.put('ć', (byte) 0x86 );
        mapCp852.put('ž', (byte) 0xA7 );
        mapCp852.put('Š', (byte) 0xE6 );
        mapCp852.put('Đ', (byte) 0xD1 );
        mapCp852.put('Č', (byte) 0xAC );
        mapCp852.put('Ć', (byte) 0x8F );
        mapCp852.put('Ž', (byte) 0xA6 );

        mapCp8859_2=new HashMap<Character, Byte>();
        mapCp8859_2.put('š', (byte) 0xB9 );
        mapCp8859_2.put('đ', (byte) 0xF0 );
        mapCp8859_2.put('č', (byte) 0xE8 );
        mapCp8859_2.put('ć', (byte) 0xE6 );
        mapCp8859_2.put('ž', (byte) 0xBE );
        mapCp8859_2.put('Š', (byte) 0xA9 );
        mapCp8859_2.put('Đ', (byte) 0xD0 );
        mapCp8859_2.put('Č', (byte) 0xC8 );
        mapCp8859_2.put('Ć', (byte) 0xC6 );
        mapCp8859_2.put('Ž', (byte) 0xAE );
        mapCp8859_2.put('Á', (byte) 0xC1 );
        mapCp8859_2.put('Č', (byte) 0xC8 );
        mapCp8859_2.put('Ď', (byte) 0xCF );
        mapCp8859_2.put('É', (byte) 0xC9 );
        mapCp8859_2.put('Ě', (byte) 0xCC  );
        mapCp8859_2.put('Í', (byte) 0xCD );
        mapCp8859_2.put('Ň', (byte) 0xD2  );
        mapCp8859_2.put('Ó', (byte) 0xD3 );
        mapCp8859_2.put('Ř', (byte) 0xD8  );
        mapCp8859_2.put('Š', (byte) 0xA9  );
        mapCp8859_2.put('Ť', (byte) 0xAB );
        mapCp8859_2.put('Ú', (byte) 0xDA );
        mapCp8859_2.put('Ů', (byte)0xD9 );
        mapCp8859_2.put('Ý', (byte) 0xDD);
        mapCp8859_2.put('Ž', (byte) 0xAE);
        mapCp8859_2.put('á', (byte) 0xE1 );
        mapCp8859_2.put('č', (byte) 0xE8 );
        mapCp8859_2.put('ď', (byte) 0xEF );
        mapCp8859_2.put('é', (byte) 0xE9 );
        mapCp8859_2.put('ě', (byte)0xEC  );
        mapCp8859_2.put('í', (byte) 0xED );
        mapCp8859_2.put('ň', (byte) 0xF2 );
        mapCp8859_2.put('ó', (byte)0xF3 );
        mapCp8859_2.put('ř', (byte) 0xF8 );
        mapCp8859_2.put('š', (byte) 0xB9 );
        mapCp8859_2.put('ť', (byte) 0xBB );
        mapCp8859_2.put('ú', (byte) 0xFA);
        mapCp8859_2.put('ů', (byte) 0xF9 );
        mapCp8859_2.put('ý', (byte) 0xFD);
        mapCp8859_2.put('ž', (byte) 0xBE);

        mapCp1250=new HashMap<Character, Byte>();
        mapCp1250.put('š', (byte) 0x9A );
        mapCp1250.put('đ', (byte) 0xF0 );
        mapCp1250.put('č', (byte) 0xE8 );
        mapCp1250.put('ć', (byte) 0xE6 );
        mapCp1250.put('ž', (byte) 0x9E );
        mapCp1250.put('Š', (byte) 0x8A );
        mapCp1250.put('Đ', (byte) 0xD0 );
        mapCp1250.put('Č', (byte) 0xC8 );
        mapCp1250.put('Ć', (byte) 0xC6 );
        mapCp1250.put('Ž', (byte) 0x8E );
        mapCp1250.put('Á', (byte) 0xC1 );
        mapCp1250.put('Č', (byte) 0xC8 );
        mapCp1250.put('Ď', (byte) 0xCF );
        mapCp1250.put('É', (byte) 0xC9 );
        mapCp1250.put('Ě', (byte) 0xCC  );
        mapCp1250.put('Í', (byte) 0xCD );
        mapCp1250.put('Ň', (byte) 0xD2  );
        mapCp1250.put('Ó', (byte) 0xD3 );
        mapCp1250.put('Ř', (byte) 0xD8  );
        mapCp1250.put('Š', (byte) 0x8A  );
        mapCp1250.put('Ť', (byte) 0x8D );
        mapCp1250.put('Ú', (byte) 0xDA );
        mapCp1250.put('Ů', (byte)0xD9 );
        mapCp1250.put('Ý', (byte) 0xDD);
        mapCp1250.put('Ž', (byte) 0x8E);
        mapCp1250.put('á', (byte) 0xE1 );
        mapCp1250.put('č', (byte) 0xE8 );
        mapCp1250.put('ď', (byte) 0xEF );
        mapCp1250.put('é', (byte) 0xE9 );
        mapCp1250.put('ě', (byte)0xEC  );
        mapCp1250.put('í', (byte) 0xED );
        mapCp1250.put('ň', (byte) 0xF2 );
        mapCp1250.put('ó', (byte)0xF3 );
        mapCp1250.put('ř', (byte) 0xF8 );
        mapCp1250.put('š', (byte) 0x9A );
        mapCp1250.put('ť', (byte) 0x9D );
        mapCp1250.put('ú', (byte) 0xFA);
        mapCp1250.put('ů', (byte) 0xF9 );
        mapCp1250.put('ý', (byte) 0xFD);
        mapCp1250.put('ž', (byte) 0x9E);
    }

    /**
     *
     * @param p Podaci o printeru
     * @param encoder Enkoder linija izvještaja
     */
    public PrinterDevice(Printeri p, ReportLineEncoder encoder) {
        // Passes every field of the record to the Printeri constructor, so this device carries the
        // record's id, driver, width, codepage and end-line count.
        super(p.getId(), p.getNaziv(), p.getDriver(), p.getAdresa(), p.getSirinaZnakova(),p.isMozeHtml(), p.isAktivan(), p.getCodepage(),p.getEndLines(), p.getPrinterModel());
        this.encoder=encoder;

        // The stored codepage is the enum ordinal: 0 gives CP852, 1 CP437, 2 CP8859_2, 3 CP1250, 4
        // CP858. A value outside 0..4 throws ArrayIndexOutOfBoundsException here, and each enum
        // value has a case, so codepageMap is set whenever construction succeeds.
        switch(PrinterDevice.Codepage.values()[p.getCodepage()]) {

            // CP858 reuses the CP852 table.
            case CP852:
            case CP858:
                codepageMap = mapCp852;
                break;
            case CP1250:
                codepageMap = mapCp1250;
                break;
            case CP8859_2:
                codepageMap = mapCp8859_2;
                break;
            case CP437:
                codepageMap = map437;
                break;

        }
    }

    /**
     * Returns raw bytes for one encoded line. A line starting with the Base64 prefix is taken as
     * already binary, and its remainder is decoded with no codepage mapping; any other line is
     * mapped char by char.
     */
    public static byte[] encodeText(HashMap<Character, Byte> codepageMap, String text) {

        boolean b=text.startsWith(ReportLineEncoder.BASE64_PREFIX);
        if (b){
            // android.util.Base64.decode throws IllegalArgumentException on malformed input, and
            // that reaches the caller.
            byte[] b2=Base64.decode(text.substring(ReportLineEncoder.BASE64_PREFIX.length()), Base64.DEFAULT);
            return b2;
        }else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // Unicode minus -> ASCII crtica
            text = text.replace('\u2212', '-');
            char[] cc = text.toCharArray();

            for (char c : cc) {
                // Example with mapCp1250: "čA" gives 0xE8 from the table, then 0x41 from the char
                // itself. A mapped value of 0 writes nothing, and an unmapped char above 0xFF
                // keeps only its low byte, since ByteArrayOutputStream.write(int) drops the upper
                // bits.
                if (codepageMap.containsKey(c)) {
                    if (codepageMap.get(c) != 0) {
                        bos.write(codepageMap.get(c));
                    }
                } else {
                    bos.write(c);
                }
            }
            return bos.toByteArray();
        }
    }

    /**
     * Konstruira i vraća printer kontroler.
     *
     * @param context Android context
     * @param printeri Podaci o printeru/pisaču/štampaču
     *
     * @return Printer instancu
     *
     * @throws PrinterException ako printer nije poznat ili nije podržan
     * @throws LicencaException ako nema licence za printer
     */
    public static PrinterDevice create(Context context, Printeri printeri) throws PrinterException, LicencaException {

        // A null record and a country that does not allow this printer both fail before any device
        // is built; the licence message names the driver type.
        if (printeri==null) {
            throw new PrinterException(context.getString(R.string.errNepoznatiPisac));
        } else if (!FiskalApplicationBase.mCountry.canUsePrinter(printeri)) {
            String seriller=context.getString(R.string.errNemateLicencuZaPrinter) + ":"+ Common.DriverPrinterTip.fromId(printeri.getDriver());
            throw new LicencaException(seriller);
        } else {
            // Drivers are matched in this fixed order and the first match builds the device; an id
            // that matches no branch reaches the final PrinterException.
            if (printeri.getDriver() == Common.DriverPrinterTip.GOOGLE_CLOUD.getId()) {

                Credential credential=LoginAppAuthActivity.createCredential(context, FiskalApplicationBase.createAuthService(context));
                // Sets CP437 on the caller's record before construction, so the constructor picks
                // map437 for Google Cloud printing and the passed record itself is changed.
                printeri.setCodepage(PrinterDevice.Codepage.CP437.ordinal());
                return new GoogleCloudPrinter(printeri, credential);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && printeri.getDriver() == Common.DriverPrinterTip.BIXOLON.getId()) {
                return new BixolonPrinter(printeri);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && printeri.getDriver() == Common.DriverPrinterTip.BIXOLON2.getId()) {
                return new BixolonPrinter2(printeri,context);
             } else if (printeri.getDriver()== Common.DriverPrinterTip.FISKALPHONE.getId()) {
                return new ZebraEscPosPrinter(printeri);
            } else if (printeri.getDriver()== Common.DriverPrinterTip.SUNMI.getId()) {
                return new ZebraEscPosPrinter(printeri,new InnerPrinterEncoder(printeri.getSirinaZnakova()));
            } else if (printeri.getDriver()== Common.DriverPrinterTip.ZEBRA.getId()) {
                return new ZebraPrinter(printeri);
            } else if ((printeri.getDriver()== Common.DriverPrinterTip.BLUETOOTH.getId())
                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && printeri.getDriver() == Common.DriverPrinterTip.BIXOLON.ordinal())
                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && printeri.getDriver() == Common.DriverPrinterTip.BIXOLON2.ordinal())) {
                // Any exception from the Bluetooth constructor is wrapped, so callers see it as a
                // PrinterException.
                try {
                    return new BluetoothEscPosPrinter(printeri);
                } catch (Exception ex) {
                    throw new PrinterException(ex);
                }
            } else if (printeri.getDriver()== Common.DriverPrinterTip.USB.getId()) {
                // USB host access requires API 12 (HONEYCOMB_MR1), the level UsbEscPosPrinter
                // targets; below it a localized PrinterException is thrown.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                    throw new PrinterException(context.getString(R.string.errVerzijaNePodrzavaIpis));
                }
                return new UsbEscPosPrinter(context, printeri);
            } else if (printeri.getDriver()==Common.DriverPrinterTip.PCL.getId()) {
                return new PclPrinter(printeri);
            } else  {
                throw new PrinterException(context.getString(R.string.errPrinterNijePodrzan));
            }
        }
    }

    /**
     * Printa u pozadini
     *
     * @param report Fisk report za printati
     * @param copies Broj kopija
     * @param handler Handler za callback
     */
    public void printInBackground(final ReportBase report, final int copies, final Handler handler) {

        if (PrinterDevice.executor==null) {
            PrinterDevice.executor = Executors.newSingleThreadExecutor();
        }

        PrinterDevice.executor.submit(new Runnable() {
            @Override
            public void run() {

                // Locks on the UsbEscPosPrinter class object, one lock for devices of every type,
                // so a print also waits for any other code that synchronizes on that class.
                synchronized (UsbEscPosPrinter.class) {
                    // The message is taken before printing; with a null handler nothing is
                    // reported and the bill count below is never touched.
                    Message msg = null;
                    if (handler != null) {
                        msg = handler.obtainMessage();
                    }
                    try {

                        Log.v("FiskalPhone","pozivam printaj u threadu");
                        // Runs the whole pipeline on the executor thread: report lines, encoder
                        // strings, then the subclass transport with this device's end-line count.
                        // Example: copies=2 prints the encoded lines twice, yet the bill's copy
                        // count rises by one.
                        printLines(encodeLines(report.createLines()), copies, PrinterDevice.this.getEndLines());
                        Log.v("FiskalPhone","gotovo (poziv printaj u threadu)");

                        if (msg != null) {
                            msg.what = WHAT_OK;
                            msg.sendToTarget();

                            // The bill's copy count is only incremented and saved after a successful
                            // print and when a handler was given. A failed print leaves it
                            // unchanged.
                            if (report instanceof RacunReport) {
                                Racuni racuni=((RacunReport)report).getRacuni();
                                racuni.setIzdanihKopija(racuni.getIzdanihKopija()+1);
                                racuni.update();
                            }
                        }

                    } catch (Exception ex) {
                        // Every failure is recorded in Crashlytics and printed; the Handler, if
                        // any, gets WHAT_ERROR with the exception in obj.
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();

                        if (msg != null) {
                            msg.obj = ex;
                            msg.what = WHAT_ERROR;
                            msg.sendToTarget();
                        }
                    }
                }
            }
        });
    }

    /**
     * Delegates to the encoder chosen at construction; printing and savePrintJob both come through
     * here, so both get the same strings.
     */
    List<String> encodeLines(List<ReportLineBase> lines) {

        return encoder.encodeAll(lines);
    }

    /**
     * Printa sve linije na printer
     * @param lines Linije za printati
     * @param copies Broj kopija
     * @param endLines Broj praznih linija na kraju svake kopije
     */
    public void printLines (List<String> lines, final int copies,int endLines) throws Exception {
        // Passes an empty printer name, so sendToDevice implementations reached through here
        // cannot rely on that argument.
        sendToDevice("",lines,copies,endLines);
    }

    /**
     * printLines hands it the encoder's strings with the copy and end-line counts; anything it
     * throws reaches printInBackground, which reports WHAT_ERROR.
     */
    public abstract void sendToDevice(String printerName, List<String> lines, int copies,int endLines) throws Exception;

    /**
     * Writes the encoded report to a new temp file in tmpPrintDir, one line per entry in UTF-8. It
     * records the file name and path as the job name and path and returns the inserted row id. If writing fails, the
     * temp file is deleted and the exception rethrown, but a row already inserted stays.
     */
    public long savePrintJob(File tmpPrintDir,PrintJobsDao printJobsDao,ReportBase report) throws Exception {

        // Encoding runs before the temp file exists, so an encoding failure leaves neither a file
        // nor a row.
        List<String> encodedLines = encodeLines(report.createLines());

        // With an empty suffix the file name is "printjob" plus a generated part and no extension.
        final File tf=File.createTempFile("printjob", "", tmpPrintDir);
        Long insertId=null;
        try {

            final PrintJobs pj=new PrintJobs();
            pj.setDate(new Date());
            pj.setName(tf.getName());
            pj.setPath(tf.getAbsolutePath());
            pj.setPrinteriId(getId());
            pj.setTitle(report.getDisplayTitle());

            // The row goes in before the file is written, so its id is known; it points at the
            // path set above.
            insertId = printJobsDao.insert(pj);

            // Each encoded string ends with "\n" in the file, so n lines give n newline-terminated
            // lines.
            final PrintWriter w=new PrintWriter(tf, "UTF-8");
            for(String st:encodedLines){
                w.append(st);
                w.append("\n");
            }
            w.close();

            return insertId;

        } catch (Exception fnfe){
            tf.delete();
            throw fnfe;
        }
    }

    /**
     * ExceptionClass to indicate misc errors
     */
    public static class PrinterException extends Exception {

        /**
         * Creates a new PrinterException instance
         *
         * @param message Why this exception is thrown
         */
        public PrinterException(String message) {
            super(message);
        }

        /**
         * Keeps a lower-level failure as the cause, as create does for the Bluetooth constructor.
         */
        public PrinterException(Exception ex) {
            super(ex);
        }
    }

    /**
     * The order is the stored format: records keep the ordinal, which the constructor switch reads
     * back and create sets for Google Cloud, so inserting or reordering constants changes what
     * saved printers map to.
     */
    public enum Codepage {
        CP852,
        CP437,
        CP8859_2,
        CP1250,
        CP858
    }

}
