/*
 * Downloads images for the image loader over its own HttpURLConnection, applying the loader's
 * connect and read timeouts and wrapping the response in a 32768-byte buffered stream. HTTPS
 * connections get a socket factory and a hostname verifier. The socket factory comes from an
 * SSLContext whose only trust manager is miTM, which forwards every check to the platform's
 * default X509 trust manager. The verifier forwards to the default HTTPS hostname verifier. The
 * factory is built in a field initializer, so it exists as soon as either constructor returns.
 */
package com.evraria.salonlibrary.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AuthImageDownloader extends BaseImageDownloader {

	public AuthImageDownloader(Context context) {
		super(context);
	}

	public AuthImageDownloader(Context context, int connectTimeout,
                               int readTimeout) {
		super(context, connectTimeout, readTimeout);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra)
			throws IOException {
		// A URI that fails to parse is reported to the caller as an IOException.
		URL url = new URL(imageUri);
		// Only http and https URLs yield an HttpURLConnection; other schemes fail this cast with
		// ClassCastException.
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);

		// Plain HTTP connections skip this block and keep the platform defaults.
		if (conn instanceof HttpsURLConnection) {
			((HttpsURLConnection) conn)
					.setSSLSocketFactory(mSSLSocketFactory);
			((HttpsURLConnection) conn).setHostnameVerifier(DO_NOT_VERIFY);
		}

		return new BufferedInputStream(conn.getInputStream(), 32768);
	}

	private SSLSocketFactory mSSLSocketFactory = sslContextForTrustedCertificates()
			.getSocketFactory();
	/**
	 * Each call is delegated to whatever default verifier HttpsURLConnection holds at that moment,
	 * so a later change to that default applies here too.
	 */
	final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(
					hostname, session);
		}
	};

	/**
	 * Passing a null KeyStore makes the factory use the platform default trust store; the first
	 * X509TrustManager it offers is returned.
	 */
	private static X509TrustManager platformTrustManager()
			throws GeneralSecurityException {
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		throw new NoSuchAlgorithmException("No X509TrustManager available");
	}

	// 使用系统默认证书校验的 TrustManager
	class miTM implements javax.net.ssl.TrustManager,
			javax.net.ssl.X509TrustManager {
		/**
		 * Runs on every check, so each handshake builds a fresh factory; setup failures become
		 * CertificateException so callers see an ordinary trust failure.
		 */
		private X509TrustManager delegate() throws CertificateException {
			try {
				return platformTrustManager();
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
		}

		/**
		 * The auth type is taken from the leaf key's algorithm; a null or empty array throws
		 * inside the try and yields false.
		 */
		public boolean isServerTrusted(
				java.security.cert.X509Certificate[] certs) {
			try {
				checkServerTrusted(certs, certs[0].getPublicKey().getAlgorithm());
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		public boolean isClientTrusted(
				java.security.cert.X509Certificate[] certs) {
			try {
				checkClientTrusted(certs, certs[0].getPublicKey().getAlgorithm());
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		public void checkServerTrusted(
				java.security.cert.X509Certificate[] certs, String authType)
				throws java.security.cert.CertificateException {
			delegate().checkServerTrusted(certs, authType);
		}

		public void checkClientTrusted(
				java.security.cert.X509Certificate[] certs, String authType)
				throws java.security.cert.CertificateException {
			delegate().checkClientTrusted(certs, authType);
		}

		/**
		 * Falls back to an empty array because this method cannot throw a checked exception.
		 */
		public java.security.cert.X509Certificate[] getAcceptedIssuers() {
			try {
				return delegate().getAcceptedIssuers();
			} catch (CertificateException e) {
				return new X509Certificate[0];
			}
		}
	}

	/**
	 * No key managers are passed, so no client certificate is offered, and the default
	 * SecureRandom is used. If getInstance throws, sc is still null, and the finally block returns
	 * whatever sc holds.
	 */
	public SSLContext sslContextForTrustedCertificates() {
		TrustManager[] trustCerts = new TrustManager[] { new miTM() };

		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("SSL");

			sc.init(null, trustCerts, null);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} finally {
			return sc;
		}
	}
}
