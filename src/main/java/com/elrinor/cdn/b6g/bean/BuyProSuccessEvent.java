/*
 * Event object that carries a single type string to its receivers.
 */
package com.elrinor.cdn.b6g.bean;

public class BuyProSuccessEvent {
    public String type;

    public BuyProSuccessEvent(String type) {
        this.type = type;
    }
}
