/*
 * Robolectric tests of the merchant's ticket features against the server replacement: viewing
 * one's own tickets, redeeming by camera or album scan, refusals, statistics and member card
 * records. Each test starts with merchant, which logs in and sets me, then campaign, which posts a
 * campaign, while the server replacement's helpers hand out tickets and record uses directly.
 * Scans run through scanner, which opens CaptureActivity and fires its preview surface's creation
 * so the camera opens. Then either showToCamera feeds one camera frame, or pickFromAlbum answers
 * the album request with a PNG. dialog waits for the scanner's confirm dialog.
 */
package com.evvilio.activity.ucoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.common.config.AppConfig;
import com.evvilio.activity.ucoupon.common.dialog.ConfirmDialogFragment;
import com.evvilio.activity.ucoupon.common.util.UrlUtil;
import com.evvilio.activity.ucoupon.ui.activity.ConsumptionDetailActivity;
import com.evvilio.activity.ucoupon.ui.activity.CouponActivity;
import com.evvilio.activity.ucoupon.ui.activity.CouponStatisticsEntranceActivity;
import com.evvilio.activity.ucoupon.ui.activity.MainActivity;
import com.evvilio.activity.ucoupon.ui.activity.MemberCardListActivity;
import com.evvilio.activity.ucoupon.ui.activity.MemberCardStatisticsActivity;
import com.evvilio.activity.ucoupon.ui.activity.MemberCardUserInfoActivity;
import com.evvilio.activity.ucoupon.ui.activity.MyLotteryTicketActivity;
import com.evvilio.activity.ucoupon.ui.activity.PersonalRechargeConsumeListActivity;
import com.evvilio.activity.ucoupon.ui.activity.RaffleActivityDetailActivity;
import com.evvilio.activity.ucoupon.ui.activity.RechargeConsumeListActivity;
import com.evvilio.activity.ucoupon.ui.activity.StatisticsByDateActivity;
import com.evvilio.activity.ucoupon.ui.activity.ValueCardCenterActivity;
import com.evvilio.activity.ucoupon.ui.qrcode.CaptureActivity;
import com.evvilio.activity.ucoupon.ui.qrcode.camera.CameraManager;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.response.data.ActivityBrief;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Ticket lists, redeeming by scan, statistics and card records, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@SuppressWarnings("unchecked")
public class TicketsTest {
    /**
     * Seconds in one day; all campaign times are Unix seconds.
     */
    private static final long DAY = 86400;
    private final AppDriver d = new AppDriver();
    /**
     * Fixed when the test is built, so every time offset in one test is measured from the same
     * instant.
     */
    private final long now = System.currentTimeMillis() / 1000;
    /**
     * Set by merchant; campaign posts under this user, so merchant has to run first.
     */
    private String me;

