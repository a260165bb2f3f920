/*
 * Robolectric tests that walk the app's story screens through AppDriver, the way a person taps
 * them, against the local server replacement. Each test first calls merchantWithCampaign, which
 * logs in under a fresh phone number, stores the user id in me and posts a campaign straight to
 * the API. Only after that can story and picture seed data, because both build their paths from
 * me. The helpers openDetail, openStory and openCreate then reach a screen. Each test checks what
 * the screen shows and what the server replacement recorded: its stories, stored objects and
 * request lines.
 */
package com.evvilio.activity.ucoupon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvilio.activity.ucoupon.common.config.AppConfig;
import com.evvilio.activity.ucoupon.model.db.StoryInfoEntry;
import com.evvilio.activity.ucoupon.ui.activity.CreateStoryActivity;
import com.evvilio.activity.ucoupon.ui.activity.HistoryStoryActivity;
import com.evvilio.activity.ucoupon.ui.activity.ImagePreviewActivity;
import com.evvilio.activity.ucoupon.ui.activity.MainActivity;
import com.evvilio.activity.ucoupon.ui.activity.PosterActivityDetailActivity;
import com.evvilio.activity.ucoupon.ui.activity.PosterCenterActivity;
import com.evvilio.activity.ucoupon.ui.activity.QrCodeActivity;
import com.evvilio.activity.ucoupon.ui.activity.SearchActivity;
import com.evvilio.activity.ucoupon.ui.activity.StoryDetailActivity;
import com.evvilio.activity.ucoupon.ui.activity.UserDetailActivity;
import com.evvilio.network.PlatformPreference;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Stories, from a campaign's pages as the app opens them, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
@SuppressWarnings("unchecked")
public class StoriesTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own driver and its
     * own me.
     */
    private final AppDriver d = new AppDriver();
    /**
     * Null until merchantWithCampaign runs; story, picture and several assertions put it into
     * server paths.
     */
    private String me;

    @Test
    public void createStoryUploadsThePictureAndOpensItsDetail() throws Exception {
        String aid = openCreate("13700001001", "Spring poster");
        ((EditText) d.current.findViewById(R.id.title)).setText("My first story");
        ((EditText) d.current.findViewById(R.id.txt_content)).setText("Chapter one text");
        // The chapter needs a picture before publishing;
        // createScreenChecksChaptersBeforePublishing shows that publishing without one only raises
        // a toast.
        pickPicture(Color.BLUE);
        d.click(R.id.publish);
        // Publishing opens the detail of the story the server has just created.
        StoryDetailActivity detail = d.next(StoryDetailActivity.class);
        d.waitUntil("the new story's chapter", () -> d.texts().contains("Chapter one text"));

        // Exactly one story must exist for the campaign; a second upload or a double publish would
        // make the size 2.
        List<Map<String, Object>> stories = AppDriver.server().stories(aid);
        assertEquals(1, stories.size());
        assertEquals("My first story", stories.get(0).get("title"));
        // The detail was opened with the sid the server assigned, not a locally made one.
        assertEquals(stories.get(0).get("sid"), detail.getIntent().getStringExtra("story_sid"));
        // The path runs first story, then fragments list, then first fragment, then its images
        // list, then first image address.
        String image = (String) ((List<Object>) ((List<Map<String, Object>>) stories.get(0).get("fragments")).get(0).get("images")).get(0);
        assertTrue("the picture is at the OSS replacement: " + image,
                AppDriver.server().objects().containsKey("public/" + me + "/" + Uri.parse(image).getLastPathSegment()));
    }

    /**
     * Publishing and adding a chapter are both refused while the current chapter has no picture.
     * Neither case sends a create request.
     */
    @Test
    public void createScreenChecksChaptersBeforePublishing() throws Exception {
        openCreate("13700001002", "Summer poster");
        d.click(R.id.publish);
        // The format argument is the chapter number that lacks content, 1 here and 2 after the
        // second chapter is added.
        assertEquals(d.app.getString(R.string.pls_add_session_content, 1), ShadowToast.getTextOfLatestToast());
        d.click(R.id.activity_tory_create_foot_layout_add);
        assertEquals(d.app.getString(R.string.pls_add_session_content, 1), ShadowToast.getTextOfLatestToast());
        LinearLayout chapters = d.current.findViewById(R.id.story_create_foot_layout_parent);
        // Only the first chapter is in the footer container, so the refused add left it unchanged.
        assertEquals("no chapter is added while the first has no picture", 1, chapters.getChildCount());

        ((EditText) d.current.findViewById(R.id.title)).setText("Two chapters");
        pickPicture(Color.GREEN);
        d.click(R.id.activity_tory_create_foot_layout_add);
        assertEquals(2, chapters.getChildCount());
        d.click(R.id.publish);
        assertEquals(d.app.getString(R.string.pls_add_session_content, 2), ShadowToast.getTextOfLatestToast());
        // This is the request line the create call would produce, so no story reached the server.
        assertFalse(AppDriver.server().requests().contains("POST /v1/story/" + me + "/evoucher"));

        d.click(R.id.story_create_back_btn);
        // The screen stays open because it asks first; it is not finishing.
        assertFalse("leaving with changes asks first", d.current.isFinishing());
    }

    /**
     * A story shown once is cached locally. When a later load from the server is refused, the
     * detail still shows the cached chapter.
     */
    @Test
    public void storyComesFromTheServerThenFromTheCache() throws Exception {
        String aid = merchantWithCampaign("13700001003", "Autumn poster");
        String sid = story(aid, "Cached story", 1);
        StoryDetailActivity detail = openStory("Autumn poster", "Cached story");
        // Showing the detail stored one StoryInfoEntry row for this sid.
        assertEquals(1, StoryInfoEntry.getStoryInfoList(sid).size());

        // Row 0 of the detail list is the author header, and its avatar opens the author's page.
        View avatar = list(R.id.recyclerview).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.story_detail_user_head_iv);
        avatar.performClick();
        Intent author = shadowOf(d.app).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(me, author.getStringExtra(UserDetailActivity.USER_ID_EXTRA));

        // This saves the user again with a session value the test expects the server to refuse.
        // The reopened detail therefore gets a refusal toast and must fall back to the cache.
        PlatformPreference.INSTANCE.saveUserInfo(1, me, "lost-session");
        // The toast count is taken before reopening, so the wait below only passes on a toast
        // shown after it.
        int toasts = ShadowToast.shownToastCount();
        // Copying the detail's intent keeps its extras, so the same story sid is asked for again.
        d.start(new Intent(detail.getIntent()));
        d.waitUntil("the refusal", () -> ShadowToast.shownToastCount() > toasts);
        d.waitUntil("the cached chapter", () -> d.texts().contains("Cached story chapter 1"));
    }

    @Test
    public void menuCopiesTheStoryAndShowsItsQrCode() throws Exception {
        String aid = merchantWithCampaign("13700001004", "Winter poster");
        // Two chapters are posted, so the single-copy check below shows that the copy screen
        // starts with only one chapter fragment.
        String body = "{\"title\":\"Copied story\",\"type\":1,\"num\":1,\"aid\":\"" + aid + "\",\"data\":["
                + "{\"images\":[],\"describe\":\"Copied story chapter 1\"},{\"images\":[],\"describe\":\"Chapter 2\"}]}";
        // The story is posted directly to the API; the first entry of data carries the new sid,
        // which the QR check needs.
        String sid = (String) ((List<Map<String, Object>>) AppDriver.api("POST", "/v1/story/" + me + "/evoucher", body).get("data")).get(0).get("sid");
        StoryDetailActivity detail = openStory("Winter poster", "Copied story");

        menu(R.id.copy);
        CreateStoryActivity copy = d.next(CreateStoryActivity.class);
        assertEquals("Copied story", ((EditText) copy.findViewById(R.id.title)).getText().toString());
        // Only the fragment tagged StoryCreateFragment_0 is counted: the copy starts with exactly
        // one first chapter.
        assertEquals("one first chapter", 1, copy.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "StoryCreateFragment_0".equals(f.getTag())).count());

        // Opening the copy screen changed the driver's current screen, so it is pointed back at
        // the detail before using the menu again.
        d.current = detail;
        menu(R.id.copy_many);
        // The original plus 30 copies makes 31 stories at the server.
        d.waitUntil("30 copies at the server", () -> AppDriver.server().stories(aid).size() == 31);

        // 31 existing plus 169 fillers brings the campaign to 200.
        story(aid, "Filler", 169);
        menu(R.id.copy_many);
        d.waitUntil("the limit", () -> d.app.getString(R.string.poster_total_num_limit).equals(ShadowToast.getTextOfLatestToast()));
        // At 200 the second bulk copy is refused with the limit toast, and the count stays 200.
        assertEquals(200, AppDriver.server().stories(aid).size());

        menu(R.id.produce_qr_code);
        Intent qr = shadowOf(d.app).getNextStartedActivity();
        assertEquals(QrCodeActivity.class.getName(), qr.getComponent().getClassName());
        // The QR screen's address is built from the share key of this campaign and story.
        assertEquals(AppConfig.buildStoryQrUrl(AppDriver.sharekey(aid, sid)), qr.getStringExtra(QrCodeActivity.EXTRA_URL));
    }

    /**
     * Preview saves the shown picture into the app's image folder with the same file name and
     * bytes.
     */
    @Test
    public void previewSavesThePictureIntoThePictures() throws Exception {
        String aid = merchantWithCampaign("13700001005", "Tea poster");
        // This address is never uploaded, so saving it has nothing to fetch.
        String gone = AppDriver.server().baseUrl() + "/public/" + me + "/gone.png";
        // One chapter holds three pictures: a.png, b.png and the missing one.
        story(aid, "Three pictures", 1, picture("a.png", Color.RED), picture("b.png", Color.YELLOW), gone);
        openStory("Tea poster", "Three pictures");
        // Row 1 holds the chapter's pictures, because row 0 is the author header.
        LinearLayout images = list(R.id.recyclerview).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.story_detail_adapter_image_parent_layout);
        // Child 1 is b.png, the second of three, so the preview shows 2/3.
        images.getChildAt(1).findViewById(R.id.story_detail_adapter_title_image).performClick();
        ImagePreviewActivity preview = d.next(ImagePreviewActivity.class);
        assertEquals(me, preview.getIntent().getStringExtra("story_uid"));
        assertTrue(d.texts().contains("2/3"));

        d.click(R.id.save);
        // The saved file keeps the name from the end of the picture's address.
        File saved = new File(AppConfig.getImageDir(), "b.png");
        d.waitUntil("the saved picture", () -> d.app.getString(R.string.image_saved_to, saved.getAbsolutePath())
                .equals(ShadowToast.getTextOfLatestToast()));
        // The saved bytes must equal the bytes stored at the server under the same key.
        assertArrayEquals(AppDriver.server().objects().get("public/" + me + "/b.png"), Files.readAllBytes(saved.toPath()));

        // a picture missing from the storage fails to save, and the screen is left before that shows
        ((ViewPager) preview.findViewById(R.id.story_preview_viewpager)).setCurrentItem(2);
        preview.findViewById(R.id.save).performClick();
        // The preview is destroyed right after the save tap. Idling afterwards lets the pending
        // save finish against a screen that is gone.
        d.controller.pause().stop().destroy();
        d.idle();
        // The missing picture leaves no file behind.
        assertFalse(new File(AppConfig.getImageDir(), "gone.png").exists());
    }

    /**
     * The share dialog's WeChat button hands the share SDK the story's QR address and title.
     */
    @Test
    public void shareGoesToTheShareSdk() throws Exception {
        String aid = merchantWithCampaign("13700001006", "Cake poster");
        String sid = story(aid, "Shared story", 1);
        StoryDetailActivity detail = openStory("Cake poster", "Shared story");
        // This clears any share left from before, so getLastShare returns only the share made
        // below.
        ShareAction.clearLastShare();
        menu(R.id.share);
        // The share menu item shows its dialog under this fragment tag.
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("StoryShareDialog_Tag");
        dialog.getDialog().findViewById(R.id.story_share_wechat_btn).performClick();
        d.idle();
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertEquals(AppConfig.buildStoryQrUrl(AppDriver.sharekey(aid, sid)), share.getMedia().getUrl());
        assertEquals("Shared story", share.getMedia().getTitle());
    }

    /**
     * The history screen pages through the user's stories ten at a time.
     */
    @Test
    public void historyListsMyStoriesPageByPage() throws Exception {
        String aid = merchantWithCampaign("13700001007", "Soup poster");
        // Eleven stories need two pages of size 10: page 1 holds 10 and page 2 holds 1.
        story(aid, "Old story", 11);
        d.click(R.id.main_search);
        d.next(SearchActivity.class);
        d.click(R.id.history);
        d.next(HistoryStoryActivity.class);
        RecyclerView list = list(R.id.recycler_view);
        // The list must reach 11 rows, 10 plus 1, which proves the second page was loaded.
        d.waitUntil("both pages", () -> list.getAdapter().getItemCount() == 11);
        assertTrue(AppDriver.server().requests().containsAll(Arrays.asList(
                "GET /v1/story/" + me + "/1/10/person", "GET /v1/story/" + me + "/2/10/person")));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        d.next(StoryDetailActivity.class);
        d.waitUntil("the story", () -> d.texts().contains("Old story chapter 1"));
    }

    // ---- the app's screens ----

    private String merchantWithCampaign(String mobile, String campaign) throws Exception {
        d.loginByPhone(mobile);
        me = PlatformPreference.INSTANCE.getUserId();
        long now = System.currentTimeMillis() / 1000;
        // The description is the campaign name plus " described", the text openDetail waits for.
        // Names are placed into the JSON as they stand, so they must hold no quotes.
        String body = "{\"activity_name\":\"" + campaign + "\",\"activity_describe\":\"" + campaign + " described\",\"activity_mode\":3"
                + ",\"vote_starttime\":" + now + ",\"activity_deadline\":" + (now + 86400 * 10) + ",\"sponsor\":\"Corner shop\"}";
        return (String) AppDriver.api("POST", "/v1/activity/" + me + "/create", body).get("aid");
    }

    /** The campaign's detail, from the home as a person taps it. */
    private void openDetail(String campaign) {
        d.launch();
        d.next(MainActivity.class);
        // The home list loads from the server, so the test waits until the campaign name appears
        // before tapping it.
        d.waitUntil("the home to list " + campaign, () -> d.texts().contains(campaign));
        d.clickText(campaign);
        d.next(PosterActivityDetailActivity.class);
        // The detail counts as loaded once the server's description text is shown.
        d.waitUntil("the detail from the server", () -> d.texts().contains(campaign + " described"));
    }

    /**
     * Logs in with a new campaign, opens its detail and taps write to reach the create screen. It
     * returns the campaign's aid.
     */
    private String openCreate(String mobile, String campaign) throws Exception {
        String aid = merchantWithCampaign(mobile, campaign);
        openDetail(campaign);
        d.click(R.id.write_poster);
        d.next(CreateStoryActivity.class);
        return aid;
    }

    /** Opens the story's menu and taps one of its items. */
    private void menu(int item) {
        d.click(R.id.more);
        d.click(item);
    }

    /** A story's detail from its campaign's ranking. */
    private StoryDetailActivity openStory(String campaign, String title) {
        openDetail(campaign);
        d.click(R.id.poster_center_container);
        d.next(PosterCenterActivity.class);
        d.clickText(title);
        StoryDetailActivity detail = d.next(StoryDetailActivity.class);
        d.waitUntil("the story from the server", () -> d.texts().contains(title + " chapter 1"));
        return detail;
    }

    /** Picks a picture from the album for the shown chapter, as the picker answers. */
    private void pickPicture(int color) throws Exception {
        // The create screen is held on its own, because d.current can change while the picker
        // result is pending.
        Activity create = d.current;
        View slot = null;
        // Picture slots share the id R.id.image. The slot still without a tag is empty, and the
        // loop keeps the last shown empty slot in tree order.
        for (View v : views(create.getWindow().getDecorView(), R.id.image)) {
            if (v.isShown() && v.getTag() == null) {
                slot = v;
            }
        }
        slot.performClick();
        d.idle();
        // Tapping a slot opens a sheet; its album option starts the picker.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.sheet_dialog_opencenter).performClick();
        d.idle();
        // The album request is started for a result from the create screen. The app's start list
        // records the same start, with ACTION_PICK.
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, shadowOf(d.app).getNextStartedActivity().getAction());
        // The file name carries the colour value, so each picked colour gets its own file in the
        // cache folder.
        File file = new File(d.app.getCacheDir(), "album-" + color + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(AppDriver.png(color));
        }
        // The file's URI is delivered as the album's RESULT_OK answer to that same request.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        View picked = slot;
        // The slot gets a tag once the picture has been compressed and attached, which is also the
        // mark the slot search above uses.
        d.waitUntil("the compressed picture", () -> picked.getTag() != null);
    }

    /**
     * Returns the list once its adapter is set and row 0 is bound, so the callers can read rows
     * from position 0.
     */
    private RecyclerView list(int id) {
        RecyclerView list = d.list(id);
        d.waitUntil("rows", () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /**
     * Walks the tree depth-first in pre-order. It collects every view with the id, the starting
     * view included, and returns an empty list when none match.
     */
    private static List<View> views(View view, int id) {
        List<View> out = new ArrayList<>();
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return out;
    }

    // ---- the server ----

    /** num copies of a story of me in the campaign; chapter 1 says "<title> chapter 1". Returns the first sid. */
    private String story(String aid, String title, int num, String... images) throws Exception {
        // Each address is quoted and joined with commas: two addresses x and y give "x","y". With
        // no addresses the list stays empty and the JSON holds [].
        StringBuilder list = new StringBuilder();
        for (String image : images) {
            list.append(list.length() == 0 ? "" : ",").append('"').append(image).append('"');
        }
        String body = "{\"title\":\"" + title + "\",\"type\":1,\"num\":" + num + ",\"aid\":\"" + aid
                + "\",\"data\":[{\"images\":[" + list + "],\"describe\":\"" + title + " chapter 1\"}]}";
        // The server returns one entry in data for each of the num copies; only the first sid is
        // returned.
        List<Map<String, Object>> made = (List<Map<String, Object>>) AppDriver.api("POST", "/v1/story/" + me + "/evoucher", body).get("data");
        return (String) made.get(0).get("sid");
    }

    /** A picture of me at the OSS replacement; returns its address. */
    private String picture(String name, int color) throws Exception {
        String url = AppDriver.server().baseUrl() + "/public/" + me + "/" + name;
        AppDriver.put(url, AppDriver.png(color));
        return url;
    }
}
