/*
 * Pages through story ranks in a ViewPager. Each page shows a QR code for the rank's share URL,
 * its story id, its place in the total, and a hint chosen from the ticket count. Page views are
 * reused: destroyItem pushes removed views onto a stack, and instantiateItem pops from it before
 * inflating new ones. The first avatar that loads is kept in a field and used as the QR logo for
 * later pages, so only pages bound before it arrives start a Picasso load. setPrimaryItem records
 * the page on screen, so recycleCurrentView can pass that page's QR container to ImageUtils.
 */
package com.evvilio.activity.ucoupon.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.config.AppConfig;
import com.evvilio.activity.ucoupon.common.util.ImageUtils;
import com.evvilio.activity.ucoupon.ui.qrcode.LogoQrCodeEncoder;
import com.evvilio.network.response.data.StoryRank;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class PosterQrCodePageAdapter extends PagerAdapter
{
	private static final String TAG = "PosterQrCodePageAdapter";

	private LayoutInflater inflater;

	private Context context;

	private List<StoryRank> ranks;

	/**
	 * Last-in-first-out pool of detached page views. It grows by one on each destroyItem and
	 * shrinks by one on each instantiateItem that finds it non-empty.
	 */
	private Stack<View> recycledViews;
	/**
	 * Used as the denominator of the sequence label. It is separate from getCount, which counts
	 * only the ranks added so far.
	 */
	private int totalCount;
	/**
	 * Stays null when ticketCount is below 3, and the notice text is then empty.
	 */
	private String hintText;
	private int ticketCount;
	private View currentView;
	/**
	 * Avatar bitmap shared by all pages once it has loaded; null means no avatar has arrived yet.
	 */
	private Bitmap qrCodeBitmap;

	public PosterQrCodePageAdapter(Context context, int ticketCount)
	{
		this.context = context;
		this.ticketCount = ticketCount;
		this.ranks = new ArrayList<>();
		this.recycledViews = new Stack<>();
		this.inflater = LayoutInflater.from(context);

		// Thresholds are checked from the highest down: a count of 8 gets the grand-prize hint, 5
		// gets the lottery hint, and 2 gets none.
		if (ticketCount >= 7)
		{
			hintText = context.getString(R.string.scan_and_draw_grand_prize);
		}
		else if (ticketCount >= 3)
		{
			hintText = context.getString(R.string.scan_and_gain_lottery);
		}
	}

	public void addRanks(List<StoryRank> ranks)
	{
		this.ranks.addAll(ranks);
	}

	public void setTotalCount(int totalCount)
	{
		this.totalCount = totalCount;
	}

	@Override
	public int getCount()
	{
		return ranks.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Each page is keyed by its own view, which is the object instantiateItem returns.
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		currentView = (View) object;
	}

	public void recycleCurrentView()
	{
		if (currentView != null)
		{
			// Does nothing until the pager has set a primary item. The container passed on is the
			// one whose drawing cache instantiateItem enabled.
			ImageUtils.saveViewBitmap(currentView.findViewById(R.id.qr_code_container));
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		View view = (View) object;
		container.removeView(view);
		// The view is kept for reuse and holds whatever it was last bound with until it is bound
		// again.
		recycledViews.push(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Log.d(TAG, "instantiateItem position = " + position);
		View view = null;

		if (recycledViews.empty())
		{
			view = inflater.inflate(R.layout.item_poster_qr_code, null, false);
		}
		else
		{
			view = recycledViews.pop();
		}

		// Enabled on every instantiated page, whether it was inflated or taken from the pool.
		view.findViewById(R.id.qr_code_container).setDrawingCacheEnabled(true);

		ImageView ivQrCode = (ImageView) view.findViewById(R.id.img_qrcode);
		TextView tvQrNotice = (TextView) view.findViewById(R.id.tv_qr_notice);
		TextView tvId = (TextView) view.findViewById(R.id.tv_id);
		TextView tvSeqNum = (TextView) view.findViewById(R.id.sequence_num);

		// The view is attached before binding, so a page with a null rank is still added to the
		// pager.
		container.addView(view, 0);

		StoryRank rank = ranks.get(position);

		// A null rank leaves the page's views unbound. The view is still returned so the pager can
		// track it.
		if (rank == null)
		{
			return view;
		}

		final String shareKey = AppConfig.buildStoryQrUrl(rank.getSharekey());

		final String storyId = context.getString(R.string.story_id, rank.getSid());
		final String avatar = rank.getAvatar();

		// The position is shown one-based against the total: position 0 with a total of 12 passes
		// 1 and 12 to the format.
		tvSeqNum.setText(context.getString(R.string.story_sequence_num, position + 1, totalCount));

		// Once an avatar is cached, the QR code is drawn at once. Otherwise binding waits for the
		// Picasso callback.
		if (qrCodeBitmap != null)
		{
			bindQrCode(shareKey, hintText, storyId, qrCodeBitmap, ivQrCode, tvQrNotice, tvId);
		}
		else
		{
			// load the avatar first; it is used as the logo inside the QR code
			Target target = new Target()
			{
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
				{
					// Storing the avatar in the field lets pages instantiated later skip the load.
					qrCodeBitmap = bitmap;
					bindQrCode(shareKey, hintText, storyId, qrCodeBitmap, ivQrCode, tvQrNotice, tvId);
				}

				@Override
				public void onBitmapFailed(Drawable drawable)
				{
					// On failure the field may still be null, and bindQrCode then encodes a QR
					// code with no logo.
					bindQrCode(shareKey, hintText, storyId, qrCodeBitmap, ivQrCode, tvQrNotice, tvId);
				}

				@Override
				public void onPrepareLoad(Drawable drawable)
				{

				}
			};
			// Picasso holds targets weakly; the page's image view keeps this one reachable.
			ivQrCode.setTag(target);
			Picasso.with(context).load(avatar).config(Bitmap.Config.ARGB_8888).into(target);

		}

		return view;
	}

	private void bindQrCode(String shareKey, String hintText, String storyId, Bitmap logo, ImageView ivQrCode, TextView tvQrNotice, TextView tvId)
	{
		// All three sizes are pixel dimensions from resources. Radius and border are used only
		// when there is a logo.
		int size = context.getResources().getDimensionPixelSize(R.dimen.qrcode_size);
		int radius = context.getResources().getDimensionPixelSize(R.dimen.qrcode_size_radius);
		int border = context.getResources().getDimensionPixelSize(R.dimen.qrcode_size_border);

		// This local variable shadows the cached avatar field. The encoded QR image is kept only
		// by the image view.
		Bitmap qrCodeBitmap;

		if (logo != null)
		{
			qrCodeBitmap = LogoQrCodeEncoder.encodeWithLogo(shareKey, size, logo, radius, border);
		}
		else
		{
			qrCodeBitmap = LogoQrCodeEncoder.encode(shareKey, size);
		}

		ivQrCode.setImageBitmap(qrCodeBitmap);
		tvQrNotice.setText(hintText);
		tvId.setText(storyId);
	}

}
