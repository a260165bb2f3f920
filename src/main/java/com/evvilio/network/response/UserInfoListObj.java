package com.evvilio.network.response;

import com.evvilio.network.response.data.UserInfoObj;

import java.util.ArrayList;
import java.util.List;

/**
 * {"code":0,"data":[UserInfoObj]}; also cached whole as JSON in UserInfoEntry.
 */
public class UserInfoListObj extends Response {
    private List<UserInfoObj> data;

    public List<UserInfoObj> getData() {
        return data;
    }

    /**
     * A one-user list from the WeChat profile, cached until the server's copy is fetched.
     */
    public static UserInfoListObj create(WeiXinUserInfo weiXinUserInfo) {
        UserInfoObj user = new UserInfoObj();
        user.setNickname(weiXinUserInfo.name);
        user.setAvatar(weiXinUserInfo.iconurl);
        user.setRegion(weiXinUserInfo.city);
        Gender gender = Gender.getGender(weiXinUserInfo.gender);
        if (gender != null) {
            user.setGender(gender.getValue());
        }
        UserInfoListObj list = new UserInfoListObj();
        list.data = new ArrayList<>();
        list.data.add(user);
        return list;
    }
}
