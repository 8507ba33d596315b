// The phone stand-in (the host), not the app. It stands in for a phone's screen, touch and shell: it
// launches the app's launcher Activity `group` under Robolectric, prints the visible screen as text and
// reads commands from standard input. It reaches the app only as a phone would: through the platform
// (views, windows, dialogs, intents, the manifest's Activities by class name), never into its classes.
//   Run: ./start.sh  (or java ... phone.Phone; -Dphone.graphics=legacy to skip native graphics)
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class Phone {
    static final String PKG = "com.zaltefen.pnp", LAUNCHER = PKG + ".group";
    static final String HELP = "commands: tap <id|text> | long <id|text> | type <id> <text> | pick [<id>] <index|text>"
            + " | back | menu [<title>|home] | start <Activity> | wait <seconds> | shot <file.png> | screen | log | printer | quit";

    public static void main(String[] args) {
        boolean legacy = "legacy".equalsIgnoreCase(System.getProperty("phone.graphics"));
        Result r = new JUnitCore().run(legacy ? LegacySession.class : Session.class);
        for (Failure f : r.getFailures()) {
            System.out.println("phone: the session failed: " + f.getException());
            f.getException().printStackTrace();
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric sets up its sandbox (the phone's OS) through its JUnit runner; the one test is the session. */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, qualifiers = "w360dp-h640dp-port-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test public void session() throws Exception { new Device().run(); }
    }

    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public static class LegacySession extends Session {}

    /** Types into a field as a phone's keyboard does: the field is cleared, then each character goes as key events
     *  through the field's window to the focused field, so the app's key listeners see them. */
    public static void type(EditText e, String text) {
        // Most soft keyboards on a phone commit typed text through the field's input connection,
        // so key listeners often see no events. Here every character is sent as key events
        // instead. Any existing text is cleared by a single delete key on a full selection before
        // typing starts.
        e.requestFocus();
        View root = e.getRootView();
        if (e.length() > 0) {
            e.selectAll();
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        KeyCharacterMap map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        for (char ch : text.toCharArray()) {
            KeyEvent[] keys = map.getEvents(new char[] {ch});
            // a character with no key (the keyboard commits it as text)
            if (keys == null || keys[keys.length - 1].getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) keys = new KeyEvent[] {new KeyEvent(SystemClock.uptimeMillis(), String.valueOf(ch), KeyCharacterMap.VIRTUAL_KEYBOARD, 0)};
            for (KeyEvent k : keys) root.dispatchKeyEvent(k);
        }
    }

    /** One Activity in the task: its controller, lifecycle state and who waits for its result. */
    static final class Screen {
        ActivityController<? extends Activity> c;
        Activity a;
        int req = -1;
        Screen caller;
        boolean resumed, stopped;
        int[] result; Intent resultData; // a result waiting for delivery to this screen
    }

    public static final class Device {
        final Application app = RuntimeEnvironment.getApplication();
        final ShadowApplication shApp = shadowOf(app);
        final List<Screen> task = new ArrayList<>();
        int toasts, logs;
        final String cwd = System.getProperty("phone.cwd", ".");
        android.bluetooth.BluetoothDevice printer;
        /** What the printer got over connections that the app has closed. */
        final java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        /** AsyncTasks handed to the platform's pool: all so far, and those not yet done (views decode pictures there). */
        final java.util.concurrent.atomic.AtomicInteger started = new java.util.concurrent.atomic.AtomicInteger(),
                running = new java.util.concurrent.atomic.AtomicInteger();

        public Device() {
            // the platform's AsyncTasks run on its pool, counted, so that the screen settles after them
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(r -> {
                started.incrementAndGet();
                running.incrementAndGet();
                AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> { try { r.run(); } finally { running.decrementAndGet(); } });
            });
        }

        void run() throws Exception {
            server.StubServer.spawn();
            // Installed apps are signed: the package manager holds the app's signing certificate.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PKG).signatures =
                    new android.content.pm.Signature[] {new android.content.pm.Signature("30820122300d06092a864886f70d0101")};
            // A paired Bluetooth printer and a camera, which the user allows the app to use.
            shApp.grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.CAMERA);
            android.bluetooth.BluetoothAdapter ad = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
            shadowOf(ad).setEnabled(true);
            printer = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
            shadowOf(printer).setName("PRN58");
            shadowOf(ad).setBondedDevices(java.util.Collections.singleton(printer));
            logs = ShadowLog.getLogs().size();
            act(() -> open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(PKG, LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1));
            print();
            boolean tty = System.console() != null;
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            while (true) {
                if (tty) { System.out.print("> "); System.out.flush(); }
                String line = in.readLine();
                if (line == null) break;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (!tty) System.out.println("> " + line);
                if (line.equals("quit") || line.equals("exit")) break;
                input(line);
                print();
            }
        }

        interface Action { void run() throws Exception; }

        /** A command line as the user enters it: runs it, then lets the screen settle. */
        public void input(String line) { act(() -> { printerClosed(); command(line); }); }

        /** The platform gives every connection the one socket; once the app closes it, the printer keeps what
         *  it got and the next connection gets a new socket. */
        void printerClosed() throws Exception {
            java.lang.reflect.Field f = org.robolectric.shadows.ShadowBluetoothDevice.class.getDeclaredField("bluetoothSocket");
            f.setAccessible(true);
            android.bluetooth.BluetoothSocket s = (android.bluetooth.BluetoothSocket) f.get(null);
            if (s == null || s.isConnected()) return;
            java.io.InputStream in = shadowOf(s).getOutputStreamSink();
            while (in.available() > 0) printed.write(in.read());
            f.set(null, null);
        }

        /** Runs an action as the phone would: an exception escaping the app is a crash; then settles. */
        void act(Action a) {
            // On a phone, an exception escaping the app ends its process. Here it is only printed,
            // and the task keeps its Activities in whatever state the exception left them, so
            // later commands act on that state.
            try { a.run(); } catch (Throwable t) { crash(t); }
            settle();
        }

        void crash(Throwable t) {
            // unwrap what reflection and Robolectric's controllers wrap around the app's own exception
            while (t.getCause() != null && (t instanceof java.lang.reflect.InvocationTargetException
                    || t.getClass() == RuntimeException.class && String.valueOf(t.getCause()).equals(t.getMessage())))
                t = t.getCause();
            System.out.println("!! app crashed (a phone would close it here): " + t);
            StackTraceElement[] st = t.getStackTrace();
            // the throwing frame, then the app's own frames (not the JDK's, the platform's or the phone's)
            for (int i = 0, n = 0; i < st.length && n < 8 && !st[i].getClassName().startsWith("phone."); i++)
                if (i == 0 || !st[i].getClassName().matches("(java|javax|jdk|sun|android|com\\.android|org\\.robolectric)\\..*")) {
                    System.out.println("!!   at " + st[i]);
                    n++;
                }
        }

        // ---- the task: started Activities, finishing, results ----

        Screen top() { return task.isEmpty() ? null : task.get(task.size() - 1); }

        void idle() { shadowOf(Looper.getMainLooper()).idle(); }

        /** Idles the main looper and follows started and finished Activities until nothing changes. */
        void settle() {
            // A phone's main loop never stops, but this one gives up after 100 rounds even if
            // Activities keep starting or finishing. Also, idle runs only the messages that are
            // due now, so messages posted with a delay run only when the wait command moves the
            // looper's clock forward.
            for (int i = 0; i < 100; i++) {
                boolean changed = false;
                int tasks = started.get();
                try {
                    background();
                    idle();
                    changed |= starts();
                    changed |= finishes();
                    changed |= resumeTop();
                } catch (Throwable t) { crash(t); changed = true; }
                // then the screen is drawn, as a phone draws it all the time; pictures that views start decoding
                // when drawn (on the platform's AsyncTask threads) are let finish and drawn in the next round
                if (!changed) try { if (dirty()) draw(); } catch (Throwable t) { crash(t); }
                if (!changed && started.get() == tasks) return;
            }
        }

        boolean starts() throws Exception {
            List<IntentForResult> got = new ArrayList<>();
            for (IntentForResult r; (r = shApp.getNextStartedActivityForResult()) != null; ) got.add(0, r);
            shApp.clearNextStartedActivities();
            for (IntentForResult r : got) {
                try { open(r.intent, r.requestCode); } catch (Throwable t) { crash(t); }
            }
            for (Intent s; (s = shApp.getNextStartedService()) != null; ) System.out.println("service: " + describe(s));
            return !got.isEmpty();
        }

        /** The phone's camera app: takes a small picture and hands it back as the "data" extra. */
        void camera(int req) throws Exception {
            Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(90, 140, 200));
            System.out.println("camera: took a 160x120 picture");
            java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            // On a phone, the camera app's result arrives after the caller has been paused and
            // resumed. When EXTRA_OUTPUT is given, the full picture goes to that URI rather than
            // the "data" extra. Here onActivityResult is called on the top Activity at once,
            // EXTRA_OUTPUT is ignored, and the small bitmap is always returned.
            m.invoke(top().a, req, Activity.RESULT_OK, new Intent().putExtra("data", b));
        }

        /** The phone's SMS app: sends the text from this phone's number (phone.number) to the SMS center. */
        void sms(Intent intent) {
            String to = intent.getData().getSchemeSpecificPart(), text = intent.getStringExtra("sms_body");
            String from = System.getProperty("phone.number", "081234567890");
            // On a phone, an sms: URI opens the messaging app with the text, and the user decides
            // whether to send it. Here the text is sent at once with no user step, whatever the
            // intent's action is.
            System.out.println("sms: from " + from + " to " + to + ": " + text);
            new Thread(() -> {
                try {
                    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://localhost/sms/center").openConnection();
                    c.setDoOutput(true);
                    c.getOutputStream().write(new org.json.JSONObject().put("from", from).put("text", text).toString().getBytes("UTF-8"));
                    c.getInputStream().close();
                } catch (Exception e) {
                    System.out.println("sms: not sent (" + e + ")");
                }
            }).start();
        }

        /** Starts an Activity of this app for real, or shows an intent meant for another app. */
        void open(Intent intent, int req) throws Exception {
            // A phone would show a chooser listing the apps that can handle the inner intent. Here
            // nothing is shown: the intent is only printed, and the app gets no result.
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("intent: chooser \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\" for "
                        + (inner == null ? "?" : describe(inner)));
                return;
            }
            ComponentName cn = intent.getComponent();
            if (cn == null) {
                ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
                if (ri != null && ri.activityInfo != null && PKG.equals(ri.activityInfo.packageName))
                    cn = new ComponentName(PKG, ri.activityInfo.name);
            }
            if (cn == null || !PKG.equals(cn.getPackageName())) {
                if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && req >= 0) { camera(req); return; }
                if (intent.getData() != null && "sms".equals(intent.getData().getScheme())) { sms(intent); return; }
                // On a phone another app may answer, or startActivity throws
                // ActivityNotFoundException when no app does. Here the app's call has already
                // returned normally, so the app never sees that exception.
                System.out.println("intent: " + describe(intent) + "  (for another app; none answers on this phone)");
                return;
            }
            if (!declared(cn)) throw new android.content.ActivityNotFoundException("Unable to find explicit activity class "
                    + cn.toShortString() + "; have you declared this activity in your AndroidManifest.xml?");
            Screen caller = top();
            // Only launch flags in the intent are honoured here. A launchMode or taskAffinity
            // declared in the manifest, which a phone applies, is ignored. Any flag other than
            // SINGLE_TOP, CLEAR_TOP, and CLEAR_TASK together with NEW_TASK has no effect.
            int f = intent.getFlags();
            if ((f & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && caller != null && !caller.a.isFinishing()
                    && caller.a.getClass().getName().equals(cn.getClassName())) {
                caller.c.newIntent(intent);
                System.out.println("-> " + cn.getShortClassName() + " (new intent)");
                return;
            }
            if ((f & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (f & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                for (Screen s : task) s.a.finish();
            } else if ((f & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                int at = -1;
                for (int i = task.size() - 1; i >= 0 && at < 0; i--)
                    if (task.get(i).a.getClass().getName().equals(cn.getClassName()) && !task.get(i).a.isFinishing()) at = i;
                if (at >= 0) {
                    for (int i = at + 1; i < task.size(); i++) task.get(i).a.finish();
                    if ((f & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        finishes();
                        task.get(at).c.newIntent(intent);
                        System.out.println("-> " + cn.getShortClassName() + " (new intent)");
                        return;
                    }
                    task.get(at).a.finish();
                }
            }
            if (caller != null && caller.resumed && !caller.a.isDestroyed()) { caller.c.pause(); caller.resumed = false; }
            Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
            Screen s = new Screen();
            s.c = Robolectric.buildActivity(cls, intent);
            s.a = s.c.get();
            s.req = req;
            s.caller = req >= 0 ? caller : null;
            task.add(s);
            System.out.println("-> " + cls.getSimpleName());
            try {
                s.c.setup();
                s.resumed = true;
            } catch (Throwable t) {
                task.remove(s);
                throw t;
            }
            if (caller != null && !caller.a.isFinishing() && !caller.stopped && !caller.a.isDestroyed()) {
                caller.c.stop();
                caller.stopped = true;
            }
        }

        boolean declared(ComponentName cn) {
            try { app.getPackageManager().getActivityInfo(cn, 0); return true; } catch (Exception e) { return false; }
        }

        /** Removes finished Activities from the task, handing results to their callers. */
        boolean finishes() {
            List<Screen> gone = new ArrayList<>();
            for (int i = task.size() - 1; i >= 0; i--) {
                Screen s = task.get(i);
                if (!s.a.isFinishing() && !s.a.isDestroyed()) continue;
                task.remove(i);
                gone.add(s);
                if (s.caller != null && task.contains(s.caller)) {
                    s.caller.result = new int[] {s.req, shadowOf(s.a).getResultCode()};
                    s.caller.resultData = shadowOf(s.a).getResultIntent();
                }
            }
            // On a phone, the Activity below resumes before the finishing one gets onStop and
            // onDestroy. Here the finished Activities are paused, stopped and destroyed first, and
            // resumeTop restarts and resumes the caller only afterwards.
            for (Screen s : gone) {
                if (s.a.isDestroyed()) continue;
                try {
                    if (s.resumed) s.c.pause();
                    if (!s.stopped) s.c.stop();
                    s.c.destroy();
                } catch (Throwable t) { crash(t); }
                System.out.println("<- " + s.a.getClass().getSimpleName() + " finished");
            }
            if (task.isEmpty() && !gone.isEmpty())
                System.out.println("(the app's task is empty: a phone shows its home screen; `start group` opens the app again)");
            return !gone.isEmpty();
        }

        /** Brings the top Activity back to the front: restart, result, resume. */
        boolean resumeTop() {
            Screen s = top();
            if (s == null || s.resumed) return false;
            boolean restart = s.stopped;
            int[] r = s.result;
            s.resumed = true; s.stopped = false; s.result = null; // a crash below must not repeat
            if (restart) s.c.restart();
            if (r != null) shadowOf(s.a).internalCallDispatchActivityResult(null, r[0], r[1], s.resultData);
            s.c.resume();
            return true;
        }

        // ---- commands ----

        void command(String line) throws Exception {
            String[] w = line.split("\\s+", 2);
            String arg = w.length > 1 ? w[1].trim() : "";
            Screen s = top();
            if (s == null && w[0].matches("tap|long|type|pick|back|menu|shot")) { System.out.println("no app on screen; try: start group"); return; }
            // a touch or key on the Activity's window reaches Activity.onUserInteraction first, as on a phone
            if (s != null && w[0].matches("tap|long|type|pick|back|menu") && topDialog() == null) s.a.onUserInteraction();
            switch (w[0]) {
                case "tap": case "long": {
                    View v = popup() != null ? find(popup(), arg) : null;
                    if (v == null) v = find(surface(), arg);
                    if (v == null) { System.out.println("no visible view \"" + arg + "\""); return; }
                    touch(v, w[0].equals("long"));
                    break;
                }
                case "type": {
                    String[] p = arg.split("\\s+", 2);
                    View v = find(surface(), p[0]);
                    if (p[0].equals("-")) v = first(surface(), x -> x instanceof EditText); // a field with no id
                    if (!(v instanceof EditText)) { System.out.println("no text field \"" + p[0] + "\""); return; }
                    type((EditText) v, p.length > 1 ? p[1] : "");
                    break;
                }
                case "pick": pick(arg); break;
                case "back": {
                    Dialog d = topDialog();
                    if (d != null) d.onBackPressed(); else s.a.onBackPressed();
                    break;
                }
                case "menu": menu(s.a, arg); break;
                case "start": {
                    String n = arg.startsWith(".") ? PKG + arg : arg.contains(".") ? arg : PKG + "." + arg;
                    if (!declared(new ComponentName(PKG, n))) { System.out.println("Error: Activity class {" + PKG + "/" + n + "} does not exist."); return; }
                    open(new Intent(Intent.ACTION_MAIN).setClassName(PKG, n).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
                    break;
                }
                case "wait": {
                    if (!arg.matches("(\\d+(\\.\\d*)?)?")) { System.out.println("wait <seconds>, e.g. wait 3"); return; }
                    long ms = (long) (Double.parseDouble(arg.isEmpty() ? "1" : arg) * 1000);
                    long t0 = System.currentTimeMillis(); // the app reads the wall clock: it must pass too
                    for (long t = 0; t < ms; t += 100) {
                        Thread.sleep(Math.max(0, t0 + t + 100 - System.currentTimeMillis()));
                        try {
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
                        } catch (Throwable e) { crash(e); }
                        settle();
                    }
                    break;
                }
                case "shot": shot(arg.isEmpty() ? "screen.png" : arg); break;
                case "screen": break;
                case "printer": { // what the paired printer has received so far
                    java.io.InputStream in = shadowOf(printer.createRfcommSocketToServiceRecord(java.util.UUID.randomUUID())).getOutputStreamSink();
                    java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
                    printed.writeTo(got);
                    printed.reset();
                    while (in.available() > 0) got.write(in.read());
                    System.out.println("printer PRN58 got " + got.size() + " bytes:\n" + got.toString("UTF-8").replaceAll("[\\x00-\\x09\\x0b-\\x1f]", ""));
                    break;
                }
                case "log": {
                    List<ShadowLog.LogItem> all = ShadowLog.getLogs();
                    for (int i = logs; i < all.size(); i++) {
                        ShadowLog.LogItem it = all.get(i);
                        if (it.tag.equals("LifecycleMonitor")) continue; // Robolectric's own
                        System.out.println("log " + "??VDIWEA".charAt(Math.min(7, it.type)) + "/" + it.tag + ": " + it.msg
                                + (it.throwable != null ? " " + it.throwable : ""));
                    }
                    logs = all.size();
                    break;
                }
                default: System.out.println(HELP);
            }
        }

        /** A touch on v goes to the innermost view that takes it: a clickable view or a list item. */
        void touch(View v, boolean lng) {
            for (View n = v; n != null; n = n.getParent() instanceof View ? (View) n.getParent() : null) {
                // On a phone, a tap on a spinner opens its drop-down. Here nothing opens and the
                // items are only listed, so a choice has to go through pick, which sets the
                // selection in code.
                if (n instanceof AbsSpinner && !lng) { System.out.println("a spinner: its items are " + items((AdapterView<?>) n) + "; use pick"); return; }
                if (lng ? n.isLongClickable() : n.isClickable()) {
                    if (!n.isEnabled()) { System.out.println("\"" + label(n) + "\" is disabled"); return; }
                    // performClick and performLongClick call the listeners without any
                    // MotionEvent. Unlike a finger on a phone, this means OnTouchListeners,
                    // onTouchEvent, the pressed state and any focus change from the touch never
                    // happen.
                    if (lng) n.performLongClick(); else n.performClick();
                    return;
                }
                if (n.getParent() instanceof AdapterView && !(n.getParent() instanceof AbsSpinner)) {
                    AdapterView<?> av = (AdapterView<?>) n.getParent();
                    int pos = av.getPositionForView(n);
                    if (lng) {
                        AdapterView.OnItemLongClickListener l = av.getOnItemLongClickListener();
                        if (l != null) l.onItemLongClick(av, n, pos, av.getItemIdAtPosition(pos));
                        else System.out.println("nothing reacts to a long press there");
                    } else av.performItemClick(n, pos, av.getItemIdAtPosition(pos));
                    return;
                }
            }
            System.out.println("nothing reacts to a " + (lng ? "long press" : "tap") + " on \"" + label(v) + "\"");
        }

        void pick(String arg) {
            String[] p = arg.split("\\s+", 2);
            View v = p.length > 1 ? find(surface(), p[0]) : null;
            String item = arg;
            if (v instanceof AdapterView) item = p[1];
            else if (p[0].equals("-") && p.length > 1) { item = p[1]; v = null; }
            if (!(v instanceof AdapterView)) v = first(popup() != null ? popup() : surface(), x -> x instanceof AdapterView);
            if (v == null) { System.out.println("no list or spinner on screen"); return; }
            AdapterView<?> av = (AdapterView<?>) v;
            Adapter ad = av.getAdapter();
            int n = ad == null ? 0 : ad.getCount(), pos = -1;
            if (item.matches("\\d+")) pos = Integer.parseInt(item);
            else for (int i = 0; i < n && pos < 0; i++) if (itemText(av, i).equalsIgnoreCase(item)) pos = i;
            for (int i = 0; i < n && pos < 0; i++) if (itemText(av, i).toLowerCase().contains(item.toLowerCase())) pos = i;
            if (pos < 0 || pos >= n) { System.out.println("no item \"" + item + "\" in " + idName(av) + ": " + items(av)); return; }
            if (av instanceof AbsSpinner) { ((AbsSpinner) av).setSelection(pos); return; }
            View child = av.getChildAt(pos - av.getFirstVisiblePosition());
            if (child == null) child = ad.getView(pos, null, av);
            av.performItemClick(child, pos, ad.getItemId(pos));
        }

        void menu(Activity a, String arg) {
            if (arg.equals("home")) { a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)); return; }
            // A phone builds the options menu once with onCreateOptionsMenu and calls
            // onPrepareOptionsMenu each time the menu opens. Here both run on a new RoboMenu at
            // every menu command, and no menu panel is ever shown.
            RoboMenu m = new RoboMenu(a);
            if (!a.onCreateOptionsMenu(m) || !a.onPrepareOptionsMenu(m)) { System.out.println("(no options menu)"); return; }
            List<MenuItem> shown = new ArrayList<>();
            for (int i = 0; i < m.size(); i++) if (m.getItem(i).isVisible()) shown.add(m.getItem(i));
            if (arg.isEmpty()) {
                System.out.println(shown.isEmpty() ? "(the options menu is empty)" : "menu:");
                for (MenuItem it : shown) System.out.println("  " + name(a, it.getItemId()) + " \"" + it.getTitle() + "\"" + (it.isEnabled() ? "" : " [disabled]"));
                return;
            }
            for (MenuItem it : shown)
                if (arg.equalsIgnoreCase(String.valueOf(it.getTitle())) || arg.equals(name(a, it.getItemId()))) {
                    if (it.isEnabled()) a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, it);
                    else System.out.println("\"" + arg + "\" is disabled");
                    return;
                }
            System.out.println("no menu item \"" + arg + "\"");
        }

        Bitmap frame; // the screen as last drawn
        View drawn; // the window last drawn

        /** Whether the screen changed since it was last drawn: another window on top, or a view invalidated. */
        boolean dirty() {
            if (top() == null) return false;
            View decor = top().a.getWindow().getDecorView();
            Dialog d = topDialog();
            return decor != drawn || decor.isDirty() || d != null && d.getWindow().getDecorView().isDirty();
        }

        /** Draws the screen: the top Activity's window, and its top dialog over it dimmed; false while it has no size. */
        boolean draw() {
            if (top() == null) return false;
            View decor = top().a.getWindow().getDecorView();
            int w = decor.getWidth(), h = decor.getHeight();
            if (w == 0 || h == 0) return false;
            if (frame == null || frame.getWidth() != w || frame.getHeight() != h) frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(frame);
            c.drawColor(Color.WHITE);
            decor.draw(c);
            drawn = decor;
            Dialog d = topDialog();
            if (d != null) {
                View dv = d.getWindow().getDecorView();
                c.drawColor(0x99000000);
                c.save();
                // On a phone, a dialog window is placed by its window attributes, such as gravity
                // and offsets, and dimmed by its own dim amount. This picture always centres the
                // dialog over one fixed dim.
                c.translate(Math.max(0, (w - dv.getWidth()) / 2f), Math.max(0, (h - dv.getHeight()) / 2f));
                dv.draw(c);
                c.restore();
            }
            return true;
        }

        /** Waits (up to 5 s) until the AsyncTasks are done, their results posted to the main looper. */
        void background() throws InterruptedException {
            // A phone's main thread does not wait for AsyncTasks. This one does, so the results
            // those tasks post are handled in the same settle round rather than at some later
            // moment.
            for (int i = 0; i < 500 && running.get() > 0; i++) Thread.sleep(10);
        }

        void shot(String file) throws Exception {
            if ("legacy".equalsIgnoreCase(System.getProperty("phone.graphics"))) {
                System.out.println("shot: cannot draw in legacy graphics mode (run without -Dphone.graphics=legacy)");
                return;
            }
            if (!draw()) { System.out.println("shot: the window has no size yet"); return; }
            Bitmap bm = frame;
            int w = bm.getWidth(), h = bm.getHeight();
            File out = new File(file).isAbsolute() ? new File(file) : new File(cwd, file);
            try (OutputStream os = new FileOutputStream(out)) { bm.compress(Bitmap.CompressFormat.PNG, 100, os); }
            boolean blank = true;
            int first = bm.getPixel(0, 0);
            for (int y = 0; y < h && blank; y += 4) for (int x = 0; x < w && blank; x += 4) blank = bm.getPixel(x, y) == first;
            System.out.println("shot: " + out.getPath() + " (" + w + "x" + h + (blank ? ", blank: nothing was drawn" : "") + ")");
        }

        // ---- what is on screen ----

        /** The showing dialogs of the top Activity, oldest first. */
        List<Dialog> dialogs() {
            List<Dialog> out = new ArrayList<>();
            Screen s = top();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (!d.isShowing()) continue;
                Context c = d.getContext();
                while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
                if (!(c instanceof Activity) || s != null && c == s.a) out.add(d);
            }
            return out;
        }

        Dialog topDialog() { List<Dialog> d = dialogs(); return d.isEmpty() ? null : d.get(d.size() - 1); }

        /** The newest showing popup window (a drop-down list) of the top Activity, or null. */
        View popup() {
            View out = null;
            try {
                Object g = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
                java.lang.reflect.Field f = g.getClass().getDeclaredField("mViews");
                f.setAccessible(true);
                for (Object o : new ArrayList<>((List<?>) f.get(g))) {
                    View v = (View) o;
                    Context c = v.getContext();
                    while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
                    if (v.getClass().getName().startsWith("android.widget.PopupWindow") && top() != null && c == top().a) out = v;
                }
            } catch (Exception e) { return null; }
            return out;
        }

        /** Where a touch lands: the top dialog, or else the top Activity's window. */
        View surface() {
            Dialog d = topDialog();
            return d != null ? d.getWindow().getDecorView() : top().a.getWindow().getDecorView();
        }

        void print() {
            int shown = ShadowToast.shownToastCount();
            if (shown > toasts) System.out.println("toast: \"" + ShadowToast.getTextOfLatestToast() + "\""
                    + (shown - toasts > 1 ? " (and " + (shown - toasts - 1) + " before it)" : ""));
            toasts = shown;
            Screen s = top();
            if (s == null) { System.out.println("== (no app on screen)"); return; }
            android.app.ActionBar bar = s.a.getActionBar();
            System.out.println("== " + s.a.getClass().getSimpleName()
                    + (bar != null && bar.isShowing() ? "  [action bar: \"" + s.a.getTitle() + "\"]" : ""));
            View content = s.a.findViewById(android.R.id.content);
            tree(content != null ? content : s.a.getWindow().getDecorView(), 0, "", true);
            for (Dialog d : dialogs()) {
                System.out.println("-- dialog " + d.getClass().getSimpleName());
                tree(d.getWindow().getDecorView(), 0, "", true);
            }
            if (popup() != null) { System.out.println("-- popup"); tree(popup(), 0, "", true); }
            System.out.flush();
        }

        void tree(View v, int depth, String prefix, boolean root) {
            if (!visible(v)) return;
            boolean quiet = root || prefix.isEmpty() && v instanceof ViewGroup && !(v instanceof AdapterView) && !v.isClickable()
                    && (v.getId() == View.NO_ID || idName(v).startsWith("android:")) && text(v) == null;
            if (!quiet) {
                String t = text(v);
                System.out.println("  ".repeat(depth) + prefix + idName(v) + " " + cls(v) + (t == null ? "" : " " + t)
                        + (v.hasOnClickListeners() ? " (tap)" : "") + (v.isEnabled() ? "" : " (disabled)"));
                depth++;
            }
            if (v instanceof AbsSpinner) return;
            if (v instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) v;
                int n = av.getAdapter() == null ? 0 : av.getAdapter().getCount();
                if (av.getChildCount() == 0)
                    for (int i = 0; i < Math.min(n, 50); i++) System.out.println("  ".repeat(depth) + "#" + i + " \"" + itemText(av, i) + "\"");
                for (int i = 0; i < av.getChildCount(); i++) tree(av.getChildAt(i), depth, "#" + (av.getFirstVisiblePosition() + i) + " ", false);
                return;
            }
            if (v instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), depth, "", false);
        }

        /** Shown: visible all the way up and not wholly beside the window (a pager's other pages). */
        boolean visible(View v) {
            if (v.getVisibility() != View.VISIBLE) return false;
            if (v.getWidth() > 0 && v.getRootView() != null) {
                int[] at = new int[2];
                v.getLocationInWindow(at);
                int w = v.getRootView().getWidth();
                if (w > 0 && (at[0] + v.getWidth() <= 0 || at[0] >= w)) return false;
            }
            return true;
        }

        String text(View v) {
            if (v instanceof AbsSpinner) {
                AdapterView<?> av = (AdapterView<?>) v;
                int p = av.getSelectedItemPosition();
                return p < 0 ? "(nothing selected)" : "\"" + itemText(av, p) + "\" [" + p + " of " + av.getCount() + "]";
            }
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                String s = "\"" + clip(t.getText()) + "\"";
                if (t.length() == 0 && t.getHint() != null) s += " hint \"" + clip(t.getHint()) + "\"";
                if (v instanceof CompoundButton) s += ((CompoundButton) v).isChecked() ? " [x]" : " [ ]";
                return s;
            }
            if (v instanceof ImageView) {
                Drawable d = ((ImageView) v).getDrawable();
                CharSequence cd = v.getContentDescription();
                return (cd != null ? "\"" + clip(cd) + "\" " : "") + (d == null ? "[no image]" : "[image " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight() + "]");
            }
            if (v instanceof WebView) { // what it shows: the page at its URL, or the HTML it was given, as text
                org.robolectric.shadows.ShadowWebView w = shadowOf((WebView) v);
                String html = w.getLastLoadDataWithBaseURL() != null ? w.getLastLoadDataWithBaseURL().data
                        : w.getLastLoadData() != null ? w.getLastLoadData().data : null;
                return w.getLastLoadedUrl() != null || html == null ? "[web " + w.getLastLoadedUrl() + "]"
                        : "\"" + clip(android.text.Html.fromHtml(html, 0).toString().trim()) + "\" [web html]";
            }
            if (v instanceof ProgressBar) {
                ProgressBar p = (ProgressBar) v;
                return p.isIndeterminate() ? "[busy]" : "[" + p.getProgress() + "/" + p.getMax() + "]";
            }
            return null;
        }

        /** An adapter item as a phone would show it: the texts of its row view. */
        String itemText(AdapterView<?> av, int i) {
            Adapter ad = av.getAdapter();
            try {
                View row = ad.getView(i, null, av);
                StringBuilder b = new StringBuilder();
                collect(row, b);
                if (b.length() > 0) return clip(b.toString());
            } catch (Throwable ignored) { }
            return clip(String.valueOf(ad.getItem(i)));
        }

        void collect(View v, StringBuilder b) {
            if (v.getVisibility() != View.VISIBLE) return;
            if (v instanceof TextView && ((TextView) v).length() > 0) b.append(b.length() > 0 ? " | " : "").append(((TextView) v).getText());
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }

        String items(AdapterView<?> av) {
            List<String> out = new ArrayList<>();
            int n = av.getAdapter() == null ? 0 : av.getAdapter().getCount();
            for (int i = 0; i < n; i++) out.add(i + "=\"" + itemText(av, i) + "\"");
            return out.toString();
        }

        /** The first shown view whose id name or text is key (exact, then any case, then containing it). */
        View find(View root, String key) {
            String k = key.toLowerCase();
            View v = first(root, x -> idName(x).equals(key) || idName(x).equals("android:" + key) || key.equals(plain(x)));
            if (v == null) v = first(root, x -> plain(x) != null && plain(x).equalsIgnoreCase(key));
            if (v == null) v = first(root, x -> plain(x) != null && plain(x).toLowerCase().contains(k));
            return v;
        }

        View first(View v, Predicate<View> p) {
            if (!visible(v)) return null;
            if (p.test(v)) return v;
            if (v instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View f = first(((ViewGroup) v).getChildAt(i), p);
                    if (f != null) return f;
                }
            return null;
        }

        String plain(View v) {
            if (!(v instanceof TextView)) return v.getContentDescription() == null ? null : v.getContentDescription().toString();
            TextView t = (TextView) v;
            return t.length() > 0 ? t.getText().toString() : t.getHint() == null ? null : t.getHint().toString();
        }

        String label(View v) { String p = plain(v); return p != null ? p : idName(v); }

        String idName(View v) { return name(v.getContext(), v.getId()); }

        String name(Context c, int id) {
            if (id == View.NO_ID || id == 0) return "-";
            try {
                String pkg = c.getResources().getResourcePackageName(id);
                return ("android".equals(pkg) ? "android:" : "") + c.getResources().getResourceEntryName(id);
            } catch (Exception e) { return "-"; }
        }

        static String cls(View v) {
            Class<?> c = v.getClass();
            while (c.getSimpleName().isEmpty()) c = c.getSuperclass();
            return c.getSimpleName();
        }

        static String clip(CharSequence s) {
            String t = String.valueOf(s).replace("\n", " | ").replace("\"", "'");
            return t.length() > 200 ? t.substring(0, 200) + "..." : t;
        }

        static String describe(Intent i) {
            StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
            if (i.getData() != null) b.append(' ').append(i.getData());
            if (i.getType() != null) b.append(" type=").append(i.getType());
            if (i.getComponent() != null) b.append(" to ").append(i.getComponent().flattenToShortString());
            Bundle e = i.getExtras();
            if (e != null) for (String k : e.keySet()) b.append(' ').append(k).append('=').append(e.get(k));
            return b.toString();
        }
    }
}
