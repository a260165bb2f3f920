/*
 * Previews a list of images in a swipeable pager with a current/total counter and a save button.
 * newInstance packs the start index, image list, user ID and story ID into arguments that onCreate
 * reads back; onActivityCreated then attaches the adapter, jumps to the start index and sets the
 * counter and save button, which the page listener keeps in step while swiping. Entries starting
 * with "http" load from the network and can be saved through the app's OSS service; other entries
 * load as local files. storyIndex is shared between the page listener and the save click.
 */
package com.evvilio.activity.ucoupon.ui.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.base.BaseFragment;
import com.evvilio.activity.ucoupon.common.service.OSSHttpService;
import com.evvilio.activity.ucoupon.common.util.FileNameUtils;
import com.evvilio.activity.ucoupon.ui.widget.PhotoViewPager;
import com.evvilio.activity.ucoupon.ui.widget.ZoomImageView;

import java.io.File;
import java.util.ArrayList;

public class ImagePreviewFragment extends BaseFragment implements View.OnClickListener {

    /** 该界面的 Fragment 标签 */
    public static final String TAG = "ImagePreviewFragment_Tag";
    private static final String LOG_TAG = "ImagePreviewFragment";

    /** 图片序号 */
    private int storyIndex = 0;

    private String storyUid, storySid;

    /** 图片个数 */
    private int imageCount = 0;

    /**
     * Created in onCreate, so its posts run on the main thread, where the download callbacks do
     * their UI work.
     */
    private Handler handler;

    /** 查看图片显示的当前页码/总页数 */
    private TextView countText;

    /** 图片地址列表 */
    private ArrayList<String> imageUrls;

    /** 图片浏览页滑动控件 */
    private PhotoViewPager viewPager;

    private View saveButton;

    /**
     * Gets results of downloads started by the save button; callbacks whose type is not 2 are
     * ignored, and the rest hand their UI work to the handler.
     */
    private OSSHttpService.TransferListener downloadListener = new OSSHttpService.TransferListener() {
        @Override
        public void onProgress(String pathOnServer, long current, long total) {

        }

        @Override
        public void onSuccess(String key, String pathOnServer,
                               final String pathOnLocal, int type) {
            if (type != 2) {
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Passes the file with getActivity(), which returns null if the fragment has
                    // been detached by the time this runs.
                    File file = new File(pathOnLocal);
                    FileNameUtils.handleDownloadedFile(
                            getActivity(), file);
                }
            });
        }

        @Override
        public void onFailure(Exception e, int type) {
            if (type == 2) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may be gone by now, and a detached fragment has no resources.
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getContext(),
                                getResources().getString(
                                        R.string.download_image_to_file_fail, e.getMessage()),
                                Toast.LENGTH_SHORT).show();
                    }
                });

                // Logged with the stack trace even when the toast is skipped for a detached
                // fragment.
                Log.e(
                        LOG_TAG,
                        "download error",
                        e);
            }
        }
    };

    /**
     * The values travel in the argument bundle, which Android restores when it recreates the
     * fragment, so onCreate reads them from there.
     */
    public static ImagePreviewFragment newInstance(int index, ArrayList<String> imageUrls,
                                                      String userId, String storyId) {
        ImagePreviewFragment previewFragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("story_index", index);
        bundle.putStringArrayList("story_image", imageUrls);
        bundle.putString("story_uid", userId);
        bundle.putString("story_sid", storyId);
        previewFragment.setArguments(bundle);
        return previewFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing index defaults to 0; imageCount stays 0 when the list is null or empty.
        storyIndex = bundle.getInt("story_index", 0);

        imageUrls = bundle.getStringArrayList("story_image");
        if (imageUrls != null && !imageUrls.isEmpty()) {
            imageCount = imageUrls.size();
        }
        storyUid = bundle.getString("story_uid");
        storySid = bundle.getString("story_sid");

        handler = new Handler();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_preview, container, false);

        viewPager = (PhotoViewPager) root.findViewById(R.id.story_preview_viewpager);
        countText = (TextView) root.findViewById(R.id.story_preview_count_btn);
        root.findViewById(R.id.story_preview_back_btn).setOnClickListener(this);
        saveButton = root.findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);

        // Needs a non-null list larger than storyIndex, since get throws otherwise; the counter is
        // set here directly as well as by the page listener.
        viewPager.setCurrentItem(storyIndex);
        String url = imageUrls.get(storyIndex);

        // Only remote images (starting with "http") can be saved. For local files and empty
        // entries the button is hidden but keeps its space.
        if (url != null && url.startsWith("http")) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.INVISIBLE);
        }
        showPageCount(storyIndex);

    }

    /**
     * Builds a fresh view for each page and removes it when the pager destroys it, so no view is
     * reused.
     */
    class ImagePagerAdapter extends PagerAdapter {

        // 提供视图数量
        @Override
        public int getCount() {
            return imageUrls == null || imageUrls.isEmpty() ? 0 : imageUrls.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // 创建指定位置的页面视图
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // -1 is MATCH_PARENT, so each image fills its page; a null entry leaves the page
            // blank.
            ZoomImageView imageView = new ZoomImageView(false, getContext());
            imageView.setNeedFullScreen(false);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            // 本地路径按文件加载，否则按网络地址加载
            if (imageUrls.get(position) != null) {
                if (!imageUrls.get(position).startsWith("http")) {
                    File imageFile = new File(imageUrls.get(position));
                    Uri uri = Uri.fromFile(imageFile);
                    // RGB_565 stores two bytes per pixel, half of ARGB_8888, without transparency.
                    Picasso.with(getContext())
                            .load(uri).config(Bitmap.Config.RGB_565).into(imageView);
                } else {
                    Picasso.with(getContext()).load(imageUrls.get(position))
                            .config(Bitmap.Config.RGB_565)
                            .into(imageView);
                }
            }

            // Add the image view to the ViewPager and return it
            container.addView(imageView);

            return imageView;
        }

        // 判断页面是否来自对象
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }
    }

    /**
     * 滑动ViewPager视图发生变化时，变换面板上方文字
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            showPageCount(position);
            storyIndex = position;
            // Tracking storyIndex makes the save click download the image now shown; the size
            // check guards against a position past the list.
            if (imageUrls != null && imageUrls.size() > position) {
                String url = imageUrls.get(position);
                if (url != null && url.startsWith("http")) {
                    saveButton.setVisibility(View.VISIBLE);
                } else {
                    saveButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    /** 图片当前位置/总数 */
    private void showPageCount(int position) {
        // Turns the zero-based position into a one-based count: position 0 of 5 images shows
        // "1/5".
        countText.setText(String.valueOf(position + 1) + "/" + imageCount);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.story_preview_back_btn) {
            if (id == R.id.save) {
                // Passes storyUid, the "public/" prefix and the last path segment of the URL:
                // "a/b/photo.jpg" gives "photo.jpg", and a URL without a slash is passed whole
                // since lastIndexOf returns -1. Results arrive in downloadListener.
                final OSSHttpService ossHttpService = App.getInstance().getOssHttpService();
                Log.d(LOG_TAG, "download click imagePath: " + imageUrls.get(storyIndex));
                String url = imageUrls.get(storyIndex);
                ossHttpService.downloadFile(storyUid, "public/", url.substring(url.lastIndexOf("/") + 1), downloadListener);
            }
        } else if (getActivity() != null) {
            // Finishes the host activity only while the fragment is attached.
            getActivity().finish();
        }
    }
}
