/*
 * Registers the album editor at "/app/EditAlbumsActivity". It gives the shared base screen this
 * app's gender dictionary id and detail type pair, and uses the small default picture as the
 * placeholder.
 */
package com.jalritec.mature.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalritec.mature.R;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.data.AppTypeID;

@Route(path = "/app/EditAlbumsActivity")
public class EditAlbumsActivity extends com.match.main.activity.EditAlbumsActivity {
    @Override
    protected int[] getGenderParams() {
        return new int[]{AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
    }

    @Override
    protected int placeHolderImgResId() {
        return R.mipmap.app_default_small_pic;
    }
}
