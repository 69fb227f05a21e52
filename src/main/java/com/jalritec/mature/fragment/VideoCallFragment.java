/*
 * Video call screen whose only addition is to give the base class the gender dictionary
 * parameters, the same pair the search filters use.
 */
package com.jalritec.mature.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.data.AppTypeID;

@Route(path = "/app/VideoCallFragment")
public class VideoCallFragment extends com.match.message.fragment.VideoCallFragment {

    @Override
    protected int[] getGenderParams() {
        return new int[]{AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
    }

}
