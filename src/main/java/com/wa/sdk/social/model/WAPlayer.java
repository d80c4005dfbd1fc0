package com.wa.sdk.social.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a user of the currently logged in platform
 * 
 */
public final class WAPlayer implements Parcelable{

    /** The player's id in the specific platform. */
    private String playerId;
    /**
     * The localized display name for the player, or a hint on how to set this
     * account's display name
     */
    private String displayName;
    /**
     * The name to display for the user in a particular context.
     */
    private String name;
    /** The player's title */
    private String title;
    /** The player's level info */
    private WAPlayerLevelInfo levelInfo;
    /**
     * The Uri for a banner image with a landscape aspect ratio to describe the
     * player, if it has been set.
     */
    private Uri bannerImageLandScapeUri;
    /**
     * The absolute URI for a banner image with a landscape aspect ratio for
     * this player.
     */
    private String bannerImageLandScapeUrl;
    /**
     * The Uri for a banner image with a portrait aspect ratio to describe the
     * player, if it has been set.
     */
    private Uri bannerImagePortraitUri;
    /**
     * The absolute URI for a banner image with a portrait aspect ratio for this
     * player.
     */
    private String bannerImagePortraitUrl;
    /**
     * The Uri to a high-resolution image of the player.
     */
    private Uri hiResImageUri;
    /**
     * The absolute URI for a high-resolution image of this player.
     */
    private String hiResImageUrl;
    /**
     * The Uri to a low-resolution image of the player.
     */
    private Uri iconImageUri;
    /**
     * The absolute URI for a low-resolution image of this player.
     */
    private String iconImageUrl;
    /** The timestamp at which this player was last played with. */
    private long lastPlayedWithTimestamp;
    /** The timestamp at which this player's information was retrieved. */
    private long retrievedTimestamp;
    /**
     * Whether the player's high resolution image has been set by the user.
     */
    private boolean hasHiResImage;
    /**
     * Whether the player's low resolution image has been set by the user.
     */
    private boolean hasIconImage;
    /** The platform that this player belongs to. */
    private String platform;

    /**
     * Creates an player from the given Parcel
     *
     * @hide
     */
    private WAPlayer(Parcel source) {
        // Reads must follow exactly the order and types used in writeToParcel. Adding, removing or
        // moving a field on one side only makes every later read pick up the wrong value.
        playerId = source.readString();
        displayName = source.readString();
        name = source.readString();
        title = source.readString();
        // A null written by writeParcelable reads back as null, so levelInfo and each Uri may be
        // null after unparcelling. The class loader is passed so the nested type can be found.
        levelInfo = source.readParcelable(WAPlayerLevelInfo.class.getClassLoader());
        // Each image has a Uri and a String form. They are set and parcelled independently, so one
        // can be null while the other is not.
        bannerImageLandScapeUri = source.readParcelable(Uri.class.getClassLoader());
        bannerImageLandScapeUrl = source.readString();
        bannerImagePortraitUri = source.readParcelable(Uri.class.getClassLoader());
        bannerImagePortraitUrl = source.readString();
        hiResImageUri = source.readParcelable(Uri.class.getClassLoader());
        hiResImageUrl = source.readString();
        iconImageUri = source.readParcelable(Uri.class.getClassLoader());
        iconImageUrl = source.readString();
        // Both timestamps are 0 when never set.
        lastPlayedWithTimestamp = source.readLong();
        retrievedTimestamp = source.readLong();
        // Booleans travel as ints: 1 reads as true, and any other value reads as false.
        hasHiResImage = source.readInt() == 1;
        hasIconImage = source.readInt() == 1;
        platform = source.readString();
    }

    /**
     * @hide
     */
    public WAPlayer() {
    }

    /**
     * @hide
     */
    public WAPlayer(String platform) {
        // Only platform is set here. Every other field stays null, 0 or false until its setter is
        // called.
        this.platform = platform;
    }

