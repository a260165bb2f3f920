/*
 * Robolectric tests of the account screens reached from the me tab: profile editing, avatar
 * capture and crop, camera and gallery permission prompts, merchant upgrade, settings, feedback
 * and the user manual. Each test logs in through me(), then follows each screen the app opens with
 * AppDriver.next, which fails if a different screen opens. Checks cover both what the screens show
 * and what the local server stored, read back through user(). Clicks and typing act on d.current,
 * so tests point it back at a parent screen after following a child.
 */
package com.evvilio.activity.ucoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.evvilio.activity.ucoupon.ui.activity.AboutActivity;
import com.evvilio.activity.ucoupon.ui.activity.CommonEditActivity;
import com.evvilio.activity.ucoupon.ui.activity.EditUserInfoActivity;
import com.evvilio.activity.ucoupon.ui.activity.FeedbackActivity;
import com.evvilio.activity.ucoupon.ui.activity.MainActivity;
import com.evvilio.activity.ucoupon.ui.activity.ModifyAvatarActivity;
import com.evvilio.activity.ucoupon.ui.activity.SettingActivity;
import com.evvilio.activity.ucoupon.ui.activity.UserManualActivity;
import com.evvilio.activity.ucoupon.ui.activity.UserProtocolActivity;
import com.evvilio.activity.ucoupon.ui.activity.UserUpdateActivity;
import com.evvilio.activity.ucoupon.ui.activity.WeChatLoginActivity;
import com.evvilio.network.PlatformPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/** The account screens the me tab opens, against the local server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    /**
     * A fresh driver per test: its constructor clears the stored login and points the app at the
     * local server.
     */
    private final AppDriver d = new AppDriver();

    @Test
    public void editProfile() {
        MainActivity home = me("13900000501");
        // On the me tab this opens the profile screen that profile() waits for.
        d.click(R.id.login);
        EditUserInfoActivity edit = profile();
        // Saving with an empty nickname must be refused with this toast before any field is
        // changed.
        d.type(R.id.edit_user_user_nickname_et, "");
        d.click(R.id.save);
        assertEquals("昵称不能为空的哦", ShadowToast.getTextOfLatestToast());
        d.type(R.id.edit_user_user_nickname_et, "Lemon shop");
        d.type(R.id.edit_user_user_synopsis_et, "Fresh every day");
        // tap sends touch events at the row's visible centre, so it fails if the row is off the
        // screen; the sheet it opens is reached through ShadowDialog.
        d.tap(R.id.user_sex_item);
        ShadowDialog.getLatestDialog().findViewById(R.id.sheet_dialog_opencenter).performClick(); // 女
        d.tap(R.id.user_address_item);
        NumberPicker province = ShadowDialog.getLatestDialog().findViewById(R.id.city_picker_province);
        province.setValue(Arrays.asList(province.getDisplayedValues()).indexOf("四川"));
        // Setting the value in code does not call the change listener, so the test calls it by
        // hand; this lets the city list follow the chosen province before index 1 of it is picked.
        shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, province.getValue()); // as a scroll tells it
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.city_picker_city)).setValue(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.city_picker_ok).performClick();
        // A successful save finishes the profile screen; waiting for that makes sure the server
        // has the update before user() is read.
        d.click(R.id.save);
        d.waitUntil("the profile to close", edit::isFinishing);
        Map<String, Object> user = user();
        assertEquals("Lemon shop", user.get("nickname"));
        // The second sheet option chosen above is stored as gender 2.
        assertEquals(2, user.get("gender"));
        assertEquals("四川-自贡", user.get("region"));
        assertEquals("Fresh every day", user.get("signature"));
        // The profile screen has finished, so the driver is pointed back at the main screen, whose
        // me tab shows the new nickname only after a refresh, hence the wait.
        d.current = home;
        d.waitUntil("the me tab to show the new nickname", () -> d.texts().contains("Lemon shop"));
    }

    @Test
    public void avatarFromTheCamera() throws Exception {
        me("13900000502");
        // The avatar before the change; the later wait compares against it to see the upload
        // replace it.
        Object placeholder = user().get("avatar");
        d.click(R.id.login);
        profile();
        // Gives the capture intent an activity to resolve to.
        addCamera();
        d.click(R.id.user_icon_item);
        ModifyAvatarActivity avatar = d.next(ModifyAvatarActivity.class);
        d.click(R.id.modify_btn); // the user's avatar shows first
        // The top option is the camera; Robolectric only records the capture intent, so the test
        // plays the camera's part below.
        ShadowDialog.getLatestDialog().findViewById(R.id.sheet_dialog_opentop).performClick(); // 拍照
        d.idle();
        Intent shot = shadowOf(d.app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri photo = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.evvilio.lemon.fileprovider", photo.getAuthority());
        // The camera writes into the URI the app passed in EXTRA_OUTPUT; here an 800x600
        // single-colour JPEG goes there through the content resolver.
        try (OutputStream out = d.app.getContentResolver().openOutputStream(photo)) {
            picture(800, 600).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Reporting RESULT_OK for the capture intent lets the avatar screen go on to the crop
        // screen, which crop() runs and hands back.
        shadowOf(avatar).receiveResult(shot, Activity.RESULT_OK, null);
        d.idle();
        d.crop(avatar);

        d.waitUntil("the avatar to be stored", () -> !placeholder.equals(user().get("avatar")));
        String url = (String) user().get("avatar");
        // Uploads are keyed by a path under avatar/<user id>/, and the stored URL ends with that
        // key, which picks this upload out of all stored objects.
        String key = "avatar/" + PlatformPreference.INSTANCE.getUserId() + "/";
        byte[] stored = null;
        for (Map.Entry<String, byte[]> o : AppDriver.server().objects().entrySet()) {
            if (o.getKey().startsWith(key) && url.endsWith(o.getKey())) {
                stored = o.getValue();
            }
        }
        assertTrue("the uploaded picture behind " + url, stored != null);
        Bitmap crop = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The 800x600 picture must come back 512 wide, with its centre still the fill colour (240,
        // 200, 40) within 8 per channel, allowing for JPEG loss.
        assertEquals(512, crop.getWidth());
        int pixel = crop.getPixel(256, 256);
        assertTrue("the crop's colour", Math.abs(Color.red(pixel) - 240) < 8 && Math.abs(Color.green(pixel) - 200) < 8 && Math.abs(Color.blue(pixel) - 40) < 8);
        assertTrue(((ImageView) avatar.findViewById(R.id.user_icon)).getDrawable() instanceof BitmapDrawable);
        d.waitUntil("the avatar screen to close", avatar::isFinishing);
        // The local preference must hold the same URL the server stored.
        assertEquals(url, PlatformPreference.INSTANCE.getUserAvatar());
    }

    @Test
    public void cameraAndGalleryOpenOnceTheyAreAllowed() {
        me("13900000503");
        d.click(R.id.login);
        profile();
        addCamera();
        // Denying the camera before the avatar screen opens makes it ask on entry, as the next
        // assertion checks.
        shadowOf(d.app).denyPermissions(Manifest.permission.CAMERA);
        d.click(R.id.user_icon_item);
        ModifyAvatarActivity avatar = d.next(ModifyAvatarActivity.class);
        Intent entry = shadowOf(d.app).getNextStartedActivity();
        assertEquals("the camera is asked for on entry", PackageManager.ACTION_REQUEST_PERMISSIONS, entry.getAction());
        answer(avatar, entry, PackageManager.PERMISSION_DENIED);
        d.click(R.id.modify_btn); // the user's avatar shows first
        ShadowDialog.getLatestDialog().findViewById(R.id.sheet_dialog_opentop).performClick(); // 拍照
        Intent again = shadowOf(d.app).getNextStartedActivity();
        assertEquals("asks again", PackageManager.ACTION_REQUEST_PERMISSIONS, again.getAction());
        // A cancelled request must start nothing further, neither the camera nor another prompt.
        shadowOf(avatar).receiveResult(again, Activity.RESULT_CANCELED, null); // the request was cancelled
        assertNull(shadowOf(d.app).getNextStartedActivity());
        // The option is chosen before the grant, so a new request is started; answering it as
        // granted must then start the capture intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.sheet_dialog_opentop).performClick();
        shadowOf(d.app).grantPermissions(Manifest.permission.CAMERA);
        answer(avatar, shadowOf(d.app).getNextStartedActivity(), PackageManager.PERMISSION_GRANTED);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(d.app).getNextStartedActivity().getAction());

        d.click(R.id.modify_btn);
        shadowOf(d.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.sheet_dialog_opencenter).performClick(); // 相册
        assertEquals("asks first", PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(d.app).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(avatar).getLastRequestedPermission();
        shadowOf(d.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The gallery answer goes straight to onRequestPermissionsResult with the screen's own
        // request code; granting it must start ACTION_PICK.
        avatar.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(d.app).getNextStartedActivity().getAction());
    }

    @Test
    public void merchantUpgrade() {
        me("13900000504");
        d.click(R.id.merchant_info);
        UserUpdateActivity form = d.next(UserUpdateActivity.class);
        // Typing waits until the hint shows the not_perfection string, the form's loaded state.
        d.waitUntil("the form", () -> d.text(R.id.hint).equals(form.getString(R.string.not_perfection)));
        d.type(R.id.merchant_name_et, "Corner shop");
        d.type(R.id.merchant_phone_et, "5550100");
        d.type(R.id.detail_address_et, "1 Main street");
        d.type(R.id.person_name_et, "Li");
        d.type(R.id.person_phone_et, "13900000000");
        // All text fields are filled but no region is set, so the region is one of the fields that
        // enable submit.
        assertFalse("no region yet", form.findViewById(R.id.ok).isEnabled());
        d.click(R.id.business_scope_container);
        // Peeked before next() takes it, because receiveResult needs the very intent the form
        // started in order to route the result back.
        Intent ask = shadowOf(d.app).peekNextStartedActivity();
        CommonEditActivity scope = d.next(CommonEditActivity.class);
        d.type(R.id.et_content, "Coffee and cakes");
        d.click(R.id.tv_complete);
        shadowOf(form).receiveResult(ask, shadowOf(scope).getResultCode(), shadowOf(scope).getResultIntent());
        d.current = form;
        d.click(R.id.region_container);
        // Confirming the picker unmoved keeps its first province and district.
        ShadowDialog.getLatestDialog().findViewById(R.id.city_picker_ok).performClick();
        assertEquals("北京-东城区", d.text(R.id.region_et));
        assertTrue(form.findViewById(R.id.ok).isEnabled());
        d.click(R.id.ok);

        // A successful upgrade locks the form; the disabled name field shows that the server
        // answered.
        d.waitUntil("the form to lock", () -> !form.findViewById(R.id.merchant_name_et).isEnabled());
        Map<String, Object> user = user();
        // The server records the upgrade as senior 2.
        assertEquals(2, user.get("senior"));
        assertEquals("Corner shop", user.get("merchant_name"));
        assertEquals("Coffee and cakes", user.get("merchant_business_scope"));
        assertEquals("北京-东城区", user.get("merchant_region"));
        // auth_endline is in seconds, so it is multiplied by 1000 for Date; the hint must show
        // that day formatted with the year, month and day pattern.
        Date end = new Date(((Number) user.get("auth_endline")).longValue() * 1000);
        assertEquals(form.getString(R.string.vip_expire_date, new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(end)),
                d.text(R.id.hint));
        assertFalse(form.findViewById(R.id.ok).isEnabled());
    }

    @Test
    public void settings() throws Exception {
        MainActivity home = me("13900000505");
        // A 4096-byte file in the cache directory makes the shown cache size non-zero before
        // clearing.
        File cached = new File(d.app.getCacheDir(), "old-picture.bin");
        try (OutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        d.click(R.id.setting);
        SettingActivity setting = d.next(SettingActivity.class);
        assertFalse(d.text(R.id.setting_cache_size_tv).equals("0KB"));
        d.click(R.id.setting_clear_rl);
        // Clearing must both reset the shown size and delete the file.
        assertEquals("0KB", d.text(R.id.setting_cache_size_tv));
        assertFalse(cached.exists());

        d.click(R.id.setting_about_rl);
        d.next(AboutActivity.class);
        assertEquals("V1.0", d.text(R.id.about_app_version_tv));
        d.current = setting;
        d.click(R.id.user_protocol);
        UserProtocolActivity protocol = d.next(UserProtocolActivity.class);
        // The page comes from the app's assets; the asset is also read directly to check its
        // content, since Robolectric's WebView does not render it.
        assertEquals("file:///android_asset/userprotocol.htm",
                shadowOf((WebView) protocol.findViewById(R.id.web_view)).getLastLoadedUrl());
        try (Scanner page = new Scanner(d.app.getAssets().open("userprotocol.htm"), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token.
            assertTrue(page.useDelimiter("\\A").next().contains("user agreement"));
        }
        d.current = setting;
        d.click(R.id.login_out);
        d.next(WeChatLoginActivity.class);
        // Logging out must clear the stored token as well as open the login screen.
        assertNull(PlatformPreference.INSTANCE.getToken());
        d.current = home;
        // The main screen behind must switch its me tab to the logged-out prompt.
        d.waitUntil("the me tab to show logged out",
                () -> d.texts().contains(home.getString(R.string.register_immediately_or_register)));
    }

    @Test
    public void feedback() {
        me("13900000506");
        d.click(R.id.setting);
        d.next(SettingActivity.class);
        d.click(R.id.setting_feedback_rl);
        FeedbackActivity feedback = d.next(FeedbackActivity.class);
        d.click(R.id.btn_sure);
        // Submitting empty feedback is refused with this toast.
        assertEquals("请先填写反馈信息", ShadowToast.getTextOfLatestToast());
        d.type(R.id.setting_feedback_context_et, "Great app");
        // The counter shows typed characters out of 140; "Great app" is 9 characters.
        assertEquals("9/140", d.text(R.id.setting_feedback_count_tv));
        assertEquals("Great app", d.text(R.id.setting_feedback_context_et));
        d.click(R.id.btn_sure);
        // Both the stored text and the closing are waited for, since the request completes
        // asynchronously.
        d.waitUntil("the feedback to be stored", () -> AppDriver.server().feedback().contains("Great app"));
        d.waitUntil("the feedback screen to close", feedback::isFinishing);
    }

    @Test
    public void userManual() {
        me("13900000507");
        d.click(R.id.user_manual);
        UserManualActivity manual = d.next(UserManualActivity.class);
        // texts() gathers only shown text views, so the manual's text must be visible.
        assertTrue(d.texts().contains(manual.getString(R.string.user_manual_text)));
    }

    /** Logs in and opens the me tab, which shows the user. */
    private MainActivity me(String mobile) {
        MainActivity home = d.loginByPhone(mobile);
        ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(2).select();
        // Tab index 2 is the me tab; it is ready once it shows the logged-in user's id in the
        // id_number format.
        String id = home.getString(R.string.id_number, PlatformPreference.INSTANCE.getUserId());
        d.waitUntil("the me tab", () -> d.texts().contains(id));
        return home;
    }

    /** The profile screen that opened, once it shows the loaded profile. */
    private EditUserInfoActivity profile() {
        EditUserInfoActivity edit = d.next(EditUserInfoActivity.class);
        // The sex field stays empty until the profile is loaded, so its text marks the screen as
        // ready for typing.
        d.waitUntil("the profile", () -> d.text(R.id.edit_user_user_sex_tv).length() > 0);
        return edit;
    }

    private static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One colour throughout, so any crop keeps the colour the avatar test checks at its
        // centre.
        bitmap.eraseColor(Color.rgb(240, 200, 40));
        return bitmap;
    }

    private Map<String, Object> user() {
        // Reads the server's record for whoever is logged in now, so it must be called after
        // login.
        return AppDriver.server().user(PlatformPreference.INSTANCE.getUserId());
    }

    /** A camera app that takes the capture intent. */
    private void addCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        // Robolectric's package manager resolves no activity for this intent unless an entry like
        // this one is added.
        shadowOf(d.app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The person answers the camera request that the screen started. */
    private static void answer(Activity screen, Intent request, int result) {
        // Answered as the system's permission screen returns it, with the names and results
        // extras; result is the grant state for CAMERA only.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }
}
