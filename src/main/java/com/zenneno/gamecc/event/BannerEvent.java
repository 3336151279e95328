/*
 * Event wrapping one BannerInfo in a public, reassignable field.
 */
package com.zenneno.gamecc.event;

import io.swagger.client.model.BannerInfo;

public class BannerEvent {

    public BannerInfo banner;

    public BannerEvent(BannerInfo banner) {
        this.banner = banner;
    }

}
