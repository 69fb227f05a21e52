/*
 * Registers an app-specific subclass of the shared gold-shortage dialog under an ARouter path. Its
 * override gives the base dialog the app's gender dictionary id and detail item type.
 */
package com.jalritec.mature.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.data.AppTypeID;

@Route(path = "/app/GoldInadequateDialog")
public class GoldInadequateDialog extends com.match.interact.view.GoldInadequateDialog {

    @Override
    protected int[] getGenderParams() {
        return new int[]{AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
    }
}