    @Test
    public void myTicketsOpenTheCouponWithItsCode() throws Exception {
        // A coupon of this user, with an expiry 20 days ahead, opened from "my tickets" shows its
        // id, its unused state and a QR code of its address.
        MainActivity home = merchant("13700000901");
        String aid = campaign("Tea week", 1, 2, now + 20 * DAY, 0);
        String pid = AppDriver.server().giveTicket(aid, me, 0);

        ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(2).select();
        d.idle();
        d.click(R.id.my_lottery_ticket);
        d.next(MyLotteryTicketActivity.class);
        d.clickText("Free cup");
        d.next(CouponActivity.class);
        assertTrue(d.texts().contains(d.app.getString(R.string.lottery_ticket_id, pid)));
        assertTrue(d.texts().contains(d.app.getString(R.string.hint_not_use)));
        ImageView qr = d.current.findViewById(R.id.image_qr_code);
        // The QR image must decode to the ticket address built from this user and ticket id.
        assertEquals(AppConfig.buildLotteryTicketQrUrl(me, pid), AppDriver.decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        // The current screen goes back to home so its campaign-with-tickets entry can be tapped.
        d.current = home;
        d.click(R.id.activity_lottery_ticket);
        d.follow();
        d.waitUntil("the campaign with tickets", () -> d.texts().contains("Tea week"));
    }

    /**
     * A scanned coupon asks for an amount. A lone point is not accepted, while 12.5 redeems the
     * ticket and adds 12.5 to the campaign's sum.
     */
    @Test
    public void couponShownToTheCameraIsRedeemedForTheAmountTyped() throws Exception {
        MainActivity home = merchant("13700000902");
        String aid = campaign("Soup days", 1, 2, now + 20 * DAY, 0);
        String ann = AppDriver.server().createUser("13700000912", "Ann");
        String pid = AppDriver.server().giveTicket(aid, ann, 0);

        CaptureActivity scanner = scanner(home);
        // The customer's own ticket address is shown to the camera, so its uid is Ann and not the
        // merchant.
        showToCamera(scanner, AppConfig.buildLotteryTicketQrUrl(ann, pid));
        d.waitUntil("the amount popup", () -> shadowOf(d.app).getLatestPopupWindow() != null
                && shadowOf(d.app).getLatestPopupWindow().isShowing());
        View popup = shadowOf(d.app).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_input)).setText(".");
        popup.findViewById(R.id.tv_inputConfirm).performClick();
        d.idle();
        // The popup stays open and the prize stays unused, so "." was not read as an amount.
        assertTrue("a bare point is no amount", shadowOf(d.app).getLatestPopupWindow().isShowing());
        assertEquals(0, AppDriver.server().prizes(ann).get(0).get("prize_already_used"));
        ((EditText) popup.findViewById(R.id.et_input)).setText("12.5");
        popup.findViewById(R.id.tv_inputConfirm).performClick();
        d.waitUntil("the write-off", scanner::isFinishing);
        assertEquals(d.app.getString(R.string.ticket_write_off_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppDriver.server().prizes(ann).get(0).get("prize_already_used"));
        Map<String, Object> sum = ((List<Map<String, Object>>) AppDriver.api("GET", "/v1/ticket/" + aid + "/expiry/sum?aid=" + aid, null).get("data")).get(0);
        // The expiry sum's first entry carries the amount typed, 12.5.
        assertEquals(12.5, sum.get("total_price"));
        // Parsing the built address gives back the uid unchanged, letters included.
        assertEquals("an id keeps its letters", "Ann7x", UrlUtil.parseQueryParams(AppConfig.buildLotteryTicketQrUrl("Ann7x", pid)).get("uid"));
    }

