/*
 * Registers the chat screen at "/app/ConversationChatActivity". It gives the shared base screen
 * this app's gender dictionary id and detail type, plus a play event at index 0 named
 * "Message_upgrade_success".
 */
package com.jalritec.mature.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.match.library.entity.PlayEventNameIndex;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.data.AppTypeID;

@Route(path = "/app/ConversationChatActivity")
public class ConversationChatActivity extends com.match.message.activity.ConversationChatActivity {
    @Override
    protected int[] getGenderParams() {
        return new int[]{AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
    }

    @Override
    protected PlayEventNameIndex getPlayEventNameIndex() {
        return new PlayEventNameIndex(0, "Message_upgrade_success");
    }
}
