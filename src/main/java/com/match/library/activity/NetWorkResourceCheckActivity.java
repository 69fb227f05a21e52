/*
 * Full-screen pager for viewing photos. It is built in code, with one ImageView per URI from the
 * "resourceUris" extra, loaded through Glide. The pager opens at the "position" extra, or at 0
 * when it is missing. Each page view is its own key, so isViewFromObject compares by identity and
 * destroyItem removes that view. The screen has no clicks to handle, so both hooks are empty.
 */
package com.match.library.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.match.library.R;

import java.util.ArrayList;

/**
 * 图片查看: the photos of "resourceUris", one per page, from "position".
 */
public class NetWorkResourceCheckActivity extends BaseActivity {
    private ViewPager photosVp;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        photosVp = new ViewPager(this);
        // A view without an id does not save its state, so the id lets the pager keep its page.
        photosVp.setId(R.id.net_work_resource_check_vp);
        photosVp.setBackgroundColor(Color.BLACK);
        // onMyCreate returns true, so BaseActivity goes on to initViews.
        setContentView(photosVp);
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initViews() {
        // Requires a Serializable ArrayList of String under "resourceUris", read as such with an
        // unchecked cast.
        ArrayList<String> resourceUris = (ArrayList<String>) getIntent().getSerializableExtra("resourceUris");
        photosVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per URI.
                return resourceUris.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView photoIv = new ImageView(container.getContext());
                // The default picture shows until the photo loads. fitCenter fits the whole photo
                // inside the view.
                Glide.with(photoIv).load(resourceUris.get(position)).apply(new RequestOptions().placeholder(R.mipmap.app_default_pic).fitCenter()).into(photoIv);
                // The page must be added to the container before it is returned as the page's key.
                container.addView(photoIv);
                return photoIv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // A missing "position" opens the first photo.
        photosVp.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDelayClick(View v) {
    }
}
