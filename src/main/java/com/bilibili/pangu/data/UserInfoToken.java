/*
 * Data holder that fastjson fills from a token response with a nested profile, a phone number, a
 * real-name state and a nested third-party binding. The two static nested classes give the shapes
 * of the "profile" and "third_part_bind" objects, and each @JSONField name is the JSON key for its
 * field.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class UserInfoToken {
    @JSONField(name = "profile")
    private UserProfile userProfile;

    @JSONField(name = "phone_number")
    private String phoneNumber;

    /**
     * The boxed Long stays null when no value was set, so callers must check it before unboxing.
     */
    @JSONField(name = "real_name_state")
    private Long realNameState;

    /**
     * This stays null when no binding object was set, so callers must check it before reading its
     * fields.
     */
    @JSONField(name = "third_part_bind")
    private ThirdPartBind thirdPartBind;


    /**
     * Shape of the nested "profile" object: an avatar and the "nick_name" key, both null until
     * set.
     */
    @Keep
    public static final class UserProfile {

        @JSONField(name = "avatar")
        private String avatar;

        @JSONField(name = "nick_name")
        private String nickName;


        public final String getAvatar() {
            return avatar;
        }

        public final void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public final String getNickName() {
            return nickName;
        }

        public final void setNickName(String nickName) {
            this.nickName = nickName;
        }

    }

    /**
     * Shape of the nested "third_part_bind" object. Its single Long field is read from the
     * "bilibili" key.
     */
    @Keep
    public static final class ThirdPartBind {

        /**
         * A boxed Long, so a missing value stays null rather than becoming 0.
         */
        @JSONField(name = "bilibili")
        private Long bilibili;


        public final Long getBilibili() {
            return bilibili;
        }

        public final void setBilibili(Long bilibili) {
            this.bilibili = bilibili;
        }
    }


    public final UserProfile getUserProfile() {
        return userProfile;
    }

    public final void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public final Long getRealNameState() {
        return realNameState;
    }

    public final void setRealNameState(Long realNameState) {
        this.realNameState = realNameState;
    }

    public final ThirdPartBind getThirdPartBind() {
        return thirdPartBind;
    }

    public final void setThirdPartBind(ThirdPartBind thirdPartBind) {
        this.thirdPartBind = thirdPartBind;
    }
}
