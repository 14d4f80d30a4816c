package app.printer;

/**
 * The printer connection that PrinterHandler drives: it writes bytes to the printer and sends the
 * queries whose replies PrinterHandler reads in the state it names.
 */
public interface PrinterDevice2 {

    /** Index of this printer; PrinterHandler passes it as Message.obj of every message. */
    int getPrinterIndex();

    /** Code page to set or download a font for (124-127 have a font file). */
    int getCodePage();

    /** Bixolon model code: 100, 110 (SPP-100), 310, 312 (SRP-F31x), 330, 350, 352 (SRP-3xx). */
    int getModel();

    /**
     * Nothing in this interface bounds the primary or the secondary setting.
     */
    int getPrimarySetting();

    void setPrimarySetting(int value);

    int getSecondarySetting();

    void setSecondarySetting(int value);

    /** Sends the query of the given state; its reply comes back through PrinterHandler.onResponse. */
    void sendQuery(int state, int arg);

    /** Sends a command whose reply PrinterHandler reads in the given state. */
    void sendCommand(int state, byte[] command);

    /** Writes raw bytes to the printer. */
    void write(byte[] data, boolean wait);

    /** Keeps the text of the reply to PrinterConstants.START_COMMAND. */
    void setStartResponse(String response);
}
