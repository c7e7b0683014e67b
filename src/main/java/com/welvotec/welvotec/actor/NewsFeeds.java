/*
 * Has only a protected constructor that takes a user and keeps no state.
 */
package com.welvotec.welvotec.actor;

public class NewsFeeds {

    protected NewsFeeds(User user){
    }

}
