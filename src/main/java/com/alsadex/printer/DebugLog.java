/*
 * Single log line persisted by DebugLogAdapter; ident is its auto-increment key, zero until saved.
 */
package com.alsadex.printer;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class DebugLog extends BaseModel {

    int ident;

    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
