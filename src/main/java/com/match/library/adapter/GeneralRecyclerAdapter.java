package com.match.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.match.library.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器: the rows of one list; a subclass names the row layout and fills each row.
 */
public abstract class GeneralRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    private final List<T> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public GeneralRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    /**
     * @param append true adds the rows after the ones shown, false replaces them
     */
    public void setData(List<T> list, boolean append) {
        if (!append) {
            dataList.clear();
        }
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        dataList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindView(holder.itemView, getItem(position), position);
    }

    /**
     * Taps on the view reach the item click listener with the row's position.
     */
    protected void bindClick(View view, int position) {
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position);
            }
        });
    }

    /**
     * Shows the user's avatar in a circle, and the gender's one until it loads or without one.
     *
     * @param genderParams the gender dictionary id and its type
     */
    protected void showAvatar(ImageView imageView, String avatarUrl, int gender, int[] genderParams) {
        Glide.with(context).load(avatarUrl)
                .apply(new RequestOptions().placeholder(Tools.getUserGenderAvatarSvgCircleImg(gender, genderParams)).circleCrop())
                .into(imageView);
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(View itemView, T item, int position);
}
