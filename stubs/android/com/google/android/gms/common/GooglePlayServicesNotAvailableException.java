// Stand-in for com.google.android.gms.common.GooglePlayServicesNotAvailableException (Google Play
// services, not served here). Declared by ProviderInstaller.installIfNeeded; never thrown here.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
