/*
 * Holds a signed-in session's access and refresh tokens, their expiry time, a balance and the User
 * profile, and reads profile values through null-safe getters. When no User is set, the text
 * getters return an empty string, getPhone returns null and the id getters return 0, so callers
 * always get a default value.
 */
package com.zenneno.gamecc.model;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.util.ImageUtils;

import io.swagger.client.model.User;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Account implements Serializable{

    public Double getBlance() {
        return blance;
    }

    public void setBlance(Double blance) {
        this.blance = blance;
    }

    private String accessToken;
    private String refreshToken;
    private Date expiresAt;
    private User me;
    /**
     * Starts at 0.0 rather than null, so getBlance returns null only after setBlance(null).
     */
    private Double blance = 0.0;

    public final String getAccessToken() {
        return accessToken;
    }

    /**
     * Takes the first entry of the user's album list and returns 0 when there is no user or the
     * list is null or empty; BatchFileUploader reads 0 as "no album" and refuses to upload.
     */
    public final Long getAlbumId() {
        List<Long> albums = me != null ? me.getAlbums() : null;
        if(albums!=null && albums.size()>0)
        {
            return albums.get(0);
        }

        return 0L;
    }

    public final String getAvatarUrl() {

        if(me != null && me.getAvatarUrl() != null)
        {
            return ImageUtils.getOriginal(me.getAvatarUrl());
        }

        return "drawable://" + R.drawable.default_avatar;
    }

    /**
     * Takes the first entry of the user's accounts list and returns 0 when that list is null or
     * empty.
     */
    public final Long getBalanceId() {
        List<Long> accounts = me.getAccounts();
        if(accounts!=null && accounts.size()>0)
        {
            return accounts.get(0);
        }

        return 0L;
    }

    public final String getDisplayName() {
        return me != null ?me.getDisplayname():"";
    }

    public final Date getExpiresAt() {
        return expiresAt;
    }

    public final Long getId() {
        return me != null ? me.getId():Long.valueOf(0L);
    }

    public User getMe()
    {
        return me;
    }

    public final String getPhone() {
        // With no user this returns null, not an empty string as the name getters do.
        return me != null ?me.getPhone():null;
    }

    public final String getRefreshToken() {
        return refreshToken;
    }

    public final String getSignature() {
        return me != null ?me.getSignature():"";
    }

    public final String getUsername() {
        return me != null ?me.getUsername():"";
    }

    public void setAccessToken(String newAccessToken) {
        this.accessToken = newAccessToken;
    }

    public void setExpiresAt(Date newExpiresAt) {
        this.expiresAt = newExpiresAt;
    }

    public void setMe(User newMe) {
        this.me = newMe;
    }

    public void setRefreshToken(String newRefreshToken) {
        this.refreshToken = newRefreshToken;
    }
}
