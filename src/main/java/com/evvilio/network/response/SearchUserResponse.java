/*
 * The search answer, a list of users. Each row is a Serializable UserInfo whose identity is its
 * uid alone, so two copies of one user compare equal. getUserInfo builds a row from a UserInfoObj
 * by copying its six fields.
 */
package com.evvilio.network.response;

import com.evvilio.network.response.data.UserInfoObj;

import java.io.Serializable;
import java.util.List;

/**
 * {"code":0,"data":[{"uid","nickname","avatar","region","signature","gender"}]}
 */
public class SearchUserResponse extends Response {
    private List<UserInfo> data;

    public List<UserInfo> getData() {
        return data;
    }

    public static class UserInfo implements Serializable {
        private String uid;
        private String nickname;
        private String avatar;
        private String region;
        private String signature;
        private int gender;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRegion() {
            return region;
        }

        public String getSignature() {
            return signature;
        }

        public int getGender() {
            return gender;
        }

        /** One user, by uid (the adapters' containsItem/removeItem and row tags compare copies). */
        @Override
        public boolean equals(Object o) {
            // Only uid counts: rows with uid "7" and different nicknames are equal. A row whose
            // uid is null equals nothing, not even itself.
            return o instanceof UserInfo && uid != null && uid.equals(((UserInfo) o).uid);
        }

        @Override
        public int hashCode() {
            // Kept in step with equals, so equal uids give equal hashes; a null uid hashes to 0.
            return uid == null ? 0 : uid.hashCode();
        }

        /**
         * obj must not be null, since the first getter call is made on it.
         */
        public static UserInfo getUserInfo(UserInfoObj obj) {
            UserInfo info = new UserInfo();
            info.uid = obj.getUid();
            info.nickname = obj.getNickname();
            info.avatar = obj.getAvatar();
            info.region = obj.getRegion();
            info.signature = obj.getSignature();
            info.gender = obj.getGender();
            return info;
        }
    }
}
