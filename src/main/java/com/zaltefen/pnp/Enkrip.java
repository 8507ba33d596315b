/*
 * Static helpers with no shared state: a device-derived UUID string, number formatting with
 * optional currency conversion through setting.kurs and setting.simbolkurs, string reversal, an
 * MD5 hex digest, and AES/CBC/PKCS5 encryption and decryption on raw bytes and on Base64 text.
 * Errors are caught inside each method, which then returns a fallback (the number as plain text,
 * an empty string or null) instead of throwing.
 */
package com.zaltefen.pnp;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.text.DecimalFormat;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Enkrip {
    /**
     * The seed is "35" followed by seven digits, each the length of a Build field mod 10; for
     * example, a BRAND of 7 characters adds 7 and a MODEL of 12 adds 2. Its hashCode becomes the
     * high 64 bits of the UUID.
     */
    public static String getAndroidID() {
        String id= "35" +
                Build.BOARD.length() % 10+ Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;
        try {
            // SERIAL is read by reflection, and any failure falls through to the fixed low bits
            // below.
            return new UUID(id.hashCode(), Build.class.getField("SERIAL").get(null).toString().hashCode()).toString();
        } catch (Throwable ignored){
        }
        // fixed low bits when the serial cannot be read
        return new UUID(id.hashCode(), -905839116).toString();
    }
      /**
       * No decimals are kept, and the grouping separator follows the default locale; with
       * HALF_EVEN rounding, 1234567.6 becomes 1,234,568 in an English locale. A null argument
       * makes format throw, so "null" is returned.
       */
      public static String toCurencystring(Double dipotong) {
          try {
              DecimalFormat dformat = new DecimalFormat("###,###");
              return dformat.format(dipotong);
          } catch (Throwable ignored) {
              return String.valueOf(dipotong);
          }
      }
    public static String toCurencyConvert(Double dipotong) {
        try {
            // The amount is divided by kurs before formatting. If the pattern built with
            // simbolkurs is rejected, the fallback returns the already divided value, not the
            // original.
            dipotong=dipotong/setting.kurs;
            DecimalFormat dformat = new DecimalFormat(setting.simbolkurs+"###,###.##");
            return dformat.format(dipotong);
        } catch (Throwable ignored) {
            return String.valueOf(dipotong);
        }
    }
    public static String toCurencyConvertNoSimbol(Double dipotong) {
        try {
            dipotong=dipotong/setting.kurs;
            DecimalFormat dformat = new DecimalFormat("###,###.##");
            return dformat.format(dipotong);
        } catch (Throwable ignored) {
            return String.valueOf(dipotong);
        }
    }

    /**
     * Reverses the string one char at a time from the last index down to 0; an empty input returns
     * "".
     */
    public static String StringReserve(String reverse) {
        int i;
        String reverseres = "";
        for (i = reverse.length() - 1; i >= 0; i--) {
            reverseres = reverseres + reverse.charAt(i);
        }
        return reverseres;
    }

    public static String MD5(String text) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] array = md.digest(text.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing with 0x100 forces three hex digits so that substring(1, 3) keeps a
                // leading zero: 0x0a gives "10a", which becomes "0a". The result is 32 hex
                // characters, or "" if the digest fails.
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString().toLowerCase();
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * The IV is truncated or zero-padded to 16 bytes, but keyBytes is used as given, so a key of
     * invalid AES length fails in init and null is returned.
     */
    public static byte[] encryptAES(byte[] plainBytes, byte[] keyBytes, byte[] IV) {
        try {
            Cipher cipher;
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            byte[] buff = new byte[16];
            System.arraycopy(IV, 0, buff, 0, IV.length <= 16 ? IV.length : 16);

            IvParameterSpec ivParameterSpec = new IvParameterSpec(buff);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);

            return cipher.doFinal(plainBytes);
        } catch (Throwable e) {
            return null;
        }

    }

    /**
     * Mirrors encryptAES with the same 16-byte IV handling; any failure, including a bad padding
     * or key, returns null after printing the trace.
     */
    public static byte[] decryptAES(byte[] cipherBytes, byte[] keyBytes, byte[] IV) {
        try {
            Cipher xcipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec xkeySpec = new SecretKeySpec(keyBytes, "AES");
            byte[] buff = new byte[16];
            System.arraycopy(IV, 0, buff, 0, IV.length <= 16 ? IV.length : 16);

            IvParameterSpec xivSpec = new IvParameterSpec(buff);
            xcipher.init(Cipher.DECRYPT_MODE, xkeySpec, xivSpec);
            return xcipher.doFinal(cipherBytes);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A key longer than 16 characters keeps only its last 16 (20 characters keep characters 5 to
     * 20). Its UTF-8 bytes and the IV are then each cut or zero-padded to 16 bytes, giving
     * AES-128. Base64.DEFAULT output contains line breaks.
     */
    public static String encryptAES128(String value, String Kunci, String IVKu) {
        try {
            if (Kunci.length() > 16) {
                Kunci = Kunci.substring(Kunci.length() - 16);
            }
            byte[] buff = IVKu.getBytes("UTF-8");
            byte[] newbuff = new byte[16];
            System.arraycopy(buff, 0, newbuff, 0, buff.length > 16 ? 16 : buff.length);
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(newbuff);
            byte[] bufkey = Kunci.getBytes("UTF-8");
            byte[] newbufkey = new byte[16];
            System.arraycopy(bufkey, 0, newbufkey, 0, bufkey.length <= 16 ? bufkey.length : 16);
            SecretKeySpec newKey = new SecretKeySpec(newbufkey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
            byte[] results = cipher.doFinal(value.getBytes());
            return new String(Base64.encode(results, Base64.DEFAULT));

        } catch (Throwable e) {
            Log.d("decrypt GAGAL", e.getMessage());
            return "";
        }
    }

    /**
     * Decryption succeeds only with the same key and IV preparation as encryptAES128. Any decode
     * or padding error returns "".
     */
    public static String decryptAES128(String value, String Kunci, String IVKu) {
        try {
            if (Kunci.length() > 16) {
                Kunci = Kunci.substring(Kunci.length() - 16);
            }

            byte[] buff = IVKu.getBytes("UTF-8");
            byte[] newbuff = new byte[16];
            System.arraycopy(buff, 0, newbuff, 0, buff.length > 16 ? 16 : buff.length);
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(newbuff);

            byte[] bufkey = Kunci.getBytes("UTF-8");
            byte[] newbufkey = new byte[16];
            System.arraycopy(bufkey, 0, newbufkey, 0, bufkey.length <= 16 ? bufkey.length : 16);
            SecretKeySpec newKey = new SecretKeySpec(newbufkey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
            byte[] decode = Base64.decode(value, Base64.DEFAULT);
            byte[] results = cipher.doFinal(decode);
            return new String(results);

        } catch (Throwable e) {
            Log.d("decrypt GAGAL", e.getMessage());
            return "";
        }
    }

}
