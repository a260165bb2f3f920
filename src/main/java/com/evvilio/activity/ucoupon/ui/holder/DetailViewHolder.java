/*
 * Binds the rows of a story detail list: a header with avatar and name, a story page with dot
 * indicators, stacked images, a description and an optional comment bar, and single comments with
 * relative post times. Callers build a holder through create with a layout, then call the bind
 * method that matches that layout; each bind finds its views through the cached lookup of the base
 * class, so the ids it uses must exist in that layout. Images load through Picasso, and the dot
 * and image child views are reused by position on later binds rather than rebuilt.
 */
package com.evvilio.activity.ucoupon.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.util.CommonUtil;
import com.evvilio.activity.ucoupon.common.util.ScreenUtils;
import com.evvilio.activity.ucoupon.common.util.StoryUtils;
import com.evvilio.activity.ucoupon.model.CommentDetail;
import com.evvilio.activity.ucoupon.model.CommentItem;
import com.evvilio.activity.ucoupon.model.DetailTitle;
import com.evvilio.activity.ucoupon.ui.activity.ImagePreviewActivity;
import com.evvilio.activity.ucoupon.ui.activity.UserDetailActivity;
import com.evvilio.network.response.StoryCommentResponse;

import java.io.File;
import java.util.ArrayList;

/**
 * 故事详情的ViewHolder
 *
 */

public class DetailViewHolder extends BaseViewHolder {

    private static final String TAG = "DetailViewHolder";
    private float scaledDensity;

    public DetailViewHolder(Context c, View itemView, ViewGroup parent) {
        super(c, itemView);
        scaledDensity = c.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * attachToRoot is false so parent only supplies layout params, and the RecyclerView itself
     * adds the row.
     */
    public static DetailViewHolder create(Context context,  ViewGroup parent, int layoutResId) {
		LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(layoutResId, parent, false);
        return new DetailViewHolder(context, itemView, parent);
    }

    /**
     * The story key doubles as the fallback display name and as the user id behind the avatar's
     * click-through.
     */
    public void bindUser(DetailTitle story) {
        //用户头像
        loadAvatar(R.id.story_detail_user_head_iv, story.getAvatar(), story.getKey());
        //用户名称
        if(TextUtils.isEmpty(story.getNickname())){
            setTextOrBlank(R.id.story_detail_user_alias,story.getKey());
        }else {
            setTextOrBlank(R.id.story_detail_user_alias,story.getNickname());
        }
    }

    public void bindStory(CommentDetail story,int imageSize,int imageIndex) {
        // imageIndex picks the highlighted dot among imageSize dots; the images themselves come
        // from getPraises.
        showPoints(R.id.story_detail_adapter_point_layout, imageIndex,imageSize);
        //故事图片
        // The preview takes the story's uid (key) and sid (subtitle).
        bindImages(R.id.story_detail_adapter_image_parent_layout, story.getPraises(),story.getKey(),story.getSubtitle());
        setDescription(R.id.story_detail_adapter_content_text, story.getTs());
        bindCommentBar(story);
    }

    public void bindComment(CommentItem commentItem){

        StoryCommentResponse.StoryComment ud = commentItem.getComment();

        ImageView headImage = findCachedView(R.id.icon);
        TextView  userName  = findCachedView(R.id.user_name);
        TextView  comment   = findCachedView(R.id.describe);
        TextView  likeNum   = findCachedView(R.id.like_num);
        TextView replyTv= findCachedView(R.id.comment_reply);
        TextView  publishTv = findCachedView(R.id.comment_time);

        userName.setText(ud.nickname);
        comment.setText(ud.comment);
        setRelativeTime(publishTv, ud.getTs(),ud.getServerTime());
        String avatar = StoryUtils.resolveAvatarUrl(ud.getUid(), ud.getAvatar());
        // An empty resolved avatar falls back to a fixed default image URL; RGB_565 drops alpha to
        // halve bitmap memory compared with ARGB_8888.
        Picasso.with(context).load((TextUtils.isEmpty(avatar))?"http://oss.example/ic_default.jpg":avatar)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.user_default_icon)
                .error(R.drawable.user_default_icon)
                .into(headImage);
    }