    /**
     * @return The player's id in the specific platform. 
     * 
     */
    public String getPlayerId() {
        return playerId;
    }

    /**
     * @hide
     */
    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    /**
     * @return The player's DisplayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @hide
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return The name to display for the user in a particular context.
     */
    public String getName() {
        return name;
    }

    /**
     * @hide
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The title of the player for certain platform.
     */
    public String getTitle() {
        return title;
    }

    /**
     * @hide
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The player's level info
     */
    public WAPlayerLevelInfo getLevelInfo() {
        return levelInfo;
    }

    /**
     * @hide
     */
    public void setLevelInfo(WAPlayerLevelInfo levelInfo) {
        this.levelInfo = levelInfo;
    }

    /**
     * @return A <code>Uri</code> that points to a banner image for the player.
     */
    public Uri getBannerImageLandScapeUri() {
        return bannerImageLandScapeUri;
    }

    /**
     * @hide
     */
    public void setBannerImageLandScapeUri(Uri bannerImageLandScapeUri) {
        this.bannerImageLandScapeUri = bannerImageLandScapeUri;
    }

    /**
     * @return The absolute URI for a landscape aspect ratio banner image for
     *         this player.
     */
    public String getBannerImageLandScapeUrl() {
        return bannerImageLandScapeUrl;
    }

    /**
     * @hide
     */
    public void setBannerImageLandScapeUrl(String bannerImageLandScapeUrl) {
        this.bannerImageLandScapeUrl = bannerImageLandScapeUrl;
    }

    /**
     * @return A <code>Uri</code> that points to a portrait aspect ratio banner
     *         image for the player.
     */
    public Uri getBannerImagePortraitUri() {
        return bannerImagePortraitUri;
    }

    /**
     * @hide
     */
    public void setBannerImagePortraitUri(Uri bannerImagePortraitUri) {
        this.bannerImagePortraitUri = bannerImagePortraitUri;
    }

    /**
     * @return The absolute URI for a banner image for this player.
     */
    public String getBannerImagePortraitUrl() {
        return bannerImagePortraitUrl;
    }

    /**
     * @hide
     */
    public void setBannerImagePortraitUrl(String bannerImagePortraitUrl) {
        this.bannerImagePortraitUrl = bannerImagePortraitUrl;
    }

    /**
     * @return A <code>Uri</code> that points to a high-resolution image of the
     *         player.
     */
    public Uri getHiResImageUri() {
        return hiResImageUri;
    }

    /**
     * @hide
     */
    public void setHiResImageUri(Uri hiResImageUri) {
        this.hiResImageUri = hiResImageUri;
    }

    /**
     * @return The absolute URI for a high-resolution image of this player
     */
    public String getHiResImageUrl() {
        return hiResImageUrl;
    }

    /**
     * @hide
     */
    public void setHiResImageUrl(String hiResImageUrl) {
        this.hiResImageUrl = hiResImageUrl;
    }

    /**
     * @return A <code>Uri</code> that points to a low-resolution image of the
     *         player.
     */
    public Uri getIconImageUri() {
        return iconImageUri;
    }

    /**
     * @hide
     */
    public void setIconImageUri(Uri iconImageUri) {
        this.iconImageUri = iconImageUri;
    }

    /**
     * @return The absolute URI for the icon image of this player.
     */
    public String getIconImageUrl() {
        return iconImageUrl;
    }

    /**
     * @hide
     */
    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    /**
     * @return The timestamp at which this player was last played with
     */
    public long getLastPlayedWithTimestamp() {
        return lastPlayedWithTimestamp;
    }

    /**
     * @hide
     */
    public void setLastPlayedWithTimestamp(long lastPlayedWithTimestamp) {
        this.lastPlayedWithTimestamp = lastPlayedWithTimestamp;
    }

    /**
     * @return The timestamp at which this player was retrieved
     */
    public long getRetrievedTimestamp() {
        return retrievedTimestamp;
    }

