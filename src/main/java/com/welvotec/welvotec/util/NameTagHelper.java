/*
 * Rewrites text containing encoded member tags into display text and records each tagged member. A
 * tag is a two-character start marker, then an account id, a status of 0 or 1 and a name separated
 * by commas, then the mirrored end marker, as TAG_FORMAT builds it. decodeTextContainingNameTag
 * replaces the tags one at a time with the short "@" form from getTagName, styles each recorded
 * range and puts the result into the given TextView.
 */
package com.welvotec.welvotec.util;

import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.domain.NameTagMember;
import com.welvotec.welvotec.util.AvatarImageFactory2.CitizenType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameTagHelper {
    private static final String TAG = "NameTagHelper";
    
    private static final String TAG_START = Character.toString((char) 11) + Character.toString((char) 12);
    private static final String TAG_END = Character.toString((char) 12) + Character.toString((char) 11);
    private static final String TAG_SEPERATE = Character.toString((char) ',');
    public static final String TAG_FORMAT = TAG_START + "%s" + TAG_SEPERATE + "%s" + TAG_SEPERATE + "%s" + TAG_END;
    /**
     * Matches the id digits, exactly one 0 or 1, and a lazy name that stops at the first end
     * marker, so two tags in one text stay separate.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile(TAG_START + "[0-9]{1,}" + TAG_SEPERATE + "[0-1]{1}" + TAG_SEPERATE + ".*?" + TAG_END);
    
    /**
     * Format: start accountId, status, name end. Ex: X accountId, status, name Y
     */
    public static List<NameTagMember> decodeTextContainingNameTag(String content, TextView tv) {
        List<NameTagMember> tagMemberList = new ArrayList<>();
        boolean isContentContainNote;
        // Each pass handles the first remaining tag and replaces it with plain text, so the next
        // find moves on. The loop stops when no tag is left or when a match does not split into at
        // least three fields.
        do {
            isContentContainNote = false;
            Matcher m = TAG_PATTERN.matcher(content);
            if (m.find()) {
                String tagContent = m.group();
                ErrorHandler.logDebug(TAG, tagContent);
                //decode to get accountId and name
                String insideTagContent = tagContent.substring(2, tagContent.length()-2);
                String[] decodeString = insideTagContent.split(TAG_SEPERATE);
                if (decodeString.length > 2) {//include name
                    
                    String name = getTagName(decodeString[2]);
                    int accountId = Integer.parseInt(decodeString[0]);
                    int accountIdStatus = Integer.parseInt(decodeString[1]);
                    int nameTagStartLetter = m.start();
                    // Offsets are taken in the rewritten content after earlier tags are already
                    // replaced, so they stay valid for the final string; "hi " followed by a tag
                    // for id 7, status 0 and name Ann becomes "hi @Ann" with range 3 to 7.
                    int nameTagEndLetter = nameTagStartLetter + name.length();
                    String oldNameTag = tagContent;
                    // Only the matched copy of this tag is swapped, so each copy records its own
                    // member.
                    content = content.substring(0, nameTagStartLetter) + name + content.substring(nameTagStartLetter + oldNameTag.length());
                    NameTagMember member;
                    // Status 0 gives a Normal member; otherwise the pattern only allows 1, which
                    // gives Anonymous.
                    if (accountIdStatus == 0) {//normal name tag
                        member = new NameTagMember(accountId, CitizenType.Normal, name, null);
                    } else {
                        member = new NameTagMember(accountId, CitizenType.Anonymous, name, null);
                    }
                    Point point = new Point(nameTagStartLetter, nameTagEndLetter);
                    member.setPoint(point);
                    tagMemberList.add(member);
                    isContentContainNote = true;
                }
            }
        } while (isContentContainNote);
        
        Spannable sText = new SpannableString(content);
        
        for (NameTagMember member : tagMemberList) {
            ErrorHandler.logDebug(TAG, "SpannableString setSpan: " + member.getPoint().x + ", " + member.getPoint().y);
            // Bold covers the whole "@name", but the crimson colour covers only its first
            // character, the "@".
            sText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), member.getPoint().x, member.getPoint().y, 0);
            sText.setSpan(new ForegroundColorSpan(MyApplication.getAppContext().getResources().getColor(R.color.crimson)), 
                    member.getPoint().x, member.getPoint().x+1, 0);
        }
        
        tv.setText(sText, TextView.BufferType.SPANNABLE);
        
        return tagMemberList;
    }
    
    /**
     * get name tag in the format of @ + name cut to 20 bytes
     */
    public static String getTagName(String name) {
        // When the byte-limited cut returns the name unchanged, the whole name is kept; otherwise
        // the cut part is followed by "...".
        String subName = WelvoTecStringBuilder.subStringUntilByteLimit(name, 20);
        name = name.equals(subName) ? "@" + name : "@" + subName + "...";
        return name;
    }
    
    
}
