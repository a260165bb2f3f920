/*
 * Checks the launch path and both logins against the local server replacement. A fresh install or
 * a refused token lands on the WeChat login screen. Phone login validates the number and SMS code
 * before storing the user id and token, WeChat login creates the user from the sign-in profile,
 * and a stored user skips login. Each test walks screens with the driver, reads toasts through
 * ShadowToast and checks the stored session in PlatformPreference.
 */
package com.evvilio.activity.ucoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvilio.activity.ucoupon.ui.activity.MainActivity;
import com.evvilio.activity.ucoupon.ui.activity.PhoneNumLoginActivity;
import com.evvilio.activity.ucoupon.ui.activity.WeChatLoginActivity;
import com.evvilio.network.PlatformPreference;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The start path and the two ways of logging in, against the local server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void noProfile() {
        // Cleared after each test so the next starts with no sign-in profile; with none, the
        // WeChat button ends in the cancel toast that cancelledWeChatSignInStaysOnLogin expects.
        UMShareAPI.setProfile(null);
    }

    @Test
    public void freshInstallShowsTheLoginScreen() {
        driver.launch();
        driver.next(WeChatLoginActivity.class);
    }

    @Test
    public void tokenCheckRefusedEndsOnTheLoginScreen() {
        // A stored session whose token the server does not know, so the check at launch must fail
        // and fall back to login.
        PlatformPreference.INSTANCE.saveUserInfo(1, "99999", "unknown-token");
        driver.launch();
        driver.next(WeChatLoginActivity.class);
    }

    @Test
    public void phoneLoginStoresTheUserAndOpensHome() {
        driver.loginByPhone("13800000001");
        String uid = AppDriver.server().uidByMobile("13800000001");
        assertEquals(uid, PlatformPreference.INSTANCE.getUserId());
        assertNotNull(PlatformPreference.INSTANCE.getToken());
    }

    @Test
    public void phoneLoginChecksNumberAndCode() {
        driver.launch();
        driver.next(WeChatLoginActivity.class);
        driver.click(R.id.switch_to_phone_number_login);
        driver.next(PhoneNumLoginActivity.class);
        // An empty number is refused with its own hint.
        driver.type(R.id.login_mobile_num_et, "");
        driver.click(R.id.login_get_validate_code_bt);
        assertEquals(driver.app.getString(R.string.hint_empty_phone_num), ShadowToast.getTextOfLatestToast());
        // Eleven digits but a 12 prefix, refused as an invalid number.
        driver.type(R.id.login_mobile_num_et, "12800000001");
        driver.click(R.id.login_get_validate_code_bt);
        assertEquals(driver.app.getString(R.string.hint_input_phone_num), ShadowToast.getTextOfLatestToast());
        driver.type(R.id.login_mobile_num_et, "13800000002");
        driver.click(R.id.login_get_validate_code_bt);
        driver.waitUntil("the SMS code", () -> AppDriver.server().smsCode("13800000002") != null);
        // Picks a code that cannot equal the one the server sent.
        String wrong = AppDriver.server().smsCode("13800000002").equals("000000") ? "111111" : "000000";
        driver.type(R.id.login_validate_code_et, wrong);
        driver.click(R.id.login_btn);
        // Waits for a toast other than the last hint, which stays the latest toast until the
        // refusal arrives.
        driver.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().equals(driver.app.getString(R.string.hint_input_phone_num)));
        assertNull(PlatformPreference.INSTANCE.getToken());
    }

    @Test
    public void weChatLoginCreatesTheUserAndOpensHome() {
        // The profile the sign-in hands back; its name must become the new user's nickname.
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "wx-1");
        profile.put("name", "Wei");
        profile.put("iconurl", "");
        profile.put("city", "Hangzhou");
        profile.put("gender", "男");
        UMShareAPI.setProfile(profile);
        driver.launch();
        driver.next(WeChatLoginActivity.class);
        driver.click(R.id.wechat_login);
        driver.next(MainActivity.class);
        assertEquals("Wei", AppDriver.server().user(PlatformPreference.INSTANCE.getUserId()).get("nickname"));
    }

    @Test
    public void cancelledWeChatSignInStaysOnLogin() {
        driver.launch();
        driver.next(WeChatLoginActivity.class);
        driver.click(R.id.wechat_login);
        // With no profile set, the sign-in reports a cancel.
        assertEquals("Authorize cancel", ShadowToast.getTextOfLatestToast());
        assertNull(PlatformPreference.INSTANCE.getToken());
    }

    @Test
    public void restartWithAStoredUserSkipsLogin() {
        driver.loginByPhone("13800000003");
        // Launching again after the login must go straight to home.
        driver.launch();
        driver.next(MainActivity.class);
        assertTrue(driver.current instanceof MainActivity);
    }
}
