/*
 * Lists SearchUserResponse.UserInfo participants with avatar, name, id line and a kickoff control.
 * bindParticipant fills a row, stores the user in the tags of the avatar and kickoff views, and
 * registers the adapter as their click listener. onClick reads the user back from the clicked
 * view's tag and either opens the user detail screen or posts the user on RxBus.
 * createSpecialHolder inflates the row, and bindItem casts each item before binding.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinix.library.rxbus.RxBus;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseRecyclerAdapter;
import com.evvilio.activity.ucoupon.common.base.BaseViewHolder;
import com.evvilio.activity.ucoupon.common.util.StoryUtils;
import com.evvilio.activity.ucoupon.ui.activity.UserDetailActivity;
import com.evvilio.network.response.SearchUserResponse;

import java.util.ArrayList;

public class ParticipantAdapter2 extends BaseRecyclerAdapter implements View.OnClickListener {

    private static final String TAG = "ActivityManageAdapter";

    public ParticipantAdapter2(Context context) {
        super(context);
        data = new ArrayList<>();
    }

    @Override
    public BaseViewHolder createSpecialHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = BaseViewHolder.create(inflater, R.layout.activity_manage_participant_item, parent);
        bindClickListener(holder);
        return holder;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Object item) {
        bindParticipant(holder, position, (SearchUserResponse.UserInfo) item);
    }

    protected void bindParticipant(BaseViewHolder holder, int position, SearchUserResponse.UserInfo data) {

        Object o = holder.itemView.getTag();
        // Rows whose tag already equals this user are skipped, so the avatar is not fetched again
        // for an unchanged row.
        if (o == null || !o.equals(data)) {
            holder.itemView.setTag(data);
            ImageView avatar = (ImageView) holder.findView(R.id.avatar);
            TextView name = (TextView) holder.findView(R.id.name);
            TextView user_id = (TextView) holder.findView(R.id.user_id);
            TextView kickoff = (TextView) holder.findView(R.id.kickoff);
            String nickname = data.getNickname();
            // Without a nickname, the uid moves into the name line and the separate id line is
            // hidden. With a nickname, the id line is shown again for recycled rows and formatted
            // through R.string.id_number.
            if(TextUtils.isEmpty(nickname)) {
                user_id.setVisibility(View.GONE);
                name.setText(data.getUid());
            }else {
                user_id.setVisibility(View.VISIBLE);
                name.setText(nickname);
                user_id.setText(context.getString(R.string.id_number, data.getUid()));
            }
            kickoff.setTag(data);
            kickoff.setOnClickListener(this);
            avatar.setTag(data);
            avatar.setOnClickListener(this);

            String avatar_url = StoryUtils.resolveAvatarUrl(data.getUid(),data.getAvatar());
            Log.d("StoryViewHolder","setImage: url="+avatar_url);
            // Both memory-cache policies are set, so Picasso neither reads this avatar from its
            // memory cache nor stores it there. An empty URL uses a fixed default image.
            Picasso
                    .with(context)
                    .load(TextUtils.isEmpty(avatar_url)?"http://oss.example/ic_default.jpg":avatar_url)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.user_default_icon)
                    .error(R.drawable.user_default_icon)
                    .fit().centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(avatar);
        }
    }

    @Override
    public void onClick(View v) {
        SearchUserResponse.UserInfo userInfo;
        switch (v.getId()) {
            case R.id.avatar:
                // The tag holds the UserInfo bound to this row, so clicks act on the user last
                // drawn there rather than looking up a position.
                userInfo = (SearchUserResponse.UserInfo) v.getTag();
                UserDetailActivity.startWithUserInfo(context, userInfo);
                break;
            case R.id.kickoff:
                userInfo = (SearchUserResponse.UserInfo) v.getTag();
                // Posts the user under event code 9; handling is left to whatever subscribes to
                // that code.
                RxBus.getInstance().post(9,userInfo);
                break;
        }

    }
}
