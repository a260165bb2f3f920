/*
 * Exercises the staff features reached from the me tab against the local server replacement:
 * searching users with paging, granting authority to a found user, listing and revoking granted
 * users, and inviting a user into a campaign. Every test first runs staff(). It logs in, upgrades
 * the merchant through the form the closed staff entry offers, opens the staff screen, and leaves
 * home and me set for later steps. Server state is set up and checked through AppDriver's static
 * calls, while the UI is driven through the driver's current screen. The tests reset that screen
 * by hand when a screen returns to an earlier one.
 */
package com.evvilio.activity.ucoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvilio.activity.ucoupon.common.dialog.ConfirmDialog;
import com.evvilio.activity.ucoupon.ui.activity.ActivityManageActivity;
import com.evvilio.activity.ucoupon.ui.activity.AuthorityUserActivity;
import com.evvilio.activity.ucoupon.ui.activity.InviteUserImmediatelyActivity;
import com.evvilio.activity.ucoupon.ui.activity.MainActivity;
import com.evvilio.activity.ucoupon.ui.activity.PersonAuthorizeActivity;
import com.evvilio.activity.ucoupon.ui.activity.PosterActivityDetailActivity;
import com.evvilio.activity.ucoupon.ui.activity.SearchUserActivity;
import com.evvilio.activity.ucoupon.ui.activity.UserUpdateActivity;
import com.evvilio.network.PlatformPreference;
import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** Staff (search users, authorize, list and cancel, invite to a campaign), from the me tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
@SuppressWarnings("unchecked")
public class StaffTest {
    private final AppDriver d = new AppDriver();
    /**
     * Set by staff(); openStaff starts from it again.
     */
    private MainActivity home;
    /**
     * The logged-in user's id, set by staff() and used for the server checks and the campaign
     * path.
     */
    private String me;

