/*
 * Binds each media item of a picture grid to a square thumbnail sized so three fit across the
 * screen, and loads it through Glide from the shared file base URL. Tapping any thumbnail rebuilds
 * one shared list of full-size URLs for every item in the adapter and hands it, with the tapped
 * position and view, to the registered listener. The list is refilled on each tap, so listeners
 * should copy it if they keep it.
 */
package me.allator.ui.hui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalriza.comm.net.bean.FcMediaBean;
import com.jalriza.comm.net.utils.HttpUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.allator.messenger.R;
import me.allator.ui.hui.friendscircle.okhttphelper.GlideUtils;
import me.allator.ui.hviews.dialogs.Util;

public class FriendsCirclePicAdapter extends BaseFriendsCircleAdapter<FcMediaBean> {
    /**
     * Only this one list instance is ever handed to the listener, and it is cleared on each tap.
     */
    private ArrayList<String> bigPicList = new ArrayList<>();//大图集合
    private onPicClickListener mOnPicClickListener;//图片点击监听

    private Activity mContext;
    private View fragmentView;

    public FriendsCirclePicAdapter(Collection<FcMediaBean> list, Activity context, View fragmentView, int layoutResId, onPicClickListener onPicClickListener, boolean flag) {
        super(list, layoutResId);
        this.mContext = context;
        this.fragmentView = fragmentView;
        this.mOnPicClickListener = onPicClickListener;
        this.flag = flag;
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final FcMediaBean data, final int position) {
        final ImageView item_icon = (ImageView) holder.itemView.findViewById(R.id.item_icon);
        LinearLayout.LayoutParams mLayoutParam2 = (LinearLayout.LayoutParams) item_icon.getLayoutParams();
        // Side length is the screen width minus 50dp, truncated to int, then divided by 3; e.g.
        // 1080 px wide with 50dp giving 150 px yields (1080 - 150) / 3 = 310 px.
        mLayoutParam2.height = mLayoutParam2.width = (int) (Util.getScreenWidth(mContext) - Util.dp2px(mContext, 50.0F)) / 3;
        item_icon.setLayoutParams(mLayoutParam2);
        /**
         * 这样就是正方形的九宫格图片组件
         */

        GlideUtils.load(HttpUtils.getInstance().getBaseFileUrl() + data.getThum(), fragmentView, item_icon, R.drawable.fc_default_pic);

        // Logs the same thumbnail URL passed to Glide.
        KLog.d(HttpUtils.getInstance().getBaseFileUrl() + data.getThum());

        item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first stops URLs from earlier taps from piling up in the shared list.
                bigPicList.clear();
                if (mOnPicClickListener != null) {
                    // Collects getUrl() of every item in list order, without the base file URL
                    // prefix used for thumbnails.
                    for (int i = 0; i < mList.size(); i++) {
                        FcMediaBean media = mList.get(i);
                        bigPicList.add(media.getUrl());

                    }
                    // The position is the one captured at bind time, so it indexes into the list
                    // just built.
                    mOnPicClickListener.onPicClick(bigPicList, position, item_icon);
                }
            }
        });
    }


    //图片点击回调：大图地址集合、点击的位置、被点击的视图
    public interface onPicClickListener {
        void onPicClick(List<String> bigPicList, int position, View view);
    }
}
