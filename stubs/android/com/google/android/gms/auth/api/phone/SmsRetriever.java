// Stand-in for com.google.android.gms.auth.api.phone.SmsRetriever (Google Play services SMS
// Retriever API, not served here). On a phone, Play services broadcasts SMS_RETRIEVED_ACTION with
// the message text under EXTRA_SMS_MESSAGE and a Status under EXTRA_STATUS; here the
// SmsRetrieverClient stand-in sends that broadcast.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient(context);
    }
}
