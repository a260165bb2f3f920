/*
 * Edits one page of a story: a title shown only on the first page, a description with a live
 * character count, and up to three image slots. A factory method packs the page's arguments,
 * onCreate unpacks them, and initData fills the views from any existing story page. Tapping a slot
 * opens the photo picker; the result returns through onActivityResult, is compressed off the main
 * thread and placed in that slot. chapterParam.images holds one OSSUploadFileInfo per filled slot,
 * the same objects set as the slot ImageView tags. buildSubmitJson includes only images marked
 * uploaded, so new images reach it only after their paths from getPendingUploadPaths are mapped
 * back through applyUploadedPaths.
 */
package com.evvilio.activity.ucoupon.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseFragment;
import com.evvilio.activity.ucoupon.common.base.SimpleTextWatcher;
import com.evvilio.activity.ucoupon.common.config.AppConfig;
import com.evvilio.activity.ucoupon.common.util.CommonUtil;
import com.evvilio.activity.ucoupon.common.util.PhotoFromMobileHelper;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.network.param.ChapterParam;
import com.evvilio.network.param.OSSUploadFileInfo;
import com.evvilio.network.response.StoryInfoResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryCreateFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "StoryCreateFragment";

    public static final String TEMP_IMAGE_FILE_KEY = "tempImageFile";
    public static final int MAX_IMAGE_COUNT_TEXT_LIMIT = 32;
    public static final int MAX_IMAGE_SIZE = 280;
    public static final int MAX_TEXT_LENGTH = 16;

    /**
     * Cap on child views in imageContainer, counting the empty add slot; addImageItem adds nothing
     * once three are present.
     */
    private static final int MAX_IMAGES = 3;
    private boolean isFirstPage;
    private int pageIndex = 0;
    /**
     * Position of this page within the story's fragments list, read from the arguments in
     * onCreate.
     */
    private int storyIndex;

    private LinearLayout imageContainer;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView countText;

    private PhotoFromMobileHelper imagePicker;

    private List<String> imagePaths = new ArrayList<>();

    /**
     * Slot tapped in captureImage; the compressed picture and its OSSUploadFileInfo are placed
     * here when the picker result comes back.
     */
    private ImageView pendingImageView;

    private StoryInfoResponse.Data storyData;
    private StoryInfoResponse.Fragments storyFragments;
    private String originalTitle;
    /**
     * Working copy of the page; its images list follows the filled slots in the order they were
     * added.
     */
    private ChapterParam chapterParam;
    private ChapterParam originalChapterParam;

    private Integer pageNumber;
    private String draftTitle;

    private boolean isLoading = false;

    public int unsubscribeAll(){
        return storyIndex;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public String getDraftTitle() {
        return draftTitle;
    }

    public void setDraftTitle(String draftTitle) {
        this.draftTitle = draftTitle;
    }

    public boolean isFirstPage() {
        return isFirstPage;
    }

    public void clearDraft() {
    }

    /**
     * story_fragments is stored only when storyIndex is within data's fragments list. Otherwise,
     * or with null data, the page opens without the story's text or images; for example index 2
     * with a list of 2 entries stores nothing.
     */
    public static StoryCreateFragment newInstanceFromStory(boolean isFirstPage,
                                                           StoryInfoResponse.Data data, int storyIndex) {
        StoryCreateFragment fragment = new StoryCreateFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_first_page", isFirstPage);
        arguments.putSerializable("story_data", data);
        arguments.putInt("story_index", storyIndex);

        if (data != null) {
            ArrayList<StoryInfoResponse.Fragments> fragments = data.getFragments();
            if (fragments != null && fragments.size() > storyIndex ) {
                arguments.putSerializable("story_fragments",fragments.get(storyIndex));
            }
        }
        fragment.setArguments(arguments);
        Log.d(StoryCreateFragment.TAG, "isFirst:" + isFirstPage);
        return fragment;
    }

    /**
     * Builds a page without story data, so onCreate finds no story_data or story_fragments and
     * initData shows only an empty slot.
     */
    public static StoryCreateFragment newInstanceFromImage(boolean isFirstPage,
                                                           String firstImagePath, int storyIndex) {
        StoryCreateFragment fragment = new StoryCreateFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_first_page", isFirstPage);
        arguments.putString("KEY_FIRST_IMAGE_PATH", firstImagePath);
        arguments.putInt("story_index", storyIndex);
        arguments.putBoolean("story_add", true);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chapterParam = new ChapterParam();
        originalChapterParam = new ChapterParam();
        imagePicker = new PhotoFromMobileHelper(this);
        // getArguments() is used without a null check, so the fragment must be created through one
        // of the two factory methods.
        isFirstPage = getArguments().getBoolean("is_first_page", false);
        storyIndex = getArguments().getInt("story_index", 0);
        storyData = (StoryInfoResponse.Data) getArguments().getSerializable("story_data");
        storyFragments = (StoryInfoResponse.Fragments) getArguments().getSerializable("story_fragments");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_story_create, container, false);
    }

    public boolean isParamsChanged() {
        return !chapterParam.equals(originalChapterParam);
    }

    @Override
    public void initViews(View view) {
        imageContainer = (LinearLayout) view.findViewById(R.id.image_container);
        titleEdit = (EditText) view.findViewById(R.id.title);
        contentEdit = (EditText) view.findViewById(R.id.txt_content);
        countText = (TextView) view.findViewById(R.id.txt_count);
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                updateTextCount(length);
            }
        });

        // Only the first page shows the title field; canSubmit asks for a title on that page
        // alone.
        titleEdit.setVisibility(isFirstPage?View.VISIBLE:View.GONE);
    }

    @Override
    public void initData() {
        if (storyData != null && isFirstPage) {
            titleEdit.setText(storyData.getTitle());
        }

        if (storyFragments != null) {
            contentEdit.setText(storyFragments.describe);
            ArrayList<String> imageLists = storyFragments.images;

            if (imageLists != null) {
                for (String image: imageLists) {
                    OSSUploadFileInfo ossUploadFileInfo = new OSSUploadFileInfo(image,true);
                    // Each stored image string is wrapped with true as the second argument, and
                    // addImageItem gives it a filled slot, loads it and adds it to chapterParam.
                    addImageItem(ossUploadFileInfo);
                }
            }
        }

        // Appends the empty slot used to add a picture. With three stored images the container is
        // already full and nothing is added, while a page of 2 images ends with 3 children, the
        // last one empty.
        addImageItem(null);
        int length = contentEdit.getText().length();
        updateTextCount(length);
    }

    private void addImageItem(OSSUploadFileInfo ossUploadFileInfo) {
        if (imageContainer.getChildCount() < MAX_IMAGES) {
            View imageItem = getLayoutInflater()
                    .inflate(R.layout.image_item, imageContainer, false);
            ImageView image = (ImageView) imageItem.findViewById(R.id.image);
            ImageView delete = (ImageView) imageItem.findViewById(R.id.delete);
            image.setOnClickListener(this);
            delete.setOnClickListener(this);
            // The delete button's tag is the whole item view, and a filled slot's image tag is its
            // OSSUploadFileInfo; an empty slot has no image tag.
            delete.setTag(imageItem);
            imageContainer.addView(imageItem);
            if (ossUploadFileInfo != null) {
                //加载图片
                Picasso.with(getContext())
                        .load(ossUploadFileInfo.remotePath)
                        .resize(540, 540)
                        .into(image);
                image.setTag(ossUploadFileInfo);
                chapterParam.images.add(ossUploadFileInfo);
            }
        }
    }

    private void updateTextCount(int length) {
        // The count is formatted into R.string.text_count_1000_html and rendered through
        // Html.fromHtml, so the resource may carry markup.
        String text = getString(R.string.text_count_1000_html, length);
        countText.setText(Html.fromHtml(text));
    }

    public boolean canSubmit() {
        if (isFirstPage()) {
            // The first page needs a non-empty title and at least one image; other pages need only
            // an image. A title of only spaces passes hasTitle, as TextUtils.isEmpty checks length
            // alone.
            return hasTitle() && hasImages();
        }

        return hasImages();
    }

    public boolean isTitleChanged() {
        return !TextUtils.equals(originalTitle, getTitleText());
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(getTitleText());
    }

    public boolean hasImages() {
        return chapterParam.images.size() > 0;
    }

    public String getTitleText() {
        return titleEdit.getText().toString();
    }

    public ChapterParam getChapterParam() {
        return chapterParam;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.image:
            ImageView imageView = (ImageView) v;
            captureImage(imageView);
            break;
        case R.id.delete:
            // Deleting an empty slot finds no tag on its image and does nothing.
            View imageItem = (View) v.getTag();
            ImageView image = (ImageView) imageItem.findViewById(R.id.image);
            OSSUploadFileInfo ossUploadFileInfo = (OSSUploadFileInfo) image.getTag();

            if (ossUploadFileInfo != null) {
                imageContainer.removeView(imageItem);
                chapterParam.images.remove(ossUploadFileInfo);
                // A new empty slot is needed only when the removal leaves two filled slots and no
                // empty one, as after deleting one of three filled images. With two filled slots
                // plus an empty one, deleting one leaves 2 children but 1 image, so no slot is
                // added.
                if ((imageContainer.getChildCount() == 2)
                        && (chapterParam.images.size()==2)) {
                    addImageItem(null);
                }
            }
            break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 2018:
                // This request reads the file the picker was given in captureImage; it is
                // compressed with isDeleteCache true, so that source file is removed afterwards.
                File imageFile = imagePicker.getImageFile();

                if(imageFile != null && imageFile.exists()) {
                    compressAndUpload(imageFile,true);
                }

                break;
            case 2019://相册
                // The album result needs data, whose Uri is turned into a file path; an empty path
                // is ignored.
                Uri uri = data.getData();
                String path = CommonUtil.getFilePathFromUri(getContext(), uri);
                if (!TextUtils.isEmpty(path)) {
                    compressAndUpload(new File(path),false);
                }
                Log.d(StoryCreateFragment.TAG, "相册=" + data.getData() + ",--path=" + path);
                break;
            }
        }
    }

    /**
     * Compresses on an io thread through imagePicker and handles the result on the main thread,
     * with the subscription passed to addSubscription. No upload happens here: the new entry is
     * stored with its local path and isAlreadyUploaded false for getPendingUploadPaths to pick up.
     */
    private void compressAndUpload(final File sourceFile, final boolean isDeleteCache){

        addSubscription(Single.just(sourceFile)
                .map(file -> imagePicker.compressImage(sourceFile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File compressFile) throws Exception {
                        if (compressFile != null ) {
                            Log.d(TAG,"source："+ sourceFile.length()/1024 +", compressor："
                                    + compressFile.length()/1024);

                            // Only camera sources are deleted, and only after a non-null
                            // compressed file is returned; a null result keeps the source.
                            if(isDeleteCache){
                                boolean delete = sourceFile.delete();
                                Log.d(TAG,"source delete="+ delete);
                            }

                            // If getContext() returns null, the compressed image is neither shown nor
                            // added to chapterParam, although a camera source may already have been
                            // deleted.
                            Context context = getContext();
                            if (context != null) {
                                //通知图库更新
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(compressFile)));
                                String compressPath = compressFile.getAbsolutePath();
                                Picasso.with(context)
                                        .load(compressFile)
                                        .resize(540, 540)
                                        .into(pendingImageView);

                                OSSUploadFileInfo info = new OSSUploadFileInfo();
                                info.localPath = compressPath;
                                info.isAlreadyUploaded = false;
                                // The pending view's tag is its slot's current entry, or null for
                                // the empty slot, where indexOf finds nothing. Tapping the second
                                // filled slot gives 1 and replaces that entry in place. Tapping
                                // the empty slot gives -1, so the entry is appended and
                                // addImageItem tries to open a new empty slot, which it skips at
                                // three children.
                                int oldIndex = chapterParam.images.indexOf(pendingImageView.getTag());
                                pendingImageView.setTag(info);
                                if (oldIndex >= 0) {
                                    chapterParam.images.set(oldIndex, info);
                                } else {
                                    chapterParam.images.add(info);
                                    addImageItem(null); //添加一个布局
                                }
                            }
                        } else {
                            Log.d(TAG, "compressor error");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "compressor error: " + throwable);
                        ToastUtil.showError(throwable);
                        if (isDeleteCache) {
                            boolean delete = sourceFile.delete();
                            Log.d(TAG, "source delete=" + delete);
                        }
                    }
                }));
    }

    private void captureImage(ImageView imageView) {
        // Creates the temp folder when needed and names the target file after the current time in
        // milliseconds, giving each capture its own .jpg.
        File folder = new File(AppConfig.STORY_TEMP_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File imageFile = new File(folder, System.currentTimeMillis() + ".jpg");
        Log.d(TAG, "onClick imageFile=" +
                imageFile.getAbsolutePath());
        imagePicker.showPhotoDialog(imageFile);
        // Remembered for compressAndUpload, which puts the picked image into this view when the
        // result arrives.
        pendingImageView = imageView;
    }

    /**
     * Always yields one title entry: the text as typed, untrimmed, when it has any non-whitespace
     * character, otherwise an empty string; for example a title of two spaces becomes "".
     */
    public Map<String, Object> buildTitleParams() {
        Map<String, Object> maps = new HashMap<>();
        String title = titleEdit.getText().toString();

        if (!TextUtils.isEmpty(title)) {
            String trim = title.trim();
            if (!TextUtils.isEmpty(trim)) {
                maps.put("title", title);
            } else {
                maps.put("title", "");
            }
        } else {
            maps.put("title", "");
        }
        return maps;
    }

    /**
     * Marks each not-yet-uploaded image whose localPath is a key in the map as uploaded, with the
     * mapped remote path. A null map changes nothing, and an image whose path is missing from the
     * map stays pending.
     */
    public void applyUploadedPaths(Map<String, String> localPathToRemotePathMap) {
        if (localPathToRemotePathMap != null) {

            for (int i=0; i<chapterParam.images.size(); i++) {
                OSSUploadFileInfo ossUploadFileInfo = chapterParam.images.get(i);
                if (!ossUploadFileInfo.isAlreadyUploaded && localPathToRemotePathMap.containsKey(ossUploadFileInfo.localPath)) {
                    String remotePath = localPathToRemotePathMap.get(ossUploadFileInfo.localPath);
                    ossUploadFileInfo.remotePath = remotePath;
                    ossUploadFileInfo.isAlreadyUploaded = true;
                }
            }
        }
    }

    /**
     * Collects remote paths of uploaded images only, in slot order. With no such image, a blank
     * description returns null; otherwise the images key is present. A non-blank description is
     * sent untrimmed, and a blank one becomes "" when images exist. For example no images and "hi"
     * gives images [] and describe "hi".
     */
    public JSONObject buildSubmitJson() {
        Map<String, Object> maps = new HashMap<>();
        String describe = contentEdit.getText().toString();

        JSONArray jsonArray = new JSONArray();
        for (int i=0; i<chapterParam.images.size(); i++) {
            OSSUploadFileInfo ossUploadFileInfo = chapterParam.images.get(i);
            if (ossUploadFileInfo.isAlreadyUploaded && !TextUtils.isEmpty(ossUploadFileInfo.remotePath)) {
                jsonArray.put(ossUploadFileInfo.remotePath);
            }
        }

        if(jsonArray.length() >0){
            maps.put("images", jsonArray);
        } else{
            if ((TextUtils.isEmpty(describe) || TextUtils.isEmpty(describe.trim()))) {
                return null;
            } else {
                maps.put("images", jsonArray);
            }
        }

        if (!TextUtils.isEmpty(describe)) {
            String trim = describe.trim();
            if (!TextUtils.isEmpty(trim)) {
                maps.put("describe", describe);
            } else {
                //空字符串
                if(jsonArray.length()>0){
                    maps.put("describe", "");
                }
            }
        } else {
            //空字符串
            if(jsonArray.length()>0) {
                maps.put("describe", "");
            }
        }

        if (maps.isEmpty()) {
            return null;
        }

        return new JSONObject(maps);
    }

    /**
     * Local paths of images with isAlreadyUploaded false, in slot order; an empty list means
     * nothing is pending.
     */
    public List<String> getPendingUploadPaths() {
        ArrayList<String> pendingUploadPaths = new ArrayList<>();
        for (int i=0; i<chapterParam.images.size(); i++) {
            OSSUploadFileInfo ossUploadFileInfo = chapterParam.images.get(i);
            if (!ossUploadFileInfo.isAlreadyUploaded){
                pendingUploadPaths.add(ossUploadFileInfo.localPath);
            }
        }
        return pendingUploadPaths;
    }
}
