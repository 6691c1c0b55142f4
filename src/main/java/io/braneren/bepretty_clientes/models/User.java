/*
 * User account record from the API, with helpers that build a display name, a referral link and
 * screen-width-constrained avatar URLs. The two private avatar fields are read only through
 * getters that pass them to Utils.imageWithScreenWidthConstraint.
 */
package io.braneren.bepretty_clientes.models;

import io.braneren.bepretty_clientes.util.Utils;

import java.io.Serializable;

public class User implements Serializable {

    public String api_key;
    public String email;
    public String first_name;
    public String last_name;
    public Integer id;
    public String location;
    public String phone;
    public String resource_uri;
    public String referral_code;
    public String hometown;
    public boolean is_staff;
    public double bookings_count;
    public boolean is_beauty_provider;
    public boolean is_venue_admin;
    public boolean email_deals;
    public BeautyProvider[] beauty_provider;
    private String user_profile_avatar_thumbnail;
    public Booking[] bookings;
    public String[] administrated_venues;
    public String[] administrated_profiles;
    public FavoriteVenue[] favorite_venues;

    private String user_comment_avatar_thumbnail;
    public String user_topbar_avatar_thumbnail;

    public User () {

    }

    /**
     * Returns the stored value after passing it through Utils.imageWithScreenWidthConstraint, so
     * it is not returned unchanged.
     */
    public String getUserProfileAvatarThumbnail() {
        return Utils.imageWithScreenWidthConstraint(this.user_profile_avatar_thumbnail);
    }

    public void setUserProfileAvatarThumbnail(String userProfileAvatarThumbnail) {
        this.user_profile_avatar_thumbnail = userProfileAvatarThumbnail;
    }

    public String getUserCommentAvatarThumbnail() {
        return Utils.imageWithScreenWidthConstraint(this.user_comment_avatar_thumbnail);
    }

    /**
     * Takes a value and stores it as the comment avatar, despite its get prefix, and is the writer
     * paired with the no-argument getter.
     */
    public void getUserCommentAvatarThumbnail(String user_comment_avatar_thumbnail) {
        this.user_comment_avatar_thumbnail = user_comment_avatar_thumbnail;
    }


    /**
     * last_name is appended only when first_name is non-null, so a user with only last_name gets
     * "", and so does a user with neither. trim removes surrounding spaces, so a first_name of "X
     * " with a null last_name gives "X".
     */
    public String getFullName() {
        String name = "";
        if (this.first_name != null) {
            name = this.first_name;
            if (this.last_name != null) name += " " + this.last_name;
        }
        return name.trim();
    }

    /**
     * Joins apiEndpoint, "/invitacion/" and referral_code. A trailing slash on apiEndpoint yields
     * a double slash, and a null referral_code appears as the text "null".
     */
    public String getReferralLink(String apiEndpoint){
        return String.format("%1$s/invitacion/%2$s", apiEndpoint, this.referral_code);
    }



}
