/*
 * Drives the home screen after a phone login and checks it against the local server. It covers the
 * campaigns list (paging, refresh, empty and error states, opening a detail), the member-card
 * tiles, the stories list, the bottom tabs and the me page. Test data is posted as JSON over
 * HttpURLConnection with the logged-in user's id and token, so each test logs in before making any
 * data. Pages are found by walking nested fragment managers. Each screen the app starts is checked
 * by taking the next started intent from Robolectric's application shadow.
 */
package com.evvilio.activity.ucoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.evvilio.activity.ucoupon.ui.activity.ActivitySceneActivity;
import com.evvilio.activity.ucoupon.ui.activity.EditUserInfoActivity;
import com.evvilio.activity.ucoupon.ui.activity.MainActivity;
import com.evvilio.activity.ucoupon.ui.activity.PosterActivityDetailActivity;
import com.evvilio.activity.ucoupon.ui.activity.RaffleActivityDetailActivity;
import com.evvilio.activity.ucoupon.ui.activity.SettingActivity;
import com.evvilio.activity.ucoupon.ui.activity.StoryDetailActivity;
import com.evvilio.activity.ucoupon.ui.activity.UserManualActivity;
import com.evvilio.activity.ucoupon.ui.activity.UserUpdateActivity;
import com.evvilio.activity.ucoupon.ui.activity.ValueCardCenterActivity;
import com.evvilio.activity.ucoupon.ui.fragment.HomeActivityFragment;
import com.evvilio.activity.ucoupon.ui.fragment.HomeStoryFragment;
import com.evvilio.activity.ucoupon.ui.fragment.MeFragment;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.response.FriendStoryData;
import com.evvilio.network.response.data.ActivityBrief;
import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.base.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.base.RefreshLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The pages of the home screen after a phone login, against the local server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own driver. The tests also
     * log in with different numbers, so per-user data, such as the counted member cards, belongs
     * to that test alone.
     */
    private final AppDriver d = new AppDriver();

    @Test
    public void campaignsPageListsRefreshesAndLoadsMore() throws Exception {
        d.loginByPhone("13500000401");
        // The list is taken before the campaigns exist, so they show only after the refresh
        // triggered below.
        PullRefreshLoadRecyclerView list = list(HomeActivityFragment.class);
        // Twelve campaigns with a page of ten give a full first page and a second page of two: 10
        // rows after the refresh, 12 after loading more.
        for (int i = 1; i <= 12; i++) {
            campaign("Campaign " + i, 3);
        }
        list.getRefreshView().setState(RefreshLayout.STATE_LOADING); // the pull's release
        d.waitUntil("the first page", () -> rows(list) == 10);
        // Campaign 12 is the newest and newest comes first, so it is on the first page while
        // Campaigns 1 and 2 are not yet loaded.
        assertTrue(d.texts().contains("Campaign 12"));
        // Position 9 is the last row of the first page, and bringing it into view is what asks for
        // the next page.
        list.getRecyclerView().scrollToPosition(9);
        d.waitUntil("the next page", () -> rows(list) == 12);
        // After the last two rows arrive, the footer must report that there is nothing more.
        assertEquals(LoadMoreLayout.STATE_NO_MORE, list.getLoadMoreView().getState());
    }

    @Test
    public void campaignOpensItsDetail() throws Exception {
        d.loginByPhone("13500000402");
        // Mode 1 opens the raffle detail and mode 3 the poster detail, as the two checks below
        // expect; each call returns the campaign's aid.
        String raffle = campaign("Lucky draw", 1);
        String poster = campaign("Poster week", 3);
        PullRefreshLoadRecyclerView list = list(HomeActivityFragment.class);
        list.getRefreshView().setState(RefreshLayout.STATE_LOADING);
        d.waitUntil("both campaigns", () -> rows(list) == 2);
        clickRow(list, 0); // newest first
        Intent detail = opened(PosterActivityDetailActivity.class);
        assertEquals(poster, detail.getStringExtra(PosterActivityDetailActivity.EXTRA_AID));
        // opened takes the intent off Robolectric's queue, so this check sees only the start
        // caused by this second click.
        clickRow(list, 1);
        assertEquals(raffle, opened(RaffleActivityDetailActivity.class).getStringExtra(RaffleActivityDetailActivity.EXTRA_AID));
    }

    @Test
    public void emptyCampaignsPageShowsItsHint() {
        d.loginByPhone("13500000403");
        PullRefreshLoadRecyclerView list = list(HomeActivityFragment.class);
        // A new user has no campaigns, so the first load ends in the empty-reload footer instead
        // of rows.
        d.waitUntil("the empty state", () -> list.getLoadMoreView().getState() == LoadMoreLayout.STATE_EMPTY_RELOAD);
        assertTrue(d.texts().contains(d.app.getString(R.string.activity_empty_hint)));
    }

    @Test
    public void serverErrorOnTheFirstPages() throws Exception {
        d.loginByPhone("13500000404");
        // Made at the working server before the switch; the zero-row checks below show none of it
        // reaches the list once every request fails.
        campaign("Kept", 3);
        // Port 0 lets the system choose a free port, which is read back through getAddress below.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array because the handler lambda can capture only effectively final
        // locals, yet the body must change midway.
        boolean[] emptyBody = {false};
        failing.createContext("/", ex -> {
            // Every request gets status 500: the first half sends a JSON error body, the second an
            // empty one, and both must produce a toast and no rows.
            byte[] body = (emptyBody[0] ? "" : "{\"code\":10000,\"message\":\"server error\"}").getBytes(StandardCharsets.UTF_8);
            // For the empty body the length is 0, which makes HttpServer send a chunked response
            // with no content.
            ex.sendResponseHeaders(500, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        failing.start();
        // MainActivity is then started anew, so the home pages make their first requests after the
        // switch.
        System.setProperty("ucoupon.server", "http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            // Cleared so the toast checked below can come only from this failure.
            ShadowToast.reset();
            d.start(new Intent(d.app, MainActivity.class));
            PullRefreshLoadRecyclerView campaigns = list(HomeActivityFragment.class);
            // A failed first load leaves the footer in the no-more state, not empty-reload.
            d.waitUntil("the campaigns error", () -> campaigns.getLoadMoreView().getState() == LoadMoreLayout.STATE_NO_MORE);
            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertEquals(0, rows(campaigns));
            ShadowToast.reset();
            // Set before switching tabs, so the stories page's first request already gets the
            // empty body.
            emptyBody[0] = true;
            homeTab(2);
            PullRefreshLoadRecyclerView stories = list(HomeStoryFragment.class);
            d.waitUntil("the stories error", () -> stories.getLoadMoreView().getState() == LoadMoreLayout.STATE_NO_MORE);
            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertEquals(0, rows(stories));
        } finally {
            // Restored in finally so later tests reach the local server replacement even when an
            // assertion above failed.
            System.setProperty("ucoupon.server", AppDriver.server().baseUrl());
            failing.stop(0);
        }
    }

    @Test
    public void memberCardsPageCreatesTheDefaultCardsOnce() {
        d.loginByPhone("13500000405");
        // Tab 1 of the home bar is the member-card page, with one tile per card kind.
        homeTab(1);
        d.waitUntil("three tiles", () -> d.current.findViewById(R.id.value_card_center).isShown()
                && d.current.findViewById(R.id.counting_card_center).isShown()
                && d.current.findViewById(R.id.score_card_center).isShown());
        // Counts the server's card activities created by this user; opening the page must have
        // made exactly three, one per tile, with no duplicates.
        int cards = 0;
        for (Map<String, Object> a : AppDriver.server().activities()) {
            if (Boolean.TRUE.equals(a.get("card")) && PlatformPreference.INSTANCE.getUserId().equals(a.get("creator_uid"))) {
                cards++;
            }
        }
        assertEquals(3, cards);
        int[] tiles = {R.id.value_card_center, R.id.counting_card_center, R.id.score_card_center};
        // Tile mode-1 must open the value-card centre with a brief of that mode: value 1, counting
        // 2, score 3.
        for (int mode = 1; mode <= 3; mode++) {
            d.click(tiles[mode - 1]);
            ActivityBrief brief = opened(ValueCardCenterActivity.class)
                    .getParcelableExtra(ValueCardCenterActivity.EXTRA_ACTIVITY_BRIEF);
            assertEquals(mode, brief.getActivityMode());
        }
    }

    @Test
    public void storiesPageShowsAllStoriesAndOpensOne() throws Exception {
        d.loginByPhone("13500000406");
        // Posted through the API as the logged-in user, so the stories page has data when it first
        // loads.
        call("POST", "/v1/story/" + PlatformPreference.INSTANCE.getUserId() + "/evoucher",
                "{\"title\":\"Morning\",\"type\":1,\"num\":2,\"data\":[{\"describe\":\"Fresh bread\",\"images\":[\"bread.jpg\"]}]}");
        homeTab(2);
        PullRefreshLoadRecyclerView list = list(HomeStoryFragment.class);
        // The page is expected to list two rows after this one post, and three after the next.
        d.waitUntil("both stories", () -> rows(list) == 2);
        assertTrue(d.texts().contains("Morning"));
        call("POST", "/v1/story/" + PlatformPreference.INSTANCE.getUserId() + "/evoucher",
                "{\"title\":\"Evening\",\"type\":1,\"num\":1,\"data\":[{\"describe\":\"Soup\",\"images\":[\"soup.jpg\"]}]}");
        // A real drag rather than a refresh-state change, so the pull gesture itself must cause
        // the reload.
        pull(list);
        d.waitUntil("the new story after a pull", () -> rows(list) == 3);
        // Evening is newest and takes row 0, so row 1 belongs to the Morning post.
        clickRow(list, 1);
        // The detail screen receives the story as a Parcelable under the key FriendStoryData.
        FriendStoryData story = opened(StoryDetailActivity.class).getParcelableExtra("FriendStoryData");
        assertEquals("Morning", story.getTitle());
    }

    @Test
    public void meTabShowsTheUserAndOpensItsEntries() {
        // The user exists with a nickname before the login, so the me tab has a name to show; uid
        // is the id the server gave it.
        String uid = AppDriver.server().createUser("13500000407", "Corner baker");
        MainActivity home = d.loginByPhone("13500000407");
        ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(2).select();
        // Tab 2 of the bottom bar is the me page; the name shows once the user's data has loaded.
        d.waitUntil("the user", () -> d.texts().contains("Corner baker"));
        // The id line formats the server's uid into the id_number string.
        assertTrue(d.texts().contains(d.app.getString(R.string.id_number, uid)));
        // Each entry is clicked on the fragment's own view, and opened checks and consumes the
        // screen it starts, in order.
        View me = page(MeFragment.class).getView();
        me.findViewById(R.id.login).performClick();
        opened(EditUserInfoActivity.class);
        me.findViewById(R.id.merchant_info).performClick();
        opened(UserUpdateActivity.class);
        me.findViewById(R.id.setting).performClick();
        opened(SettingActivity.class);
        me.findViewById(R.id.user_manual).performClick();
        opened(UserManualActivity.class);
    }

    @Test
    public void tabsSwitchAndAddOpensCampaignCreation() {
        MainActivity home = d.loginByPhone("13500000408");
        // main_tabs is the bottom bar; the home pages have their own bar, title_tab, which homeTab
        // uses.
        TabLayout tabs = home.findViewById(R.id.main_tabs);
        tabs.getTabAt(2).select();
        // Lets posted work run so the fragment switch takes effect before it is checked.
        d.idle();
        assertTrue(page(MeFragment.class).isVisible());
        assertTrue(d.texts().contains(d.app.getString(R.string.me_setting)));
        // Tab 1 is not a page: selecting it starts campaign creation.
        tabs.getTabAt(1).select();
        d.idle();
        opened(ActivitySceneActivity.class);
        // The bar is put back on the tab that was showing, so the me page stays visible.
        assertEquals("the bar stays on the me tab", 2, tabs.getSelectedTabPosition());
        assertTrue(page(MeFragment.class).isVisible());
        tabs.getTabAt(0).select();
        d.idle();
        assertTrue(!page(MeFragment.class).isVisible() && page(HomeActivityFragment.class).isVisible());
        // The add button on the campaigns page opens the same creation screen as bottom tab 1.
        d.click(R.id.add);
        opened(ActivitySceneActivity.class);
    }

    /** Drags the list down from its top by a finger, holds, and lets go: a pull to refresh. */
    private void pull(PullRefreshLoadRecyclerView list) {
        // Touches go straight to the inner RecyclerView at its horizontal centre, starting 10 px
        // from its top.
        RecyclerView rv = list.getRecyclerView();
        long start = SystemClock.uptimeMillis();
        float x = rv.getWidth() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Thirty moves 16 ms apart, with y growing 30 px a step until step 20 (y 610) and then
        // held. For example, step 5 is at y 160 at start+80 ms, and steps 21 to 30 keep the finger
        // still.
        for (int step = 1; step <= 30; step++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16, MotionEvent.ACTION_MOVE, x, 10 + Math.min(step, 20) * 30, 0));
        }
        // Released at start+500 ms at the held y of 610, a 600 px drag in all.
        rv.dispatchTouchEvent(MotionEvent.obtain(start, start + 500, MotionEvent.ACTION_UP, x, 610, 0));
        // Lets the work posted by the release run before the caller starts waiting.
        d.idle();
    }

    /** Creates a campaign of the logged-in merchant at the server; returns its aid. */
    private String campaign(String name, int mode) throws Exception {
        // The deadline is one day ahead in Unix seconds. The name goes into the JSON unescaped, so
        // it must not hold quotes or backslashes.
        String answer = call("POST", "/v1/activity/" + PlatformPreference.INSTANCE.getUserId() + "/create",
                "{\"activity_name\":\"" + name + "\",\"activity_mode\":" + mode + ",\"activity_deadline\":"
                        + (System.currentTimeMillis() / 1000 + 86400) + ",\"pic\":\"p.jpg\"}");
        // Keeps the digits after "aid": whether or not the server quotes the value, so an answer
        // holding "aid":"42" gives 42. If nothing matches, replaceAll returns the whole answer
        // unchanged.
        return answer.replaceAll(".*\"aid\":\"?(\\d+).*", "$1");
    }

    /**
     * Sends the JSON as the logged-in user, with the stored token in the Authorization header. It
     * fails the test unless the status is 200 and the body carries code 0, and returns the body.
     */
    private String call(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.server().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Token " + PlatformPreference.INSTANCE.getToken());
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only the start of input, so next() returns the whole body
            // as one token.
            String answer = in.useDelimiter("\\A").next();
            assertTrue(answer, answer.contains("\"code\":0"));
            return answer;
        }
    }

    /**
     * Selects a page on the home screen's own tab bar (1 member cards, 2 stories, as these tests
     * use it) and lets the switch run.
     */
    private void homeTab(int index) {
        ((TabLayout) d.current.findViewById(R.id.title_tab)).getTabAt(index).select();
        d.idle();
    }

    /** The fragment of that class anywhere on the current screen. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page(Class<T> type) {
        // Starts at the activity's fragment manager and descends through every child manager, so
        // fragments nested in other fragments are found too.
        Fragment found = find(((FragmentActivity) d.current).getSupportFragmentManager().getFragments(), type);
        assertNotNull(type.getSimpleName(), found);
        return (T) found;
    }

    /**
     * Depth first: each fragment is tested before its children, and the first match wins; returns
     * null when none matches.
     */
    private static Fragment find(java.util.List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f;
            }
            Fragment inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private PullRefreshLoadRecyclerView list(Class<? extends Fragment> type) {
        // Each list page keeps its list under the id recyclerView in its own view.
        return page(type).getView().findViewById(R.id.recyclerView);
    }

    private static int rows(PullRefreshLoadRecyclerView list) {
        // The adapter's count of loaded items, not the number of rows laid out on screen.
        return list.getRecyclerView().getAdapter().getItemCount();
    }

    private void clickRow(PullRefreshLoadRecyclerView list, int position) {
        RecyclerView rv = list.getRecyclerView();
        // Scrolled and laid out first, because findViewHolderForAdapterPosition gives null for a
        // row that has no view yet.
        rv.scrollToPosition(position);
        d.idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        d.idle();
    }

    /** The screen the app asked to open, which must be of the expected class. */
    private Intent opened(Class<?> expected) {
        // peek leaves the intent queued and getNextStartedActivity then removes it, so successive
        // calls check the started screens in order.
        d.waitUntil("a screen to open", () -> shadowOf(d.app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(d.app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
