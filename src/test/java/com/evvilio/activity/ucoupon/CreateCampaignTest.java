/*
 * Robolectric tests that log in as a merchant, go from the home's add button through a scene and
 * the promotion info to a ticket editor, and then read what the server stored. Dates are set
 * through the picker dialogs and pictures through the album pick and crop flow, and several steps
 * check whether an editor's OK button is enabled. After OK, stored() finds the campaign by name
 * and checks its creator, sponsor and cover picture, onlyTicket() and assertPictureStored() check
 * the ticket, and assertDetailOpened() waits for the detail screen to be started with that
 * campaign's aid.
 */
package com.evvilio.activity.ucoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.ui.activity.ActivitySceneActivity;
import com.evvilio.activity.ucoupon.ui.activity.CreateCouponActivity;
import com.evvilio.activity.ucoupon.ui.activity.CreateRaffleTicketActivity;
import com.evvilio.activity.ucoupon.ui.activity.MainActivity;
import com.evvilio.activity.ucoupon.ui.activity.PosterActivityDetailActivity;
import com.evvilio.activity.ucoupon.ui.activity.WritePromotionInfoActivity;
import com.evvilio.network.PlatformPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Creating coupon and raffle campaigns from the home's add button, and the editors' checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
@SuppressWarnings("unchecked")
public class CreateCampaignTest {
    private final AppDriver d = new AppDriver();

    /**
     * The coupon editor stores mode 3 with one type 2 ticket whose award count is stored as the
     * number 20, opens the detail and makes the campaign show on the home.
     */
    @Test
    public void couponCampaign() throws Exception {
        MainActivity home = merchant("13700000701");
        promotionInfo(2, "Spring sale"); // the scene "Coupon campaign", template 3
        d.click(R.id.ok);
        CreateCouponActivity editor = d.next(CreateCouponActivity.class);
        View row = row(0);
        ((TextView) row.findViewById(R.id.coupon_name_et)).setText("Free coffee");
        ((TextView) row.findViewById(R.id.coupon_number_et)).setText("20");
        pickPicture(row.findViewById(R.id.coupon_image_container));
        d.type(R.id.describe_content, "Show it at the counter");
        // With name, count, picture and description filled, OK stays disabled until a validity
        // date is picked.
        assertFalse("no validity time yet", editor.findViewById(R.id.ok).isEnabled());
        pickDate(R.id.coupon_time_container, 40);
        d.click(R.id.ok);

        Map<String, Object> campaign = stored("Spring sale");
        assertEquals(3, campaign.get("activity_mode"));
        Map<String, Object> ticket = onlyTicket(campaign);
        assertEquals(2, ticket.get("ticket_type"));
        assertEquals("Show it at the counter", ticket.get("ticket_describe"));
        assertPictureStored((String) ticket.get("ticket_pic"));
        Map<String, Object> award = ((List<Map<String, Object>>) ticket.get("awards")).get(0);
        assertEquals("Free coffee", award.get("award_name"));
        assertEquals(20, award.get("award_total_num"));
        assertDetailOpened(campaign);
        // Besides the detail, the home that started the flow must also list the new campaign.
        d.current = home;
        d.waitUntil("the home list to show it", () -> d.texts().contains("Spring sale"));
    }

    /**
     * The raffle editor stores mode 7 with one type 1 ticket; the ticket picture is the last
     * required field, so OK is checked just before it is picked.
     */
    @Test
    public void raffleCampaign() throws Exception {
        merchant("13700000702");
        promotionInfo(6, "Lucky week"); // the scene "Lucky draw", template 7
        d.click(R.id.ok);
        CreateRaffleTicketActivity editor = d.next(CreateRaffleTicketActivity.class);
        View row = row(0);
        ((TextView) row.findViewById(R.id.prize_name_et)).setText("Bicycle");
        ((TextView) row.findViewById(R.id.prize_number_et)).setText("2");
        d.type(R.id.describe_content, "Drawn on Sunday");
        pickDate(R.id.coupon_time_container, 40);
        // Everything but the ticket picture is filled at this point.
        assertFalse("no ticket picture yet", editor.findViewById(R.id.ok).isEnabled());
        pickPicture(editor.findViewById(R.id.coupon_image_container));
        d.click(R.id.ok);

        Map<String, Object> campaign = stored("Lucky week");
        assertEquals(7, campaign.get("activity_mode"));
        Map<String, Object> ticket = onlyTicket(campaign);
        assertEquals(1, ticket.get("ticket_type"));
        assertPictureStored((String) ticket.get("ticket_pic"));
        Map<String, Object> award = ((List<Map<String, Object>>) ticket.get("awards")).get(0);
        assertEquals("Bicycle", award.get("award_name"));
        assertEquals(2, award.get("award_total_num"));
        assertDetailOpened(campaign);
    }

    /**
     * The name is left empty and the start is set after the deadline; OK is enabled, but tapping
     * it shows the conflict toast and starts nothing.
     */
    @Test
    public void promotionInfoRefusesADeadlineBeforeTheStart() throws Exception {
        merchant("13700000703");
        d.click(R.id.add);
        d.next(ActivitySceneActivity.class);
        clickRow(2);
        WritePromotionInfoActivity info = d.next(WritePromotionInfoActivity.class);
        d.type(R.id.activity_sponsor_et, "Corner shop");
        pickDate(R.id.activity_deadline_select_container, 2);
        // OK becomes enabled here before any picture is picked, which the label puts down to the
        // merchant's avatar filling the cover.
        d.waitUntil("the merchant's avatar as the cover", () -> info.findViewById(R.id.ok).isEnabled());
        pickPicture(info.findViewById(R.id.create_rl_activity_image));
        // Start at 5 days from now is after the deadline at 2 days.
        pickDate(R.id.activity_start_time_select_container, 5);
        assertTrue(info.findViewById(R.id.ok).isEnabled());
        d.click(R.id.ok);
        assertEquals(info.getString(R.string.start_time_conflict_with_end_time), ShadowToast.getTextOfLatestToast());
        assertNull("nothing opens", shadowOf(d.app).peekNextStartedActivity());
    }

