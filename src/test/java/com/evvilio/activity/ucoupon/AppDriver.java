package com.evvilio.activity.ucoupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.service.OSSHttpService;
import com.evvilio.activity.ucoupon.ui.activity.MainActivity;
import com.evvilio.activity.ucoupon.ui.activity.PhoneNumLoginActivity;
import com.evvilio.activity.ucoupon.ui.activity.WeChatLoginActivity;
import com.evvilio.network.PlatformPreference;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * Runs the app in Robolectric as Android and a person would, for the start and the tests: one local
 * server replacement per Robolectric sandbox, the app pointed at it through the setting `ucoupon.server`, the
 * permissions granted, the OSS service bound, and the screens the app opens started in turn.
 */
public final class AppDriver {
    private static LocalServer server;

    public final Application app = RuntimeEnvironment.getApplication();
    public Activity current;
    /** Drives the current screen's lifecycle, as leaving it does. */
    public ActivityController<? extends Activity> controller;

    public AppDriver() {
        // Each Robolectric sandbox (one per graphics mode) loads this class, and so its own server, anew;
        // the setting is the JVM's, so every test points it at the server of its own sandbox.
        System.setProperty("ucoupon.server", server().baseUrl());
        // A fresh install: the app's process-wide caches outlive Robolectric's reset between tests.
        PlatformPreference.INSTANCE.clear();
        // FileProvider keeps the folders of the first sandbox that shared a file, in a static map.
        try {
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent bind = new Intent(app, OSSHttpService.class);
        OSSHttpService service = Robolectric.buildService(OSSHttpService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OSSHttpService.class), service.onBind(bind));
        App.getInstance().getOssHttpService();
        idle();
    }

    public static synchronized LocalServer server() {
        if (server == null) {
            server = LocalServer.start();
        }
        return server;
    }

    /** Starts the manifest's LAUNCHER activity, as the launcher does. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            controller = Robolectric.buildActivity(type, intent).setup();
            current = controller.get();
            idle();
            return (T) current;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for a short while of its clock, letting the network answer meanwhile. */
    public void idle() {
        for (int i = 0; i < 10; i++) {
            step();
        }
    }

