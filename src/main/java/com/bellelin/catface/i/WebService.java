/*
 * Fetches the body of an HTTP GET response as one string, by either of two paths: fetchString
 * builds an Apache HttpClient request from a text address, and fetchUrl opens an HttpURLConnection
 * on a URL object. Both hand the response stream to readStream, which joins it into a single
 * string. Both catch every exception, log it and return an empty string instead of throwing, so
 * callers cannot tell a failed request from an empty body.
 */
package com.bellelin.catface.i;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *
 * this is web service
 *
 */

public class WebService {

    //tag
    private static String TAG = "a";

    //read stream
    private static String readStream(InputStream is) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(is));
        String data = "";
        String line;

        // Lines are appended without their line breaks, so a body of "a\nb" comes back as "ab".
        while ((line = bufferedReader.readLine()) != null) {
            data += line;
        }
        // The stream is closed only after the loop ends normally; an IOException from readLine
        // goes to the caller's catch instead.
        is.close();

        return data;
    }

    //fetch string
    public static String fetchString(String url) {
        
        //data
        String data = "";
        // Spaces become %20 before parsing because new URI rejects a literal space; any other
        // illegal character still throws URISyntaxException, and the method returns "".
        try {
            //URI
            URI uri = new URI(url.replace(" ", "%20"));
            Log.e("my webservice", "Login : "+uri);

            //response
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(uri);
            HttpResponse response = client.execute(get);
            
            //Entity
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            
            //check
            if (is != null) {
                data = readStream(is);
            } else {
                // A null content stream yields the literal text "Did not work!" rather than "", so
                // this case differs from the exception path.
                data = "Did not work!";
            }
            // Shutting down the connection manager releases the connections this client opened.
            client.getConnectionManager().shutdown();
        } 
        
        //catch exception
        catch (Exception e) {
            Log.d("InputStream", "" + e.getLocalizedMessage());
        }
        
        //return
        return data;
    }

    //fetch url
    public static String fetchUrl(URL url) {
        
        //data
        HttpURLConnection httpCon = null;
        String data = "";
        
        try {
            
            //HttpURLConnection
            Log.e("my webservice", ""+url);
            httpCon = (HttpURLConnection) url.openConnection();
            // doOutput stays false because enabling it would make HttpURLConnection switch to
            // POST.
            httpCon.setDoOutput(false);
            httpCon.setRequestMethod("GET");
            try {

                // no setChunkedStreamingMode(0): a GET sends no body, and some connections refuse it

                //BufferedInputStream
                InputStream is = new BufferedInputStream(httpCon.getInputStream());

                // getInputStream throws for error statuses such as 404, so those responses end in
                // the outer catch and return "".
                data = readStream(is);
            } 
            
            finally {
                // The finally block disconnects even when reading throws, before the exception
                // reaches the outer catch.
                httpCon.disconnect();
                Log.e("disconnect", "disconnect");
            }
        } 
        
        catch (Exception e) {
            Log.d("InputStream", "" + e.getLocalizedMessage());
        }
        
        //return
        return data;
    }
}
