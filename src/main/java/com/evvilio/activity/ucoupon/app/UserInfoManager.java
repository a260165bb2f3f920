/*
 * Lazily created, process-wide holder for the current UserInfoObj. The value starts null, is
 * replaced wholesale by setUserInfo and lives only in memory, so a new process starts empty again.
 */
package com.evvilio.activity.ucoupon.app;

import com.evvilio.network.response.data.UserInfoObj;

public class UserInfoManager {

    private static UserInfoManager instance;
    private UserInfoObj userInfo;

    public static synchronized UserInfoManager getInstance() {
        if(instance == null){
            synchronized (UserInfoManager.class){
                if (instance == null){
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    public UserInfoObj getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoObj userInfo) {
        this.userInfo = userInfo;
    }

    private UserInfoManager() {
    }
}
