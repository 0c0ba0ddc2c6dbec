/*
 * Connects RealNameAuthDetailsActivity's annotated fields to views in the inflated layout and
 * routes taps on the cancel and modify views to onViewClicked. The constructor does all the
 * lookups. unbind nulls the fields and removes both click listeners, and may be called only once.
 */
package me.allator.ui.hui.wallet_public.realnameauth;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.hviews.MryTextView;

public class RealNameAuthDetailsActivity_ViewBinding implements Unbinder {
  private RealNameAuthDetailsActivity target;

  /**
   * The two clickable views are kept so unbind can detach their listeners; the other views need no
   * such reference.
   */
  private View view7f0904c5;

  private View view7f0904fe;

  public RealNameAuthDetailsActivity_ViewBinding(final RealNameAuthDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at once if the id is missing from the layout or the view has
    // another type.
    target.mTvNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_name_title, "field 'mTvNameTitle'", MryTextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_type_title, "field 'mTvTypeTitle'", MryTextView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mTvNumberTitle = Utils.findRequiredViewAsType(source, R.id.tv_number_title, "field 'mTvNumberTitle'", MryTextView.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mTvNumber'", TextView.class);
    // The view is fetched untyped first because the same object is needed both for the field cast
    // and for the listener.
    view = Utils.findRequiredView(source, R.id.tv_cancel_real_name, "field 'mTvCancelRealName' and method 'onViewClicked'");
    target.mTvCancelRealName = Utils.castView(view, R.id.tv_cancel_real_name, "field 'mTvCancelRealName'", TextView.class);
    view7f0904c5 = view;
    // The debouncing listener drops a rapid repeat tap, so a double tap does not open the next
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_modify_real_name, "field 'mTvModifyRealName' and method 'onViewClicked'");
    target.mTvModifyRealName = Utils.castView(view, R.id.tv_modify_real_name, "field 'mTvModifyRealName'", TextView.class);
    view7f0904fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RealNameAuthDetailsActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNameTitle = null;
    target.mTvName = null;
    target.mTvTypeTitle = null;
    target.mTvType = null;
    target.mTvNumberTitle = null;
    target.mTvNumber = null;
    target.mTvCancelRealName = null;
    target.mTvModifyRealName = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listener classes.
    view7f0904c5.setOnClickListener(null);
    view7f0904c5 = null;
    view7f0904fe.setOnClickListener(null);
    view7f0904fe = null;
  }
}
