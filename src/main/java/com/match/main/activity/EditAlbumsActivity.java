/*
 * Shows up to nine album photos in a grid of square slots built in code. The first slot falls back
 * to a gender avatar and the rest fall back to a placeholder. Tapping a filled slot asks to delete
 * that photo, and tapping an empty one opens the system content picker. A picked image is read
 * whole, Base64-encoded and sent in an uploadPhoto request. Successful replies update the
 * in-memory albumInfos list, redraw every slot through showAlbums and post a refresh of the Me
 * tab.
 */
package com.match.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.match.library.activity.BaseMvpActivity;
import com.match.library.entity.AlbumInfo;
import com.match.library.entity.MainTabType;
import com.match.library.entity.Result;
import com.match.library.manager.AppUserManager;
import com.match.library.manager.EventBusManager;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.Tools;
import com.match.library.utils.UIHelper;
import com.match.main.R;

import java.util.Collections;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 编辑相册: the "albumInfos" photos in nine slots. An empty slot adds a picture chosen with the
 * system's picker (uploaded to the server); a photo's slot offers to delete it. The first slot is
 * the avatar.
 */
public abstract class EditAlbumsActivity extends BaseMvpActivity<IBaseView, BasePresenter<IBaseView>> implements IBaseView {
    private static final int PICK_PHOTO = 20025;
    private static final int SLOTS = 9;
    private ArrayList<AlbumInfo> albumInfos;
    private GridLayout albumsLayout;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_albums);
        return true;
    }

    @Override
    protected void initViews() {
        // Without the extra the list starts empty, so every slot shows its placeholder and any tap
        // opens the picker.
        albumInfos = getIntent().getParcelableArrayListExtra("albumInfos");
        if (albumInfos == null) {
            albumInfos = new ArrayList<>();
        }
        albumsLayout = findViewById(R.id.activity_edit_albums_layout);
        // Each slot is a square a third of the screen width wide, for example 360 by 360 pixels on
        // a 1080-pixel-wide screen.
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        for (int i = 0; i < SLOTS; i++) {
            ImageView slotIv = new ImageView(this);
            slotIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            slotIv.setPadding(4, 4, 4, 4);
            // The tag is the slot index, which onDelayClick reads to tell a photo slot from an
            // empty one.
            slotIv.setTag(i);
            albumsLayout.addView(slotIv, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        }
        showAlbums();
    }

    private void showAlbums() {
        int avatarImg = Tools.getUserGenderAvatarBigImg(AppUserManager.Instance().getBaseUserInfo().getGender(), getGenderParams());
        for (int i = 0; i < SLOTS; i++) {
            ImageView slotIv = (ImageView) albumsLayout.getChildAt(i);
            // Slot 0 is the avatar slot, so its placeholder follows the signed-in user's gender.
            int placeHolder = i == 0 ? avatarImg : placeHolderImgResId();
            // Photos fill the slots in list order. Slots past the end of the list are cleared in
            // Glide before the placeholder is set, so an earlier pending load cannot replace it
            // afterwards.
            if (i < albumInfos.size()) {
                Glide.with(this).load(albumInfos.get(i).getCropUrl(300)).apply(new RequestOptions().placeholder(placeHolder)).into(slotIv);
            } else {
                Glide.with(this).clear(slotIv);
                slotIv.setImageResource(placeHolder);
            }
        }
    }

    @Override
    protected void initListener() {
        for (int i = 0; i < SLOTS; i++) {
            albumsLayout.getChildAt(i).setOnClickListener(new ClickListener());
        }
    }

    @Override
    protected void onDelayClick(View v) {
        int index = (int) v.getTag();
        // The slot's url is captured before the dialog opens, so the delete request and its
        // callback find the photo by url, not by index.
        if (index < albumInfos.size()) {
            String url = albumInfos.get(index).getUrl();
            new AlertDialog.Builder(this).setMessage(R.string.lab_delete_photo)
                    .setPositiveButton(R.string.lab_delete, (dialog, which) -> mPresenter.request("deletePhoto", Collections.singletonMap("url", url), url, true))
                    .setNegativeButton(R.string.lab_cancel, null).show();
        } else {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                // The whole image is read into memory before encoding; NO_WRAP keeps the Base64
                // text on a single line.
                mPresenter.request("uploadPhoto", Collections.singletonMap("photo", Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP)), null, true);
            } catch (IOException | RuntimeException e) {
                UIHelper.showToast(R.string.network_request_failed);
            }
        }
    }

    /**
     * @return the gender dictionary id and its type
     */
    protected abstract int[] getGenderParams();

    /**
     * @return the picture an empty slot shows
     */
    protected abstract int placeHolderImgResId();

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void findDataCallBack(Result result, Object url) {
        // Any successful reply other than uploadPhoto is treated as a delete, with the extra being
        // the url to remove; only the first matching entry is removed.
        if (result.isSuccess() && result.getCode() == 200) {
            if ("uploadPhoto".equals(result.getTag())) {
                albumInfos.add(new Gson().fromJson(result.getData(), AlbumInfo.class));
            } else {
                for (int i = 0; i < albumInfos.size(); i++) {
                    if (albumInfos.get(i).getUrl().equals(url)) {
                        albumInfos.remove(i);
                        break;
                    }
                }
            }
            // The redraw and the Me-tab event run after both upload and delete, so the profile tab
            // reflects the changed album.
            showAlbums();
            EventBusManager.Instance().post(new MainTabType[]{MainTabType.Me});
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }
}