    /**
     * Turns the gap between the server time seTs and the post time ts into a coarse label, with
     * thresholds that treat the gap as seconds; if either string is empty the label is blanked.
     */
    public void setRelativeTime(TextView publishTime,  String ts,String seTs) {
        if (TextUtils.isEmpty(ts)||TextUtils.isEmpty(seTs)) {
            publishTime.setText("");
            return;
        }

        // The fraction is cut off after the subtraction, e.g. 1000.9 - 0.5 = 1000.4 becomes 1000;
        // a negative gap also falls into the just-now bucket.
        long a =  (long)(Double.parseDouble(seTs)-Double.parseDouble(ts));
        if (a <= 60) {
            publishTime.setText(context.getString(R.string.publish_just_now));
        } else if (a > 60 && a < 3600) {
            // Integer division floors: a gap of 150 shows 2 minutes.
            int b = (int) (a / 60);
            publishTime.setText(context.getString(R.string.publish_time_minute,
                    String.valueOf(b)));
        } else if (a >= 3600 && a < 86400) {

            // A gap of 7200 shows 2 hours; 7199 shows 1.
            int b = ((int) a / 60 / 60);
            publishTime.setText(context.getString(R.string.publish_time_hour,
                    String.valueOf(b)));
        } else if (a > 3600) {
            int b = ((int) a / 60 / 60 / 24);
            publishTime.setText(context.getString(R.string.publish_time_day,
                    String.valueOf(b)));
        }
    }

