/*
 * Fills a RecyclerView with a grid of cells, each pairing a label from attachTexts with a drawable
 * resource from attachIcons at the same index. Each new cell is sized to a quarter of the parent's
 * measured width and half its measured height, so the parent must be measured before cells are
 * created. Binding tints the icon and label from the current theme, and taps go to the delegate
 * with the cell's index.
 */
package me.allator.ui.hviews.page.adapter;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;

public class PageGridAdapter extends RecyclerView.Adapter<PageGridAdapter.PageGridViewHolder> {

    /**
     * The item count comes from this list alone, so attachIcons needs at least as many entries or
     * binding throws IndexOutOfBoundsException.
     */
    public List<String> attachTexts = new ArrayList<>();

    public List<Integer> attachIcons = new ArrayList<>();

    /**
     * Only swaps the list reference and does not notify the adapter, so callers must refresh the
     * view themselves after changing data.
     */
    public void setAttachIcons(ArrayList<Integer> attachIcons) {
        this.attachIcons = attachIcons;
    }

    public void setAttachTexts(ArrayList<String> attachTexts) {
        this.attachTexts = attachTexts;
    }

    private PagegridDelegate delegate;

    public void setDelegate(PagegridDelegate delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    public PageGridAdapter.PageGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // 计算每个item的大小
        RecyclerView.LayoutParams layoutParams=new RecyclerView.LayoutParams(parent.getMeasuredWidth() / 4, parent.getMeasuredHeight() / 2);
        // 创建新的布局
        int layoutRes = R.layout.item_attach_menu;
        View view = inflater.inflate(layoutRes, parent, false);
        // 重新设置item的大小
        view.setLayoutParams(layoutParams);
        return new PageGridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PageGridAdapter.PageGridViewHolder holder, int position) {
        // 绑定数据到item上
        String text = attachTexts.get(position);
        holder.tvAttachText.setText(text);
        holder.ivAttachImage.setImageResource(attachIcons.get(position));
        // The else branch clears the filter because a recycled holder may still carry a dark-theme
        // tint from an earlier bind.
        if (Theme.getCurrentTheme() != null && Theme.getCurrentTheme().isDark()) {
            int color = Theme.getColor("windowBackgroundWhiteBlueButton");
            holder.ivAttachImage.setColorFilter(new PorterDuffColorFilter(AndroidUtilities.alphaColor(0.4f, color), PorterDuff.Mode.MULTIPLY));
            holder.tvAttachText.setTextColor(AndroidUtilities.alphaColor(0.6f, color));
        } else {
            holder.ivAttachImage.clearColorFilter();
            holder.tvAttachText.setTextColor(Theme.getColor("dialogTextBlack"));
        }

        holder.itemView.setOnClickListener(v -> {
            // Passes the position captured at bind time, which is an index into both lists.
            if (delegate != null) delegate.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return attachTexts.size();
    }

    static class PageGridViewHolder extends RecyclerView.ViewHolder {

        TextView tvAttachText;
        ImageView ivAttachImage;

        public PageGridViewHolder(@NonNull View itemView) {
            super(itemView);
            // 初始化item布局中的控件
            tvAttachText = itemView.findViewById(R.id.tvAttachText);
            ivAttachImage = itemView.findViewById(R.id.ivAttachImage);
        }
    }

    public interface PagegridDelegate {
        void onItemClick(int id);
    }
}
