// Stand-in for com.google.android.gms.security.ProviderInstaller (Google Play services, not
// served here). On a phone it updates the security provider from Play services; here the JVM's
// own TLS provider is current already, so installIfNeeded does nothing.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {
    private ProviderInstaller() {
    }

    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
    }
}
