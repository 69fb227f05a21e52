package com.jalritec.mature.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.match.library.adapter.GeneralRecyclerAdapter;
import com.match.library.entity.BaseUserInfo;
import com.match.library.utils.Tools;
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
        int[] genderParams = {AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
        Glide.with(context).load(item.getCropUrl(150))
                .apply(new RequestOptions().placeholder(Tools.getUserGenderAvatarSvgCircleImg(item.getGender(), genderParams)).circleCrop())
                .into((ImageView) itemView.findViewById(R.id.blocked_member_item_avatar_iv));
        ((TextView) itemView.findViewById(R.id.blocked_member_item_name_tv)).setText(item.getNickName());
        bindClick(itemView.findViewById(R.id.blocked_member_item_unblock_bt), position);
    }
}
