/*
 * Shows a shared-media screen with a search view under an action bar that has a back button and a
 * Select item, both of which close the fragment. When the search view reports that it starts, the
 * whole parent layout slides up by one action-bar height and the action bar is hidden. When it
 * stops, both steps are reversed. A back press closes an open search field before any other back
 * handling.
 */
package me.allator.ui.hui.wallet;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.ActionBarMenu;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.hviews.search.MrySearchView;

@Deprecated
public class SharedMediaActivity extends BaseFragment {
    private static final int DONE = 1;
    private Context mContext;
    private MrySearchView mSearchView;

    @Override
    public View createView(Context context) {
        mContext = context;
        fragmentView = LayoutInflater.from(mContext).inflate(R.layout.activity_shared_media,null);
        // Consuming every touch keeps taps from reaching views behind this fragment.
        fragmentView.setOnTouchListener((v, event) -> true);
        initActionBar();
        initSearchView();
        initView();
        return fragmentView;
    }

    private void initActionBar() {
        actionBar.setTitle(LocaleController.getString("SharedMedias", R.string.SharedMedias));
        actionBar.setCastShadows(false);
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        ActionBarMenu menu = actionBar.createMenu();
        TextView tvDone = new TextView(mContext);
        tvDone.setText(LocaleController.getString("Select", R.string.Select));
        tvDone.setGravity(Gravity.CENTER);
        tvDone.setTextColor(mContext.getResources().getColor(R.color.color_action_bar_text_menu));
        menu.addItemView(DONE, tvDone);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick(){
            @Override
            public void onItemClick(int id) {
                // Here -1 is the id compared for the back button; both it and Select simply close
                // the screen.
                if (id == -1) {
                    finishFragment();
                }else if(id == DONE) {
                    finishFragment();
                }
            }
        });
    }


    private void initView() {

    }

    private void initSearchView(){
        mSearchView = fragmentView.findViewById(R.id.searchview);
        mSearchView.setFieldBackground(R.drawable.shape_search_white);
        mSearchView.setiSearchViewDelegate(new MrySearchView.ISearchViewDelegate() {
            @Override
            public boolean canCollapseSearch() {
                return true;
            }

            @Override
            public void onSearchExpand() {

            }

            @Override
            public void onSearchCollapse() {

            }

            @Override
            public void onTextChange(String text) {

            }

            @Override
            public void onActionSearch(String text) {

            }

            @Override
            public void onStart(boolean isStart) {
                // parentLayout is passed rather than the action bar alone, so the whole layout
                // shifts up while the title moves out of view.
                if(isStart){
                    hideTitle(parentLayout);
                }else if(!isStart){
                    showTitle(parentLayout);
                }
            }

        });
    }


    public void hideTitle(View view) {
        // Animates from 0 to minus the current action-bar height over 300 ms. The bar is made
        // invisible at once rather than when the animation ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{0,  -ActionBar.getCurrentActionBarHeight()});
        animator.setDuration(300);
        animator.start();
        actionBar.setVisibility(View.INVISIBLE);
    }


    public void showTitle(View view) {
        // Reverse slide from minus the bar height back to 0, using the animator's default
        // duration. The bar becomes visible before the slide finishes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{-ActionBar.getCurrentActionBarHeight(), 0});
        animator.start();
        actionBar.setVisibility(View.VISIBLE);
    }




    @Override
    public boolean onBackPressed() {
        // An open search field is closed first and false is returned here; the base class handles
        // back only when no field is visible.
        if(mSearchView.isSearchFieldVisible()){
            mSearchView.closeSearchField();
            return false;
        }else{
            return super.onBackPressed();
        }
    }
}
