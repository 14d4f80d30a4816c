package co.torrafen.fiskal.reports;

// Ispisi QR
public class ReportLineQR extends ReportLineBase  {

    // Podatak koji se koristi za generiranje QR koda
    private String data;

    /**
     * Text that is encoded into the QR code.
     */
    public ReportLineQR(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