    /**
     * An empty avatar shows the default icon without any request. Remote avatars bypass Picasso's
     * memory cache for both reading and storing, so a changed image at the same URL appears on
     * rebind. The listener is reset on every call, so a recycled view opens the current row's
     * user, and a tap does nothing when userId is empty.
     */
    private void loadAvatar(int Id, String avatar, String userId) {
        ImageView imageView = findCachedView(Id);
        if (TextUtils.isEmpty(avatar)) {
            imageView.setImageResource(R.drawable.user_default_icon);
        } else {
            Picasso.with(context).load(avatar)
                    .error(R.drawable.user_default_icon)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(imageView);
        }
        imageView.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(userId)) {
                UserDetailActivity.startWithUserId(context, userId);
            }
        });
    }

    /**
     * Null or empty content clears the view so a recycled row never keeps the previous row's text.
     */
    private void setTextOrBlank(int Id, String content) {
        TextView tv = findCachedView(Id);
        if (!TextUtils.isEmpty(content)) {
            tv.setText(content);
        } else {
            tv.setText("");
        }
    }

    /**
     * Shows the size of the praises list, or 0 when the list is null.
     */
    private void setImageCount(int Id, DetailTitle story) {
        TextView tv = findCachedView(Id);
        ArrayList<String> list = story.getPraises();
        if (null != list) {
            String c = String.valueOf(list.size());
            if (!TextUtils.isEmpty(c)) {
                tv.setText(c);
            } else {
                tv.setText("0");
            }
        } else {
            tv.setText("0");
        }

    }


    /***
     * 显示圆形图片指示器
     *
     * @param Id  布局的Id
     * @param location  当前位置
     * @param size  数组长度
     */
    @SuppressWarnings("deprecation")
    public void showPoints(int Id, int location, int size) {
        // Dots are reused by child index and added only when missing, so the layout keeps as many
        // children as the largest size seen; e.g. size 3 with location 1 marks child 1 selected
        // and children 0 and 2 default.
        LinearLayout pointLayout = findCachedView(Id);
        ImageView tempPoint;
        // One 5dp-square LayoutParams with a 5dp left margin is shared by every dot added in this
        // call.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                (int) context.getResources().getDimension(R.dimen.value_5dp),
                (int) context.getResources().getDimension(R.dimen.value_5dp));
        layout.leftMargin = (int) context.getResources().getDimension(R.dimen.value_5dp);
        for (int i = 0; i < size; i++) {
            if (pointLayout.getChildAt(i) != null) {
                tempPoint = (ImageView) pointLayout.getChildAt(i);
            } else {
                tempPoint = new ImageView(context);
                pointLayout.addView(tempPoint, layout);
            }
            if (i == location) {
                tempPoint.setBackgroundResource(R.drawable.story_feature_point_cur_select);
            } else {
                tempPoint.setBackgroundResource(R.drawable.story_feature_point_cur_detail_default);
            }
        }
    }

    private void bindImages(int Id, ArrayList<String> list,String nickname,String userId) {
        final LinearLayout linearLayout = findCachedView(Id);
        // A null or empty list adds nothing and leaves any existing image children as they were.
        if (null != list && list.size() > 0) {
            int index = 0;
            for (String a : list) {
                bindImageItem(linearLayout, a, index,nickname,userId,list);
                index++;
            }
        }
    }

    private void bindImageItem(LinearLayout linearLayout, final String a, final int index,String  nickName,String userId,final ArrayList<String> picIds) {

        LinearLayout layout ;
        // Reuses the child at this index when one exists; otherwise inflates a new item and
        // inserts it at that same index.
        if (null != linearLayout && linearLayout.getChildAt(index) != null) {
            layout = (LinearLayout) linearLayout.getChildAt(index);
        } else {
            // Inflated without a parent, so the item root's XML layout params are dropped and the
            // full-width, wrap-content params given on the next line take their place.
            layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_story_detail_adapter_body_image, null);
            linearLayout.addView(layout, index,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ImageView imageView = layout.findViewById(R.id.story_detail_adapter_title_image);
        // The listener captures the index and the whole list, so the preview opens on the tapped
        // image with all of the story's images available.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreviewActivity.start(context,index,picIds,nickName,userId);
            }
        });

        final int screenWidth = ScreenUtils.getScreenWidth(context);
        imageView.setMaxWidth(screenWidth);
        imageView.setMaxHeight(screenWidth*10);
        // 非网络地址按本地文件加载
        if(a != null && !a.startsWith("http")){

            Uri uri=Uri.fromFile(new File(a));
            Picasso.with(context)
                    .load(uri)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        }else {
            Picasso.with(context)
                    .load(a)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        }

    }

    /**
     * Hides the whole description container when content is empty; a layout without
     * ll_storyDescription returns before the text view is touched.
     */
    private void setDescription(int Id, String content) {
        TextView tv = findCachedView(Id);
        View ll=findCachedView(R.id.ll_storyDescription);
        if(null==ll)return;
        if (!TextUtils.isEmpty(content)) {
            ll.setVisibility(View.VISIBLE);
            tv.setText(content);
        } else {
            tv.setText("");
            ll.setVisibility(View.GONE);
        }
    }

    private void bindCommentBar(CommentDetail story ){
        RelativeLayout commentBar=findCachedView(R.id.comment_bar);
        // checked decides whether the comment bar and its expiry time show at all.
        if(story.checked){
            commentBar.setVisibility(View.VISIBLE);
            setPublishTime(R.id.publish_time,story.getExpire());
        }else {
            commentBar.setVisibility(View.GONE);
        }
    }
    
    private void setPublishTime(int textViewId,String expireStr){
        TextView tv=findCachedView(textViewId);
        if(!TextUtils.isEmpty(expireStr)){
            // The value is parsed as whole seconds and multiplied by 1000 before it is formatted
            // as month, day, hour and minute; a non-integer string throws NumberFormatException.
            String timeText = CommonUtil.formatDate(Long.parseLong(expireStr) * 1000, "MM月dd日 HH:mm");
            tv.setText(timeText);
        }else {
            tv.setText("");
        }
    }

    /**
     * Unlike setTextOrBlank, empty or null content shows 0 instead of blank text.
     */
    public void setTextOrZero(int Id, String content) {
        TextView tv = findCachedView(Id);
        if (!TextUtils.isEmpty(content)) {
            tv.setText(content);
        } else {
            tv.setText(String.valueOf(0));
        }
    }

    public void onPageSelected(int position, int size){

    }
}
