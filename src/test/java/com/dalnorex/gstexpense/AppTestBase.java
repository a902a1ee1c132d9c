package com.dalnorex.gstexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnorex.gstexpense.util.PreferenceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import stubserver.CompanyServer;
import stubserver.TlsTunnel;

/** Runs the app's screens under Robolectric against a fresh company-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The company server for the test. failing and failingTls are set only while serverAnswersOnly
     * is in force.
     */
    protected CompanyServer server;
    private HttpServer failing;
    private TlsTunnel failingTls;

    @Before
    public void startServer() throws Exception {
        // as on a device: Retrofit sees Dalvik and answers the app's calls on the main looper
        System.setProperty("java.vm.name", "Dalvik");
        // Port 0 takes any free port; port() and tlsPort() give the ones chosen.
        server = new CompanyServer(0);
        server.start();
        // The app's fixed server addresses are reached through the JVM proxy settings: plain HTTP
        // goes to the server's port and HTTPS to its TLS port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
        // the phone trusts the stand-in's certificate for eacc.example
        System.setProperty("javax.net.ssl.trustStore", TlsTunnel.KEYSTORE);
        System.setProperty("javax.net.ssl.trustStorePassword", TlsTunnel.PASSWORD);
        // the phone's storage stays where it is for the whole run, as on a device
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "sdcard").toAbsolutePath());
        // The folder is created now so it exists before the app or write() puts files in it.
        Paths.get("target", "sdcard").toFile().mkdirs();
        // a fresh install: no sign-in saved by an earlier test (PreferenceUtil keeps its first preferences)
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).spClear();
        // the user has allowed what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        // The failing servers exist only if serverAnswersOnly ran and serverBack did not clear
        // them.
        server.stop();
        if (failing != null) failing.stop(0);
        if (failingTls != null) failingTls.stop();
    }

    /** The company server fails: from now on it answers each request with that HTTP status and no body. */
    protected void serverAnswersOnly(int status) throws Exception {
        serverAnswersOnly(status, "");
    }

    /** From now on each request is answered with that HTTP status and body (none when empty). */
    protected void serverAnswersOnly(int status, String body) throws Exception {
        // The body is encoded once and reused for every request. The length sent is in bytes, so
        // Korean text counts several per character.
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        // The company server is stopped, not reset, so serverBack brings back what it held.
        server.stop();
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            // A length of -1 sends no body at all; 0 would start a chunked body of any length.
            ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            if (b.length > 0) ex.getResponseBody().write(b);
            ex.close();
        });
        failing.start();
        // A TLS tunnel sits in front so that HTTPS calls also get the status.
        failingTls = new TlsTunnel(0, failing.getAddress().getPort());
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
        System.setProperty("https.proxyPort", String.valueOf(failingTls.port()));
    }

    /** The company server is back (after serverAnswersOnly or server.stop()), with what it held before. */
    protected void serverBack() {
        // These are cleared so stopServer does not stop them a second time.
        if (failing != null) failing.stop(0);
        if (failingTls != null) failingTls.stop();
        failing = null;
        failingTls = null;
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
    }

    /** Runs the main looper, where the app's network answers arrive, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // There is a 15-second wall-clock limit. Each round moves the main looper 50 ms forward
        // and then sleeps 20 ms so network threads can post their answers.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            // The condition is checked once more after the limit passes, before the test fails.
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        // Peek leaves the intent queued. The get below removes it, so each started intent is
        // returned once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the app with no saved sign-in and returns the login screen it opens. */
    protected static LoginActivity loginScreen() throws Exception {
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        return Robolectric.buildActivity(LoginActivity.class, nextStarted(intro)).setup().get();
    }

    /** Starts the app, signs in on the login screen as a user would and returns the main screen it opens. */
    protected MainActivity signIn(String userId, String password) throws Exception {
        return signInController(userId, password).get();
    }

    protected ActivityController<MainActivity> signInController(String userId, String password) throws Exception {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.et_login_id)).setText(userId);
        ((EditText) login.findViewById(R.id.et_login_pw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The main screen is built from the intent the login screen starts once the server accepts
        // the sign-in.
        return Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup();
    }

    // ------------------------------------------------------------------ the screens

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Lays the view out on a 1080 x 4000 screen. */
    protected static void layout(View v) {
        // Pending posts run first so the view lays out with its current content.
        idle();
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** Picks a drop-down item (by its label or its position) the way a tap on it does. */
    protected static void pick(View view, String item) {
        pick(view, item, -1);
    }

    protected static void pick(View view, int position) {
        pick(view, null, position);
    }

    private static void pick(View view, String item, int position) {
        BetterSpinner spinner = (BetterSpinner) view;
        spinner.performClick(); // the drop-down opens with the whole list
        idle();
        ListAdapter a = spinner.getAdapter();
        // The search runs only when no position was given; an unknown label fails the test.
        for (int i = 0; i < a.getCount() && position < 0; i++) if (String.valueOf(a.getItem(i)).equals(item)) position = i;
        if (position < 0) fail("no item " + item);
        // The drop-down list lives in the private mPopup field, and its rows exist only after
        // layout.
        ListView rows = ((ListPopupWindow) ReflectionHelpers.getField(spinner, "mPopup")).getListView();
        layout(rows);
        // A ListView holds children only for visible rows, so the child index is the position
        // minus the first visible one.
        rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, a.getItemId(position));
        idle();
        // The picked label must now be the spinner's text.
        assertEquals(String.valueOf(a.getItem(position)), spinner.getText().toString());
    }

    /** Picks the date in the date dialog just opened and confirms it. */
    protected static void pickDate(LocalDate date) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog counts months from 0 and LocalDate from 1, so March is passed as 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(); // the dialog's button answers through the looper
    }

    /** The list's row at that adapter position, once it is on screen. */
    protected static View row(RecyclerView rv, int position) throws Exception {
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap on the row at that adapter position. */
    protected static void tap(RecyclerView rv, int position) throws Exception {
        View v = row(rv, position);
        // This is the row's centre in the list's own coordinates, since getLeft and getTop are
        // relative to the parent.
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart at the same point read as a tap, not a long press or a scroll.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Pulls down the refresh layout around the view; Robolectric runs no spinner animation, so its end calls the listener. */
    protected static void pullToRefresh(View inside) throws Exception {
        View p = inside;
        while (!(p instanceof SwipeRefreshLayout)) p = (View) p.getParent();
        SwipeRefreshLayout srl = (SwipeRefreshLayout) p;
        float x = srl.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Ten moves of 60 px each, 20 ms apart, end the finger 600 px below where it started, far
        // enough that the assert below sees a refresh.
        for (int i = 1; i <= 10; i++) srl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 610, 0));
        assertTrue(srl.isRefreshing());
        // mListener is private, so it is read by reflection and called the way the finished pull
        // would call it.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
    }

    // ------------------------------------------------------------------ files

    /** A picture of one color, w x h, as JPEG or PNG bytes. */
    protected static byte[] image(Bitmap.CompressFormat format, int color, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is 100; PNG is lossless and ignores it.
        b.compress(format, 100, out);
        return out.toByteArray();
    }

    /** Writes to the file the app's FileProvider uri (external-path ".") points to, as a camera or crop app does. */
    protected static void write(Uri uri, byte[] bytes) throws Exception {
        // This drops the uri's first path segment, the provider's path name, and keeps the rest
        // under external storage: "/name/dir/a.jpg" becomes "dir/a.jpg".
        String path = uri.getPath().substring(uri.getPath().indexOf('/', 1) + 1);
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // The folder is created first, since the target folder may not exist yet.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
    }

    // ------------------------------------------------------------------ the stand-in's own answers

    /** Another phone talking to the company server: a form POST, the answer as text. */
    protected String post(String path, String form) throws Exception {
        HttpURLConnection c = connect(path);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Asks the stand-in server directly (form POST of name-value pairs under /hello/eacc/mobile/). */
    protected JsonObject server(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments come as name, value pairs. Values are URL-encoded and names are not, and an
        // odd count throws.
        for (int i = 0; i < kv.length; i += 2)
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        return new JsonParser().parse(post("/hello/eacc/mobile/" + path, body.toString())).getAsJsonObject();
    }

    protected byte[] download(String path) throws Exception {
        try (InputStream in = connect(path).getInputStream()) {
            return in.readAllBytes();
        }
    }

    private HttpURLConnection connect(String path) throws Exception {
        // NO_PROXY sends these calls straight to the company server's port, past the proxy
        // settings made for the app.
        return (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection(Proxy.NO_PROXY);
    }

    protected JsonArray myDocs(String user) throws Exception {
        return server("approval/getMyApprovalList.do", "companyId", "1000", "userId", user, "startDt", "", "endDt", "")
                .getAsJsonArray("MYAPPR_LIST");
    }

    /** The drafter's newest document (its title and its first bill). */
    protected JsonObject newestBill(String user) throws Exception {
        // This relies on the list coming newest first; an empty list throws.
        JsonObject doc = myDocs(user).get(0).getAsJsonObject();
        JsonObject bill = server("approval/getMyApprBillList.do", "companyId", "1000", "userId", user,
                "APPR_NDX", doc.get("APPR_NDX").getAsString(), "APPR_KIND", doc.get("APPR_KIND").getAsString())
                .getAsJsonArray("BILL_LIST").get(0).getAsJsonObject();
        // The title is copied into the bill so one object carries both.
        bill.addProperty("TITLE", doc.get("TITLE").getAsString());
        return bill;
    }
}