    /**
     * @hide
     */
    public void setRetrievedTimestamp(long retrievedTimestamp) {
        this.retrievedTimestamp = retrievedTimestamp;
    }

    /**
     * @return <code>true</code> if the player's high resolution image was set
     *         by the user, otherwise <code>false</code>.
     */
    public boolean isHasHiResImage() {
        // This flag is separate from hiResImageUri and hiResImageUrl, and setting an image does
        // not change it.
        return hasHiResImage;
    }

    /**
     * @hide
     */
    public void setHasHiResImage(boolean hasHiResImage) {
        this.hasHiResImage = hasHiResImage;
    }

    /**
     * @return <code>true</code> if the player's low resolution image was set by
     *         the user, otherwise <code>false</code>.
     */
    public boolean isHasIconImage() {
        return hasIconImage;
    }

    /**
     * @hide
     */
    public void setHasIconImage(boolean hasIconImage) {
        this.hasIconImage = hasIconImage;
    }
    
    

    /**
     * Null unless set by the one-argument constructor, by setPlatform or from the parcel.
     */
    public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	@Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playerId);
        dest.writeString(displayName);
        dest.writeString(name);
        dest.writeString(title);
        // flags is passed on so nested parcelables are written with the same context.
        dest.writeParcelable(levelInfo, flags);
        dest.writeParcelable(bannerImageLandScapeUri, flags);
        dest.writeString(bannerImageLandScapeUrl);
        dest.writeParcelable(bannerImagePortraitUri, flags);
        dest.writeString(bannerImagePortraitUrl);
        dest.writeParcelable(hiResImageUri, flags);
        dest.writeString(hiResImageUrl);
        dest.writeParcelable(iconImageUri, flags);
        dest.writeString(iconImageUrl);
        dest.writeLong(lastPlayedWithTimestamp);
        dest.writeLong(retrievedTimestamp);
        // Written as 1 or 0 to match the == 1 test in the Parcel constructor.
        dest.writeInt(hasHiResImage ? 1 : 0);
        dest.writeInt(hasIconImage ? 1 : 0);
        dest.writeString(platform);
    }

    /**
     * @hide
     */
    public static final Parcelable.Creator<WAPlayer> CREATOR = new Creator<WAPlayer>() {

        // Android finds this field by name when rebuilding instances, so it must stay public,
        // static and named CREATOR.
        @Override
        public WAPlayer createFromParcel(Parcel source) {
            // Delegates to the private constructor, which is the only reader of this format.
            return new WAPlayer(source);
        }

        @Override
        public WAPlayer[] newArray(int size) {
            // All slots in the returned array are null.
            return new WAPlayer[size];
        }
    };

	@Override
	public String toString() {
		// A null string prints inside the quotes, as in playerId='null', so a missing value and
		// the text "null" look the same.
		return "WAPlayer{" +
				"playerId='" + playerId + '\'' +
				", displayName='" + displayName + '\'' +
				", name='" + name + '\'' +
				", title='" + title + '\'' +
				", levelInfo=" + levelInfo +
				", bannerImageLandScapeUri=" + bannerImageLandScapeUri +
				", bannerImageLandScapeUrl='" + bannerImageLandScapeUrl + '\'' +
				", bannerImagePortraitUri=" + bannerImagePortraitUri +
				", bannerImagePortraitUrl='" + bannerImagePortraitUrl + '\'' +
				", hiResImageUri=" + hiResImageUri +
				", hiResImageUrl='" + hiResImageUrl + '\'' +
				", iconImageUri=" + iconImageUri +
				", iconImageUrl='" + iconImageUrl + '\'' +
				", lastPlayedWithTimestamp=" + lastPlayedWithTimestamp +
				", retrievedTimestamp=" + retrievedTimestamp +
				", hasHiResImage=" + hasHiResImage +
				", hasIconImage=" + hasIconImage +
				", platform='" + platform + '\'' +
				'}';
	}
}
