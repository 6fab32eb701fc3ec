package com.calnovo.mobile.android.reader.api;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public final class SslHttpClient extends DefaultHttpClient
{
	/**
	 * Create the client connection manager that supports
	 * SSL.
	 *
	 * @return ClientConnectionManager that supports SSL.
	 */
	protected final ClientConnectionManager createClientConnectionManager()
	{
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// The https factory trusts the certificates in the bundled BKS store. It is null if that
		// store failed to load, and then only http is offered.
		SSLSocketFactory sslFactory = createSslSocketFactory();
		if (sslFactory != null)
		{
			registry.register(new Scheme("https", sslFactory, 443));
		}

		// SingleClientConnManager allows one connection at a time, so one client cannot serve
		// concurrent requests.
		return new SingleClientConnManager(getParams(), registry);
	}

	/**
	 * Create an SSL socket factory.
	 *
	 * @return SSL socket factory, or null if the key store could not be loaded.
	 */
	private static SSLSocketFactory createSslSocketFactory()
	{
		SSLSocketFactory factory = null;
		try
		{
			KeyStore store = KeyStore.getInstance("BKS");
			InputStream in = App.getContext().getResources().openRawResource(R.raw.keystore);
			try
			{
				store.load(in, "<keystore-password>".toCharArray());
			}
			finally
			{
				// The stream is closed even when load throws.
				in.close();
			}
			factory = new SSLSocketFactory(store);
			// The certificate name must match the host; a wildcard covers only one subdomain
			// level.
			factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
		}
		catch (Exception e)
		{
			// Any failure is printed and yields a null factory.
			e.printStackTrace();
		}

		return factory;
	}
}
