/*
 * A dialog that moves a given player view into a full-screen layout, sizes it from the screen
 * width and an aspect ratio, and starts playback through VideoPlayerManager. The player view
 * leaves the dialog in one of two ways. dismiss first calls dismissListener if a child is still
 * present. getView removes and returns the child, so the callback does not fire.
 */
package me.allator.ui.hui.friendscircle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import me.allator.messenger.R;
import me.allator.ui.hui.friendscircle.player.player.VideoPlayerManager;
import me.allator.ui.hui.friendscircle.player.view.AbsVideoPlayerView;

public  class FullScreenExoPlayer extends Dialog {
        dismissListener mdismissListener;
        Context context;
        RelativeLayout root_view;
        /**
         * context must be an Activity or the cast below fails, and mplayCardView must have no
         * parent yet for addView to succeed.
         */
        public FullScreenExoPlayer(Context context, AbsVideoPlayerView mplayCardView,float aspectRatio,dismissListener mListener
                ) {
            super(context, R.style.DialogTheme);
            this.mdismissListener=mListener;
            this.context=context;
            View view = getLayoutInflater().inflate(R.layout.full_screen_exoplayer, null);
            root_view=view.findViewById(R.id.root_view);
            setContentView(view);
            getWindow().setLayout(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            Display disp=((Activity)context).getWindowManager().getDefaultDisplay();
            int screenWidth=disp.getWidth();
            disp.getHeight();


            // The height is the screen width divided by aspectRatio, a width-to-height ratio:
            // 1080 px / 1.78 gives 606 px. A result of 0 falls back to WRAP_CONTENT.
            int height=(int) (screenWidth/aspectRatio);
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,height==0?FrameLayout.LayoutParams.WRAP_CONTENT:height,Gravity.CENTER);
            root_view.addView(mplayCardView,params);
            VideoPlayerManager.getInstance().play();
            root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback fires here. removeAllViews then empties the root, so the
                    // dismiss call below finds no child and does not fire it a second time.
                    if (root_view.getChildAt(0 ) != null){
                        mdismissListener.doDismissCallback();
                    }
                    root_view.removeAllViews();
                    dismiss();
                }
            });
        }
        public interface dismissListener{
            void doDismissCallback( );
        }
        /**
         * The child is removed before dismiss runs, so dismiss finds no child and the caller gets
         * the view back without dismissListener being called.
         */
        public View getView(){
        View view=    root_view.getChildAt(0);
                root_view.removeAllViews();
                dismiss();
            return  view;
        }
        @Override
        public void dismiss() {
            if (root_view.getChildAt(0 ) != null){
                mdismissListener.doDismissCallback();
            }
            root_view.removeAllViews();
            super.dismiss();
        }
    }
