/*
 * The Butter Knife binding for PublishActivity. Its constructor looks up views by ID, stores them
 * in the activity's fields, and sends clicks on bivVideo, bivVideoH, tvChooseLocation and the
 * close view to onViewClicked through debouncing listeners. Each clickable view is kept so that
 * unbind can detach those listeners and clear both its own references and the activity's fields.
 */
package me.allator.ui.hui.friendscircle;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.hui.friendscircle.view.edittext.RichEditText;

public class PublishActivity_ViewBinding implements Unbinder {
    private PublishActivity target;

    /**
     * These are kept only so unbind can remove their click listeners; ivCloseView has no matching
     * field on the activity.
     */
    private View bivVideoView;
    private View bivVideoHView;
    private View tvChooseLocationView;
    private View ivCloseView;

    public PublishActivity_ViewBinding(final PublishActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the ID is missing or the view has another type, and the
        // quoted text names the field in the error.
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", RichEditText.class);
        target.gvPhoto = Utils.findRequiredViewAsType(source, R.id.gv_photo, "field 'gvPhoto'", GridView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.biv_video, "field 'bivVideo' and method 'onViewClicked'");
        target.bivVideo = Utils.castView(view, R.id.biv_video, "field 'bivVideo'", ImageView.class);
        bivVideoView = view;
        // DebouncingOnClickListener ignores clicks that arrive too soon after one it has passed
        // on, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.biv_video_h, "field 'bivVideoH' and method 'onViewClicked'");
        target.bivVideoH = Utils.castView(view, R.id.biv_video_h, "field 'bivVideoH'", ImageView.class);
        bivVideoHView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_choose_location, "field 'tvChooseLocation' and method 'onViewClicked'");
        target.tvChooseLocation = Utils.castView(view, R.id.tv_choose_location, "field 'tvChooseLocation'", TextView.class);
        tvChooseLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The close view binds only a click and no field, so it is stored here but never assigned
        // to target.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PublishActivity target = this.target;
        // A second unbind throws instead of passing silently, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etContent = null;
        target.gvPhoto = null;
        target.bivVideo = null;
        target.rlContainer = null;
        target.bivVideoH = null;
        target.tvChooseLocation = null;

        // Clearing the listeners stops these views from holding the activity through the target
        // captured in each listener.
        bivVideoView.setOnClickListener(null);
        bivVideoView = null;
        bivVideoHView.setOnClickListener(null);
        bivVideoHView = null;
        tvChooseLocationView.setOnClickListener(null);
        tvChooseLocationView = null;
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
    }
}
