package co.torrafen.fiskal.uvoz_izvoz;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP session that is bound to one OIB/PP/period tree by connect(); upload and download work
 * relative to that tree.
 */
public class Ftp {
    private final String server;
    private final int port;
    private final String user;
    private final String password;

    private FTPClient client;

    private String oib;
    private String pp;
    private String period;

    public Ftp(String server, int port, String user, String password) {
        this.server = server;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    /**
     * Each level of the path is created separately, because the server cannot create nested
     * folders in one step. Create failures for folders that already exist are ignored; only the
     * final reply is checked.
     */
    private void prepareDirectory(String folderName) throws IOException {
        client.mkd("/" + oib);
        client.mkd("/" + oib + "/" + pp);
        client.mkd("/" + oib + "/" + pp + "/" + period);
        if (!TextUtils.isEmpty(folderName)) {
            client.mkd("/" + oib + "/" + pp + "/" + period + "/" + folderName);
            client.changeWorkingDirectory("/" + oib + "/" + pp + "/" + period + "/" + folderName);
        } else {
            client.changeWorkingDirectory("/" + oib + "/" + pp + "/" + period);
        }

        // Only the reply to the last command, the change of directory, decides success, so a
        // missing folder surfaces here.
        if (!FTPReply.isPositiveCompletion(client.getReplyCode()))
            throw new IOException(client.getReplyString());
    }

    /**
     * Spremi jednu datoteku na FTP server
     *
     * @param folderName Ime direktorija
     * @param fileName   datoteka koja se sprema
     * @param overwrite  ako je true, lokalna datoteka se brise nakon uspjesnog spremanja
     * @return uvijek true
     * @throws Exception ako se dogodi IO ili mrezna greska
     */
    public boolean upload(String folderName, File fileName, boolean overwrite) throws Exception {
        prepareDirectory(folderName);

        client.enterLocalPassiveMode();
        // Mode 2 is set before transfer so the file is sent as binary; without it the bytes could
        // be altered.
        client.setFileType(FTPClient.BINARY_FILE_TYPE);

        // The stream is not closed in a finally block, so if the store call throws it stays open.
        FileInputStream in = new FileInputStream(fileName);
        client.storeFile(fileName.getName(), in);
        in.close();
        int reply = client.getReplyCode();
        if (FTPReply.isPositiveCompletion(reply)){
            //ako je sve proslo onda izbrisi lokalnu kopiju (jer je vec na FTP-u)
            if (overwrite) fileName.delete();
        } else {
            throw new IOException(client.getReplyString());
        }
        // It returns true only when the server accepts the store; callers learn of failures
        // through exceptions.
        return true;
    }

    /**
     * Preuzmi datoteku s FTP servera
     *
     * @param folderName Ime direktorija u kom se nalazi
     * @param fileName   ime datoteke koja se preuzima
     * @param dest       lokalna datoteka u koju se sprema
     * @return true ako je preuzimanje uspjelo
     * @throws Exception ako se dogodi IO ili mrezna greska
     */
    public boolean download(String folderName, String fileName, File dest) throws Exception {
        prepareDirectory(folderName);

        client.enterLocalPassiveMode();
        client.setFileType(FTPClient.BINARY_FILE_TYPE);

        boolean ret = true;
        // The destination is truncated before the download starts, so a failed download leaves it
        // empty or partial.
        FileOutputStream out = new FileOutputStream(dest);
        boolean result = client.retrieveFile(fileName, out);
        out.close();

        if (!result) {
            ret = false;
        } else {
            int reply = client.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ret = false;
            }
        }
        return ret;
    }

    public void connect(String oib, String pp, String period) throws IOException {
        client = new FTPClient();
        this.oib = oib;
        this.pp = pp;
        this.period = period;

        client.connect(server, port);

        // A failed login logs out and then throws, which leaves the socket to disconnect().
        if (!client.login(user, password)) {
            client.logout();
            throw new IOException();
        }

        int reply = client.getReplyCode();
        if (!FTPReply.isPositiveCompletion(reply)) {
            client.disconnect();
            throw new IOException();
        }
    }

    public void disconnect() throws IOException {
        // Disconnect only acts when the client is still connected, so calling it twice is
        // harmless.
        if (client.isConnected()) {
            client.logout();
            client.disconnect();
        }
    }
}
