/*
 * Event carrying a price id and the matching Price; either may be null.
 */
package com.zenneno.gamecc.event;

import io.swagger.client.model.Price;

public class PriceUpdateEvent {

    public Long priceId;
    public Price price;

    public PriceUpdateEvent(Long priceId, Price price) {
        this.priceId = priceId;
        this.price = price;
    }

}
