/*
 * Shows the gifts in a three-column grid and sends the tapped one through its own presenter as a
 * "sendGift" request. The request carries the target, the gift id and the count read from the
 * radio group. The reply comes back to this adapter as the view: success stores the new coin
 * totals and sends a chat message to the target. Code 6200 opens the routed dialog, and anything
 * else shows a toast.
 */
package com.match.interact.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.match.interact.R;
import com.match.interact.entity.GiftInfo;
import com.match.library.adapter.GeneralRecyclerAdapter;
import com.match.library.entity.Result;
import com.match.library.event.UserCoinsMinutes;
import com.match.library.manager.AppUserManager;
import com.match.library.manager.EventBusManager;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.library.rong.CustomizeMessage;
import com.match.library.utils.UIHelper;
import com.match.library.view.AppRecyclerView;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;

/**
 * 礼物列表: the gifts in a grid; a tap sends the gift, as many as the radio group's choice, to
 * targetId for coins. Without enough coins (6200) the gold dialog (/app/GoldInadequateDialog)
 * opens.
 */
public class GiftsAdapter extends GeneralRecyclerAdapter<GiftInfo> implements IBaseView {
    /**
     * Owned by the adapter and attached to it in the constructor, so replies come to
     * findDataCallBack below.
     */
    private final BasePresenter<IBaseView> presenter = new BasePresenter<>();

    public GiftsAdapter(Context context, AppRecyclerView appRecyclerView, String targetId, RadioGroup countRg) {
        super(context);
        // Three gifts per row.
        appRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        presenter.attach(this);
        setOnItemClickListener((view, position) -> {
            GiftInfo gift = getItem(position);
            // A radio button must be checked, and its tag must be a numeric String. For example,
            // tag "10" gives count 10.
            int count = Integer.parseInt((String) countRg.findViewById(countRg.getCheckedRadioButtonId()).getTag());
            Map<String, Object> params = new HashMap<>();
            params.put("targetId", targetId);
            params.put("giftId", gift.getGiftId());
            params.put("count", count);
            // The extra array holds the targetId at [0] and the chat text at [1]. findDataCallBack
            // reads them back by those indexes.
            presenter.request("sendGift", params, new Object[]{targetId, context.getString(R.string.lab_gift_sent, gift.getName(), count)}, true);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.other_text_item;
    }

    @Override
    protected void bindView(View itemView, GiftInfo item, int position) {
        ((TextView) itemView).setText(context.getString(R.string.lab_gift_item, item.getName(), item.getCoins()));
        // setPadding takes pixels, not dp.
        itemView.setPadding(16, 24, 16, 24);
        // Routes a tap on the row to the listener set in the constructor, with this position.
        bindClick(itemView, position);
    }

    @Override
    public FragmentActivity getMyActivity() {
        // The adapter's context must be a FragmentActivity, or this cast throws.
        return (FragmentActivity) context;
    }

    @Override
    public void findDataCallBack(Result result, Object sent) {
        if (result.isSuccess() && result.getCode() == 200) {
            // The extra array built at the request, which holds the target id and the message
            // text.
            Object[] targetAndText = (Object[]) sent;
            AppUserManager.Instance().setMyCoinsMinutes(new Gson().fromJson(result.getData(), UserCoinsMinutes.class));
            // After the coins are updated, the gift text is sent to the target as a
            // CustomizeMessage through RongIM. The value sendMessage returns is posted on the
            // event bus.
            EventBusManager.Instance().post(RongIM.getInstance().sendMessage((String) targetAndText[0], new CustomizeMessage((String) targetAndText[1])));
        } else if (result.getCode() == 6200) {
            ((DialogFragment) ARouter.getInstance().build("/app/GoldInadequateDialog").navigation())
                    .show(getMyActivity().getSupportFragmentManager(), "goldInadequateDialog");
        } else {
            // Failures other than 6200 show a toast for the result.
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }
}