    /**
     * A raffle prize, here with a ticket time one day in the past, asks for confirmation first and
     * is marked used only after OK.
     */
    @Test
    public void wonPrizePickedFromTheAlbumIsHandedOverAfterConfirming() throws Exception {
        MainActivity home = merchant("13700000903");
        String aid = campaign("Lucky draw", 2, 1, now - DAY, 0);
        String bob = AppDriver.server().createUser("13700000913", "Bob");
        String pid = AppDriver.server().giveTicket(aid, bob, 0);

        CaptureActivity scanner = scanner(home);
        pickFromAlbum(scanner, AppConfig.buildLotteryTicketQrUrl(bob, pid));
        ConfirmDialogFragment confirm = dialog(scanner);
        assertTrue(text(confirm, R.id.content).contains("Free cup"));
        // No request line ending in /<pid>/use exists yet.
        assertFalse("nothing is used before the confirmation", AppDriver.server().requests().stream().anyMatch(r -> r.endsWith("/" + pid + "/use")));
        confirm.getDialog().findViewById(R.id.ok).performClick();
        d.waitUntil("the prize to be handed over", scanner::isFinishing);
        assertEquals(d.app.getString(R.string.exchange_prize_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppDriver.server().prizes(bob).get(0).get("prize_already_used"));
    }

    @Test
    public void usedTicketIsRefused() throws Exception {
        MainActivity home = merchant("13700000904");
        String aid = campaign("Bun days", 1, 2, now + 20 * DAY, 0);
        String cid = AppDriver.server().createUser("13700000914", "Cid");
        String pid = AppDriver.server().giveTicket(aid, cid, 0);
        // The ticket is marked used before the scan, with a price of 3.
        AppDriver.api("POST", "/v1/ticket/" + cid + "/" + pid + "/use", "{\"price\":3}");

        CaptureActivity scanner = scanner(home);
        showToCamera(scanner, AppConfig.buildLotteryTicketQrUrl(cid, pid));
        ConfirmDialogFragment message = dialog(scanner);
        // The scan shows the already-used message instead of offering the ticket.
        assertEquals(d.app.getString(R.string.ticket_write_off), text(message, R.id.content));
        message.getDialog().findViewById(R.id.ok).performClick();
        d.idle();
        assertTrue(scanner.isFinishing());
    }

    /**
     * A code that is not a ticket address closes the scanner with a toast and asks the server
     * nothing about prizes.
     */
    @Test
    public void codeThatIsNoTicketIsRefused() throws Exception {
        MainActivity home = merchant("13700000905");
        CaptureActivity scanner = scanner(home);
        // The request count before the scan lets the check below look only at requests sent after
        // it.
        int requests = AppDriver.server().requests().size();
        pickFromAlbum(scanner, "https://example.org/menu");
        d.waitUntil("the refusal", scanner::isFinishing);
        // The toast's text is the scanner's own message for a code it cannot use.
        assertEquals("二维码无法识别", ShadowToast.getTextOfLatestToast());
        List<String> sent = AppDriver.server().requests();
        assertFalse(sent.subList(requests, sent.size()).stream().anyMatch(r -> r.contains("/ticket/prize/detail")));
    }

    @Test
    public void statisticsShowTheWriteOffsAndEveryDay() throws Exception {
        merchant("13700000906");
        // The campaign started 15 days ago: those 15 days plus today give the 16 day rows waited
        // for at the end.
        String aid = campaign("Noodle weeks", 1, 2, now + 20 * DAY, 15 * DAY);
        String dan = AppDriver.server().createUser("13700000916", "Dan");
        String pid = AppDriver.server().giveTicket(aid, dan, 0);
        // Eva gets a ticket that is never used, so her name must not appear in the write-off list.
        AppDriver.server().giveTicket(aid, AppDriver.server().createUser("13700000926", "Eva"), 0);
        // Only Dan's ticket is used, for 12.5, which gives one use and a sum of 12.5.
        AppDriver.api("POST", "/v1/ticket/" + dan + "/" + pid + "/use", "{\"price\":12.5}");

        d.launch();
        d.next(MainActivity.class);
        d.clickText("Noodle weeks");
        d.next(RaffleActivityDetailActivity.class);
        d.waitUntil("the detail", () -> d.texts().contains("Noodle weeks described"));
        d.click(R.id.data_statistics_container);
        Activity entrance = d.next(CouponStatisticsEntranceActivity.class);
        d.click(R.id.coupon_write_off_list);
        d.next(ConsumptionDetailActivity.class);
        d.waitUntil("the written-off ticket and the sum", () -> d.texts().contains("Dan")
                && d.texts().contains(d.app.getString(R.string.cost_sum, 12.5f))
                && d.texts().contains(d.app.getString(R.string.used_ticket_sum, 1)));
        assertFalse("only used tickets", d.texts().contains("Eva"));

        d.current = entrance;
        d.click(R.id.coupon_statistics_by_time);
        d.next(StatisticsByDateActivity.class);
        PullRefreshLoadRecyclerView days = d.current.findViewById(R.id.recycler_view);
        // The first page holds at least 10 days.
        d.waitUntil("the first page of days", () -> days.getRecyclerView().getAdapter().getItemCount() >= 10);
        // Row 0 is the newest day and carries the one use and its 12.5.
        View today = d.row(days.getRecyclerView(), 0);
        assertEquals(d.app.getString(R.string.used_number, 1), AppDriver.text(today, R.id.consume_number));
        assertEquals(d.app.getString(R.string.consume_money, 12.5f), AppDriver.text(today, R.id.consume_money_amount));
        // If the first page did not reach all 16 days, the load-more view is tapped to fetch the
        // rest.
        if (days.getRecyclerView().getAdapter().getItemCount() < 16) {
            days.getLoadMoreView().performClick();
        }
        d.waitUntil("the days of the second page", () -> days.getRecyclerView().getAdapter().getItemCount() == 16);
    }

    /**
     * A card holder's name and phone are changed from the member list, and the card's records
     * appear both in the full list and in the holder's own list.
     */
    @Test
    public void cardHolderIsRenamedAndTheRecordsListed() throws Exception {
        MainActivity home = merchant("13700000907");
        ValueCardCenterActivity centre = cardCentre(home);
        // The campaign id comes from the ActivityBrief that the card centre was opened with.
        String aid = ((ActivityBrief) centre.getIntent().getParcelableExtra(ValueCardCenterActivity.EXTRA_ACTIVITY_BRIEF)).getAid();
        String fay = AppDriver.server().createUser("13700000917", "Fay");
        AppDriver.server().giveTicket(aid, fay);
        // A record of type 1 for 50 and one of type 2 for 20, which the lists show as +50 and -20.
        AppDriver.server().recordCardRecord(aid, fay, 1, 50);
        AppDriver.server().recordCardRecord(aid, fay, 2, 20);

        d.click(R.id.card_list_container);
        d.next(MemberCardListActivity.class);
        d.clickText("Fay");
        d.next(MemberCardUserInfoActivity.class);
        View ok = d.current.findViewById(R.id.ok);
        // OK stays disabled until both name and phone are filled; the name alone is not enough.
        assertFalse("empty fields keep OK disabled", ok.isEnabled());
        d.type(R.id.name, "Fay Lin");
        assertFalse(ok.isEnabled());
        d.type(R.id.phone, "13700000927");
        d.click(R.id.ok);
        d.waitUntil("the rename", () -> d.current.isFinishing());
        // The rename is checked at the server: the first holder on page 1, size 10, has the new
        // name and phone.
        Map<String, Object> holder = ((List<Map<String, Object>>) AppDriver.api("GET", "/v1/ticket/" + aid + "/1/10/c_consume", null).get("data")).get(0);
        assertEquals("Fay Lin", holder.get("username"));
        assertEquals("13700000927", holder.get("mobile"));

        // The current screen is pointed back to the card centre to reach its statistics.
        d.current = centre;
        d.click(R.id.data_statistics_container);
        Activity statistics = d.next(MemberCardStatisticsActivity.class);
        d.click(R.id.all_records);
        d.next(RechargeConsumeListActivity.class);
        d.waitUntil("the card's records", () -> d.texts().contains("+50") && d.texts().contains("-20"));
        // The current screen goes back to the statistics to open Fay's own record list.
        d.current = statistics;
        d.clickText("Fay");
        d.next(PersonalRechargeConsumeListActivity.class);
        d.waitUntil("Fay's records", () -> d.texts().contains("+50") && d.texts().contains("-20"));
    }

    // ---- the app's screens ----

    private MainActivity merchant(String mobile) {
        MainActivity home = d.loginByPhone(mobile);
        me = PlatformPreference.INSTANCE.getUserId();
        return home;
    }

    /**
     * Selects the second title tab and returns the card centre opened from its tile.
     */
    private ValueCardCenterActivity cardCentre(MainActivity home) {
        d.current = home;
        ((TabLayout) home.findViewById(R.id.title_tab)).getTabAt(1).select();
        // The tile is tapped again on each check until a started activity is pending. Peeking
        // leaves that start in place for d.next to take.
        d.waitUntil("the member card tiles", () -> {
            home.findViewById(R.id.value_card_center).performClick();
            return shadowOf(d.app).peekNextStartedActivity() != null;
        });
        return d.next(ValueCardCenterActivity.class);
    }

    /** Opens the scanner from the top bar; the preview surface appears and the camera opens on it. */
    private CaptureActivity scanner(MainActivity home) {
        d.current = home;
        d.click(R.id.main_scan);
        CaptureActivity scanner = d.next(CaptureActivity.class);
        // The preview surface's fake holder keeps the callbacks the scanner registered.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) scanner.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that registers or removes itself while
        // running does not upset the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getCallbacks())) {
            callback.surfaceCreated(surface);
        }
        d.idle();
        return scanner;
    }

