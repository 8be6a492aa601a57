package com.alsadex.printer;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Plain value holder persisted through BaseModel. Until set, ints default to 0, booleans to false
 * and strings to null.
 */
public class ConfigRecord extends BaseModel {

    int rank;

    int level;

    int seed;

    String name;

    String label;

    String summary;

    String tag;

    String url;

    boolean enabled;

    boolean locked;

    boolean visible;

    int priority;

    int stage;

    int slot;

    int weight;

    int rowCount;

    int colCount;

    int pageCount;

    int minValue;

    int maxValue;

    int stepValue;

    int angle;

    int brightness;

    int contrast;

    int volume;

    int duration;

    int offset;

    int speed;

    int delay;

    int margin;

    String title;

    /**
     * None of the setters validate their input. Negative counts, any angle and any int are stored
     * as given.
     */
    public int getMargin() {
        return margin;
    }

    /**
     * Uses the get prefix rather than is for this boolean.
     */
    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public void setLabel(String newLabel) {
        label = newLabel;
    }

    public void setVisible(boolean newVisible) {
        visible = newVisible;
    }

    public void setTitle(String newTitle) {
        title = newTitle;
    }

    public void setUrl(String newUrl) {
        url = newUrl;
    }

    public void setName(String newName) {
        name = newName;
    }

    public int getSpeed() {
        return speed;
    }

    public int getWeight() {
        return weight;
    }

    public int getRank() {
        return rank;
    }

    public int getLevel() {
        return level;
    }

    public void setPriority(int newPriority) {
        priority = newPriority;
    }

    public int getPriority() {
        return priority;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColCount() {
        return colCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public int getAngle() {
        return angle;
    }

    public int getVolume() {
        return volume;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int getDelay() {
        return delay;
    }

    public int getDuration() {
        return duration;
    }

    public int getOffset() {
        return offset;
    }

    public void setSummary(String newSummary) {
        summary = newSummary;
    }

    public void setLocked(boolean newLocked) {
        locked = newLocked;
    }

    public void setTag(String newTag) {
        tag = newTag;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getStepValue() {
        return stepValue;
    }

    public void setWeight(int newWeight) {
        weight = newWeight;
    }

    public void setRank(int newRank) {
        rank = newRank;
    }

    public void setLevel(int newLevel) {
        level = newLevel;
    }

    public void setSlot(int newSlot) {
        slot = newSlot;
    }

    public int getSlot() {
        return slot;
    }

    public void setRowCount(int newRowCount) {
        rowCount = newRowCount;
    }

    public void setColCount(int newColCount) {
        colCount = newColCount;
    }

    public void setPageCount(int newPageCount) {
        pageCount = newPageCount;
    }

    public void setAngle(int newAngle) {
        angle = newAngle;
    }

    public void setVolume(int newVolume) {
        volume = newVolume;
    }

    public void setBrightness(int newBrightness) {
        brightness = newBrightness;
    }

    public void setContrast(int newContrast) {
        contrast = newContrast;
    }

    public void setDelay(int newDelay) {
        delay = newDelay;
    }

    public void setDuration(int newDuration) {
        duration = newDuration;
    }

    public void setOffset(int newOffset) {
        offset = newOffset;
    }

    public void setMargin(int newMargin) {
        margin = newMargin;
    }

    public int getSeed() {
        return seed;
    }

    public int getStage() {
        return stage;
    }

    public String getSummary () {
        return summary;
    }

    /**
     * Nothing keeps maxValue at or above minValue, so callers must keep the two consistent.
     */
    public void setMaxValue(int newMax) {
        maxValue = newMax;
    }

    /**
     * A step of 0 or a negative step is stored as given. Code that steps from minValue to maxValue
     * must guard against it.
     */
    public void setStepValue(int newStep) {
        stepValue = newStep;
    }

    public void setSpeed(int newSpeed) {
        speed = newSpeed;
    }

    public void setSeed(int newSeed) {
        seed = newSeed;
    }

    public void setStage(int newStage) {
        stage = newStage;
    }

    /**
     * Pairs with setMaxValue. Setting one never adjusts the other.
     */
    public void setMinValue(int newMin) {
        minValue = newMin;
    }
}
