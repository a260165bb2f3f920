/*
 * Robolectric tests that log in as a merchant, seed campaigns, stories, tickets and card records
 * through API calls or direct calls on AppDriver.server(), then walk the app's screens and compare
 * what they show or send with what the server holds. Every test starts with merchant(), which
 * stores the logged-in user id in me; campaign(), story() and cards() build URLs or filters from
 * that id, so they only work after merchant() has run. Screens the test continues on are taken
 * with next(), while starts it only needs to check are read off the Robolectric shadow
 * application. Saved QR pictures are checked by comparing the camera directory's file names before
 * and after a tap on save.
 */
package com.evvilio.activity.ucoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvilio.activity.ucoupon.common.config.AppConfig;
import com.evvilio.activity.ucoupon.common.dialog.ConfirmDialog;
import com.evvilio.activity.ucoupon.ui.activity.ActivityCreatedActivity;
import com.evvilio.activity.ucoupon.ui.activity.ActivityManageActivity;
import com.evvilio.activity.ucoupon.ui.activity.CouponDistributionCenterActivity;
import com.evvilio.activity.ucoupon.ui.activity.CreateNewCardActivity;
import com.evvilio.activity.ucoupon.ui.activity.MainActivity;
import com.evvilio.activity.ucoupon.ui.activity.MemberCardListActivity;
import com.evvilio.activity.ucoupon.ui.activity.MemberCardStatisticsActivity;
import com.evvilio.activity.ucoupon.ui.activity.MemberCardUserInfoActivity;
import com.evvilio.activity.ucoupon.ui.activity.ModifyAvatarActivity;
import com.evvilio.activity.ucoupon.ui.activity.PersonalRechargeConsumeListActivity;
import com.evvilio.activity.ucoupon.ui.activity.PosterActivityDetailActivity;
import com.evvilio.activity.ucoupon.ui.activity.PosterCenterActivity;
import com.evvilio.activity.ucoupon.ui.activity.PosterQrCodeActivity;
import com.evvilio.activity.ucoupon.ui.activity.QrCodeActivity;
import com.evvilio.activity.ucoupon.ui.activity.RaffleActivityDetailActivity;
import com.evvilio.activity.ucoupon.ui.activity.RechargeConsumeListActivity;
import com.evvilio.activity.ucoupon.ui.activity.SearchActivity;
import com.evvilio.activity.ucoupon.ui.activity.StoryDetailActivity;
import com.evvilio.activity.ucoupon.ui.activity.UserDetailActivity;
import com.evvilio.activity.ucoupon.ui.activity.ValueCardCenterActivity;
import com.evvilio.activity.ucoupon.ui.activity.VoteDetailActivity;
import com.evvilio.network.PlatformPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A campaign's pages, from the home as the app opens them, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
@SuppressWarnings("unchecked")
public class CampaignPagesTest {
    private final AppDriver d = new AppDriver();
    /**
     * Id of the merchant logged in by merchant(); campaign() and story() post under it and cards()
     * counts only card activities whose creator_uid equals it.
     */
    private String me;

