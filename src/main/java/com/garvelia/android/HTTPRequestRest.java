/*
 * Sends form parameters to one URL and returns the response body as text. The constructor stores
 * the URL and the parameter list and logs a readable query string; addParameters can add more
 * pairs before HTTPRequestConnection sends them as a URL-encoded POST body.
 */
package com.garvelia.android;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HTTPRequestRest {

	public static final int GET = 1;
	public static final int POST = 2;
	
	/**
	 * Keeps the result of the last successful call on this object.
	 */
	String response = null;
	int method = POST;
	List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
	private String URL;

	public HTTPRequestRest(String mUrl, List<NameValuePair> nameValuePair) {

		URL = mUrl;
		this.nameValuePair = nameValuePair;
		// Builds a string for the log only; nothing is encoded. For example, "u" with a=1 gives
		// "u?a=1&", which is cut to "u?a=1", and an empty list leaves just "u".
		String path = mUrl+"?";
		for (NameValuePair nvp : nameValuePair) {
			 String name = nvp.getName();
		     String value = nvp.getValue();
		     path += name+"="+value+"&";
		}
		// substring is used to drop the trailing separator
		path = path.substring(0, path.length()-1);
		
		AppStats.Logger("Request", path);
		
	}

	/**
	 * Appends to the same list object given to the constructor, so the caller's list grows too.
	 * Pairs added here are sent but were never logged.
	 */
	public void addParameters(String name, String value) {
		nameValuePair.add(new BasicNameValuePair(name, value));
	}

	public String HTTPRequestConnection() {
		HttpResponse httpResponse = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			
			// A null list sends the POST with no body.
			if (method == POST) {
				HttpPost httpPost = new HttpPost(URL);
				if(nameValuePair != null){
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePair);
					httpPost.setEntity(entity);
				}
				httpResponse = httpClient.execute(httpPost);

			}
			
			response = EntityUtils.toString(httpResponse.getEntity());			

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If an exception is caught, this returns null, or the body from an earlier successful
		// call on the same object.
		return response;
	}

	/**
	 * Adds a newline after every line, including the last one. The stream is closed in all cases,
	 * and on a read error the text read so far is returned.
	 */
	private String convertStreamToString(InputStream inputStream) {
		BufferedReader _bf = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder _sb = new StringBuilder();

		String _line = "";

		try {
			while ((_line = _bf.readLine()) != null) {
				_sb.append(_line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return _sb.toString();
	}

}
