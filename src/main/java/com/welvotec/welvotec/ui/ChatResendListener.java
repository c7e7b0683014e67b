/*
 * Declares two callbacks, retrySend and remove, each receiving a ChatMessage.
 */
package com.welvotec.welvotec.ui;

import com.welvotec.welvotec.model.domain.ChatMessage;

public interface ChatResendListener {
    void retrySend(ChatMessage chatMessage);
    void remove(ChatMessage chatMessage);
}