    /** Logs in as an upgraded merchant (upgraded at the server; the me tab reads it). */
    private MainActivity merchant(String mobile) throws Exception {
        MainActivity home = d.loginByPhone(mobile);
        // The upgrade is sent directly over HttpURLConnection with the saved token in the
        // Authorization header.
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.server().baseUrl() + "/v1/users/advance").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Token " + PlatformPreference.INSTANCE.getToken());
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"merchant_name\":\"Corner shop\",\"merchant_phone\":\"5550100\"}".getBytes(StandardCharsets.UTF_8));
        }
        // A 200 is required before the me tab is asked to read the upgrade.
        assertEquals(200, c.getResponseCode());
        d.readTheUpgradeOnTheMeTab(home);
        return home;
    }

    /** From the home's add button: picks a scene and fills the promotion info, up to its OK. */
    private void promotionInfo(int scene, String name) throws Exception {
        d.click(R.id.add);
        d.next(ActivitySceneActivity.class);
        clickRow(scene);
        WritePromotionInfoActivity info = d.next(WritePromotionInfoActivity.class);
        d.type(R.id.activity_name_et, name);
        d.type(R.id.activity_sponsor_et, "Corner shop");
        // Only the deadline is picked, 10 days ahead.
        pickDate(R.id.activity_deadline_select_container, 10);
        pickPicture(info.findViewById(R.id.create_rl_activity_image));
        // OK must be enabled once name, sponsor, deadline and picture are filled.
        assertTrue(info.findViewById(R.id.ok).isEnabled());
    }

    private View row(int position) {
        return d.row(d.current.findViewById(R.id.recycler_view), position);
    }

    private void clickRow(int position) {
        row(position).performClick();
        d.idle();
    }

    /** Opens the date picker of a field and confirms the day that many days from now. */
    private void pickDate(int field, int days) {
        d.click(field);
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year, so 40 days from late in a month lands correctly.
        day.add(Calendar.DAY_OF_MONTH, days);
        View root = picker.getWindow().getDecorView();
        DatePicker date = find(root, DatePicker.class);
        // Calendar.MONTH and DatePicker both count months from 0, so the value passes through
        // unchanged.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The confirm button is found by its "submit" tag, not by id.
        root.findViewWithTag("submit").performClick();
        d.idle();
    }

    /** Taps a picture field, picks a picture from the album and lets the crop screen crop it. */
    private void pickPicture(View field) throws Exception {
        // Kept before the click because the album result has to go back to the activity that
        // started the pick.
        Activity host = d.current;
        field.performClick();
        d.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.sheet_dialog_opencenter).performClick();
        d.idle();
        Intent album = shadowOf(d.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The nanoTime suffix gives each pick its own file, so two pickPicture calls in one test
        // do not overwrite each other.
        File picture = new File(d.app.getCacheDir(), "picked-" + System.nanoTime() + ".png");
        // An 800 by 600 solid-colour PNG is written so the app has a real image file to load and
        // crop.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 140, 200));
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with the file's Uri as the album's answer to the pick intent.
        shadowOf(host).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        d.idle();
        d.crop(host);
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null if
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Map<String, Object> stored(String name) {
        // One-element array so the lambda can hand its result out; when several campaigns share
        // the name the last one seen wins.
        Map<String, Object>[] found = new Map[1];
        d.waitUntil("the server to store " + name, () -> {
            for (Map<String, Object> a : AppDriver.server().activities()) {
                if (name.equals(a.get("activity_name"))) {
                    found[0] = a;
                }
            }
            return found[0] != null;
        });
        assertEquals(PlatformPreference.INSTANCE.getUserId(), found[0].get("creator_uid"));
        assertEquals("Corner shop", found[0].get("sponsor"));
        assertPictureStored((String) found[0].get("pic"));
        return found[0];
    }

    private static Map<String, Object> onlyTicket(Map<String, Object> campaign) {
        List<Map<String, Object>> tickets = (List<Map<String, Object>>) campaign.get("tickets");
        assertEquals(1, tickets.size());
        return tickets.get(0);
    }

    private static void assertPictureStored(String name) {
        // Pictures are expected under public/ and the user id, followed by the stored name.
        String key = "public/" + PlatformPreference.INSTANCE.getUserId() + "/" + name;
        assertTrue("stored picture " + key, AppDriver.server().objects().containsKey(key));
    }

    /** The editor opens the campaign's detail (after the home, for the coupon editor). */
    private void assertDetailOpened(Map<String, Object> campaign) {
        Intent[] detail = new Intent[1];
        // Other starts, such as the home for the coupon editor, are taken off the queue and
        // skipped until a PosterActivityDetailActivity start shows up.
        d.waitUntil("the detail to open", () -> {
            Intent next = shadowOf(d.app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(PosterActivityDetailActivity.class.getName())) {
                detail[0] = next;
            }
            return detail[0] != null;
        });
        // The detail must be started with the aid of the campaign stored on the server.
        assertEquals(campaign.get("aid"), detail[0].getStringExtra(PosterActivityDetailActivity.EXTRA_AID));
    }
}
