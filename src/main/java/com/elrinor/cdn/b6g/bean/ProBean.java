/*
 * Data holder pairing an icon resource id and a card type with title and content text.
 */
package com.elrinor.cdn.b6g.bean;

public class ProBean {
    public int smallIcon;
    public int cardType;
    public String title;
    public String content;

    public ProBean(int smallIcon, int cardType, String title, String content) {
        this.smallIcon = smallIcon;
        this.cardType = cardType;
        this.title = title;
        this.content = content;
    }
}
