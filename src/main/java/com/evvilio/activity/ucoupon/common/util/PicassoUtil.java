/*
 * Wraps Picasso image loading for ImageViews with the app's default drawables. Most raw-URL
 * loaders pass the URL through normalizeUrl first, while avatar and public images get a full URL
 * from the app's OSS service, built from a prefix, a folder ("avatar/" or "public/") and a key.
 * Most loaders write the URL they build into the shared static imageUrl field before loading, so
 * that field only reflects the most recent such call.
 */
package com.evvilio.activity.ucoupon.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.service.OSSHttpService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class PicassoUtil {
	
	private static final String TAG = "PicassoUtil";
	/**
	 * Reset to "-1" at the start of most loaders; when no usable URL is given, this non-empty
	 * value is loaded, since Picasso's load(String) throws on an empty path, so the request still
	 * runs with its placeholder and error drawables.
	 */
	private static String imageUrl = "-1";

	
	/**
	 * 加载服务器图片,如果图片加载失败，则显示默认图片，如果没有设置图片地址默认图片
	 */
	public static void loadImage(Context context,String imgurl,ImageView imageView){
		imageUrl="-1";
		// Null or whitespace-only input keeps the "-1" value; anything else is normalized.
		if (imgurl != null && imgurl.trim().length() != 0) {
			imageUrl=PicassoUtil.normalizeUrl(imgurl);
		}
		// The same default icon serves as both placeholder and error image.
		Picasso.with(context).load(imageUrl).placeholder(R.drawable.user_default_icon).error(R.drawable.user_default_icon)
				.into(imageView);
	}
	
	/**
	 * 加载本地资源图片,如果图片加载失败，则显示默认图片
	 */
	public static void loadResourceImage(Context context,ImageView image,int imgResId){
		
		Picasso.with(context).load(imgResId).placeholder(R.drawable.user_default_icon).error(R.drawable.user_default_icon)
				.into(image);
	}

	/**
	 * 加载内部存储文件作为图片
	 */
	public static void loadFileImage(Context context,File file,ImageView viewaImageView){
        Picasso.with(context).load(file).placeholder(R.drawable.user_default_icon).error(R.drawable.user_default_icon)
                .into(viewaImageView);
    }
	
	/**
	 * 加载服务器图片,如果图片加载失败，则显示默认图片
	 *
	 * @param imgurl   图片网址
	 * @param callback 加载后的回调
	 */
	public static void loadImageWithCallback(Context context, String imgurl, ImageView image, Callback callback) {
		imageUrl="-1";
		if (imgurl != null && imgurl.trim().length() != 0) {
			imageUrl=PicassoUtil.normalizeUrl(imgurl);
		}
		// URL handling matches loadImage; the callback is told whether the load succeeded or
		// failed.
		Picasso.with(context).load(imageUrl).placeholder(R.drawable.user_default_icon).error(R.drawable.user_default_icon)
				.into(image,callback);
	}

	/**
	 * 加载服务器图片,defaultRes 作为占位图和加载失败时显示的图片
	 */
	public static void loadImageWithPlaceholder(Context context, String imgurl, ImageView image, int defaultRes) {
		//图片默认静态常量
		imageUrl="-1";
		if (imgurl != null && imgurl.trim().length() != 0) {
			imageUrl=PicassoUtil.normalizeUrl(imgurl);
		}
		Log.d(TAG,"图片的拼接地址：："+imageUrl);
		
		Picasso.with(context).load(imageUrl).noFade()
				.placeholder(defaultRes).error(defaultRes).into(image);
	}

	
	/**
	 * 返回头像完整的网络地址
	 * @param prefix  前缀：URL
	 * @param thumbKey  文件
	 */
	public static String getAvatarUrl(Context context,String prefix,String thumbKey){
		OSSHttpService ossHttpService = App.getInstance().getOssHttpService();
		// String.valueOf turns a null prefix into the text "null" before it reaches the OSS
		// service.
		String imgUrl=ossHttpService.getBucketUrl(String.valueOf(prefix),"avatar/",thumbKey);
		return imgUrl;
	}
	
	/**
	 * 返回图片完整的网络地址
	 */
	public static String getPublicUrl(Context context,String prefix,String thumbKey){
		OSSHttpService ossHttpService = App.getInstance().getOssHttpService();
		String imgUrl=ossHttpService.getBucketUrl(String.valueOf(prefix),"public/",thumbKey);
		return imgUrl;
	}


	/**
	 * 加载头像图片
	 */
	public static void loadAvatar(Context context,String prefix,String thumbKey,ImageView imageView, int defaultRes){
		imageUrl="-1";
		// A null view ends the call early, and with no OSS service no load is started, leaving the
		// view unchanged.
		if(null == imageView) return;
		OSSHttpService ossHttpService = App.getInstance().getOssHttpService();
		if (null != ossHttpService) {
			imageUrl = ossHttpService.getBucketUrl(prefix, "avatar/", thumbKey);
			Log.d(TAG, "图片的拼接地址：：" + imageUrl);
			Picasso.with(context).load(imageUrl).noFade()
					.placeholder(defaultRes).error(defaultRes).into(imageView);
		}

	}

	/**
	 * 加载头像图片，小于等于0的资源表示不设置
	 * @param thumbKey 文件
	 * @param imageView ImageView
	 * @param placeholderRes 占位图
	 * @param errorRes 加载失败时显示的图片
	 */
	public static void loadAvatarResized(Context context,String prefix,String thumbKey,ImageView imageView, int placeholderRes,int errorRes){
		imageUrl="-1";
		if(null == imageView) return;
		OSSHttpService ossHttpService = App.getInstance().getOssHttpService();
		if (null != ossHttpService) {
			imageUrl = ossHttpService.getBucketUrl(prefix, "avatar/", thumbKey);
			Log.d(TAG, "图片的拼接地址：：" + imageUrl);

			// A resource id of 0 or below means "not set". All four combinations are handled: error
			// only, neither, both, and placeholder only.
			if (placeholderRes <= 0 && errorRes > 0) {
				// Every branch disables the fade-in; only which of the placeholder and error
				// drawables get attached differs.
				Picasso.with(context).load(imageUrl).noFade()
						.error(errorRes).into(imageView);
			} else if (placeholderRes <= 0 && errorRes <= 0) {
				Picasso.with(context).load(imageUrl).noFade()
						.into(imageView);
			} else if (placeholderRes > 0 && errorRes > 0) {
				Picasso.with(context).load(imageUrl).noFade()
						.placeholder(placeholderRes).error(errorRes).into(imageView);
			} else if (placeholderRes > 0 && errorRes <= 0) {
				Picasso.with(context).load(imageUrl).noFade()
						.placeholder(placeholderRes).into(imageView);
			}

		}
	}

	public static void loadUrlImage(Context context, String url, ImageView targetView, int defaultRes) {
		// The URL is used as given, without normalizeUrl, and only an error drawable is set.
		Picasso.with(context).load(url).noFade().error(defaultRes).into(targetView);
	}


	/**
	 * 加载公共图片
	 */
	public static void loadPublicImage(Context context,String prefix,String thumbKey,ImageView imageView, int defaultRes){
		imageUrl="-1";
		OSSHttpService ossHttpService = App.getInstance().getOssHttpService();
		imageUrl=ossHttpService.getBucketUrl(String.valueOf(prefix),"public/",thumbKey);
		Log.d(TAG,"图片的拼接地址：："+imageUrl);

		Picasso.with(context).load(imageUrl).noFade()
				.placeholder(defaultRes).error(defaultRes).into(imageView);
	}

	/**
	 * 加载头像图片，为空的可选参数不设置
	 */
	public static void loadAvatarWithOptions(Context context,String prefix,String key,boolean noFade,
											 Bitmap.Config config, MemoryPolicy memoryPolicy, Transformation transformation,
											 Picasso.Priority priority, ImageView imageView,
											 int defaultRes, MemoryPolicy... additionalPolicies){
		imageUrl="-1";
		OSSHttpService ossHttpService = App.getInstance().getOssHttpService();
		imageUrl=ossHttpService.getBucketUrl(String.valueOf(prefix),"avatar/",key);
		Log.d(TAG,"图片的拼接地址：："+imageUrl);

		RequestCreator requestCreator = Picasso.with(context).load(imageUrl);
		if(noFade) {
			requestCreator.noFade();
		}
		if(null != config) {
			requestCreator.config(config);
		}
		// Omitting the varargs still passes an empty, non-null array, so a lone memoryPolicy is
		// applied; only an explicit null array skips it.
		if(null != memoryPolicy && null != additionalPolicies) {//两个缓存策略参数都不为空时才设置
			requestCreator.memoryPolicy(memoryPolicy, additionalPolicies);
		}
		if(null != transformation) {
			requestCreator.transform(transformation);
		}
		if(null != priority) {
			requestCreator.priority(priority);
		}
		// The default drawable is set as both placeholder and error image after the optional
		// settings.
		requestCreator.placeholder(defaultRes)
				.error(defaultRes)
				.into(imageView);
	}

	/**
	 * 加载公共图片，为空的可选参数不设置
	 */
	public static void loadPublicImageWithOptions(Context context,String prefix,String key,boolean noFade,
												  Bitmap.Config config, MemoryPolicy memoryPolicy, Transformation transformation,
												  Picasso.Priority priority, ImageView imageView,
												  int defaultRes, MemoryPolicy... additionalPolicies){
		imageUrl="-1";
		OSSHttpService ossHttpService = App.getInstance().getOssHttpService();
		imageUrl=ossHttpService.getBucketUrl(String.valueOf(prefix),"public/",key);
		Log.d(TAG,"图片的拼接地址：："+imageUrl);

		RequestCreator requestCreator = Picasso.with(context).load(imageUrl);
		if(noFade) {
			requestCreator.noFade();
		}
		if(null != config) {
			requestCreator.config(config);
		}
		// Same rule as in loadAvatarWithOptions: a call without extra policies still applies
		// memoryPolicy.
		if(null != memoryPolicy && null != additionalPolicies) {//两个缓存策略参数都不为空时才设置
			requestCreator.memoryPolicy(memoryPolicy, additionalPolicies);
		}
		if(null != transformation) {
			requestCreator.transform(transformation);
		}
		if(null != priority) {
			requestCreator.priority(priority);
		}
		requestCreator.placeholder(defaultRes)
				.error(defaultRes)
				.into(imageView);
	}
	
	/**
	 *指定显示id图片指定大小，如果图片加载失败，则显示默认图片，必须指定宽高,否则异常
	 * @param width		此参数指定宽
	 * @param height	此参数指定高
	 */
	public static void loadImageWithSize(Context context,String imgurl,ImageView imageView,int width,int height){
		imageUrl="-1";
		if (imgurl != null && imgurl.trim().length() != 0) {
			imageUrl=PicassoUtil.normalizeUrl(imgurl);
		}
		// centerCrop scales the image to fill width×height and trims the overflow: a 400×200 image
		// into 100×100 is scaled to 200×100 and cut by 50 px on each side.
		Picasso.with(context).load(imageUrl).resize(width,height).centerCrop().placeholder(R.drawable.user_default_icon).error(R.drawable.user_default_icon)
				.into(imageView);
	}
	
	
	/**
	 * 加载服务器图片，如果图片加载失败，则显示 sizeContainer 指定的图片
	 */
	public static void loadImageResized(Context context,String imgurl,ImageView imageView,int sizeContainer){
		imageUrl="-1";
		if (imgurl != null && imgurl.trim().length() != 0) {
			imageUrl=PicassoUtil.normalizeUrl(imgurl);
		}
		// sizeContainer is used only as the error drawable; no placeholder or resize is set.
		Picasso.with(context).load(imageUrl).error(sizeContainer)
				.into(imageView);
	}

	/**
	 *  将特殊字符补齐,避免url变成非法字符
	 */
	public static String normalizeUrl(String url) {
		String newUrl = "";
		try {
			// Decoding first keeps already-encoded input from being encoded twice: "a%20b" would
			// otherwise become "a%2520b". Decoding also turns "+" into a space.
			url = URLDecoder.decode(url, "utf-8");
			url = URLEncoder.encode(url, "utf-8");
			// URLEncoder writes spaces as "+", which is form encoding; replacing them with %20
			// gives path-style escapes.
			url = url.replaceAll("\\+", "%20");

		newUrl = url.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Returns an empty string if the UTF-8 charset is reported unsupported.
		return newUrl;
	}

}
