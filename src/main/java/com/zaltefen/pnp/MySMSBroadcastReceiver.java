/*
 * Handles the Play Services SMS Retriever broadcast and pulls a numeric code out of the received
 * message. On success it shows the raw SMS on the Daftar screen, then extracts the last run of
 * five or more digits that has a colon or space before it and a period, comma or space after it.
 * If Daftar is active, the code is typed into its PIN field and registration is triggered;
 * otherwise it is saved as the "zkey" setting.
 */
package com.zaltefen.pnp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class MySMSBroadcastReceiver  extends BroadcastReceiver {

    public void onReceive(final Context ctx, Intent intent) {
        // Ignores any broadcast whose action is not SMS_RETRIEVED_ACTION.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            // Only SUCCESS is handled; other status codes, such as a timeout, leave the switch
            // without doing anything.
            switch(status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String sadmin = (String)extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    Daftar.lbpesan.setText("SMS: "+sadmin);
                    // "Kode: 123456. Jangan" matches and yields "123456". A code at the very end
                    // with no separator after it does not match.
                    if (sadmin.matches(".*(?i)[\\: ]+([\\d][\\d][\\d][\\d][\\d]+)[\\.\\, ]+.*")) {
                        String znokey = sadmin.replaceAll(".*(?i)[\\: ]+([\\d][\\d][\\d][\\d][\\d]+)[\\.\\, ]+.*","$1");
                        // Fills in the field and taps the button when Daftar is active; otherwise
                        // the code is stored for later use.
                        if (Daftar.aktif) {
                            Daftar.edpin.setText(znokey);
                            Daftar.btdaftar.performClick();
                        } else {
                            final DatabaseHandler db = new DatabaseHandler(ctx);
                            db.insertSetting("zkey",znokey);
                            db.close();
                        }
                    }
                    break;
            }
        }
    }
}
