/*
 * Data holder for one card group, used by the group list and the study report. It is Parcelable so
 * a group can travel in an Intent or Bundle. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so adding or moving a field means changing both methods
 * together. The realmGet$/realmSet$ pairs are plain accessors, except that setting tryUseDate
 * turns null into an empty string.
 */
package com.elrinor.cdn.b6g.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CardDatabase implements Parcelable {
    public int isPro, cardType, backCardIndex, studyState;
    public String childResult, groupTitle, groupTitle_en, group_img;
    /**
     * Starts non-null, and the setter keeps it non-null, so readers always get a string.
     */
    public String tryUseDate = "";
    public long cardUnlockTime, updateTime;
    public boolean isStudiedChinese, isStudiedEnglish;

    public CardDatabase() {
    }

    /**
     * Restores fields in writeToParcel's order: four ints, four strings, tryUseDate, two longs,
     * then the two flags as bytes, where any non-zero byte means true.
     */
    protected CardDatabase(Parcel in) {
        isPro = in.readInt();
        cardType = in.readInt();
        backCardIndex = in.readInt();
        studyState = in.readInt();
        childResult = in.readString();
        groupTitle = in.readString();
        groupTitle_en = in.readString();
        group_img = in.readString();
        // Goes through the setter so that a null string read back from the parcel is stored as "".
        realmSet$tryUseDate(in.readString());
        cardUnlockTime = in.readLong();
        updateTime = in.readLong();
        isStudiedChinese = in.readByte() != 0;
        isStudiedEnglish = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isPro);
        dest.writeInt(cardType);
        dest.writeInt(backCardIndex);
        dest.writeInt(studyState);
        dest.writeString(childResult);
        dest.writeString(groupTitle);
        dest.writeString(groupTitle_en);
        dest.writeString(group_img);
        dest.writeString(tryUseDate);
        dest.writeLong(cardUnlockTime);
        dest.writeLong(updateTime);
        // Each boolean is written as one byte, 1 for true and 0 for false, matching the != 0 read
        // in the constructor.
        dest.writeByte((byte) (isStudiedChinese ? 1 : 0));
        dest.writeByte((byte) (isStudiedEnglish ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static field that Android's Parcelable mechanism uses to rebuild single instances and arrays
     * of this class.
     */
    public static final Creator<CardDatabase> CREATOR = new Creator<CardDatabase>() {
        @Override
        public CardDatabase createFromParcel(Parcel in) {
            return new CardDatabase(in);
        }

        @Override
        public CardDatabase[] newArray(int size) {
            return new CardDatabase[size];
        }
    };

    public int realmGet$isPro() { return isPro; }
    public void realmSet$isPro(int v) { isPro = v; }
    public int realmGet$cardType() { return cardType; }
    public void realmSet$cardType(int v) { cardType = v; }
    public int realmGet$backCardIndex() { return backCardIndex; }
    public void realmSet$backCardIndex(int v) { backCardIndex = v; }
    public int realmGet$studyState() { return studyState; }
    public void realmSet$studyState(int v) { studyState = v; }
    public String realmGet$childResult() { return childResult; }
    public void realmSet$childResult(String v) { childResult = v; }
    public String realmGet$groupTitle() { return groupTitle; }
    public void realmSet$groupTitle(String v) { groupTitle = v; }
    public String realmGet$groupTitle_en() { return groupTitle_en; }
    public void realmSet$groupTitle_en(String v) { groupTitle_en = v; }
    public String realmGet$group_img() { return group_img; }
    public void realmSet$group_img(String v) { group_img = v; }
    public String realmGet$tryUseDate() { return tryUseDate; }
    /**
     * A null argument is stored as "", so tryUseDate is never null after a set.
     */
    public void realmSet$tryUseDate(String v) { tryUseDate = v == null ? "" : v; }
    public long realmGet$cardUnlockTime() { return cardUnlockTime; }
    public void realmSet$cardUnlockTime(long v) { cardUnlockTime = v; }
    public long realmGet$updateTime() { return updateTime; }
    public void realmSet$updateTime(long v) { updateTime = v; }
    public boolean realmGet$isStudiedChinese() { return isStudiedChinese; }
    public void realmSet$isStudiedChinese(boolean v) { isStudiedChinese = v; }
    public boolean realmGet$isStudiedEnglish() { return isStudiedEnglish; }
    public void realmSet$isStudiedEnglish(boolean v) { isStudiedEnglish = v; }
}
