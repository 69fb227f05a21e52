/*
 * Registers the blocked-members screen at "/app/BlockedMembersActivity" and gives the shared base
 * screen this app's BlockedMembersAdapter, built for the given context.
 */
package com.jalritec.mature.activity;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.match.library.adapter.GeneralRecyclerAdapter;
import com.jalritec.mature.adapter.BlockedMembersAdapter;

@Route(path = "/app/BlockedMembersActivity")
public class BlockedMembersActivity extends com.match.main.activity.BlockedMembersActivity {
    @Override
    protected GeneralRecyclerAdapter getBlockedMembersAdapter(Context context) {
        return new BlockedMembersAdapter(context);
    }
}
