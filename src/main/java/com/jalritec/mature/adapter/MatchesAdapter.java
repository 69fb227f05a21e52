/*
 * Binds a match's row with its avatar and name, and makes the whole row clickable with its
 * position.
 */
package com.jalritec.mature.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.match.library.adapter.GeneralRecyclerAdapter;
import com.match.library.entity.ObjectUserInfo;
import com.jalritec.mature.R;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.data.AppTypeID;

/**
 * 匹配列表: a match's avatar and name; a tap opens the chat.
 */
public class MatchesAdapter extends GeneralRecyclerAdapter<ObjectUserInfo> {

    public MatchesAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.match_item;
    }

    @Override
    protected void bindView(View itemView, ObjectUserInfo item, int position) {
        // The gender dictionary parameters go to showAvatar with the user's gender.
        int[] genderParams = {AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
        showAvatar(itemView.findViewById(R.id.match_item_avatar_iv), item.getCropUrl(150), item.getGender(), genderParams);
        ((TextView) itemView.findViewById(R.id.match_item_name_tv)).setText(item.getNickName());
        // The click is bound to the entire row, not to a single button.
        bindClick(itemView, position);
    }
}
