/*
 * Common view of an entry in a comment list: its entry kind, author identity and display data,
 * text and creation time, implemented here by Comment.
 */
package com.welvotec.welvotec.model.domain;

import android.graphics.Bitmap;

import com.welvotec.welvotec.util.AvatarImageFactory2.CitizenType;

public interface Commentable {
	Type getCommentType();
	CitizenType getCitizenType();

	int getUserCode();

	String getName();

	String getContent();

	Bitmap getAvatarImage();

	Double getCreatedTime();

	enum Type {
		Reply, LinkedBurble, FirstLine, DateLine, BookMark
	}
}
