/*
 * Adapts the shared say-hi dialog to this app by returning its gender dictionary id and detail
 * item type.
 */
package com.jalritec.mature.view;

import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.data.AppTypeID;

public class SayHiCommunicationDialog extends com.match.interact.view.SayHiCommunicationDialog {

    @Override
    protected int[] getGenderParams() {
        return new int[]{AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
    }

}