    @Test
    public void searchPagesThroughUsers() {
        // Numbers run from 13600006101 to 13600006151: an i below 10 gets a padding 0 so every
        // number has 11 digits, e.g. i 7 gives 13600006107.
        for (int i = 1; i <= 51; i++) {
            AppDriver.server().createUser("136000061" + (i < 10 ? "0" : "") + i, "Pager " + i);
        }
        staff("13600000601");
        d.click(R.id.search_bar);
        d.next(SearchUserActivity.class);
        d.search("Pager");
        RecyclerView list = results();
        // Fifty per page: 51 matches give 50 rows, then the one left over after scrolling to the
        // last row.
        d.waitUntil("the first page", () -> list.getAdapter().getItemCount() == 50);
        list.scrollToPosition(49);
        d.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 51);
        d.idle();
        Set<Long> ids = new HashSet<>();
        // Distinct item ids show that the second page added a new user, not a repeat from the
        // first.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ids.add(list.getAdapter().getItemId(i));
        }
        assertEquals("51 different users", 51, ids.size());
        // The second page was requested as page 2 with size 50.
        assertTrue(AppDriver.server().requests().stream().anyMatch(r -> r.contains("/2/50/searchuser")));
    }

    @Test
    public void searchThatFindsNobody() {
        staff("13600000602");
        d.click(R.id.search_bar);
        SearchUserActivity search = d.next(SearchUserActivity.class);
        d.search("");
        assertEquals(search.getString(R.string.input_content_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        // An empty key sends no search, and the content view stays without children.
        assertEquals("an empty key searches nothing", 0, ((ViewGroup) search.findViewById(R.id.content)).getChildCount());

        d.search("Nobody at all");
        // Waits for the request to reach the server, then idles so its empty answer reaches the
        // list.
        d.waitUntil("the search", () -> AppDriver.server().requests().stream().anyMatch(r -> r.contains("key=Nobody")));
        d.idle();
        assertEquals(0, results().getAdapter().getItemCount());
    }

    @Test
    public void authorizeAUser() {
        String sam = AppDriver.server().createUser("13600000621", "Sam Staffer");
        PersonAuthorizeActivity staff = staff("13600000603");
        d.click(R.id.search_bar);
        d.next(SearchUserActivity.class);
        d.search("Sam Staffer");
        pickOnlyResult();
        AuthorityUserActivity user = d.next(AuthorityUserActivity.class);
        assertTrue(d.texts().contains(user.getString(R.string.authorize_user)));
        // This button on the user screen grants the authority.
        d.click(R.id.user_detail_send_message_bt);

        d.waitUntil("the grant at the server", () -> AppDriver.server().authorized(me).contains(sam));
        // The user screen starts the staff screen again and finishes itself.
        Intent back = shadowOf(d.app).getNextStartedActivity();
        assertEquals(PersonAuthorizeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(user.isFinishing());
        // The driver does not follow that return, so it is pointed back at the staff screen opened
        // earlier.
        d.current = staff;
        d.waitUntil("the staff list to show Sam", () -> d.texts().contains("Sam Staffer"));
        // participant_number counts the granted users.
        assertEquals("1", d.text(R.id.participant_number));
    }

    @Test
    public void listAndCancelAuthority() throws Exception {
        String tia = AppDriver.server().createUser("13600000631", "Tia Staffer");
        String uma = AppDriver.server().createUser("13600000632", "Uma Staffer");
        staff("13600000604");
        // Granted straight through the API; leaving and reopening the staff screen makes it load
        // them from the server.
        AppDriver.api("PUT", "/v1/users/authority", "{\"allocate_user\":[" + tia + "," + uma + "]}");
        d.click(R.id.back);
        PersonAuthorizeActivity staff = openStaff();
        d.waitUntil("the staff from the server", () -> d.texts().contains("Tia Staffer") && d.texts().contains("Uma Staffer"));
        assertEquals("2", d.text(R.id.participant_number));

        rowWith("Tia Staffer").findViewById(R.id.kickoff).performClick();
        d.idle();
        // The confirm dialog is found by its tag in the staff screen's fragment manager.
        DialogFragment confirm = (DialogFragment) staff.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG);
        confirm.getDialog().findViewById(R.id.ok).performClick();
        d.waitUntil("the server to drop Tia", () -> !AppDriver.server().authorized(me).contains(tia));
        d.waitUntil("the list to drop Tia", () -> !d.texts().contains("Tia Staffer"));
        // Only Tia is revoked; Uma keeps her authority and the count drops to 1.
        assertTrue(AppDriver.server().authorized(me).contains(uma));
        assertEquals("1", d.text(R.id.participant_number));
    }

    @Test
    public void inviteAUserToACampaign() throws Exception {
        String vera = AppDriver.server().createUser("13600000641", "Vera Guest");
        staff("13600000605");
        // Made before the relaunch so the home list loads it.
        String aid = campaign("Staff tea party");
        d.launch();
        d.next(MainActivity.class);
        d.clickText("Staff tea party");
        d.next(PosterActivityDetailActivity.class);
        // Waits until the manage entry is shown before clicking it.
        d.waitUntil("the detail", () -> d.current.findViewById(R.id.activity_manage).isShown());
        d.click(R.id.activity_manage);
        ActivityManageActivity manage = d.next(ActivityManageActivity.class);
        d.click(R.id.invite);
        d.next(SearchUserActivity.class);
        d.search("Vera Guest");
        pickOnlyResult();
        InviteUserImmediatelyActivity user = d.next(InviteUserImmediatelyActivity.class);
        d.click(R.id.user_detail_send_message_bt);

        // The invited user must now be a member of the campaign at the server.
        d.waitUntil("the invitation at the server", () -> AppDriver.members(aid).contains(vera));
        Intent back = shadowOf(d.app).getNextStartedActivity();
        assertEquals(ActivityManageActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(user.isFinishing());
        // Back to the manage screen, which the finishing invite screen returns to.
        d.current = manage;
        d.waitUntil("the participants to show Vera", () -> d.texts().contains("Vera Guest"));
        // participant_num formatted with 1 is the participant line after one invitation.
        assertTrue(d.texts().contains(manage.getString(R.string.participant_num, 1)));
    }

    // ---- the screens ----

    /**
     * Logs in, finds the staff entry closed to a merchant who has not upgraded, upgrades through the
     * form it offers, and opens the staff screen.
     */
    private PersonAuthorizeActivity staff(String mobile) {
        // Kept for openStaff and for the server checks.
        home = d.loginByPhone(mobile);
        me = PlatformPreference.INSTANCE.getUserId();
        ((TabLayout) home.findViewById(R.id.main_tabs)).getTabAt(2).select();
        d.idle();
        d.click(R.id.person_authorize);
        // For a merchant who has not upgraded, the staff entry opens no screen but a dialog whose
        // positive button leads to the upgrade form.
        assertNull("no staff screen before the upgrade", shadowOf(d.app).peekNextStartedActivity());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        UserUpdateActivity form = d.next(UserUpdateActivity.class);
        // The hint shows the not-yet-complete text once the form has loaded.
        d.waitUntil("the form", () -> d.text(R.id.hint).equals(form.getString(R.string.not_perfection)));
        d.type(R.id.merchant_name_et, "Corner shop");
        d.type(R.id.merchant_phone_et, "5550100");
        d.type(R.id.detail_address_et, "1 Main street");
        d.type(R.id.person_name_et, "Li");
        d.type(R.id.person_phone_et, "13900000000");
        d.click(R.id.region_container);
        // Accepts the city picker's current choice without changing it.
        ShadowDialog.getLatestDialog().findViewById(R.id.city_picker_ok).performClick();
        d.click(R.id.ok);
        // The upgrade is done once the stored senior level rises above 1.
        d.waitUntil("the upgrade", () -> PlatformPreference.INSTANCE.getSenior() > 1);
        d.click(R.id.back);
        return openStaff();
    }

    private PersonAuthorizeActivity openStaff() {
        // The staff entry is on home's me tab, so the driver is set to home before the click.
        d.current = home;
        d.click(R.id.person_authorize);
        return d.next(PersonAuthorizeActivity.class);
    }

    private RecyclerView results() {
        return ((PullRefreshLoadRecyclerView) d.current.findViewById(R.id.recyclerView)).getRecyclerView();
    }

    /** Taps the one user the search found. */
    private void pickOnlyResult() {
        RecyclerView list = results();
        // Waits for both the single row and its view holder, so the click below has a view.
        d.waitUntil("the user found", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        d.idle();
    }

    private View rowWith(String text) {
        // Finds the view with that text, then climbs to its ancestor that is a direct child of a
        // RecyclerView, the row's item view; the text must sit inside a list row.
        View view = AppDriver.find(d.current.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    // ---- the server, through the calls the app makes ----

    private String campaign(String name) throws Exception {
        // Times are Unix seconds: voting from now, the deadline 10 days (864000 s) on, the ticket
        // time 20 days on.
        long now = System.currentTimeMillis() / 1000;
        String body = "{\"activity_name\":\"" + name + "\",\"activity_describe\":\"" + name + "\",\"activity_mode\":3"
                + ",\"vote_starttime\":" + now + ",\"activity_deadline\":" + (now + 86400 * 10) + ",\"sponsor\":\"Corner shop\""
                + ",\"tickets\":[{\"ticket_type\":2,\"ticket_time\":" + (now + 86400 * 20) + ",\"ticket_describe\":\"At the counter\""
                + ",\"awards\":[{\"award_name\":\"Free cup\",\"award_total_num\":\"100\"}]}]}";
        // A mode 3 campaign with one ticket holding one award of 100; the aid is read from the
        // API's answer.
        return (String) AppDriver.api("POST", "/v1/activity/" + me + "/create", body).get("aid");
    }
}