    /** Advances the main looper's clock by as long as it sleeps: the app measures real time too. */
    private void step() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the main looper until the condition holds; fails after about 20 seconds. */
    public void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            step();
        }
        List<String> requests = server().requests();
        StringBuilder threads = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey().getName().contains("OkHttp")) {
                threads.append(t.getKey().getName()).append(' ').append(t.getKey().getState()).append(t.getValue().length > 2 ? " " + t.getValue()[1] + " " + t.getValue()[2] : "").append('\n');
            }
        }
        throw new AssertionError("timed out waiting for " + what + "; last requests: "
                + requests.subList(Math.max(0, requests.size() - 5), requests.size()) + "\n" + threads);
    }

    /** Waits for the app to open a screen, starts it and returns it. */
    public Activity follow() {
        waitUntil("a screen to open", () -> shadowOf(app).peekNextStartedActivity() != null);
        return start(shadowOf(app).getNextStartedActivity());
    }

    /** Like follow(), and fails unless the screen that opened is the expected one. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next(Class<T> expected) {
        Activity opened = follow();
        if (opened.getClass() != expected) {
            throw new AssertionError("expected " + expected.getName() + " but " + opened.getClass().getName() + " opened");
        }
        return (T) opened;
    }

    /**
     * Logs in from the start as a person does: the splash, the login screen, the phone login with the
     * SMS code that the server made; returns the main screen that opens.
     */
    public MainActivity loginByPhone(String mobile) {
        launch();
        next(WeChatLoginActivity.class);
        click(R.id.switch_to_phone_number_login);
        next(PhoneNumLoginActivity.class);
        type(R.id.login_mobile_num_et, mobile);
        click(R.id.login_get_validate_code_bt);
        waitUntil("the SMS code", () -> server().smsCode(mobile) != null);
        type(R.id.login_validate_code_et, server().smsCode(mobile));
        click(R.id.login_btn);
        return next(MainActivity.class);
    }

    /** Types a text into an input of the current screen. */
    public void type(int id, String text) {
        ((TextView) current.findViewById(id)).setText(text);
        idle();
    }

    /** Clicks a view of the current screen, as a tap does. */
    public void click(int id) {
        View view = current.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + current.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle();
    }

    /** Taps a view of the current screen where it shows, as a finger does; fails if no part of it shows. */
    public void tap(int id) {
        Rect shown = new Rect();
        if (!current.findViewById(id).getGlobalVisibleRect(shown)) {
            throw new AssertionError("off the screen: " + current.getResources().getResourceEntryName(id));
        }
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            current.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY(), 0));
        }
        idle();
    }

    /** The texts of the current screen that a person sees. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        collectTexts(current.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the current screen into a PNG file (needs GraphicsMode NATIVE). */
    public void savePicture(File file) throws Exception {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ---- helpers the tests share ----

    /** Opens the me tab until it reads the merchant upgrade the server holds, then goes back to the first tab. */
    public void readTheUpgradeOnTheMeTab(MainActivity home) {
        TabLayout tabs = home.findViewById(R.id.main_tabs);
        tabs.getTabAt(2).select();
        waitUntil("the me tab to read the upgrade", () -> PlatformPreference.INSTANCE.getSenior() > 1);
        tabs.getTabAt(0).select();
        idle();
    }

    /** Taps the clickable view that holds a text, as a person taps a row. */
    public void clickText(String text) {
        waitUntil(text, () -> find(current.getWindow().getDecorView(), text) != null);
        View view = find(current.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The shown text view, at or below view, whose text is exactly that text; null if none. */
    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of a text view of the current screen. */
    public String text(int id) {
        return ((TextView) current.findViewById(id)).getText().toString();
    }

    /** The text of a text view below root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A list of the current screen: the view itself or the list inside a pull-refresh list. */
    public RecyclerView list(int id) {
        View view = current.findViewById(id);
        return view instanceof RecyclerView ? (RecyclerView) view
                : ((PullRefreshLoadRecyclerView) view).getRecyclerView();
    }

    /** The row at that position, once the list has laid it out. */
    public View row(RecyclerView list, int position) {
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types a key into the current screen's search bar and sends it, as the keyboard's search key does. */
    public void search(String key) {
        EditText bar = current.findViewById(R.id.search_bar);
        bar.setText(key);
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** Runs the crop screen the host opened and hands its result back to the host. */
    public void crop(Activity host) {
        Intent request = shadowOf(app).peekNextStartedActivity();
        Activity crop = follow();
        shadowOf(host).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        current = host;
        idle();
    }

    /** Calls the local server with the app's token (json may be null); fails unless it answers code 0. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> api(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Token " + PlatformPreference.INSTANCE.getToken());
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        Map<String, Object> answer = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), Map.class);
        assertEquals(path + " " + answer, 0.0, answer.get("code"));
        return answer;
    }

    /** The uids of a campaign's members, as the server lists them. */
    @SuppressWarnings("unchecked")
    public static List<String> members(String aid) {
        List<Map<String, Object>> list;
        try {
            list = (List<Map<String, Object>>) api("GET", "/v1/activity/1/50/member?aid=" + aid, null).get("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        String[] uids = new String[list.size()];
        for (int i = 0; i < uids.length; i++) {
            uids[i] = String.valueOf(list.get(i).get("uid"));
        }
        return Arrays.asList(uids);
    }

    /** The share key the server gave a story of a campaign. */
    public static String sharekey(String aid, String sid) {
        for (Map<String, Object> s : server().stories(aid)) {
            if (sid.equals(s.get("sid"))) {
                return (String) s.get("sharekey");
            }
        }
        throw new AssertionError("no story " + sid);
    }

    /** Stores a file at an address of the server (the OSS replacement) by PUT. */
    public static void put(String url, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        assertEquals(200, c.getResponseCode());
    }

    /** A 64x64 PNG of one colour. */
    public static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Reads a QR code back with ZXing (on a white margin, as a printed code has). */
    public static String decode(Bitmap code) throws Exception {
        int pad = 40;
        Bitmap page = Bitmap.createBitmap(code.getWidth() + 2 * pad, code.getHeight() + 2 * pad, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, pad, pad, null);
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(page.getWidth(), page.getHeight(), pixels)));
        try {
            // A generated code is read module by module first; a logo over its centre can leave the
            // sampled grid one error too many for the general detector.
            return new QRCodeReader().decode(bits, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (com.google.zxing.ReaderException e) {
            return new QRCodeReader().decode(bits, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        }
    }
}
