/*
 * Binds a blocked user's row: the avatar, the name, and an unblock button whose click carries the
 * row position.
 */
package com.jalritec.mature.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.match.library.adapter.GeneralRecyclerAdapter;
import com.match.library.entity.BaseUserInfo;
import com.jalritec.mature.R;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.data.AppTypeID;

/**
 * 黑名单列表: a blocked user's avatar and name, and the button that unblocks the user.
 */
public class BlockedMembersAdapter extends GeneralRecyclerAdapter<BaseUserInfo> {

    public BlockedMembersAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blocked_member_item;
    }

    @Override
    protected void bindView(View itemView, BaseUserInfo item, int position) {
        // The gender dictionary parameters go to showAvatar together with the user's gender.
        int[] genderParams = {AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
        // The avatar uses a 150 crop of the user's photo.
        showAvatar(itemView.findViewById(R.id.blocked_member_item_avatar_iv), item.getCropUrl(150), item.getGender(), genderParams);
        ((TextView) itemView.findViewById(R.id.blocked_member_item_name_tv)).setText(item.getNickName());
        // Only the unblock button is bound to a click, not the whole row.
        bindClick(itemView.findViewById(R.id.blocked_member_item_unblock_bt), position);
    }
}
