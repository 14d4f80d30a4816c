/*
 * Talks to the licensing server by HTTP GET: each request builds a query string with an operation
 * code m (1 version, 2 license, 3 registration), appends an MD5 signature of a fixed prefix plus
 * that string, and parses the JSON reply with Gson. checkLicense and checkVersion catch exceptions
 * from the request and parsing and report them as success false, and checkLicense then persists
 * the outcome through ResponseLicense. register returns only the acknowledge flag. All network
 * calls block; checkLicence moves the license check onto an AsyncTask.
 */
package co.torrafen.fiskal.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings.Secure;
import android.util.Log;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.FiskalConnectionException;
import co.torrafen.fiskal.FiskalPreferences;
import co.torrafen.fiskal.R;
import co.torrafen.fiskal.util.Common;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebService {

	
	/**
	 * Ends with '?' so each URL builder appends its query data directly.
	 */
	static String uriBase = "http://service.vendor.example/fiskalservice.aspx?";

    /**
     * Seconds; getResponse multiplies by 1000 for the millisecond API.
     */
    private static final int socketTimeoutSec = 5;

    private static final int connectionTimeOutSec = 5;

    /**
     * Fire-and-forget: the returned response is discarded, so only the preference updates matter.
     */
    public static void checkLicence(Context context) {
        final FiskalPreferences prefs = FiskalApplicationBase.getPreferences();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                checkLicense(prefs, context);
                return null;
            }
        }.execute();
    }

	/**
	 * Synchronous call: checks the licence on the server and stores the result.
	 */
	public static ResponseLicense checkLicense(FiskalPreferences prefs, Context context) {
		ResponseLicense license;
		// Package lookup, connection, non-200 status and JSON failures all land in the catch
		// below.
		try {
			String oib = prefs.getString(R.string.key_oib_poduzetnika, "");
			String oznakaPp = prefs.getString(R.string.key_oznaka_pp, "");
			String oznakaNpu = prefs.getOznakaNpu();

			String android_id = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID); 
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

			InputStream stream = getResponse(getUrlLicense(oib, 
					oznakaPp, oznakaNpu, android_id, context.getPackageName(), versionCode,
					Build.MANUFACTURER, Build.MODEL).toString()); 

			InputStreamReader reader = new InputStreamReader(stream);
			Gson gsonParser = new Gson();
			license = gsonParser.fromJson(reader, ResponseLicense.class);
			// Set here, not from JSON; if Gson returns null for an empty body this line throws and
			// the catch reports failure.
			license.success = true;
			
			stream.close();
			
		} catch (Exception e) {
			// The exception message becomes the failure text that saveLicenseToLocalStorage logs.
			license = new ResponseLicense();
			license.success = false;
			license.message = e.getMessage();
		}

        // "?" is logged when there is no date or it fails to parse.
        String expireDate = "?";
        try {
            if (license.getExpireDate() != null)
                expireDate = DateFormat.getDateInstance(DateFormat.MEDIUM, FiskalApplicationBase.mCountry.getLocale()).format(license.getExpireDate());
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
		Log.v("FiskalPhone", "checkLicense success=" + license.success + " tipLicence=" + license.tipLicence
				+ " urlZaAkciju=" + license.urlZaAkciju + " message=" + license.message + " expire date=" + expireDate);

		// Runs for both outcomes; on failure it may reset the stored type to demo.
		license.saveLicenseToLocalStorage(prefs);
		return license;
	}

	/**
	 * Preferences are read outside the try; on failure version and severity stay 0, and NewVersion
	 * skips storing them because success is false.
	 */
	public static ResponseVersion checkVersion(Context context, FiskalPreferences prefs) {
		ResponseVersion version;
		String oib = prefs.getString(R.string.key_oib_poduzetnika, "");
		String oznakaPp = prefs.getString(R.string.key_oznaka_pp, "");
		String oznakaNpu = prefs.getOznakaNpu();
		try {
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			String android_id = Secure.getString(context.getContentResolver(),Secure.ANDROID_ID); 
			InputStream stream = getResponse(getUrlVersion(oib, oznakaPp, oznakaNpu, android_id, context.getPackageName(), versionCode).toString());
			InputStreamReader reader = new InputStreamReader(stream);
			Gson gsonParser = new Gson();
			version = gsonParser.fromJson(reader, ResponseVersion.class);
			version.success = true;
			
			stream.close();
			
		} catch (Exception e) {
			version = new ResponseVersion();
			version.success = false;
		}

		Log.v("FiskalPhone", "checkVersion success=" + version.success + 
        		" version=" + version.version + " severity=" + version.severity + " urlDownload=" + version.urlDownload + " urlChangelog=" + version.urlChangelog);
		return version;
	}

	/**
	 * Appends the version code as v, e.g. 57 ends the address with v=57.
	 */
	public static String defaultChangelogUrl(int versionCodeNum) {
		return "http://service.vendor.example/changelog.aspx?v=" + versionCodeNum;
	}

	/**
	 * Same pattern as defaultChangelogUrl, for the download page.
	 */
	public static String defaultDownloadUrl(int versionCodeNum) {
		return "http://service.vendor.example/download.aspx?v=" + versionCodeNum;
	}
	
	/**
	 * Uses a new client per call with 5 s connect and read timeouts; any status other than 200
	 * becomes a FiskalConnectionException carrying code and reason phrase. The caller owns the
	 * returned stream and must close it.
	 */
	private static InputStream getResponse(String url) throws ClientProtocolException, IOException, FiskalConnectionException {
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeOutSec * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeoutSec * 1000);
		
		HttpGet httpGet = new HttpGet(url);
		
		// Making HTTP Request
        HttpResponse response = httpClient.execute(httpGet);
        
        int statusCode = response.getStatusLine().getStatusCode();
       
        if(statusCode != 200) 
        	throw new FiskalConnectionException(statusCode + " " + response.getStatusLine().getReasonPhrase());
        
        return response.getEntity().getContent();
        
	}

	
	public static CharSequence getUrlLicense(String oib, String oznakaPp,
			String oznakaNpu, String android_id, String packageName, int versionCode, String manufacturer, String model) {
		// Locale.US keeps %d in ASCII digits; string values are URL-encoded before formatting, and
		// this exact order m, o, p, n, a, pn, v, man, mod, api is what gets signed.
		String uriData = String.format(Locale.US, "m=2&o=%s&p=%s&n=%s&a=%s&pn=%s&v=%d&man=%s&mod=%s&api=%s", 
				URLEncoder.encode(oib), URLEncoder.encode(oznakaPp), 
				URLEncoder.encode(oznakaNpu), 
				URLEncoder.encode(android_id), URLEncoder.encode(packageName),
				versionCode, URLEncoder.encode(manufacturer), URLEncoder.encode(model),
				URLEncoder.encode("" + Build.VERSION.SDK_INT));
        // The hash covers only the fixed prefix and uriData, so any change to parameter order or
        // encoding changes the signature; it is appended last as s.
        String signature = Common.md5(MASTER_BYTE_WORDS + uriData);
        String staticUri = uriBase+uriData+String.format("&s=%s", signature);
        Log.v("FiskalPhone", "getUrlLicense:" +staticUri);
        return staticUri;
	}

	public static CharSequence getUrlVersion(String oib, String oznakaPp,
			String oznakaNpu, String android_id, String packageName, int version) {
		// Version request: m=1, v comes before pn, and no device maker or model is sent.
		String uriData = String.format(Locale.US, "m=1&o=%s&p=%s&n=%s&a=%s&v=%d&pn=%s&api=%s", 
				URLEncoder.encode(oib), URLEncoder.encode(oznakaPp), 
				URLEncoder.encode(oznakaNpu), 
				android_id, version, URLEncoder.encode(packageName),
				URLEncoder.encode("" + Build.VERSION.SDK_INT));
        String signature = Common.md5(MASTER_BYTE_WORDS + uriData);
        String staticUri = uriBase+uriData+String.format("&s=%s", signature);
        Log.v("FiskalPhone", "getUrlVersion:" +staticUri);
        return staticUri;
	}

    public static CharSequence getUrlRegistration(String oib, String oznakaPp,
                                           String oznakaNpu, String android_id, String packageName,
                                           int version, String email, boolean je_fizicka,
                                           String adrese_ptt, String adrese_ostalo,
                                           String manufacturer, String model) {
        // Registration adds email, the physical-address flag and both address strings; je_fizicka
        // true gives fizicka=1, false gives fizicka=0.
        String uriData = String.format(Locale.US, "m=3&o=%s&p=%s&n=%s&a=%s&pn=%s&v=%d&email=%s&fizicka=%d&ptt=%s&ostalo=%s&man=%s&mod=%s&api=%s",
                URLEncoder.encode(oib),
                URLEncoder.encode(oznakaPp),
                URLEncoder.encode(oznakaNpu),
                URLEncoder.encode(android_id),
                URLEncoder.encode(packageName),
                version,
                URLEncoder.encode(email),
                je_fizicka ? 1 : 0,
                URLEncoder.encode(adrese_ptt),
                URLEncoder.encode(adrese_ostalo),
                URLEncoder.encode(manufacturer),
                URLEncoder.encode(model),
                URLEncoder.encode("" + Build.VERSION.SDK_INT));
        String signature = Common.md5(MASTER_BYTE_WORDS + uriData);
        String staticUri = uriBase+uriData+String.format("&s=%s", signature);
        Log.v("FiskalPhone", "getUrlRegistration:" +staticUri);
        return staticUri;
    }

    /**
     * Salt prepended to the query data when computing the request signature.
     */
    private static final String MASTER_BYTE_WORDS = "SIGNING_SALT_PLACEHOLDER";

    /**
     * Blocking; returns the server's acknowledge flag, which stays false when the request or parse
     * fails, including a null parse result.
     */
    public static boolean register(FiskalPreferences prefs, Context context) {

        String oib = prefs.getString(R.string.key_oib_poduzetnika, "");
        String oznakaPp = prefs.getString(R.string.key_oznaka_pp, "");
        String oznakaNpu = prefs.getOznakaNpu();
        String email = prefs.getString(R.string.key_email, "");
        String adrese_ptt = prefs.getString(R.string.key_adresa_ptt, "");
        // When the key is unset the default comes from a string resource.
        boolean adresa_je_fizicka = prefs.getBooleanWithDefaultRes(R.string.key_adresa_je_fizicka, R.string.default_adresa_je_fizicka);
        String adrese_ostalo = prefs.getString(R.string.key_adresa_ostalo, "");

        boolean acknowledge = false;
        try {
            String android_id = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

            InputStream stream = getResponse(
                    getUrlRegistration(oib, oznakaPp, oznakaNpu, android_id,
                            context.getPackageName(), versionCode, email, adresa_je_fizicka,
                            adrese_ptt, adrese_ostalo, Build.MANUFACTURER, Build.MODEL).toString());
            InputStreamReader reader = new InputStreamReader(stream);
            Gson gsonParser = new Gson();
            ResponseRegistration respReg = gsonParser.fromJson(reader, ResponseRegistration.class);
            stream.close();
            acknowledge = respReg.acknowledge;
            Log.v("FiskalPhone", "register acknowledge=" + respReg.acknowledge);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return acknowledge;
    }
}
