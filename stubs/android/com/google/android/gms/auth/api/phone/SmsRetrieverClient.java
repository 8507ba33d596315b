// Stand-in for com.google.android.gms.auth.api.phone.SmsRetrieverClient (Google Play services SMS
// Retriever API, not served here). Starting the retriever always succeeds: the SMS itself arrives
// as the SMS_RETRIEVED_ACTION broadcast (sent by the phone stand-in).
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;

public class SmsRetrieverClient {
    SmsRetrieverClient(Context context) {
    }

    public Task<Void> startSmsRetriever() {
        return Task.forResult(null);
    }
}
