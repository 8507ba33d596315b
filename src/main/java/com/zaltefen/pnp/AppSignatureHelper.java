/*
 * getAppSignatures reads the running package's signatures from the PackageManager and passes each
 * one, together with the package name, to hash. If hash fails it returns null and that signature
 * is left out. If the package info is not found, an empty list is returned.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hash aplikasi untuk SMS Retriever: 11 karakter pertama Base64(SHA-256(nama paket+" "+tanda
 * tangan)), satu per tanda tangan paket. Server menaruhnya di akhir SMS token.
 */
public class AppSignatureHelper extends ContextWrapper {
    /**
     * Base64 of 9 bytes without padding gives exactly 12 characters. NUM_BASE64_CHAR then keeps
     * the first 11 of them.
     */
    private static final int NUM_HASHED_BYTES = 9;
    private static final int NUM_BASE64_CHAR = 11;

    public AppSignatureHelper(Context context) {
        super(context);
    }

    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<String>();
        try {
            String packageName = getPackageName();
            Signature[] signatures = getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures;
            // A null signature array leaves the list empty instead of throwing.
            if (signatures != null) {
                for (Signature signature : signatures) {
                    String hash = hash(packageName, signature.toCharsString());
                    if (hash != null) appCodes.add(hash);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appCodes;
    }

    private static String hash(String packageName, String signature) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
            byte[] hashSignature = Arrays.copyOfRange(md.digest(), 0, NUM_HASHED_BYTES);
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            return base64Hash.substring(0, NUM_BASE64_CHAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
