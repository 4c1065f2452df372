/*
 * Builds a GET URL from a base and a Bundle of parameters, reads the whole response and parses it
 * as one JSON object.
 */
package com.midevik.lepiaf.meteo.tool;

import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Plain HTTP GET of a JSON web service.
 */
public class WebServiceREST {

	/**
	 * GETs url?key=value&... and parses the body. Values go as given, with only what a URL can't
	 * carry (spaces, non-ASCII) percent-encoded. Returns null when the request or the parse fails.
	 */
	public static JSONObject get(String url, Bundle params) {
		StringBuilder query = new StringBuilder(url);
		// The base url must not already carry a query, since the first parameter always opens one
		// with '?'.
		char separator = '?';
		for (String key : params.keySet()) {
			// Keys go in unencoded, and a null value becomes the text null. Because % and + are
			// left as they are, an already percent-encoded value is not encoded twice.
			query.append(separator).append(key).append('=')
					.append(Uri.encode(String.valueOf(params.get(key)), "%+"));
			separator = '&';
		}

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(query.toString()).openConnection();
			// An HTTP error status makes this throw, so that case also ends in null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
