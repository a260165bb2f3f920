package com.evvilio.activity.ucoupon;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.service.OSSHttpService;
import com.evvilio.activity.ucoupon.ui.activity.MainActivity;
import com.evvilio.activity.ucoupon.ui.activity.PhoneNumLoginActivity;
import com.evvilio.activity.ucoupon.ui.activity.WeChatLoginActivity;
import com.evvilio.network.PlatformPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * Runs the app in Robolectric as Android and a person would, for the start and the tests: one local
 * server replacement per JVM, the app pointed at it through the setting `ucoupon.server`, the
 * permissions granted, the OSS service bound, and the screens the app opens started in turn.
 */
public final class AppDriver {
    private static LocalServer server;

    public final Application app = RuntimeEnvironment.getApplication();
    public Activity current;

    public AppDriver() {
        server();
        // A fresh install: the app's process-wide caches outlive Robolectric's reset between tests.
        PlatformPreference.INSTANCE.clear();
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
            System.setProperty("ucoupon.server", server.baseUrl());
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
            current = Robolectric.buildActivity(type, intent).setup().get();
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
}
