/*
 * Assigns WalletMainActivity's annotated fields from views found under a source view, and routes
 * clicks on the back and more icons to its onClick. The constructor looks up each required view,
 * failing if one is missing or has the wrong type. It keeps the two clickable views so unbind can
 * detach their listeners. unbind nulls every assigned field and may run only once.
 */
package me.allator.ui.hui.wallet_public;

import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.ui.components.RecyclerListView;
import me.allator.ui.hviews.MryTextView;

import org.webrtc.R;

public class WalletMainActivity_ViewBinding implements Unbinder {
  private WalletMainActivity target;

  private View viewIvBack;

  private View viewIvMore;

  public WalletMainActivity_ViewBinding(final WalletMainActivity target, View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.containerActionBar = Utils.findRequiredView(source, me.allator.messenger.R.id.containerActionBar, "field 'containerActionBar'");
    target.containerTop = Utils.findRequiredView(source, me.allator.messenger.R.id.containerTop, "field 'containerTop'");
    // The message names both the field and the method, so a lookup failure points at both uses;
    // the debouncing listener passes a single click from a rapid burst on to target.onClick.
    view = Utils.findRequiredView(source, me.allator.messenger.R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, me.allator.messenger.R.id.ivBack, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, me.allator.messenger.R.id.ivMore, "field 'ivMore' and method 'onClick'");
    target.ivMore = Utils.castView(view, me.allator.messenger.R.id.ivMore, "field 'ivMore'", ImageView.class);
    viewIvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, me.allator.messenger.R.id.tvTitle, "field 'tvTitle'", MryTextView.class);
    target.tvBalanceDes = Utils.findRequiredViewAsType(source, me.allator.messenger.R.id.tvBalanceDes, "field 'tvBalanceDes'", MryTextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, me.allator.messenger.R.id.tvBalance, "field 'tvBalance'", MryTextView.class);
    target.rv = Utils.findRequiredViewAsType(source, me.allator.messenger.R.id.rv, "field 'rv'", RecyclerListView.class);
  }

  @Override
  public void unbind() {
    WalletMainActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.containerActionBar = null;
    target.containerTop = null;
    target.ivBack = null;
    target.ivMore = null;
    target.tvTitle = null;
    target.tvBalanceDes = null;
    target.tvBalance = null;
    target.rv = null;

    // Listeners are detached through the stored views, because the target's fields were just set
    // to null.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvMore.setOnClickListener(null);
    viewIvMore = null;
  }
}
