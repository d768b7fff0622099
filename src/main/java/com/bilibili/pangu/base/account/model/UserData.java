/*
 * Binds a user record made of a phone number, a nested ProfileData, an int real-name state and a
 * nested ThirdPartyBindData; fastjson builds the two nested objects from the matching JSON
 * objects.
 */
package com.bilibili.pangu.base.account.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class UserData {
    @JSONField(name = "phone_number")
    private String phoneNumber;

    @JSONField(name = "profile")
    private ProfileData profile;

    /**
     * Kept as a raw int with no mapping here; it reads 0 when the key is missing.
     */
    @JSONField(name = "real_name_state")
    private int realNameState;

    /**
     * The wire name comes from this annotation, "third_part_bind", so renaming the field keeps the
     * JSON key the same as long as the annotation stays.
     */
    @JSONField(name = "third_part_bind")
    private ThirdPartyBindData thirdPartBind;

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    public final ProfileData getProfile() {
        return this.profile;
    }

    public final int getRealNameState() {
        return this.realNameState;
    }

    public final ThirdPartyBindData getThirdPartBind() {
        return this.thirdPartBind;
    }

    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public final void setProfile(ProfileData profileData) {
        this.profile = profileData;
    }

    public final void setRealNameState(int realNameState) {
        this.realNameState = realNameState;
    }

    public final void setThirdPartBind(ThirdPartyBindData thirdPartyBindData) {
        this.thirdPartBind = thirdPartyBindData;
    }
}
