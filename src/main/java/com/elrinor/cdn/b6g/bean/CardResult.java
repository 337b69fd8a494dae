/*
 * Data shape for a card group: its type, pro flag, back card index, titles, image name and item
 * cards.
 */
package com.elrinor.cdn.b6g.bean;

import java.util.List;

public class CardResult {
    public int LiteracyCardType, isPro, backCardIndex;
    public String groupTitle, groupTitle_en, group_img;
    public List<CardCategory> items;
}
