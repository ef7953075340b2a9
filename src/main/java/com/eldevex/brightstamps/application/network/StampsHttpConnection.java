/*
 * Sends JSON requests over HttpsURLConnection, trusting one CA certificate loaded from a raw
 * resource. Callers take a preset builder from createRequest, fill it in and pass it to execute,
 * which opens the URL, writes headers and body, checks the response and hands the stream,
 * gunzipped when needed, to the builder's reader. Failures go through the builder's error adapter,
 * and the connection is disconnected in every case.
 */
package com.eldevex.brightstamps.application.network;

import android.content.Context;
import android.os.Build;

import com.eldevex.brightstamps.application.network.error.AppErrorAdapter;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.sdk.network.UserAgentProvider;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.BaseClient;
import com.eldevex.framework.transport.ClientConfig;
import com.eldevex.framework.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Overwrites superclass so we can include protocol specific headers and utilize a custom SSL
 * certificate
 */
public class StampsHttpConnection extends BaseClient<StampsNetworkException> {
	private final String userAgent;
	private Context     context;

	public StampsHttpConnection(Context context, ClientConfig protocol, String baseUrl)  {
		super(protocol, baseUrl);

		this.context = context;
		userAgent = UserAgentProvider.buildUserAgent(context);
	}
	
	/**
	 * Timeouts are in milliseconds: 10 s to read, 4 s to connect; execute copies them onto the
	 * connection.
	 */
	public <T> RequestBuilder<T, StampsNetworkException> createRequest() {
		return super.newRequest()
				.addHeader("User-Agent", userAgent)
				.addHeader("Accept", "application/json")
				.addHeader("Content-Type", "application/json")
				.setReadTimeout(10000)
				.setConnectTimeout(4000)
				.setErrorAdapter(new AppErrorAdapter(context));
	}
	
	@Override
	public <T> T execute(RequestBuilder<T, StampsNetworkException> action) {
		URL url = null;
		try {
			// The builder's toString is the full request URL; a malformed one goes through the
			// request's own error adapter, whose result must be a StampsNetworkException for the
			// cast to succeed.
			url = new URL(action.toString());
			Logger.debug("HttpConnectionService", "Opening URL " + action.toString());
		} catch (MalformedURLException e) {
			throw (StampsNetworkException) action.getErrorAdapter().mapClientError(e);
		}


		HttpsURLConnection connection = null;
		try {
			connection = (HttpsURLConnection) url.openConnection();
			connection.setReadTimeout(action.getReadTimeout());
			connection.setConnectTimeout(action.getConnectTimeout());
			
			SSLSocketFactory sslSocketFactory;
			// The trust factory is rebuilt on every call; if that fails for any reason the
			// connection keeps its default socket factory.
			try {
				sslSocketFactory = this.createSslSocketFactory();
			} catch (Exception e) {
				e.printStackTrace();
				sslSocketFactory = null;
			}
			if (null != sslSocketFactory) {
				connection.setSSLSocketFactory(sslSocketFactory);
			}
			
			if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				connection.setRequestProperty("Connection", "close");
			
			connection.setRequestMethod(action.getMethod().toString());			
			
			// Headers are set before the body stream is opened, since HttpURLConnection rejects
			// request properties once connected.
			for (RequestBuilder<T, StampsNetworkException>.Header header : action.getHeaders()) {
				connection.setRequestProperty(header.name, header.value);
			}

			if (action.getBody() != null) {
				connection.setDoOutput(true);
				// Chunk length 0 asks for the default chunk size, so the body is streamed without
				// knowing its length in advance.
				connection.setChunkedStreamingMode(0);
				action.getBody().writeWithOrigin(connection.getOutputStream(), connection.getURL().toString());
			}
			
			if(!action.getResponseValidator().isSuccessful(connection)) {
				throw (StampsNetworkException) action.getErrorAdapter().mapServerError(connection);
			}

			if (action.getResponseReader() == null) return null;

            String encoding = connection.getHeaderField("Content-Encoding");
            // The check is case-insensitive and a substring match, so "GZIP" and "x-gzip" both
            // take the gunzip path.
            boolean isGzip = encoding != null && encoding.toLowerCase().contains("gzip");

            if (isGzip) {
                GZIPInputStream responseStream = new GZIPInputStream(connection.getInputStream());
                return action.getResponseReader().readWithOrigin(responseStream, connection.getURL().toString());
            }
            else {
                return action.getResponseReader().readWithOrigin(connection.getInputStream(), connection.getURL().toString());
            }
		} catch (IOException e) {
			throw (StampsNetworkException) action.getErrorAdapter().mapClientError(e);			
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	protected SSLSocketFactory createSslSocketFactory() throws IOException, KeyManagementException, 
																KeyStoreException, NoSuchAlgorithmException, 
																CertificateException {
	    SSLContext sslcontext = SSLContext.getInstance("TLS");
	    
	    //Storing into a KeyStore
	    CertificateFactory cf = CertificateFactory.getInstance("X.509");

		InputStream caInput = this.context.getResources().openRawResource(R.raw.comodo_rsa_certification_authority);
		Certificate ca;
		try {
			ca = cf.generateCertificate(caInput);
			System.out.println("ca=" + ((X509Certificate)ca).getSubjectDN());
		} finally {
			caInput.close();
		}

		// Create a KeyStore containing our trusted CAs
		String keyStoreType = KeyStore.getDefaultType();
		KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		// Loading with null initializes an empty store, needed before an entry can be added; the
		// single certificate becomes the only trust anchor.
		keyStore.load(null, null);
		keyStore.setCertificateEntry("ca", ca);

		// Create a TrustManager that trusts the CAs in our KeyStore
		String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		tmf.init(keyStore);

		// No key managers means no client certificate; a null random source uses the default.
		sslcontext.init(null, tmf.getTrustManagers(), null);

		return sslcontext.getSocketFactory();
	}
}
