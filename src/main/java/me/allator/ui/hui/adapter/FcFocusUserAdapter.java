/*
 * Adapts ResponseFclistBean items with the given row layout but binds no data to them. The
 * constructor only hands the list and layout to the base class, and rows show the inflated layout
 * unchanged.
 */
package me.allator.ui.hui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalriza.comm.net.bean.ResponseFclistBean;

import java.util.Collection;

import me.allator.ui.actionbar.BaseFragment;

public class FcFocusUserAdapter extends BaseFriendsCircleAdapter<ResponseFclistBean> {

    private Activity mContext;
    private BaseFragment mBaseFragment;
    private View fragmentView;

    /**
     * The activity argument is not stored, so mContext, mBaseFragment and fragmentView stay null.
     */
    public FcFocusUserAdapter(Collection<ResponseFclistBean> list, int layoutId, Activity context) {
        super(list, layoutId);
    }

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (flag)
            return new SmartViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(mLayoutId, null), mListener);
        else
            return new SmartViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(mLayoutId, viewGroup, false), mListener);
    }

    /**
     * Binding sets nothing, so each row keeps whatever the inflated layout defines.
     */
    @Override
    protected void onBindViewHolder(SmartViewHolder holder, ResponseFclistBean model, int position) {
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
