/*
 * Binds one search result row: the avatar, the nickname, a line of age and location, and a "new"
 * marker, with a tap that opens the user's card. The tab type is fixed when the adapter is built,
 * so every row of one adapter shows the marker the same way.
 */
package com.jalritec.mature.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.match.library.adapter.GeneralRecyclerAdapter;
import com.match.library.utils.Tools;
import com.match.library.utils.UIHelper;
import com.match.search.entity.SearchTabType;
import com.jalritec.mature.R;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.data.AppTypeID;
import com.jalritec.mature.entity.SearchInfo;

/**
 * 搜索列表: a user who matches, marked new in the New tab; a tap opens the user's card.
 */
public class SearchAdapter extends GeneralRecyclerAdapter<SearchInfo> {
    private final SearchTabType searchTabType;

    public SearchAdapter(Context context, SearchTabType searchTabType) {
        super(context);
        this.searchTabType = searchTabType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_item;
    }

    @Override
    protected void bindView(View itemView, SearchInfo item, int position) {
        // The gender code is passed with the dictionary it belongs to (id 1) and the detail type
        // (1). The photo is asked for at crop size 150.
        int[] genderParams = {AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
        showAvatar(itemView.findViewById(R.id.search_item_avatar_iv), item.getCropUrl(150), item.getGender(), genderParams);
        ((TextView) itemView.findViewById(R.id.search_item_name_tv)).setText(item.getNickName());
        ((TextView) itemView.findViewById(R.id.search_item_info_tv)).setText(Tools.getAgeByBirth(item.getBirthday()) + " · "
                + UIHelper.getLocationSerialStr(item.getCountryName(), item.getStateName(), item.getCityName()));
        // Only the New tab shows the marker. GONE, unlike INVISIBLE, also frees the marker's space
        // in the row.
        itemView.findViewById(R.id.search_item_new_tv).setVisibility(searchTabType == SearchTabType.New ? View.VISIBLE : View.GONE);
        // The user id and nickname go into the card URI that the ACTION_VIEW intent opens.
        itemView.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW, UIHelper.getUserCardUri(item.getUserId(), item.getNickName()))));
    }
}
