/*
 * Sends HTTP requests through one AsyncHttpClient per instance, so a timeout set here applies to
 * every later get or post from that instance. Results reach the caller's handler asynchronously,
 * and nothing is returned directly.
 */
package com.zaltefen;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.StringEntity;

// -----------------------------------------------------------------------------------------------------------------------------
// HttpSend: kirim permintaan HTTP lewat AsyncHttpClient; body POST dikirim apa adanya.
// -----------------------------------------------------------------------------------------------------------------------------
public class HttpSend {
    private final AsyncHttpClient client = new AsyncHttpClient();

    public void setTimeout(int timeout) {
        client.setTimeout(timeout);
    }

    public void post(Context con, String url, String body, String contentType, AsyncHttpResponseHandler handler) throws Exception {
        // The body is wrapped in a UTF-8 StringEntity. That constructor can throw for an
        // unsupported encoding, which is why post declares throws Exception.
        client.post(con, url, new StringEntity(body, "UTF-8"), contentType, handler);
    }

    public void get(Context con, String url, AsyncHttpResponseHandler handler) {
        client.get(con, url, handler);
    }
}