    /** The camera hands the scanner a preview frame (NV21, landscape) showing the code inside the scan box. */
    private void showToCamera(CaptureActivity scanner, String text) throws Exception {
        Point size = scanner.getCameraManager().getCameraResolution();
        Rect box = scanner.getFramingRect();
        // The code is square, sized to the smaller side of the scan box.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(box.width(), box.height()), Math.min(box.width(), box.height()));
        // NV21 is a width-times-height luma plane plus half as much interleaved chroma, hence the
        // factor 3/2.
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        // Every byte starts at 255, so the background is bright and only the code's dark modules
        // get luma 0.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    int px = box.left + x, py = box.top + y;   // portrait, as the scan box is
                    // Portrait point (px, py) becomes landscape column py and row size.y - 1 - px.
                    // With size 1920x1080 and point (0, 0), the index is 1079 * 1920.
                    frame[py + (size.y - 1 - px) * size.x] = 0;
                }
            }
        }
        // The camera is a private field of CameraManager and is read by reflection, so its shadow
        // can deliver the preview frame.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        shadowOf((Camera) field.get(scanner.getCameraManager())).invokePreviewCallback(frame);
        d.idle();
    }

    /** Picks a photo of the code from the album. */
    private void pickFromAlbum(CaptureActivity scanner, String text) throws Exception {
        d.click(R.id.capture_tv_to_album);
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Each matrix module maps to one pixel: set modules are black, the rest white.
                photo.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(d.app.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The saved file's URI is returned as the RESULT_OK answer to the scanner's own album
        // request.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        d.idle();
    }

    /**
     * Waits until the confirm dialog fragment is added, then idles so its dialog exists before
     * callers read its views.
     */
    private ConfirmDialogFragment dialog(CaptureActivity scanner) {
        d.waitUntil("the scanner's dialog", () -> scanner.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG) != null);
        d.idle();
        return (ConfirmDialogFragment) scanner.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
    }

    /**
     * Reads the text of a view inside a dialog fragment's shown dialog.
     */
    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    // ---- the server ----

    /** A campaign of this user with one ticket (type 1 raffle, 2 coupon) of one award, "Free cup". */
    private String campaign(String name, int mode, int ticketType, long ticketTime, long startedAgo) throws Exception {
        String body = "{\"activity_name\":\"" + name + "\",\"activity_describe\":\"" + name + " described\",\"activity_mode\":" + mode
                + ",\"vote_starttime\":" + (now - startedAgo) + ",\"activity_deadline\":" + (now + 10 * DAY) + ",\"sponsor\":\"Corner shop\""
                + ",\"ticket_mode\":1,\"tickets\":[{\"ticket_type\":" + ticketType + ",\"ticket_time\":" + ticketTime
                + ",\"ticket_describe\":\"At the counter\",\"awards\":[{\"award_name\":\"Free cup\",\"award_total_num\":\"100\"}]}]}";
        return (String) AppDriver.api("POST", "/v1/activity/" + me + "/create", body).get("aid");
    }
}
