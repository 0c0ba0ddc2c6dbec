/*
 * Shows wallpaper images from drawable resource ids in a grid, lets the user mark one of them at a
 * time, and on Done opens a wallpaper preview for the marked image. createView inflates the layout
 * and then sets up the action bar, the grid and the data, in that order. The adapter and both
 * click handlers read the shared mWallpapers list. The selected flags on its entries are the only
 * selection state.
 */
package me.allator.ui.hui.wallet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.WallpaperActivity;
import me.allator.ui.WallpapersListActivity;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.ActionBarMenu;
import me.allator.ui.actionbar.BaseFragment;

@Deprecated
public class SelectWallpaperActivity extends BaseFragment {
    /**
     * Menu item id given to the Done text view; the action bar click handler compares the clicked
     * id against it.
     */
    private static final int DONE = 1;

    private GridView mGvWallpaper;
    private MyAdapter mAdapter;
    /**
     * Backing list for the adapter: grid positions index straight into it, and each entry's
     * selected flag decides which check icon its cell shows.
     */
    private List<Wallpaper> mWallpapers = new ArrayList<>();
    private Context mContext;

    @Override
    public View createView(Context context) {
        // Stored first because initActionBar and the adapter both use it to reach resources and
        // the inflater.
        mContext = context;
        fragmentView = LayoutInflater.from(mContext).inflate(R.layout.activity_select_wallpaper,null);
        // Returning true consumes every touch on the root view, so taps do not fall through to
        // views behind this fragment.
        fragmentView.setOnTouchListener((v, event) -> true);
        initActionBar();
        initView();
        initData();
        return fragmentView;
    }

    private void initActionBar() {
        actionBar.setTitle(LocaleController.getString("FromWallpaper", R.string.FromWallpaper));
        actionBar.setCastShadows(false);
        actionBar.setBackTitle(LocaleController.getString("Cancel", R.string.Cancel));
        TextView backTitleTextView = actionBar.getBackTitleTextView();
        backTitleTextView.setOnClickListener(v -> finishFragment());
        backTitleTextView.setTypeface(Typeface.DEFAULT);
        backTitleTextView.setTextColor(mContext.getResources().getColor(R.color.color_action_bar_text_menu));

        ActionBarMenu menu = actionBar.createMenu();
        TextView tvDone = new TextView(mContext);
        tvDone.setText(LocaleController.getString("Done", R.string.Done));
        tvDone.setGravity(Gravity.CENTER);
        tvDone.setTextColor(mContext.getResources().getColor(R.color.color_action_bar_text_menu));
        menu.addItemView(DONE, tvDone);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick(){
            @Override
            public void onItemClick(int id) {
                if(id == DONE) {
                    // Decodes the marked resource into a full bitmap and hands both the bitmap and
                    // the resource id to WallpaperActivity, with the resource id filling both id
                    // slots of the FileWallpaper. Grid clicks leave at most one entry selected, so
                    // this normally presents one fragment; with nothing selected, Done does
                    // nothing.
                    for (Wallpaper wallpaper : mWallpapers) {
                        if(wallpaper.isSelected()){
                            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),wallpaper.getResId());
                            presentFragment(new WallpaperActivity(new WallpapersListActivity.FileWallpaper(-1,wallpaper.getResId(),wallpaper.getResId()),bitmap),true);
                        }
                    }
                }
            }
        });
    }


    private void initView() {
        mGvWallpaper = fragmentView.findViewById(R.id.gv_wallpaper);
        mAdapter = new MyAdapter();
        mGvWallpaper.setAdapter(mAdapter);
        mGvWallpaper.setOnItemClickListener((parent, view, position, id) -> {
            // Clears every flag before setting the tapped one, so at most one wallpaper stays
            // selected. For example, tapping position 2 after position 0 leaves only entry 2
            // marked. notifyDataSetChanged then redraws every cell's check icon.
            for (Wallpaper wallpaper : mWallpapers) {
                if(wallpaper.isSelected()){
                    wallpaper.setSelected(false);
                }
            }
            mWallpapers.get(position).setSelected(true);
            mAdapter.notifyDataSetChanged();
        });

    }

    private void initData() {
    }

    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mWallpapers.size();
        }

        @Override
        public Wallpaper getItem(int position) {
            return mWallpapers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since entries carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Holder reuse: a new cell is inflated once and its child views are cached in its tag.
            // A recycled cell reads the cached holder back instead of calling findViewById again.
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_wallpaper,null);
                vh = new ViewHolder();
                vh.rlContainer = convertView.findViewById(R.id.rl_container);
                vh.ivWallpaper = convertView.findViewById(R.id.iv_wallpaper);
                vh.ivSelectState = convertView.findViewById(R.id.iv_select_state);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            Wallpaper item = mWallpapers.get(position);
            vh.ivWallpaper.setImageResource(item.getResId());
            // The icon is set on both branches because a recycled cell may still show the previous
            // item's state.
            if(item.isSelected){
                vh.ivSelectState.setImageResource(R.mipmap.ic_wallpaper_selected);
            }else{
                vh.ivSelectState.setImageResource(R.mipmap.ic_wallpaper_not_selected);
            }

            return convertView;
        }
    }

    class ViewHolder{
        RelativeLayout rlContainer;
        ImageView ivWallpaper;
        ImageView ivSelectState;
    }

    /**
     * One grid entry: a drawable resource id plus the selection flag that grid clicks toggle.
     */
    private class Wallpaper{
        private int resId;
        private boolean isSelected;

        public Wallpaper(int resId){
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
