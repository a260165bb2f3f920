/*
 * Hub of a three-step activity-creation wizard whose answers live in the ActivityPrefs singleton.
 * Each onResume marks the finished steps and decides which of the publish and clear buttons show,
 * and steps two and three open only after the earlier steps are done. Publishing runs
 * collectAndUploadImages, which gives each local image a generated name and uploads them through
 * the OSS service. The upload callbacks collect pairs of local path and uploaded name, and
 * createActivity uses them to swap local paths for uploaded names in the request. A successful
 * create clears the prefs, posts 4 on RxBus and closes the screen.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.prefs.ActivityPrefs;
import com.evvilio.activity.ucoupon.common.service.OSSHttpService;
import com.evvilio.activity.ucoupon.common.util.FileNameUtils;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.param.CouponParam;
import com.evvilio.network.param.RaffleTicketParam;
import com.evvilio.network.param.SetCouponItem;
import com.evvilio.network.param.Ticket;
import com.evvilio.network.response.CreateActivityResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 创建活动
 */
public class CreateActivityActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Step containers; a selected state marks a finished step and also feeds the publish button's
     * enabled state.
     */
    private View firstStepContainer;

    private View secondStepContainer;

    private View thirdStepContainer;

    private Button publishButton;
    private Button deleteButton;

    /**
     * Maps each local file path to its uploaded file name. Upload success callbacks fill it, it is
     * handed to createActivity as ossUrls, and it is cleared before each upload run.
     */
    private HashMap<String, String> uploadedFileNames = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_activity);

        firstStepContainer = findViewById(R.id.first_step_container);
        secondStepContainer = findViewById(R.id.second_step_container);
        thirdStepContainer = findViewById(R.id.third_step_container);
        publishButton = findViewById(R.id.publish_activity);
        deleteButton = findViewById(R.id.del_activity);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume because the step screens started from here write their results
        // to ActivityPrefs.
        refreshStepStates();
    }

    private void refreshStepStates() {
        // A selected container means that step is finished. The same three flags are read again
        // below for button visibility.
        firstStepContainer.setSelected(ActivityPrefs.getInstance().isActivityInfoComplete());
        secondStepContainer.setSelected(ActivityPrefs.getInstance().isVoteConfigValid());
        thirdStepContainer.setSelected(ActivityPrefs.getInstance().isThirdStepComplete());

        // 控制发布按钮和删除按钮
        if (!ActivityPrefs.getInstance().isActivityInfoComplete()) { // 当整体活动未开始
            // Publish appears only when all three steps are done, and clear appears only when step
            // one is done but a later step is not. With step one unfinished, neither appears.
            publishButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
        }else if (ActivityPrefs.getInstance().isActivityInfoComplete()
                && ActivityPrefs.getInstance().isVoteConfigValid()
                && ActivityPrefs.getInstance().isThirdStepComplete()) { // 当整体活动全部已经完成
            publishButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
        }else { // 当整体活动已经开始，
            publishButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
        // 按钮状态控制
        publishButton.setEnabled(firstStepContainer.isSelected() && secondStepContainer.isSelected() && thirdStepContainer.isSelected());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_activity:
                // Starts the upload chain; createActivity runs only from an upload success
                // callback.
                collectAndUploadImages();

                break;
            case R.id.ic_second_step:
            case R.id.second_step_container:
                // Each step opens only when every earlier step is done. The first step has no case
                // in this switch.
                if (!ActivityPrefs.getInstance().isActivityInfoComplete()) {
                    ToastUtil.show(R.string.please_finish_the_first_step);
                } else {
                    startActivity(new Intent(this, CreateActivitySecondActivity.class));
                }
                break;
            case R.id.ic_third_step:
            case R.id.third_step_container:
                if (!ActivityPrefs.getInstance().isActivityInfoComplete()) {
                    ToastUtil.show(R.string.please_finish_the_first_step);
                } else if (!ActivityPrefs.getInstance().isVoteConfigValid()) {
                    ToastUtil.show(R.string.please_finish_the_second_step);
                } else {
                    startActivity(new Intent(this, CreateActivityThirdActivity.class));
                }
                break;
            case R.id.del_activity: // 清空按钮
                // Wipes all saved wizard answers, then re-derives the step and button states from
                // the now empty prefs.
                ActivityPrefs.getInstance().clear();
                refreshStepStates();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Returns null when neither raffle nor coupon settings exist. A raffle takes precedence, so
     * when both are saved only the raffle ticket is built. Pictures are looked up by local path in
     * ossUrls, so a picture that was not uploaded yields a null ticket_pic.
     */
    private JSONArray buildTickets(HashMap<String, String> ossUrls) {

        RaffleTicketParam raffleTicketParam = ActivityPrefs.getInstance().getRaffleTicketParam();

        CouponParam couponParam = ActivityPrefs.getInstance().getCouponParam();

        if (raffleTicketParam == null && couponParam == null){
            return  null;
        }

        JSONArray ticketArray = new JSONArray();

        if (raffleTicketParam != null){
            Ticket ticket = new Ticket();
            String couponPic = ossUrls.get(raffleTicketParam.getCouponPic());
            String describe = raffleTicketParam.getRaffleTicketContent();
            ticket.ticket_describe = describe;
            ticket.ticket_pic = couponPic;
            // A raffle ticket is type 1 and carries the draw time and award saved in the prefs.
            ticket.ticket_type = 1;
            ticket.ticket_time = raffleTicketParam.getLuckyDrawTime();
            ticket.awards = raffleTicketParam.getAward();

            ticketArray.put(ticket.toJSON());
        } else if (couponParam != null){
            // Coupon tickets are built by CouponParam from the same map of local path to uploaded
            // name.
            List<Ticket> tickets = couponParam.getTickets(ossUrls);
            for (Ticket ticket : tickets){
                ticketArray.put(ticket.toJSON());
            }
        }

        return ticketArray;
    }


    /**
     * 创建活动
     */
    private void createActivity(HashMap<String, String> ossUrls) {
        Log.d(tag, "createActivity  thread = " + Thread.currentThread().getName());
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();

        String activityBackgroundLocalPath = ActivityPrefs.getInstance().getActivityBg();
        // Looked up by local path, so with no background set or none uploaded, pic is sent as
        // null.
        String activityBackgroundOssUrl = ossUrls.get(activityBackgroundLocalPath);
        params.put("pic", activityBackgroundOssUrl);

        params.put("activity_name", ActivityPrefs.getInstance().getActivityName());
        params.put("activity_describe", ActivityPrefs.getInstance().getActivityDescription());
        params.put("vote_starttime", ActivityPrefs.getInstance().getVoteStartTime());
        params.put("activity_deadline", ActivityPrefs.getInstance().getActivityDeadline());
        params.put("vote_number", ActivityPrefs.getInstance().getVoteType());
        params.put("sponsor", ActivityPrefs.getInstance().getActivitySponsor());
        params.put("invite_mode", 1); // 写死的被邀请 1 否则 0
        // The boolean pref is sent as 1 or 0.
        params.put("contribute_mode", ActivityPrefs.getInstance().isMultiContributeMode() ? 1 : 0);

        JSONArray participatorUids = ActivityPrefs.getInstance().getParticipatorUids();
        // invite_user is sent only when at least one participant uid is saved.
        if (participatorUids != null && participatorUids.length() > 0) {
            params.put("invite_user", participatorUids);
        }

        JSONArray ticketArray = buildTickets(ossUrls);
        // tickets and ticket_mode 1 are sent together, and only for a non-empty array. A null from
        // buildTickets omits both.
        if (ticketArray != null && ticketArray.length() > 0 ){
            params.put("tickets", ticketArray);
            params.put("ticket_mode", 1);
        }

        Log.d(tag, "createActivity  activityBg = " + ActivityPrefs.getInstance().getActivityBg() + " imgPath = " + activityBackgroundOssUrl);
        CouponApi.getInstance(this).createActivity(PlatformPreference.INSTANCE.getUserId(), params,
                CreateActivityResponse.class, new HttpSuccess<CreateActivityResponse>() {
                    @Override
                    public void onResponse(CreateActivityResponse data, Integer id) {
                        hideLoadingDialog();
                        // Only code 0 counts as success. It clears the wizard prefs before posting
                        // 4 and closing, so a reopened wizard starts empty.
                        if (data != null && data.getCode() == 0) {
                            ToastUtil.show(getString(R.string.activity_create_success));
                            ActivityPrefs.getInstance().clear();
                            RxBus.getInstance().post(4);
                            finish();
                        } else {
                            ToastUtil.show(R.string.activity_create_fail);
                        }
                    }
                }, new HttpError() {
                    @Override
                    public void onError(Exception error, Integer id) {
                        hideLoadingDialog();
                        ToastUtil.show(R.string.activity_create_fail);
                    }
                });
    }

    private void uploadFiles(HashMap<String, String> imagePathMap) {

        // 上传图片
        final String userId = PlatformPreference.INSTANCE.getUserId();
        final int count = imagePathMap.size();
        Log.d(tag, "batchUploadFile: count=" + count);

        // Cleared so that names from an earlier publish attempt are not sent with this one.
        uploadedFileNames.clear();

        showLoadingDialog(getString(R.string.activity_creating));

        // Uploads under the public/ prefix for the current user; imagePathMap maps each local path
        // to its generated target name.
        App.getInstance().getOssHttpService().uploadFiles(userId, "public/", imagePathMap,
                new OSSHttpService.TransferListener() {
                    @Override
                    public void onSuccess(String ossKey, String bucketUrl, String localFilePath, int index) {
                        Log.d(tag, "batchUploadFile ossFileName =  " + ossKey
                                + " bucketUrl = " + bucketUrl + " localFilePath = " + localFilePath);

                        // Keeps only the last segment of the returned URL; for a URL ending in
                        // public/x.png, getName gives x.png. It is keyed by the local path that
                        // buildTickets and createActivity look up.
                        uploadedFileNames.put(localFilePath, new File(bucketUrl).getName());

                        // createActivity starts only if imagePathMap is empty when this success
                        // arrives; this method itself never removes entries from it. The call is
                        // posted to the UI thread because it shows a dialog and may finish the
                        // activity.
                        if (imagePathMap.isEmpty()) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    createActivity(uploadedFileNames);
                                }
                            });
                        }

                    }

                    @Override
                    public void onProgress(String key, long currentSize, long totalSize) {

                    }

                    @Override
                    public void onFailure(Exception e, int index) {
                        // Any single failure hides the dialog and shows a toast; createActivity is
                        // not called on this path.
                        Log.d(tag, "batchUploadFile onError", e);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                                ToastUtil.show("图片上传失败");
                            }
                        });
                    }
                });
    }


    private void collectAndUploadImages() {
        // Gathers the background, the raffle picture and every coupon picture from ActivityPrefs.
        // The background and the raffle picture are skipped when empty.
        List<String> localFilePaths = new ArrayList<>();
        String activityBg = ActivityPrefs.getInstance().getActivityBg();
        if (!TextUtils.isEmpty(activityBg)) {
            localFilePaths.add(activityBg);
        }

        RaffleTicketParam raffleTicketParam = ActivityPrefs.getInstance().getRaffleTicketParam();

        CouponParam couponParam = ActivityPrefs.getInstance().getCouponParam();

        if (raffleTicketParam != null && !TextUtils.isEmpty(raffleTicketParam.getCouponPic())){
            localFilePaths.add(raffleTicketParam.getCouponPic());
        }

        if (couponParam != null && couponParam.getCouponList() != null){
            for (SetCouponItem item : couponParam.getCouponList()){
                localFilePaths.add(item.getCouponPic());
            }
        }

        HashMap<String, String> imagePathMap = new HashMap<>();

        // Paths without a dot are not uploaded. The suffix runs from the last dot, so
        // /sdcard/a.b.png gives .png, and FileNameUtils uses it to make the target name. A path
        // listed twice becomes a single map entry.
        for (String localPath : localFilePaths) {
            if (localPath.contains(".")) {
                String suffix = localPath.substring(localPath.lastIndexOf("."), localPath.length());

                String ossFileName = FileNameUtils.generateFileName(suffix);
                imagePathMap.put(localPath, ossFileName);
            }
        }
        uploadFiles(imagePathMap);
    }

}
