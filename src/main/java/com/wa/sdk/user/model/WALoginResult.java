/*
 * Carries a login's WA user id and token, together with the platform, platform user id and
 * platform token they came from, and can travel in a Parcel. writeToParcel writes the code, the
 * message and five strings in a fixed order, and the Parcel constructor reads them back in that
 * same order. toString leaves out both tokens.
 */
package com.wa.sdk.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.wa.sdk.common.model.WAResult;

/**
 * Login result: the WA user id and token, and the platform account they came from.
 */
public class WALoginResult extends WAResult implements Parcelable {
    private String userId;
    private String token;
    private String platform;
    private String platformUserId;
    private String platformToken;

    public WALoginResult() {
    }

    protected WALoginResult(Parcel in) {
        // Reads in exactly the order writeToParcel writes: code, message, userId, token, platform,
        // platformUserId, platformToken. A new field must be added at the same place in both.
        setCode(in.readInt());
        setMessage(in.readString());
        userId = in.readString();
        token = in.readString();
        platform = in.readString();
        platformUserId = in.readString();
        platformToken = in.readString();
    }

    /**
     * Lets a Parcel, such as one carried in Intent extras, rebuild the result through the Parcel
     * constructor.
     */
    public static final Creator<WALoginResult> CREATOR = new Creator<WALoginResult>() {
        @Override
        public WALoginResult createFromParcel(Parcel in) {
            return new WALoginResult(in);
        }

        @Override
        public WALoginResult[] newArray(int size) {
            return new WALoginResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // From WAResult, only the code and message are written.
        dest.writeInt(getCode());
        dest.writeString(getMessage());
        dest.writeString(userId);
        dest.writeString(token);
        dest.writeString(platform);
        dest.writeString(platformUserId);
        dest.writeString(platformToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    @Override
    public String toString() {
        // Leaves out token and platformToken, and appends WAResult's own toString.
        return "WALoginResult{" +
                "userId='" + userId + '\'' +
                ", platform='" + platform + '\'' +
                ", platformUserId='" + platformUserId + '\'' +
                "} " + super.toString();
    }
}
