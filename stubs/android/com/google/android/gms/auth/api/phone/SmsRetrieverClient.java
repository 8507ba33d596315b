// Stand-in for com.google.android.gms.auth.api.phone.SmsRetrieverClient (Google Play services SMS
// Retriever API, not served here). It plays the phone's Play services: startSmsRetriever opens a
// 5-minute window (a new call extends the open one) in which a background thread polls the stand-in
// server's record of the SMS it sent to members (GET http://localhost/sms/retriever?since=<time the
// window opened>, 404 while none, else {"msisdn","text","time"}),
// and delivers the first new one to the app as the SMS_RETRIEVED_ACTION broadcast with
// EXTRA_SMS_MESSAGE and a SUCCESS Status, on the main thread; when the window ends without one it
// broadcasts a TIMEOUT Status, as the real API does. (A single phone on loopback: every SMS the
// server sends is taken as sent to this phone.)
package com.google.android.gms.auth.api.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SmsRetrieverClient {
    private static final String SERVER = "http://localhost/sms/retriever?since=";
    private static final int POLLS = 600; // 5 minutes at 2 polls a second
    private static Thread poller;
    private static volatile int left;
    /** When the window opened (ms). */
    private static volatile long windowOpened;
    /** The app of the latest call (the one the broadcast goes to). */
    private static volatile Context app;

    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> startSmsRetriever() {
        synchronized (SmsRetrieverClient.class) {
            left = POLLS;
            app = context;
            if (poller == null || !poller.isAlive()) {
                windowOpened = System.currentTimeMillis();
                poller = new Thread(SmsRetrieverClient::poll, "sms-retriever");
                poller.setDaemon(true);
                poller.start();
            }
        }
        return Task.forResult(null);
    }

    /** Anything the server sent since the window opened (server and phone share this machine's clock). */
    private static void poll() {
        long from = windowOpened;
        while (left-- > 0) {
            JSONObject sms = fetch(from);
            if (sms != null) {
                deliver(CommonStatusCodes.SUCCESS, sms.optString("text"));
                return;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
        deliver(CommonStatusCodes.TIMEOUT, null);
    }

    /** The newest SMS sent after from (server time, ms), or null. */
    private static JSONObject fetch(long from) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER + from).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            try {
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
                }
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static void deliver(int code, String text) {
        final Intent i = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        i.putExtra(SmsRetriever.EXTRA_STATUS, new Status(code));
        if (text != null) i.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text);
        final Context to = app;
        new Handler(Looper.getMainLooper()).post(() -> to.sendBroadcast(i));
    }
}
