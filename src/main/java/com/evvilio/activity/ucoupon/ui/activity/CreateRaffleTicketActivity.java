/*
 * Collects a raffle ticket (description, draw time, cropped coupon image and a list of prizes) and
 * creates the activity on the server. onCreate reads the template from ActivityPrefs, seeds blank
 * prize rows and places the form fields in the XRecyclerView footer. Each text edit, in-range time
 * pick, crop, add or delete calls updateSubmitButton, so the ok button follows isFormValid.
 * Pressing ok runs submitRaffle, which saves the bitmap as a JPEG and builds raffleParam;
 * uploadImages then sends the local images through the OSS service, and createActivity posts the
 * form with the uploaded file names.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.base.SimpleTextWatcher;
import com.evvilio.activity.ucoupon.common.prefs.ActivityPrefs;
import com.evvilio.activity.ucoupon.common.util.CalendarUtil;
import com.evvilio.activity.ucoupon.common.util.FileNameUtils;
import com.evvilio.activity.ucoupon.common.util.ImageUtils;
import com.evvilio.activity.ucoupon.common.util.PhotoFromMobileHelper;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.common.util.UrlUtil;
import com.evvilio.activity.ucoupon.common.util.ViewUtil;
import com.evvilio.activity.ucoupon.common.service.OSSHttpService;
import com.evvilio.activity.ucoupon.model.ActivityTemplate;
import com.evvilio.activity.ucoupon.ui.adapter.SetRaffleTicketAdapter;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.param.RaffleTicketParam;
import com.evvilio.network.param.SetPrizeItem;
import com.evvilio.network.param.Ticket;
import com.evvilio.network.response.CreateActivityResponse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class CreateRaffleTicketActivity extends BaseActivity implements View.OnClickListener {
  private final static String TAG = "CreateRaffleTicketActivity";

  /**
   * Public key for passing a raffle parameter by Intent; start does not put it.
   */
  public final static String EXTRA_RAFFLE_PARAM="raffle_ticket_param";

  private XRecyclerView recyclerView;

  public static void start(Context context){
    Intent intent = new Intent(context,CreateRaffleTicketActivity.class);
    context.startActivity(intent);
  }


  /**
   * Receives this activity as its click listener, so row clicks such as del reach onClick.
   */
  private SetRaffleTicketAdapter prizeAdapter;
  private ActivityTemplate config;

  private View addPrizeContainer;
  private TimePickerView timePicker;
  private PhotoFromMobileHelper imagePicker;

  /**
   * Formats the picked draw time as month, day, hour and minute, with no year.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
  /**
   * Passed to the adapter by setData and changed in place by add and remove, so rows and
   * validation read the same list.
   */
  private ArrayList<SetPrizeItem> prizeItems = new ArrayList<>();
  private EditText contentEdit;
  private Bitmap couponBitmap;

  /**
   * Built by submitRaffle, then read by uploadImages and buildTicketArray; stays null until ok has
   * been pressed once.
   */
  private RaffleTicketParam raffleParam;

  /**
   * Maps each local image path to the bare file name it got after upload; cleared at the start of
   * every upload round.
   */
  private HashMap<String, String> uploadedFiles = new HashMap<>();
  private Button okButton;
  private TextView textCountView, timeText;
  private ImageView couponImageView;
  /**
   * Set only when the picker returns a time inside its range; null keeps the form invalid.
   */
  private Calendar luckyDrawTime;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_raffle_ticket);

    imagePicker = new PhotoFromMobileHelper(this);

    // The template comes from the stored activity type and decides the title, labels, initial and
    // maximum prize counts, and the vote_number and activity_mode sent on create.
    config = ActivityTemplate.fromCode(ActivityPrefs.getInstance().getActivityType());
    ((TextView)findViewById(R.id.tv_title)).setText(config.getTitle());

    initViews();

    // Must run after initViews, because it uses prizeAdapter, recyclerView and addPrizeContainer,
    // which are created there.
    initPrizeList();
  }

  private void initViews() {
    recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setPullRefreshEnabled(false);

    // The whole form below the prize rows lives in this footer, so its views are looked up on the
    // footer rather than on the activity.
    View recyclerViewFooter = LayoutInflater.from(this).inflate(R.layout.item_set_raffle_ticket_footer, null, false);

    textCountView = recyclerViewFooter.findViewById(R.id.tv_textCount);
    textCountView.setText(R.string.text_length_limit_200);

    contentEdit = recyclerViewFooter.findViewById(R.id.describe_content);

    contentEdit.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // Shows the current length in the counter; for example, 37 typed characters put "37" into
        // text_count_200.
        textCountView.setText(getString(R.string.text_count_200, String.valueOf(s.toString().length())));
        updateSubmitButton();
      }
    });

    ((TextView) recyclerViewFooter.findViewById(R.id.coupon_time_tag)).setText(config.getValidityLabel());
    ((TextView) recyclerViewFooter.findViewById(R.id.add_coupon)).setText(config.getAddAction());

    addPrizeContainer = recyclerViewFooter.findViewById(R.id.add_coupon_container);
    timeText = (TextView) recyclerViewFooter.findViewById(R.id.coupon_time);
    couponImageView = (ImageView) recyclerViewFooter.findViewById(R.id.coupon_image);

    okButton = (Button) recyclerViewFooter.findViewById(R.id.ok);

    timeText.setText(R.string.select_time);

    prizeAdapter = new SetRaffleTicketAdapter(this, config);

    recyclerView.setFootView(recyclerViewFooter, new CustomFooterViewCallBack() {
      @Override
      public void onLoadingMore(View view) {

      }

      @Override
      public void onSetNoMore(View view, boolean isFirstStart) {

      }

      @Override
      public void onLoadMoreComplete(View view) {

      }
    });
    prizeAdapter.setClickListener(this);
    // Edits in any prize row re-run validation, because a blank name or number disables ok.
    prizeAdapter.setTextWatcher(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        updateSubmitButton();
      }
    });

  }

  public void initPrizeList() {
    // Starts with as many blank prizes as the template's category count; zero leaves the list
    // empty and the form invalid.
    for (int i = 0; i < config.getCategory(); i++) {
      prizeItems.add(new SetPrizeItem());
    }

    prizeAdapter.setData(prizeItems);
    recyclerView.setAdapter(prizeAdapter);
    prizeAdapter.notifyDataSetChanged();

    // The add button stays visible only while the row count is below the template maximum; the
    // same check is repeated after each add and delete.
    if(prizeAdapter.getDataCount() < config.getMaxItems())
      addPrizeContainer.setVisibility(View.VISIBLE);
    else
      addPrizeContainer.setVisibility(View.GONE);
  }

  /**
   * 减少一个奖品item
   * @param setPrizeItem
   */
  public void removePrizeItem(SetPrizeItem setPrizeItem) {
    if (prizeItems == null)
      return;

    // indexOf matches with equals, so only the first equal item is removed; an item not in the
    // list changes nothing.
    int index = prizeItems.indexOf(setPrizeItem);
    if (index != -1) {
      prizeItems.remove(index);
      recyclerView.notifyItemRemoved(prizeItems, index);
      prizeAdapter.notifyDataSetChanged();
    }
  }

  public void addPrizeItem(SetPrizeItem newPrize) {
    if (prizeItems == null || newPrize == null)
      return;

    // New prizes are always appended at the end, so index equals the old size.
    int index = prizeItems.size();

    prizeItems.add(index, newPrize);
    recyclerView.notifyItemInserted(prizeItems, index);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.coupon_image_container:
        imagePicker.showDefaultPhotoDialog();
        break;
      case R.id.del:
        // The delete view's tag must hold its SetPrizeItem, or this cast fails.
        final SetPrizeItem prizeItem = (SetPrizeItem) v.getTag();
        removePrizeItem(prizeItem);
        updateSubmitButton();
        if(prizeAdapter.getDataCount() < config.getMaxItems())
          addPrizeContainer.setVisibility(View.VISIBLE);
        else
          addPrizeContainer.setVisibility(View.GONE);
        break;
      case R.id.coupon_time_container:
        Calendar min = Calendar.getInstance();
        Calendar max = Calendar.getInstance();

        // The deadline is stored in seconds: 1,700,000,000 becomes 1,700,000,000,000 ms. A missing
        // or non-positive value leaves min at the current time.
        Long deadline = ActivityPrefs.getInstance().getActivityDeadline();
        if(deadline == null || deadline <= 0)
          ;
        else
          min.setTimeInMillis(deadline * 1000L);

        // max starts as the current time, and only its year is moved to min's year plus ten, so it
        // keeps the current month, day and hour.
        max.set(Calendar.YEAR, min.get(Calendar.YEAR) + 10);

        showTimePicker(min, max);

        // showTimePicker builds a new picker each time, so the range always reflects the latest
        // deadline.
        timePicker.show();
        break;
      case R.id.add_coupon:
        addPrizeItem(new SetPrizeItem());
        updateSubmitButton();
        if(prizeAdapter.getDataCount() < config.getMaxItems())
          addPrizeContainer.setVisibility(View.VISIBLE);
        else
          addPrizeContainer.setVisibility(View.GONE);
        break;
      case R.id.ok:
        if (!ViewUtil.checkVip(this))
          return;

        submitRaffle(couponBitmap);
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled results are ignored here, but they still reach the superclass below.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 2018:
          // Both crop calls ask for 1080 by 810, a 4:3 image; code 2018 crops without a source
          // Uri, and 2019 crops the Uri returned in data.
          imagePicker.cropImage(1080,810);
          break;

        case 2019:
          imagePicker.cropImage(data.getData(), 1080,810);
          break;
        case 69:
          // Storing the bitmap and setting the ImageView are both needed: isFormValid checks the
          // drawable, and ok submits couponBitmap.
          couponBitmap = imagePicker.getCroppedBitmapRgb565(data);
          couponImageView.setImageBitmap(couponBitmap);
          updateSubmitButton();
          break;
      }
    } else if (resultCode == 96) {
      imagePicker.handleCropError(data);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void showTimePicker(Calendar min, Calendar max) {
    final Calendar maxCalendar = max;
    final Calendar minCalendar = min;

    //时间选择器
    TimePickerBuilder pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
      @Override
      public void onTimeSelect(Date date, View v) {
        Calendar cal= CalendarUtil.dateToCalendar(date);
        // Checks the range again inside the callback; an out-of-range date leaves luckyDrawTime
        // and the button unchanged and only shows a toast.
        if(cal.getTimeInMillis() <= maxCalendar.getTimeInMillis()  && cal.getTimeInMillis() >=minCalendar.getTimeInMillis()){
          ViewUtil.setDateText(timeText, cal.getTime(), dateFormat);
          luckyDrawTime = cal;
          updateSubmitButton();
        }
        else {
          ToastUtil.show("超出时间选择范围，请重新选择");
        }
      }
    });

    // Six flags choose which picker columns appear; only the last is off.
    pvTime.setType(new boolean[]{true, true, true, true, true, false})
      .setSubmitColor(0xFF44D9A7)
      .setCancelColor(0xFF44D9A7)
      .setRangDate(minCalendar, maxCalendar)
      .isDialog(true);

    timePicker = pvTime.build();

    Dialog mDialog = timePicker.getDialog();
    if (mDialog != null) {

      // Makes the picker full-width and anchored to the bottom when it is shown as a dialog.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        Gravity.BOTTOM);

      params.leftMargin = 0;
      params.rightMargin = 0;
      timePicker.getDialogContainerLayout().setLayoutParams(params);

      Window dialogWindow = mDialog.getWindow();
      if (dialogWindow != null) {
        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
        dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
      }
    }
  }

  /**
   * 更新提交按钮可用状态
   */
  private void updateSubmitButton() {
    if(isFormValid())
      okButton.setEnabled(true);
    else
      okButton.setEnabled(false);
  }

  /**
   * 是否满足提交按钮可用条件
   * @return
   */
  private boolean isFormValid(){
    // Checked in order: description, draw time, coupon image, then prizes; the first failure
    // disables ok.
    if(TextUtils.isEmpty(contentEdit.getText()))
      return false;

    if(luckyDrawTime==null)
      return false;

    if(couponImageView.getDrawable()==null)
      return false;

    if (!arePrizesComplete())
      return false;


    return true;
  }

  /**
   * 奖品是否填写完整，完整指 name和number都有填写
   * @return
   */
  private boolean arePrizesComplete() {
    // An empty prize list counts as incomplete, so at least one row is required.
    if (prizeItems == null || prizeItems.isEmpty())
      return false;

    for (SetPrizeItem o : prizeItems) {
      if (TextUtils.isEmpty(o.getPrizeName())
        || TextUtils.isEmpty(o.getPrizeNumber()))
        return false;
    }

    return true;
  }
  private void submitRaffle(Bitmap bitmap) {

    String couponPicPath = null;

    // A null bitmap leaves the path null, so the toast below fires and nothing is sent.
    if (bitmap != null) {
      couponPicPath = ImageUtils.saveBitmapAsJpeg(
        this,
        bitmap,
          90);
    }

    if (TextUtils.isEmpty(couponPicPath)) {
      ToastUtil.show(getString(R.string.activity_img_save_fail));
      return;
    }
    // Converts milliseconds to seconds with integer division: 1,700,000,123,456 ms becomes
    // 1,700,000,123.
    long luckyTime=luckyDrawTime.getTimeInMillis()/1000L;
    raffleParam=new RaffleTicketParam();
    raffleParam.setRaffleTicketContent(contentEdit.getText().toString());
    raffleParam.setPrizeList(prizeItems);
    raffleParam.setLuckyDrawTime(luckyTime);
    raffleParam.setCouponPic(couponPicPath);

    uploadImages();
  }

  private void uploadImages() {
    // 上传图片并保存文件名
    HashMap<String, String> picsToUpload = new HashMap<>();
    List<String> pathList = new ArrayList<>();

    String bgPath = ActivityPrefs.getInstance().getActivityBg();
    // A background that is already an http URL is sent as-is, so only local paths are uploaded.
    if (!TextUtils.isEmpty(bgPath) && !UrlUtil.isHttpUrl(bgPath))
      pathList.add(bgPath);

    if(raffleParam!=null &&!TextUtils.isEmpty(raffleParam.getCouponPic()))
      pathList.add(raffleParam.getCouponPic());

    for (String o : pathList) {
      String ext;
      if (o.contains(".")) {
        // The extension keeps its dot, so "/x/pic.jpg" gives ".jpg" for the generated name; paths
        // with no dot are never uploaded.
        ext = o.substring(o.lastIndexOf("."), o.length());
        picsToUpload.put(o, FileNameUtils.generateFileName(ext));
      }
    }
    Log.d(TAG, "uploadImage: count=" + picsToUpload.size());
    uploadedFiles.clear();

    // The loading dialog is hidden by createActivity's callbacks or by onFailure.
    showLoadingDialog(getString(R.string.activity_creating));

    if (picsToUpload.size() > 0) {
      App.getInstance().getOssHttpService().uploadFiles(PlatformPreference.INSTANCE.getUserId(), "public/", picsToUpload, new OSSHttpService.TransferListener() {
        @Override
        public void onProgress(String bucketName, long currentSize, long totalSize) {

        }

        @Override
        public void onSuccess(String ossFileName, String bucketUrl, String localFilePath, int count) {
          Log.d(TAG, "uploadImage ossFileName =  " + ossFileName + " bucketUrl = " + bucketUrl + " localFilePath = " + localFilePath);
          // Keys the result by local path and keeps only the last segment of bucketUrl, so
          // ".../public/abc.jpg" is stored as "abc.jpg".
          uploadedFiles.put(localFilePath, new File(bucketUrl).getName());
          // createActivity is called only when picsToUpload is empty at this point, and it runs on
          // the UI thread.
          if (picsToUpload.isEmpty()) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                createActivity(uploadedFiles);
              }
            });
          }
        }

        @Override
        public void onFailure(Exception err, int count) {
          Log.d(TAG, "uploadImage onError", err);
          // Upload callbacks may arrive off the UI thread, so dialog and toast work is posted with
          // runOnUiThread.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              hideLoadingDialog();
              ToastUtil.show("图片上传失败");
            }
          });

        }
      });
    } else {
      // With nothing to upload, the map is still empty here, so a non-URL background resolves to
      // null in createActivity.
      createActivity(uploadedFiles);
    }
  }

  /**
   * @param imgFiles 文件名
   */
  private void createActivity(HashMap<String, String> imgFiles) {
    dismissDialogs();

    HashMap<String, Object> mapArgs = new HashMap<>();

    String imgPath = ActivityPrefs.getInstance().getActivityBg();
    // A local background path is swapped for its uploaded name; if that path was never uploaded,
    // get returns null.
    if (!UrlUtil.isHttpUrl(imgPath))
      imgPath = imgFiles.get(imgPath);

    mapArgs.put("pic", imgPath);
    mapArgs.put("activity_name", ActivityPrefs.getInstance().getActivityName());
    mapArgs.put("activity_describe", ActivityPrefs.getInstance().getActivityDescription());

    mapArgs.put("vote_starttime", ActivityPrefs.getInstance().getVoteStartTime());
    mapArgs.put("activity_deadline", ActivityPrefs.getInstance().getActivityDeadline());

    mapArgs.put("vote_number", config.getRank());
    mapArgs.put("sponsor", ActivityPrefs.getInstance().getActivitySponsor());

    mapArgs.put("invite_mode", 1);
    mapArgs.put("contribute_mode", 1);
    mapArgs.put("activity_mode", config.getCode());

    // buildTicketArray always returns an array, so tickets and ticket_mode are added only when
    // raffleParam produced an entry.
    JSONArray jsonArray = buildTicketArray(imgFiles);
    if (jsonArray != null && jsonArray.length() > 0) {
      mapArgs.put("tickets", jsonArray);
      mapArgs.put("ticket_mode", 1);
    }

    Log.d(TAG, "createActivity "
      + " activityBg = " + ActivityPrefs.getInstance().getActivityBg()
      +" imgPath = " + imgPath);

    CouponApi.getInstance(this).createActivity(PlatformPreference.INSTANCE.getUserId(), mapArgs, CreateActivityResponse.class, new HttpSuccess() {
      @Override
      public void onResponse(Object result, Integer from) {
        CreateActivityResponse response = (CreateActivityResponse) result;
        hideLoadingDialog();
        // Success requires a non-null response with code 0; any other code shows the failure toast
        // and keeps the stored prefs.
        if (result != null && response.getCode() == 0) {
          ToastUtil.show(getString(R.string.activity_create_success));
          // Clearing the stored prefs after success means the next creation starts with empty
          // settings.
          ActivityPrefs.getInstance().clear();

          RxBus.getInstance().post(4);

          PosterActivityDetailActivity.launch(CreateRaffleTicketActivity.this, response.getAid());
          return;
        }

        ToastUtil.show(R.string.activity_create_fail);

      }
    }, new HttpError() {
      @Override
      public void onError(Exception err, Integer from) {
        hideLoadingDialog();
        ToastUtil.show(R.string.activity_create_fail);
      }
    });

  }

  private JSONArray buildTicketArray(HashMap<String, String> mapImage) {

    JSONArray jsonArray = new JSONArray();

    // Yields at most one ticket: the raffle itself, with type 1, its description, the draw time in
    // seconds and the uploaded coupon file name.
    if (raffleParam != null) {
      Ticket ticket = new Ticket();

       // The coupon path saved in submitRaffle is the key into the uploaded-name map, so a failed
       // upload leaves ticket_pic null.
       String picPath = mapImage.get(raffleParam.getCouponPic());
        ticket.ticket_describe = raffleParam.getRaffleTicketContent();
        ticket.ticket_pic = picPath;
        ticket.ticket_type = 1;
        ticket.ticket_time = raffleParam.getLuckyDrawTime();
       ticket.awards=raffleParam.getAward();
        jsonArray.put(ticket.toJSON());

    }
    return jsonArray;
  }

}
