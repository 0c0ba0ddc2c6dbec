/*
 * Binds a photo-grid cell's view holder to its inflated layout. The constructor looks up five
 * child views by id and stores them in the holder's fields, and unbind() later drops those
 * references.
 */
package me.allator.ui.hui.friendscircle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.allator.messenger.R;

public class PublishActivity$PhotosListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. unbind() sets it to null, and that is how a second unbind()
   * call is detected.
   */
  private PublishActivity.PhotosListAdapter.ViewHolder target;

  public PublishActivity$PhotosListAdapter$ViewHolder_ViewBinding(PublishActivity.PhotosListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from source or the view is of
    // another class. The layout must therefore contain all five ids.
    target.llTakePhoto = Utils.findRequiredViewAsType(source, R.id.ll_take_photo, "field 'llTakePhoto'", LinearLayout.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.rlTakePhotos = Utils.findRequiredViewAsType(source, R.id.rl_take_photos, "field 'rlTakePhotos'", RelativeLayout.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rlParent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PublishActivity.PhotosListAdapter.ViewHolder target = this.target;
    // A second unbind() throws instead of passing silently, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTakePhoto = null;
    target.ivPhoto = null;
    target.ivClose = null;
    target.rlTakePhotos = null;
    target.rlParent = null;
  }
}
