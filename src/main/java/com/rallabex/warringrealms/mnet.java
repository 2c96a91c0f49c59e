/*
 * Fetches a URL's body as UTF-8 text in one blocking call, with separate connect and read timeouts
 * in milliseconds.
 */
package com.rallabex.warringrealms;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class mnet
{
	/**
	 * Returns the body of a GET request, or "no connection" when the request fails.
	 */
	static String HttpGet(String url, int connectTimeout, int readTimeout){
		try{
			HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while((n = in.read(buf)) != -1) body.write(buf, 0, n);
			in.close();
			conn.disconnect();
			return body.toString("UTF-8");
		}catch(Exception e){
			return "no connection";
		}
	}
}
