/*
 * A mutable holder filled one field at a time through setters. Of its fields, only the span can be
 * read back.
 */
package com.welvotec.welvotec.model.domain;

import android.text.style.ImageSpan;

/**
 * One @-tag inside a NameTagEditText: its text, its offsets, the member it names and the span
 * drawn for it.
 */
public class NameTag {
    private String tag;
    private int start;
    private int end;
    /**
     * The member that the tag text names.
     */
    private NameTagMember object;
    private ImageSpan tagSpan;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setObject(NameTagMember object) {
        this.object = object;
    }

    public ImageSpan getTagSpan() {
        return tagSpan;
    }

    public void setTagSpan(ImageSpan tagSpan) {
        this.tagSpan = tagSpan;
    }
}
