/*
 * Builds an OkHttpClient for TLS 1.2. It presents the key managers supplied by the
 * FiskalCertificate, and it checks servers against certificates read from a BKS keystore in the
 * app assets. The test flag picks which asset file is read. Every checked exception during setup
 * is caught and printed, so the method still returns a client, but then it keeps its default
 * socket factory.
 */
package co.torrafen.fiskal.fiskalizacija.si;

import android.content.Context;

import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class MySSLTrust
{
    public static OkHttpClient createSslClient(boolean test, Context ctx, FiskalCertificate fiskalCertificate)
    {
        OkHttpClient client = new OkHttpClient();

        try
        {
            KeyStore trustStore = KeyStore.getInstance("BKS");
            // The test flag only changes which asset is opened. The same password opens the store
            // here and is passed again to the key manager factory below.
            trustStore.load(ctx.getAssets().open(test ? "mykeystoretest.bks" : "mykeystore.bks"), "lozinka".toCharArray());

            // Create trust manager
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // With the default algorithm, the certificates in this store become the anchors that
            // server chains are checked against.
            tmf.init(trustStore);

            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(trustStore, "lozinka".toCharArray());

            // Create SSLContext
            SSLContext sc = SSLContext.getInstance("TLSv1.2");
            // Client key material comes from the fiskal certificate, not from the asset store. The
            // null third argument makes SSLContext use its default randomness source.
            sc.init(fiskalCertificate.createKeyManagers(), tmf.getTrustManagers(), null);

            client.setSslSocketFactory(sc.getSocketFactory());
        }

        // Store error
        catch (KeyStoreException e)
        {
            e.printStackTrace();
        }

        catch (IOException e)
        {
            e.printStackTrace();
        }

        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        // Certificate
        catch (CertificateException e)
        {
            e.printStackTrace();
        }

        catch (KeyManagementException e)
        {
            e.printStackTrace();
        }

        // Invalid password
        catch (UnrecoverableKeyException e)
        {
            e.printStackTrace();
        }

        // Reached both after success and after any caught exception, so the caller cannot tell
        // from the return value whether the socket factory was set.
        return client;
    } // createSslClient
}
