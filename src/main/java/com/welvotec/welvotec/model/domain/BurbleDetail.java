/*
 * Holds a burble's detail as deserialized by Gson: the main event, the burbles linked to it, and
 * its comments. Parent lookup searches the linked burbles, and new comments are merged into the
 * ones already held.
 */
package com.welvotec.welvotec.model.domain;

import com.google.common.base.Optional;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class BurbleDetail {
    @SerializedName("event") private Burble event;
    @SerializedName("link") private List<Burble> linkedBurbles;
    @SerializedName("reply") private List<Comment> reply;

    public BurbleDetail() {
    }

    public Burble getBurble() {
        return event;
    }

    public void setBurble(Burble event) {
        this.event = event;
    }

    public List<Burble> getLinkedBurbles() {
        return linkedBurbles;
    }

    /**
     * Needs event and linkedBurbles to be non-null; returns the first linked burble whose event
     * code equals the event's parent code.
     */
    public Optional<Burble> getParentBurble(){
        int prntCode = this.event.getParentCode();

        for(Burble burble : linkedBurbles){
            if(burble.getEventCode() == prntCode){
                return Optional.of(burble);
            }
        }
        return Optional.<Burble>absent();
    }

    public void addLinkedBurbles(Burble linked){
        linkedBurbles.add(linked);
    }

    public List<Comment> getComments() {
        return reply;
    }

    /**
     * Merged comments end up sorted by created time, oldest first. Two comments with equal times
     * count as one, and the already-held comment wins. With no comments held yet, the given list
     * is kept unsorted.
     */
    public void updateComments(List<Comment> comment){
        if(reply == null){
            reply = comment;
        }else{
            TreeSet<Comment> commentSet = new TreeSet<Comment>(new Comparator<Comment>() {
                @Override
                public int compare(Comment lhs, Comment rhs) {
                    return lhs.getCreatedTime().compareTo(rhs.getCreatedTime());
                }
            });
            commentSet.addAll(reply);
            commentSet.addAll(comment);
            reply = new ArrayList<>(commentSet);
        }
    }

    /**
     * Removes the first element equal to the argument by Comment.equals.
     */
    public void deleteComment(Comment comment){
        reply.remove(comment);
    }

    @Override
    public String toString() {
        return "EventDetail{" +
                "event=" + event +
                ", reply=" + reply +
                '}';
    }
}
