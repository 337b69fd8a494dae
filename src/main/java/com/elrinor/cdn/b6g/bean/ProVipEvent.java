/*
 * Event object carrying a single VIP flag to its receivers.
 */
package com.elrinor.cdn.b6g.bean;

public class ProVipEvent {
    public boolean isVip;

    public ProVipEvent(boolean isVip) {
        this.isVip = isVip;
    }
}
