/*
 * Builds an OkHttpClient for the tax-service connection. Its TLS 1.2 socket factory presents the
 * fiscal certificate's keys as the client identity and checks the server against a BKS trust store
 * bundled in the app assets. Any key-store, I/O or TLS setup exception is wrapped in
 * FiskalException.
 */
package co.torrafen.fiskal.fiskalizacija.hr;

import android.content.Context;

import co.torrafen.fiskal.FiskalException;
import co.torrafen.fiskal.fiskalizacija.FiskalCertificate;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class MySSLTrust {
  
  /**
   * Returns a new client on every call; nothing is cached, so each request pays the cost of
   * loading the trust store.
   */
  public static OkHttpClient createTrustedClient(boolean demo, Context context,
      FiskalCertificate cert)
      throws FiskalException {
    
    OkHttpClient client = new OkHttpClient();
    
    try  {
      // BKS is the Bouncy Castle key-store format that Android supports natively.
      KeyStore trustStore  = KeyStore.getInstance("BKS");
      InputStream trustStoreStream = context.getAssets().open("allcerts.bks");
      trustStore.load(trustStoreStream, "<truststore-password>".toCharArray());
  
      TrustManagerFactory trustFactory = 
          TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // Server certificate chains are checked only against the certificates held in this bundled
      // store.
      trustFactory.init(trustStore);
      
      KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      keyFactory.init(trustStore, "<truststore-password>".toCharArray());
      
      // klijentski ključ dolazi iz fiskalnog certifikata
      SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
      // The client key managers come from the fiscal certificate, and a null SecureRandom makes
      // the context use the platform default.
      sslContext.init(cert.createKeyManagers(), trustFactory.getTrustManagers(), null);
      client.setSslSocketFactory(sslContext.getSocketFactory());
    } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException | KeyManagementException | UnrecoverableKeyException e) {
      throw new FiskalException(e);
    }
    
    return client;
  }
}
