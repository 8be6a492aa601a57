/*
 * Holds one printer's stored state: ink levels, remaining pages and days, durability and waste
 * counters for the four colours, monthly page counts, and identity and network strings. The field
 * names do not match the accessors, so the comments on each field give the accessor pair that
 * reads or writes it.
 */
package com.alsadex.printer;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Plain value holder persisted through BaseModel. Until set, ints default to 0, booleans to false
 * and strings to null. The accessors are named after the `Printer` columns that PrinterAdapter
 * maps the fields to.
 */
public class ConfigRecord extends BaseModel {

    /**
     * Cyan durability.
     */
    int rank;

    /**
     * Magenta durability.
     */
    int level;

    /**
     * Black pages of the month.
     */
    int seed;

    /**
     * Serial.
     */
    String name;

    /**
     * Ip.
     */
    String label;

    /**
     * Custom name.
     */
    String summary;

    /**
     * Written by setLastSeen; no getter reads it here.
     */
    String tag;

    /**
     * Ssid.
     */
    String url;

    /**
     * Colour flag, read by isColor and written by setColor.
     */
    boolean enabled;

    /**
     * Written by setIgnored; no getter reads it here.
     */
    boolean locked;

    /**
     * Written by setLoaded; no getter reads it here.
     */
    boolean visible;

    /**
     * Black level.
     */
    int priority;

    /**
     * Colour pages of the month.
     */
    int stage;

    /**
     * Yellow durability.
     */
    int slot;

    /**
     * Black durability.
     */
    int weight;

    /**
     * Cyan level.
     */
    int rowCount;

    /**
     * Magenta level.
     */
    int colCount;

    /**
     * Yellow level.
     */
    int pageCount;

    /**
     * Black remaining days.
     */
    int minValue;

    /**
     * Cyan remaining days.
     */
    int maxValue;

    /**
     * Magenta remaining days.
     */
    int stepValue;

    /**
     * Black remaining pages.
     */
    int angle;

    /**
     * Magenta remaining pages.
     */
    int brightness;

    /**
     * Yellow remaining pages.
     */
    int contrast;

    /**
     * Cyan remaining pages.
     */
    int volume;

    /**
     * Cyan waste.
     */
    int duration;

    /**
     * Magenta waste.
     */
    int offset;

    /**
     * Yellow remaining days.
     */
    int speed;

    /**
     * Black waste.
     */
    int delay;

    /**
     * Yellow waste.
     */
    int margin;

    /**
     * Model.
     */
    String title;

    public int getYellowWaste() {
        return margin;
    }

    public boolean isColor() {
        return enabled;
    }

    public void setColor(boolean enable) {
        enabled = enable;
    }

    public void setIp(String newLabel) {
        label = newLabel;
    }

    public void setLoaded(boolean newVisible) {
        visible = newVisible;
    }

    public void setModel(String newTitle) {
        title = newTitle;
    }

    public void setSsid(String newUrl) {
        url = newUrl;
    }

    public void setSerial(String newName) {
        name = newName;
    }

    public int getYellowRemainDays() {
        return speed;
    }

    public int getBlackDurability() {
        return weight;
    }

    public int getCyanDurability() {
        return rank;
    }

    public int getMagentaDurability() {
        return level;
    }

    public void setBlackLevel(int newPriority) {
        priority = newPriority;
    }

    public int getBlackLevel() {
        return priority;
    }

    public int getCyanLevel() {
        return rowCount;
    }

    public int getMagentaLevel() {
        return colCount;
    }

    public int getYellowLevel() {
        return pageCount;
    }

    public String getIp() {
        return label;
    }

    public String getModel() {
        return title;
    }

    public int getBlackRemainPages() {
        return angle;
    }

    public int getCyanRemainPages() {
        return volume;
    }

    public int getMagentaRemainPages() {
        return brightness;
    }

    public int getYellowRemainPages() {
        return contrast;
    }

    public String getSsid() {
        return url;
    }

    public String getSerial() {
        return name;
    }

    public int getBlackWaste() {
        return delay;
    }

    public int getCyanWaste() {
        return duration;
    }

    public int getMagentaWaste() {
        return offset;
    }

    public void setCustomName(String newSummary) {
        summary = newSummary;
    }

    public void setIgnored(boolean newLocked) {
        locked = newLocked;
    }

    public void setLastSeen(String newTag) {
        tag = newTag;
    }

    public int getBlackRemainDays() {
        return minValue;
    }

    public int getCyanRemainDays() {
        return maxValue;
    }

    public int getMagentaRemainDays() {
        return stepValue;
    }

    public void setBlackDurability(int newWeight) {
        weight = newWeight;
    }

    public void setCyanDurability(int newRank) {
        rank = newRank;
    }

    public void setMagentaDurability(int newLevel) {
        level = newLevel;
    }

    public void setYellowDurability(int newSlot) {
        slot = newSlot;
    }

    public int getYellowDurability() {
        return slot;
    }

    public void setCyanLevel(int newRowCount) {
        rowCount = newRowCount;
    }

    public void setMagentaLevel(int newColCount) {
        colCount = newColCount;
    }

    public void setYellowLevel(int newPageCount) {
        pageCount = newPageCount;
    }

    public void setBlackRemainPages(int newAngle) {
        angle = newAngle;
    }

    public void setCyanRemainPages(int newVolume) {
        volume = newVolume;
    }

    public void setMagentaRemainPages(int newBrightness) {
        brightness = newBrightness;
    }

    public void setYellowRemainPages(int newContrast) {
        contrast = newContrast;
    }

    public void setBlackWaste(int newDelay) {
        delay = newDelay;
    }

    public void setCyanWaste(int newDuration) {
        duration = newDuration;
    }

    public void setMagentaWaste(int newOffset) {
        offset = newOffset;
    }

    public void setYellowWaste(int newMargin) {
        margin = newMargin;
    }

    public int getBlackPagesOfMonth() {
        return seed;
    }

    public int getColorPagesOfMonth() {
        return stage;
    }

    public String getCustomName() {
        return summary;
    }

    public void setCyanRemainDays(int newMax) {
        maxValue = newMax;
    }

    public void setMagentaRemainDays(int newStep) {
        stepValue = newStep;
    }

    public void setYellowRemainDays(int newSpeed) {
        speed = newSpeed;
    }

    public void setBlackPagesOfMonth(int newSeed) {
        seed = newSeed;
    }

    public void setColorPagesOfMonth(int newStage) {
        stage = newStage;
    }

    public void setBlackRemainDays(int newMin) {
        minValue = newMin;
    }
}
