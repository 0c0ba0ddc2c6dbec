/*
 * Connects RealNameAuthActivity to its layout: the constructor looks up each bound id in the
 * source view, assigns the matching field, and routes the four clickable views to onViewClicked.
 * unbind reverses this by nulling the fields and detaching the listeners from the kept view
 * references.
 */
package me.allator.ui.hui.wallet_public.realnameauth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class RealNameAuthActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null afterwards marks the binding as released.
     */
    private RealNameAuthActivity target;

    /**
     * References to the four clickable views, kept only so unbind can remove their click
     * listeners.
     */
    private View view7f0901cc;
    private View view7f0901ca;
    private View view7f0901cb;
    private View view7f09007d;

    /**
     * Each findRequired call looks up an id in source and casts it to the declared type, raising
     * an error naming the quoted field if the view is missing or of another type.
     */
    public RealNameAuthActivity_ViewBinding(final RealNameAuthActivity target, View source) {
        this.target = target;

        View view;
        target.mTvNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_name_title, "field 'mTvNameTitle'", MryTextView.class);
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        target.mTvNumberTitle = Utils.findRequiredViewAsType(source, R.id.tv_number_title, "field 'mTvNumberTitle'", MryTextView.class);
        target.mEtIdCardNumber = Utils.findRequiredViewAsType(source, R.id.et_id_card_number, "field 'mEtIdCardNumber'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_photo_national, "field 'mIvPhotoNational' and method 'onViewClicked'");
        target.mIvPhotoNational = Utils.castView(view, R.id.iv_photo_national, "field 'mIvPhotoNational'", BackupImageView.class);
        view7f0901cc = view;
        // ButterKnife's DebouncingOnClickListener drops further clicks that arrive in quick
        // succession, so a double tap does not open the photo dialog twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_photo_avatar, "field 'mIvPhotoAvatar' and method 'onViewClicked'");
        target.mIvPhotoAvatar = Utils.castView(view, R.id.iv_photo_avatar, "field 'mIvPhotoAvatar'", BackupImageView.class);
        view7f0901ca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_photo_hold, "field 'mIvPhotoHold' and method 'onViewClicked'");
        target.mIvPhotoHold = Utils.castView(view, R.id.iv_photo_hold, "field 'mIvPhotoHold'", BackupImageView.class);
        view7f0901cb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The confirm button is routed to the same onViewClicked method, which switches on the
        // view id.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
        target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", MryRoundButton.class);
        view7f09007d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvUploadTips1 = Utils.findRequiredViewAsType(source, R.id.tv_upload_tips_1, "field 'mTvUploadTips1'", TextView.class);
        target.mTvUploadTips2 = Utils.findRequiredViewAsType(source, R.id.tv_upload_tips_2, "field 'mTvUploadTips2'", TextView.class);
        target.mTvUploadTips3 = Utils.findRequiredViewAsType(source, R.id.tv_upload_tips_3, "field 'mTvUploadTips3'", TextView.class);
    }

    @Override
    public void unbind() {
        RealNameAuthActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvNameTitle = null;
        target.mEtName = null;
        target.mTvNumberTitle = null;
        target.mEtIdCardNumber = null;
        target.mIvPhotoNational = null;
        target.mIvPhotoAvatar = null;
        target.mIvPhotoHold = null;
        target.mBtnConfirm = null;
        target.mTvUploadTips1 = null;
        target.mTvUploadTips2 = null;
        target.mTvUploadTips3 = null;

        // Detaches the listeners so the views no longer hold references to the activity.
        view7f0901cc.setOnClickListener(null);
        view7f0901cc = null;
        view7f0901ca.setOnClickListener(null);
        view7f0901ca = null;
        view7f0901cb.setOnClickListener(null);
        view7f0901cb = null;
        view7f09007d.setOnClickListener(null);
        view7f09007d = null;
    }
}
