/*
 * Supplies the base message item provider with the gender lookup pair this app uses: the gender
 * dictionary id and the detail item type.
 */
package com.jalritec.mature.rong;

import com.match.library.rong.CustomizeMessage;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.data.AppTypeID;

import io.rong.imkit.model.ProviderTag;

/**
 * Registers this provider for CustomizeMessage content.
 */
@ProviderTag(messageContent = CustomizeMessage.class)
public class CustomizeMessageItemProvider extends com.match.library.rong.CustomizeMessageItemProvider {

    @Override
    protected int[] getGenderParams() {
        return new int[]{AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
    }

}
