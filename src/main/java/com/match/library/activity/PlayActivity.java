/*
 * Purchase screen in two modes chosen by the "coins" extra: coins, or VIP with the benefit pager
 * shown and opened at "index". initViews sends "findProducts" with type "coins" or "vip".
 * findDataCallBack turns each product in the JSON array reply into a button whose tag holds the
 * product id. A tap on one passes through the double-tap filter to onDelayClick, which starts
 * Billing.purchase with that id. A paid result records the "eventName" extra, shows success and
 * closes the screen. An unpaid one only updates the status text, so the user can try again.
 */
package com.match.library.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.match.library.R;
import com.match.library.entity.Result;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.Tools;
import com.match.library.utils.UIHelper;

import java.util.Collections;

import stub.billing.Billing;

/**
 * 购买: the VIP upgrade (benefit pages from "index"; "eventName" is recorded when the user upgrades)
 * or, with "coins", the coins for sale. What is for sale comes from the server and is paid for
 * through the app store's billing.
 */
public class PlayActivity extends BaseMvpActivity<IBaseView, BasePresenter<IBaseView>> implements IBaseView {
    private LinearLayout productsLayout;
    private TextView statusTv;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_play);
        return true;
    }

    @Override
    protected void initViews() {
        // One flag chooses the title, the benefit pager's visibility and the product type
        // requested below.
        boolean coins = getIntent().getBooleanExtra("coins", false);
        ((TextView) findViewById(R.id.header_layout_content_tv)).setText(coins ? R.string.lab_buy_coins : R.string.lab_upgrade_vip);
        productsLayout = findViewById(R.id.activity_play_products_layout);
        statusTv = findViewById(R.id.activity_play_status_tv);
        ViewPager benefitsVp = findViewById(R.id.activity_play_benefits_vp);
        String[] benefits = getResources().getStringArray(R.array.vip_benefits);
        // In coins mode the pager is hidden but still gets its adapter.
        benefitsVp.setVisibility(coins ? View.GONE : View.VISIBLE);
        benefitsVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return benefits.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView page = (TextView) getLayoutInflater().inflate(R.layout.play_benefit_item, container, false);
                // Page i shows the i-th string of the vip_benefits array.
                page.setText(benefits[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // A missing "index" opens the first benefit.
        benefitsVp.setCurrentItem(getIntent().getIntExtra("index", 0));
        // The reply comes to findDataCallBack with no extra.
        mPresenter.request("findProducts", Collections.singletonMap("type", coins ? "coins" : "vip"), null, true);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDelayClick(View v) {
        // The product id comes from the button's tag, which findDataCallBack set.
        Billing.purchase(this, (String) v.getTag(), paid -> {
            if (paid) {
                // The "eventName" extra is recorded only for a paid purchase.
                Tools.statisticsEvent(getIntent().getStringExtra("eventName"));
                UIHelper.showToast(R.string.lab_success);
                finish();
            } else {
                // An unpaid result keeps the screen open with the status text, so another product
                // can be tried.
                statusTv.setText(R.string.lab_payment_unpaid);
            }
        });
    }

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void findDataCallBack(Result result, Object extra) {
        if (result.isSuccess() && result.getCode() == 200) {
            // The data must be a JSON array of objects, each with string fields name, price and
            // productId.
            for (JsonElement element : JsonParser.parseString(result.getData()).getAsJsonArray()) {
                JsonObject product = element.getAsJsonObject();
                Button productBt = new Button(this);
                // For example, name "100 coins" and price "0.99" give the label "100 coins ·
                // 0.99".
                productBt.setText(product.get("name").getAsString() + " · " + product.get("price").getAsString());
                productBt.setTag(product.get("productId").getAsString());
                // Each product button gets its own ClickListener, and all of them reach
                // onDelayClick.
                productBt.setOnClickListener(new ClickListener());
                productsLayout.addView(productBt);
            }
        } else {
            // A failed request leaves the product list empty and shows a toast for the result.
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }
}
