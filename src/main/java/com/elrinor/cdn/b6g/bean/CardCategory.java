/*
 * Data holder for one card: Chinese and English names, pinyin, two English phonetic spellings, an
 * image resource name, card and colour types, group titles, and collected and studied flags. Each
 * realmGet$/realmSet$ pair simply reads or writes its field. CollectionFragment's Realm query
 * filters on the field names cardType and isCollect.
 */
package com.elrinor.cdn.b6g.bean;

public class CardCategory {
    /**
     * img is a mipmap resource name that the adapters resolve with getIdentifier. spell_ap is
     * shown when the voice setting is American, and spell_ep otherwise.
     */
    public String name_ch, name_en, spell_ch, spell_ep, spell_ap, img;
    public int back_color_type, cardType;
    public String groupTitle, groupTitle_en;
    /**
     * The two studied flags are tracked separately; ExaminationAdapter toggles only the one for
     * the language being quizzed.
     */
    public boolean isCollect, isStudiedChinese, isStudiedEnglish;

    public CardCategory() {
    }

    public String realmGet$name_ch() { return name_ch; }
    public void realmSet$name_ch(String v) { name_ch = v; }
    public String realmGet$name_en() { return name_en; }
    public void realmSet$name_en(String v) { name_en = v; }
    public String realmGet$spell_ch() { return spell_ch; }
    public void realmSet$spell_ch(String v) { spell_ch = v; }
    public String realmGet$spell_ep() { return spell_ep; }
    public void realmSet$spell_ep(String v) { spell_ep = v; }
    public String realmGet$spell_ap() { return spell_ap; }
    public void realmSet$spell_ap(String v) { spell_ap = v; }
    public String realmGet$img() { return img; }
    public void realmSet$img(String v) { img = v; }
    public int realmGet$back_color_type() { return back_color_type; }
    public void realmSet$back_color_type(int v) { back_color_type = v; }
    public int realmGet$cardType() { return cardType; }
    public void realmSet$cardType(int v) { cardType = v; }
    public String realmGet$groupTitle() { return groupTitle; }
    public void realmSet$groupTitle(String v) { groupTitle = v; }
    public String realmGet$groupTitle_en() { return groupTitle_en; }
    public void realmSet$groupTitle_en(String v) { groupTitle_en = v; }
    public boolean realmGet$isCollect() { return isCollect; }
    public void realmSet$isCollect(boolean v) { isCollect = v; }
    public boolean realmGet$isStudiedChinese() { return isStudiedChinese; }
    public void realmSet$isStudiedChinese(boolean v) { isStudiedChinese = v; }
    public boolean realmGet$isStudiedEnglish() { return isStudiedEnglish; }
    public void realmSet$isStudiedEnglish(boolean v) { isStudiedEnglish = v; }
}
