/*
 * Produces a printer search result without any network call and reports it to an Android Handler.
 * getResponse parses a fixed JSON document describing one Drive-type printer into a
 * SearchResponse. run, as a Runnable, calls it and posts either the result or the thrown exception
 * as a Message. When no handler is given, run still does the work but discards the outcome.
 */
package co.torrafen.fiskal.print.google_cloud.api;

import android.os.Handler;
import android.os.Message;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.printer_devices.PrinterDevice;

import com.google.api.client.auth.oauth2.Credential;

import com.google.gson.Gson;

public class GetPrinters implements Runnable {

    /**
     * Target for result messages; may be null, in which case run posts nothing.
     */
    private Handler responseHandler;

    public GetPrinters(Credential credential, Handler responseHandler)
    {
        this.responseHandler = responseHandler;
    }

    public SearchResponse getResponse()
    {
        // Localized string looked up by name; it fills the printer's display name, default display
        // name and description below.
        String printToDrive= FiskalApplicationBase.getStringByName("printToGoogleDrive");
        String fakeOutput = "{\"printers\":[{"
                + "\"accessTime\":1316132041869,"
                + "\"capsHash\":\"\","
                + "\"connectionStatus\":\"ONLINE\","
                + "\"createTime\":1311368403894,"
                + "\"defaultDisplayName\":\""+printToDrive+"\","
                + "\"description\":\""+printToDrive+"\","
                + "\"displayName\":\""+printToDrive+"\","
                + "\"id\":\"__google__docs\","
                + "\"isTosAccepted\":false,"
                + "\"name\":\"Save to Google Docs\","
                + "\"proxy\":\"google-wide\","
                + "\"status\":\"\","
                + "\"tags\":[\"^recent\",\"save\",\"docs\",\"pdf\",\"google\",\"__google__drive_enabled\",\"__cp_printer_passes_2018_cert__\\u003dUNKNOWN\"],"
                + "\"type\":\"DRIVE\","
                + "\"updateTime\":1370287324050"
                + "}],"
                + "\"success\":true,"
                + "\"xsrf_token\":\"XSRF_TOKEN_PLACEHOLDER\"}";
        // Every key in the JSON has a matching field, and Printer fields the JSON lacks, such as
        // ownerId or gcpVersion, stay null.
        return new Gson().fromJson(fakeOutput, SearchResponse.class);
    }

    @Override
    public void run() {
        try{
            SearchResponse response=this.getResponse();
            if(responseHandler!=null) {
                Message message = responseHandler.obtainMessage();
                // WHAT_SEARCHRESPONSE marks success with a SearchResponse in obj; failures use
                // WHAT_ERROR with the exception in obj.
                message.what = PrinterDevice.WHAT_SEARCHRESPONSE;
                message.obj = response;
                message.sendToTarget();
            }
        }catch(Exception ex){
            // Any exception from building or parsing the response arrives here and goes to the
            // handler instead of escaping the thread.
            if(responseHandler!=null){
                Message message=responseHandler.obtainMessage();
                message.what=PrinterDevice.WHAT_ERROR;
                message.obj=ex;
                message.sendToTarget();
            }
        }
    }
}
