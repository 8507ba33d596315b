/*
 * Prints to a paired Bluetooth printer over one process-wide RFCOMM connection held in static
 * fields. The cetak overloads are the entry point. While the connection is closed, they reset the
 * pending queue, add their bytes to it and call bukaBT, which checks permission and the adapter
 * and picks the bonded device whose name matches the one saved in the "setting" preferences. It
 * then hands off to openBT, which connects, flushes the queue in order and marks the connection
 * open. While the connection is opening, cetak only queues; once it is open, cetak writes straight
 * to the stream, and tutupBT closes it after a delay.
 */
package com.zaltefen;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.zaltefen.pnp.SetPrint;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Printer {
    /**
     * Command bytes are sent unchanged by cetak(Context, byte[]), and the bitmap overload wraps
     * each image in ESC_ALIGN_CENTER and FEED_LINE.
     */
    public static final byte[] FEED_LINE = new byte[]{10};
    public static final byte[] FEED_PAPER_AND_CUT = new byte[]{29, 86, 66, 0};
    public static final byte[] ESC_ALIGN_LEFT = new byte[]{27, 97, 0};
    public static final byte[] ESC_ALIGN_RIGHT = new byte[]{27, 97, 2};
    public static final byte[] ESC_ALIGN_CENTER = new byte[]{27, 97, 1};
    public static final byte[] ESC_CANCEL_BOLD = new byte[]{27, 69, 0};
    public static final byte[] NORMAL_TEXT = new byte[]{27, 33, 3};
    public static final byte[] NORMAL_TEKS = new byte[]{27, 33, 0};
    public static final byte[] BOLD_TEXT = new byte[]{27, 33, 8};
    public static final byte[] BOLD_MEDIUM_TEXT = new byte[]{27, 33, 32};
    public static final byte[] BOLD_LARGE_TEXT = new byte[]{27, 33, 16};

    private static InputStream mmInputStream;
    private static OutputStream mmOutputStream;
    private static BluetoothAdapter mBluetoothAdapter;
    private static BluetoothDevice mmDevice;

    /**
     * The socket is assigned only in openBT, and both streams come from it, so all three are
     * closed together in tutupBT.
     */
    private static BluetoothSocket mmSocket;
    public static String namaPrinter = "";

    /**
     * Holds chunks queued before the connection is open. openBT writes them in insertion order and
     * then empties the queue, and a cetak call that finds state 0 clears it first, dropping
     * leftovers from an earlier failed attempt.
     */
    private static List<byte[]> bufferpesan = new ArrayList<byte[]>();
    /**
     * The state goes to 1 at the start of bukaBT and to 2 after openBT has flushed. It goes back
     * to 0 in tutupBT and on failures caught in bukaBT, openBT and the text and byte overloads of
     * cetak.
     */
    private static byte printerOn = 0; //0 tutup; 1 proses buka; 2 sudah dibuka

    /**
     * Setting state 1 first makes cetak calls made meanwhile queue their bytes instead of starting
     * a second open.
     */
    public static void bukaBT(Context con) {
        printerOn = 1;
        try {
            // The runtime check applies only from API 31 (S) up. Requesting the permission needs
            // an Activity, so con must be one, and this call returns without connecting.
            if (ActivityCompat.checkSelfPermission(con, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ActivityCompat.requestPermissions((Activity) con,
                        new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                        2);
                return;

            }

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(con, "Bluetooth Tidak Tersedia", Toast.LENGTH_LONG).show();
                return;
            }

            // The enable request starts another screen but does not wait for it; the code goes
            // straight on to read the bonded devices.
            if (!mBluetoothAdapter.isEnabled()) {
                Toast.makeText(con, "Silahkan Aktifkan Bluetooth, pairing printer dan ulang print", Toast.LENGTH_LONG).show();
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ((Activity) con).startActivityForResult(enableBluetooth, 0);
            }
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                    .getBondedDevices();
            // The first bonded device whose name equals the saved name wins; with "PRN-A" saved
            // and "PRN-A" and "PRN-B" bonded, "PRN-A" is opened. If nothing matches, SetPrint is
            // started instead.
            if (pairedDevices.size() > 0) {
                SharedPreferences sp = con.getSharedPreferences("setting", Context.MODE_PRIVATE);
                namaPrinter = sp.getString("printer", "");
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getName().equals(namaPrinter)) {
                        mmDevice = device;
                        openBT(con);
                        return;
                    }
                }
            }

            con.startActivity(new Intent(con, SetPrint.class));

        } catch (Throwable t) {
            t.printStackTrace();
            printerOn = 0;
            Toast.makeText(con, "Gagal Buka Printer", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the mmDevice that bukaBT has just set, and connect() blocks until the link is up or
     * fails.
     */
    private static void openBT(Context con) {
        try {
            UUID uuid = UUID
                    .fromString("00001101-0000-1000-8000-00805f9b34fb");
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            // Queued chunks are flushed before the state becomes 2, so they reach the printer
            // ahead of any later direct write.
            for (int i = 0; i < bufferpesan.size(); i++) {
                mmOutputStream.write(bufferpesan.get(i));
            }
            bufferpesan.clear();
            printerOn = 2;
        } catch (Throwable t) {
            t.printStackTrace();
            printerOn = 0;
            // The close has its own try because mmSocket may be null or only half open when
            // creating or connecting failed.
            try {
                mmSocket.close();
            } catch (Throwable t2) {
                t2.printStackTrace();
            }
            Toast.makeText(con, "Gagal Buka Printer", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the names of bonded devices. The list is empty when the permission is being
     * requested, when there is no adapter, when nothing is bonded or when an error occurs, and
     * printerOn is left unchanged.
     */
    public static List<String> getListPrinter(Context con) {
        List<String> names = new ArrayList<String>();
        try {
            if (ActivityCompat.checkSelfPermission(con, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ActivityCompat.requestPermissions((Activity) con,
                        new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                        2);
                return names;

            }

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(con, "Bluetooth Tidak Tersedia", Toast.LENGTH_LONG).show();
                return names;
            }

            if (!mBluetoothAdapter.isEnabled()) {
                Toast.makeText(con, "Silahkan Aktifkan Bluetooth dan Pairing Printer", Toast.LENGTH_LONG).show();
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ((Activity) con).startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                    .getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    names.add(device.getName());
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Toast.makeText(con, "Gagal Ambil List Printer", Toast.LENGTH_LONG).show();
        }

        return names;
    }

    /**
     * Blanks the same "printer" preference that bukaBT reads; an open connection stays open.
     */
    public static void hapus(Context con) {//hanya hapus secara lokal
        SharedPreferences sp = con.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("printer", "");
        ed.apply();
    }

    /**
     * Text is sent as UTF-8 with no line feed added, so callers must append one themselves.
     */
    public static void cetak(Context con, String pesan) {//tanpa enter
        try {
            if (printerOn == 2) {
                mmOutputStream.write(pesan.getBytes(Charset.forName("UTF-8")));
            } else if (printerOn == 0) {
                bufferpesan.clear();
                bufferpesan.add(pesan.getBytes(Charset.forName("UTF-8")));
                bukaBT(con);
            } else {
                bufferpesan.add(pesan.getBytes(Charset.forName("UTF-8")));
            }
        } catch (Throwable t) {
            printerOn = 0;
            t.printStackTrace();
        }
    }

    /**
     * The three chunks follow the same write, queue or open choice as the text overload, and a
     * null bitmap is only logged.
     */
    public static void cetak(Context con, Bitmap bm) {
        try {
            if (bm != null) {
                if (printerOn == 2) {
                    mmOutputStream.write(Printer.ESC_ALIGN_CENTER);
                    mmOutputStream.write(UtilPrinter.decodeBitmap(bm));
                    mmOutputStream.write(Printer.FEED_LINE);
                } else if (printerOn == 0) {
                    bufferpesan.clear();
                    bufferpesan.add(Printer.ESC_ALIGN_CENTER);
                    bufferpesan.add(UtilPrinter.decodeBitmap(bm));
                    bufferpesan.add(Printer.FEED_LINE);
                    bukaBT(con);
                } else {
                    bufferpesan.add(Printer.ESC_ALIGN_CENTER);
                    bufferpesan.add(UtilPrinter.decodeBitmap(bm));
                    bufferpesan.add(Printer.FEED_LINE);
                }
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The array itself is queued rather than a copy, so changing it before the flush changes what
     * gets sent.
     */
    public static void cetak(Context con, byte[] perintah) {//tanpa enter
        try {
            if (printerOn == 2) {
                mmOutputStream.write(perintah);
            } else if (printerOn == 0) {
                bufferpesan.clear();
                bufferpesan.add(perintah);
                bukaBT(con);
            } else {
                bufferpesan.add(perintah);
            }
        } catch (Throwable t) {
            printerOn = 0;
            t.printStackTrace();
        }
    }

    /**
     * The close runs 3000 ms later on a Handler bound to the calling thread's Looper, so writes
     * made in that window still go out. Setting state 0 makes the next cetak open a fresh
     * connection.
     */
    public static void tutupBT() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    printerOn = 0;
                    mmOutputStream.close();
                    mmInputStream.close();
                    mmSocket.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        }, 3000);
    }
}