    /**
     * Two stories are made in order, then only the second gets a ticket, so the ranking must put
     * the later story above the earlier one.
     */
    @Test
    public void detailAndRankingComeFromTheServer() throws Exception {
        merchant("13700000801");
        String aid = campaign("Tea week", 3);
        String first = story(aid, "First poster");
        String second = story(aid, "Second poster");
        // The ticket is tied to the second story's sid, which is what should lift it to row 0.
        AppDriver.server().giveTicket(aid, AppDriver.server().createUser("13700000811", "Ann"), 0, second);

        openDetail("Tea week", PosterActivityDetailActivity.class);
        d.click(R.id.poster_center_container);
        d.next(PosterCenterActivity.class);
        RecyclerView list = d.list(R.id.recycler_view);
        // Rows are read only after both stories are in the adapter; reading earlier could see an
        // empty or partial list.
        d.waitUntil("the ranking", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("the story with a ticket ranks first", "Second poster", AppDriver.text(d.row(list, 0), R.id.poster_name));
        // The lower row identifies the first story by its sid, formatted through the story_id
        // string.
        assertEquals(d.app.getString(R.string.story_id, first), AppDriver.text(d.row(list, 1), R.id.sid));
    }

    /**
     * A campaign created by this merchant is reached from the third main tab's my-campaigns entry
     * and opens the vote detail, which lists the ticket holder.
     */
    @Test
    public void createdCampaignsOpenTheirVoteDetail() throws Exception {
        MainActivity home = merchant("13700000802");
        String aid = campaign("Cake days", 3);
        // Bob holds the ticket, so his name is the evidence that the vote detail loaded its list
        // from the server.
        AppDriver.server().giveTicket(aid, AppDriver.server().createUser("13700000812", "Bob"));
        ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(2).select();
        // Selecting the tab only takes effect once pending main-looper work has run, so the click
        // on my_campaigns comes after this.
        d.idle();
        d.click(R.id.my_campaigns);
        d.next(ActivityCreatedActivity.class);
        d.clickText("Cake days");
        d.next(VoteDetailActivity.class);
        d.waitUntil("the ticket holder", () -> d.texts().contains("Bob"));
        // The ticket list request for this campaign must reach the expiry endpoint and carry
        // type=4; the check scans every request the server logged.
        assertTrue("the type filter is sent", AppDriver.server().requests().stream()
                .anyMatch(r -> r.contains("/ticket/" + aid + "/") && r.contains("/expiry") && r.contains("type=4")));
    }

    /**
     * Covers the manage screen end to end: participant count, opening a participant, kicking one,
     * renaming the campaign and opening the background editor.
     */
    @Test
    public void manageListsKicksRenamesAndChangesTheBackground() throws Exception {
        merchant("13700000803");
        String aid = campaign("Bread club", 3);
        String carl = AppDriver.server().createUser("13700000813", "Carl");
        String dana = AppDriver.server().createUser("13700000814", "Dana");
        // Both users are invited through the API, so the manage list should hold exactly two
        // participants.
        AppDriver.api("POST", "/v1/activity/" + aid + "/invite/add", "{\"members\":[\"" + carl + "\",\"" + dana + "\"]}");
        openDetail("Bread club", PosterActivityDetailActivity.class);
        d.click(R.id.activity_manage);
        ActivityManageActivity manage = d.next(ActivityManageActivity.class);
        RecyclerView list = d.list(R.id.recycler_view);
        d.waitUntil("the participants", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(manage.getString(R.string.participant_num, 2), AppDriver.text(manage.getWindow().getDecorView(), R.id.manage_tv_participant_num));

        // Rows are found by the name they show, because the test does not rely on the order of
        // participants.
        rowWith(list, "Dana").findViewById(R.id.avatar).performClick();
        d.idle();
        // The started activity is read from the shadow instead of being followed, so later steps
        // stay on the manage screen.
        Intent participant = shadowOf(d.app).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), participant.getComponent().getClassName());
        assertEquals(dana, participant.getStringExtra(UserDetailActivity.USER_ID_EXTRA));

        View carlRow = rowWith(list, "Carl");
        carlRow.findViewById(R.id.kickoff).performClick();
        d.idle();
        // The kick only happens after the confirm dialog's OK; the server's member list must then
        // be exactly Dana.
        answer(true);
        d.waitUntil("the server to drop Carl", () -> AppDriver.members(aid).equals(Collections.singletonList(dana)));
        d.waitUntil("the count to follow", () -> d.texts().contains(manage.getString(R.string.participant_num, 1)));
        assertFalse(d.texts().contains("Carl"));

        d.click(R.id.manage_tv_activity_name);
        // Renaming goes through a popup window rather than an activity, so its content view is
        // taken from the latest popup.
        View popup = shadowOf(d.app).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_input)).setText("Bread club plus");
        popup.findViewById(R.id.tv_inputConfirm).performClick();
        // The server must hold the new name before the title on screen is checked.
        d.waitUntil("the server to hold the new name", () -> campaignField(aid, "activity_name").equals("Bread club plus"));
        d.idle();
        assertEquals("Bread club plus", AppDriver.text(manage.getWindow().getDecorView(), R.id.manage_tv_activity_name));

        d.click(R.id.manage_activity_bg);
        // Tapping the background starts ModifyAvatarActivity with this campaign's aid and the
        // activity_bg string as its title.
        Intent background = shadowOf(d.app).getNextStartedActivity();
        assertEquals(ModifyAvatarActivity.class.getName(), background.getComponent().getClassName());
        assertEquals(aid, background.getStringExtra(ModifyAvatarActivity.EXTRA_AID));
        assertEquals(manage.getString(R.string.activity_bg), background.getStringExtra(ModifyAvatarActivity.EXTRA_TITLE));

    }

    /**
     * Delete asks for confirmation; cancelling keeps the campaign and starts nothing, confirming
     * removes it on the server and opens a fresh home.
     */
    @Test
    public void deletingAsksToConfirmThenTheHomeOpensWithoutIt() throws Exception {
        merchant("13700000804");
        String aid = campaign("Soup month", 3);
        // The home returned here is the one launch() opened, kept so the test can check later that
        // it also drops the deleted campaign.
        MainActivity open = openDetail("Soup month", PosterActivityDetailActivity.class);
        d.click(R.id.activity_manage);
        d.next(ActivityManageActivity.class);
        d.click(R.id.delete);
        answer(false);
        assertTrue("cancelled: still there", campaignIds().contains(aid));
        assertNull(shadowOf(d.app).peekNextStartedActivity());
        d.click(R.id.delete);
        answer(true);
        // Confirming the delete starts a new MainActivity.
        MainActivity home = d.next(MainActivity.class);
        assertFalse(campaignIds().contains(aid));
        // The new home must not list the deleted campaign; then the older home, still alive, must
        // drop it as well.
        d.current = home;
        d.idle();
        assertFalse(d.texts().contains("Soup month"));
        d.current = open;
        d.waitUntil("the home that was open to drop it", () -> !d.texts().contains("Soup month"));
    }

    /**
     * The poster QR screen, opened from the ranking, shows a QR that decodes to the story URL
     * built from the campaign and story share key, and saving writes a picture with the same code.
     */
    @Test
    public void posterQrCodeEncodesTheStoryUrlAndSaves() throws Exception {
        merchant("13700000805");
        String aid = campaign("Juice fair", 3);
        String sid = story(aid, "Juice poster");
        openDetail("Juice fair", PosterActivityDetailActivity.class);
        d.click(R.id.poster_center_container);
        d.next(PosterCenterActivity.class);
        d.waitUntil("the ranking", () -> d.list(R.id.recycler_view).getAdapter().getItemCount() == 1);
        d.click(R.id.poster_qr_code);
        d.next(PosterQrCodeActivity.class);
        ImageView qr = waitForQr();
        // The drawable is a BitmapDrawable because waitForQr() only returns once it is one.
        assertEquals(AppConfig.buildStoryQrUrl(AppDriver.sharekey(aid, sid)), AppDriver.decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        assertTrue(d.texts().contains(d.app.getString(R.string.story_id, sid)));
        // The saved file is decoded from disk, so the check covers what was written and not just
        // what is on screen.
        byte[] file = java.nio.file.Files.readAllBytes(new File(AppConfig.getCameraDir(), saveAddsOnePicture()).toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(file, 0, file.length);
        assertEquals(AppConfig.buildStoryQrUrl(AppDriver.sharekey(aid, sid)), AppDriver.decode(picture));
    }

    /**
     * The same story QR as the poster screen, reached instead by opening the story from the
     * ranking and tapping its QR button.
     */
    @Test
    public void storyQrCodeFromTheRanking() throws Exception {
        merchant("13700000815");
        String aid = campaign("Milk week", 3);
        String sid = story(aid, "Milk poster");
        openDetail("Milk week", PosterActivityDetailActivity.class);
        d.click(R.id.poster_center_container);
        d.next(PosterCenterActivity.class);
        d.clickText("Milk poster");
        d.next(StoryDetailActivity.class);
        d.waitUntil("the story", () -> d.texts().contains("Milk poster"));
        d.click(R.id.produce_qr_code);
        d.next(QrCodeActivity.class);
        ImageView qr = waitForQr();
        assertEquals(AppConfig.buildStoryQrUrl(AppDriver.sharekey(aid, sid)), AppDriver.decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        saveAddsOnePicture();
    }

    /**
     * A mode 1 campaign opens the raffle detail; its distribution centre has the server make 20
     * stories, shows the first one's QR and id, and refresh and reload move between cards.
     */
    @Test
    public void couponCentreCreatesStoriesAndWalksTheCards() throws Exception {
        merchant("13700000806");
        String aid = campaign("Lucky cups", 1);
        openDetail("Lucky cups", RaffleActivityDetailActivity.class);
        d.click(R.id.poster_center_container);
        d.next(CouponDistributionCenterActivity.class);
        d.waitUntil("the stories made at the server", () -> AppDriver.server().stories(aid).size() == 20);
        ImageView qr = waitForQr();
        // The first card shown is taken to be the first story the server stored for this campaign.
        String firstSid = (String) AppDriver.server().stories(aid).get(0).get("sid");
        assertEquals(AppConfig.buildCouponDistributeQrUrl(AppDriver.sharekey(aid, firstSid)), AppDriver.decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        String firstId = d.app.getString(R.string.id, firstSid);
        assertEquals(firstId, AppDriver.text(d.current.getWindow().getDecorView(), R.id.tv_id));
        // Refresh must show a different id; reload must bring back the first one.
        d.click(R.id.refresh);
        d.waitUntil("the next card", () -> !firstId.equals(AppDriver.text(d.current.getWindow().getDecorView(), R.id.tv_id)));
        d.click(R.id.reload);
        d.waitUntil("the first card again", () -> firstId.equals(AppDriver.text(d.current.getWindow().getDecorView(), R.id.tv_id)));
    }

    /**
     * The card centre's create-new-card entry shows a QR that decodes to the member-card URL built
     * from the sharekey of the first story the server holds for the card.
     */
    @Test
    public void cardTileOpensItsCentreAndTheCardPoster() throws Exception {
        MainActivity home = merchant("13700000807");
        ValueCardCenterActivity centre = cardCentre(home);
        d.click(R.id.create_new_card_container);
        d.next(CreateNewCardActivity.class);
        ImageView qr = waitForQr();
        String aid = centreAid(centre);
        Map<String, Object> cardStory = AppDriver.server().stories(aid).get(0);
        assertEquals(AppConfig.buildMemberCardQrUrl((String) cardStory.get("sharekey")), AppDriver.decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        saveAddsOnePicture();
    }

    /**
     * A card member with a recorded value shows in the card's member list and in its statistics,
     * and each row or button starts the matching detail or record list.
     */
    @Test
    public void cardMembersAndRecords() throws Exception {
        MainActivity home = merchant("13700000808");
        ValueCardCenterActivity centre = cardCentre(home);
        String aid = centreAid(centre);
        String eve = AppDriver.server().createUser("13700000818", "Eve");
        AppDriver.server().giveTicket(aid, eve);
        // The value 50 is what the member row's value field must then show as text.
        AppDriver.server().recordCardRecord(aid, eve, 1, 50);

        d.click(R.id.card_list_container);
        d.next(MemberCardListActivity.class);
        RecyclerView members = d.list(R.id.recycler_view);
        d.waitUntil("the card's member", () -> d.texts().contains("Eve"));
        assertEquals("50", AppDriver.text(rowWith(members, "Eve"), R.id.value));
        rowWith(members, "Eve").performClick();
        d.idle();
        assertEquals(MemberCardUserInfoActivity.class.getName(), shadowOf(d.app).getNextStartedActivity().getComponent().getClassName());

        // The test returns to the card centre kept from cardCentre() to open the statistics
        // screen.
        d.current = centre;
        d.click(R.id.data_statistics_container);
        d.next(MemberCardStatisticsActivity.class);
        RecyclerView records = d.list(R.id.recycler_view);
        d.waitUntil("the card's member", () -> d.texts().contains("Eve"));
        d.click(R.id.all_records);
        // The all-records button is checked by the start it records, not by following it.
        assertEquals(RechargeConsumeListActivity.class.getName(), shadowOf(d.app).getNextStartedActivity().getComponent().getClassName());
        rowWith(records, "Eve").performClick();
        d.idle();
        Intent personal = shadowOf(d.app).getNextStartedActivity();
        assertEquals(PersonalRechargeConsumeListActivity.class.getName(), personal.getComponent().getClassName());
        assertEquals(eve, personal.getStringExtra(PersonalRechargeConsumeListActivity.EXTRA_UID));
    }

    /**
     * Searching by a campaign id shows that campaign once, even though the server gets two search
     * requests for the key; a text search then finds a story and opens its detail.
     */
    @Test
    public void searchFindsACampaignByIdAndStoriesByText() throws Exception {
        MainActivity home = merchant("13700000809");
        String aid = campaign("Noodle night", 3);
        story(aid, "Noodles for two");
        d.current = home;
        d.click(R.id.main_search);
        d.next(SearchActivity.class);
        d.search(aid);
        d.waitUntil("the campaign", () -> d.texts().contains("Noodle night"));
        // Two requests with this key must arrive before the count is checked, so the single row is
        // not read while the second load is still pending.
        d.waitUntil("the list's own load beside the first", () -> AppDriver.server().requests().stream()
                .filter(r -> r.contains("/search?") && r.contains("key=" + aid)).count() == 2);
        d.idle();
        assertEquals("shown once", 1, d.list(R.id.recyclerView).getAdapter().getItemCount());
        d.search("for two");
        d.waitUntil("the story", () -> d.texts().contains("Noodles for two"));
        d.clickText("Noodles for two");
        assertEquals(StoryDetailActivity.class.getName(), shadowOf(d.app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * An empty key must add no view to the content area and send no request; a key with no match
     * must leave the result list with zero items.
     */
    @Test
    public void anEmptyKeyDoesNothingAndNoMatchShowsAnEmptyList() throws Exception {
        MainActivity home = merchant("13700000810");
        d.current = home;
        d.click(R.id.main_search);
        SearchActivity search = d.next(SearchActivity.class);
        // Request count before searching, used as the baseline for both checks.
        int requests = AppDriver.server().requests().size();
        d.search("");
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.content)).getChildCount());
        assertEquals(requests, AppDriver.server().requests().size());
        d.search("nothing like this");
        // The later search is known to have been answered only once the request count grows past
        // the baseline.
        d.waitUntil("the search to answer", () -> AppDriver.server().requests().size() > requests);
        d.idle();
        RecyclerView list = d.list(R.id.recyclerView);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // ---- the app's screens ----

    /** Logs in by phone as an upgraded merchant who never set an avatar (the posters' logo). */
    private MainActivity merchant(String mobile) throws Exception {
        MainActivity home = d.loginByPhone(mobile);
        // The id is read right after login, before the upgrade call, and is kept for all later
        // server calls in the test.
        me = PlatformPreference.INSTANCE.getUserId();
        // The upgrade is made at the server; the home only learns of it through
        // readTheUpgradeOnTheMeTab.
        AppDriver.api("PUT", "/v1/users/advance", "{\"merchant_name\":\"Corner shop\",\"merchant_phone\":\"5550100\"}");
        d.readTheUpgradeOnTheMeTab(home);
        return home;
    }

    /** Starts the app again (the home lists what the server has now) and opens a campaign's detail. */
    private MainActivity openDetail(String name, Class<? extends Activity> detail) {
        d.launch();
        MainActivity home = d.next(MainActivity.class);
        d.waitUntil("the home to list " + name, () -> d.texts().contains(name));
        d.clickText(name);
        d.next(detail);
        // campaign() sets the description to the name plus " described", so seeing that text shows
        // the detail came from the server.
        d.waitUntil("the detail from the server", () -> d.texts().contains(name + " described"));
        return home;
    }

    /**
     * Opens the value card centre from the second title tab once the server holds the merchant's
     * three card activities.
     */
    private ValueCardCenterActivity cardCentre(MainActivity home) {
        d.current = home;
        TabLayout tabs = home.findViewById(R.id.title_tab);
        tabs.getTabAt(1).select();
        d.waitUntil("the three default cards", () -> cards() == 3);
        // The tile is clicked again on every check until a started activity is recorded, and
        // next() then takes that start.
        d.waitUntil("the tile to open its centre", () -> {
            home.findViewById(R.id.value_card_center).performClick();
            return shadowOf(d.app).peekNextStartedActivity() != null;
        });
        return d.next(ValueCardCenterActivity.class);
    }

    /**
     * The card centre's campaign id comes from the ActivityBrief parcelable in its starting
     * intent, not from the server.
     */
    private String centreAid(ValueCardCenterActivity centre) {
        return ((com.evvilio.network.response.data.ActivityBrief) centre.getIntent()
                .getParcelableExtra(ValueCardCenterActivity.EXTRA_ACTIVITY_BRIEF)).getAid();
    }

    /**
     * Returns only once img_qrcode exists and holds a BitmapDrawable, so callers can cast its
     * drawable and read the bitmap.
     */
    private ImageView waitForQr() {
        d.waitUntil("the QR code", () -> d.current.findViewById(R.id.img_qrcode) != null
                && ((ImageView) d.current.findViewById(R.id.img_qrcode)).getDrawable() instanceof BitmapDrawable);
        return d.current.findViewById(R.id.img_qrcode);
    }

    /**
     * Scans only the rows the RecyclerView currently has as children, so a row not laid out is not
     * found; throws AssertionError when none matches.
     */
    private View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static boolean contains(View view, String text) {
        return AppDriver.find(view, text) != null;
    }

    /** Answers the confirm dialog that shows. */
    private void answer(boolean ok) {
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) d.current).getSupportFragmentManager()
                .findFragmentByTag(ConfirmDialog.TAG);
        assertTrue("a confirm dialog shows", confirm != null && confirm.getDialog().isShowing());
        confirm.getDialog().findViewById(ok ? R.id.ok : R.id.cancel).performClick();
        d.idle();
    }

    // ---- the server ----

    /** A campaign of this user (mode 1-2 raffle-style, 3 and up promotion) with one coupon ticket. */
    private String campaign(String name, int mode) throws Exception {
        // Times are in seconds; voting starts now, the deadline is 864000 seconds (10 days) later
        // and the ticket runs out after 20 days.
        long now = System.currentTimeMillis() / 1000;
        String body = "{\"activity_name\":\"" + name + "\",\"activity_describe\":\"" + name + " described\",\"activity_mode\":" + mode
                + ",\"vote_starttime\":" + now + ",\"activity_deadline\":" + (now + 86400 * 10) + ",\"sponsor\":\"Corner shop\""
                + ",\"tickets\":[{\"ticket_type\":2,\"ticket_time\":" + (now + 86400 * 20) + ",\"ticket_describe\":\"At the counter\""
                + ",\"awards\":[{\"award_name\":\"Free cup\",\"award_total_num\":\"100\"}]}]}";
        return (String) AppDriver.api("POST", "/v1/activity/" + me + "/create", body).get("aid");
    }

    private String story(String aid, String title) throws Exception {
        String body = "{\"title\":\"" + title + "\",\"type\":1,\"num\":1,\"aid\":\"" + aid + "\",\"data\":[{\"images\":[],\"describe\":\"" + title + "\"}]}";
        // The response's data list holds the made stories; with num 1 only the first entry's sid
        // is used.
        List<Map<String, Object>> made = (List<Map<String, Object>>) AppDriver.api("POST", "/v1/story/" + me + "/evoucher", body).get("data");
        return (String) made.get(0).get("sid");
    }

    /**
     * Linear scan of the server's activities by aid; throws AssertionError if none matches, and
     * returns null if the key is absent.
     */
    private static Object campaignField(String aid, String key) {
        for (Map<String, Object> a : AppDriver.server().activities()) {
            if (aid.equals(a.get("aid"))) {
                return a.get(key);
            }
        }
        throw new AssertionError("no campaign " + aid);
    }

    private static Set<String> campaignIds() {
        Set<String> ids = new HashSet<>();
        for (Map<String, Object> a : AppDriver.server().activities()) {
            ids.add((String) a.get("aid"));
        }
        return ids;
    }

    /**
     * Boolean.TRUE.equals counts only activities whose card flag is exactly true, so a missing or
     * null flag does not count.
     */
    private int cards() {
        int n = 0;
        for (Map<String, Object> a : AppDriver.server().activities()) {
            if (Boolean.TRUE.equals(a.get("card")) && me.equals(a.get("creator_uid"))) {
                n++;
            }
        }
        return n;
    }

    // ---- pictures ----

    /** Taps save and returns the one picture it adds to the device's pictures. */
    private String saveAddsOnePicture() {
        Set<String> before = saved();
        d.click(R.id.save);
        Set<String> after = saved();
        // What remains after removing the earlier names is what this save added; a save that
        // overwrote an existing name would leave zero.
        after.removeAll(before);
        assertEquals(1, after.size());
        return after.iterator().next();
    }

    private static Set<String> saved() {
        // File.list returns null when the directory does not exist, which is taken as no pictures
        // saved yet.
        String[] names = new File(AppConfig.getCameraDir()).list();
        return names == null ? new HashSet<>() : new HashSet<>(Arrays.asList(names));
    }
}
