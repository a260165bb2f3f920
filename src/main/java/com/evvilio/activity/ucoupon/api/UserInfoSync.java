/*
 * Fetches the current user's profile from the server and stores it in three places. syncUserInfo
 * reads the user id from PlatformPreference, sends it as the "uids" parameter through CouponApi,
 * and passes anonymous success and error callbacks. On success the whole response goes to a
 * UserInfoEntry row for that user: the first matching row is updated, or a new row is saved. The
 * first user in the list then goes to UserInfoManager, and its group, senior flag and nickname go
 * to PlatformPreference. Errors only show a toast.
 */
package com.evvilio.activity.ucoupon.api;

import android.content.Context;

import com.google.gson.Gson;
import com.evvilio.activity.ucoupon.app.UserInfoManager;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.model.db.UserInfoEntry;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.UserInfoListObj;
import com.evvilio.network.response.data.UserInfoObj;

import java.util.HashMap;
import java.util.List;

public class UserInfoSync {
	
	public static void syncUserInfo(final Context context){
		
		final String userId = PlatformPreference.INSTANCE.getUserId();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uids", userId);
		CouponApi.getInstance(context).getUserInfo(params, UserInfoListObj.class, new HttpSuccess() {
			
			@Override
			public void onResponse(Object response, Integer rspCode) {
				// The cast relies on the response having been parsed as UserInfoListObj, the class
				// passed to getUserInfo.
				this.handleUserInfo((UserInfoListObj) response, rspCode);
			}
			
			public void handleUserInfo(UserInfoListObj ulobj, Integer rspCode) {
				// A null response, or null or empty data, leaves the cache and preferences unchanged.
				if(ulobj == null || ulobj.getData() == null || ulobj.getData().isEmpty()){
					return;
				}
				
				// The Gson string for the whole response, not only the first user, is what
				// gets cached.
				String listJson = new Gson().toJson(ulobj);
				// The user id is read again when the response arrives instead of using the
				// captured userId.
				List<UserInfoEntry> userInfoList = UserInfoEntry.getUserInfo(PlatformPreference.INSTANCE.getUserId());
				// Only the first stored row for this id is rewritten; any further rows keep their
				// old JSON.
				if(userInfoList.size()>0){
					UserInfoEntry entry = userInfoList.get(0);
					entry.setJson(listJson);
					UserInfoEntry.update(entry);
				} else {
					UserInfoEntry entry = new UserInfoEntry(PlatformPreference.INSTANCE.getUserId(), listJson);
					entry.save();
				}
					
				// Only the first user in the list reaches the manager and preferences, although
				// the cache holds them all.
				UserInfoObj uObj = ulobj.getData().get(0);
				UserInfoManager.getInstance().setUserInfo(uObj);
				PlatformPreference.INSTANCE.setGroupId(String.valueOf(uObj.getFamily_group()));
				PlatformPreference.INSTANCE.setSenior(uObj.getSenior());
				PlatformPreference.INSTANCE.setNickName(uObj.getNickname());
				
			}
		}, new HttpError() {
			
			@Override
			public void onError(Exception msg, Integer rspCode) {
				ToastUtil.showError(msg);
			}
		});
		
	}
	
}
