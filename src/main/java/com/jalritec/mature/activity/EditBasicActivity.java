/*
 * Gives the shared basic-profile editor this app's gender dictionary id and detail type pair.
 */
package com.jalritec.mature.activity;

import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.data.AppTypeID;

public class EditBasicActivity extends com.match.main.activity.EditBasicActivity {
    @Override
    protected int[] getGenderParams() {
        return new int[]{AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
    }

}
