/*
 * Shows two privacy switches for one other user's friends-circle posts and keeps them in step with
 * the server. initData calls getFCIgnoreSetting, which loads the stored setting; when the returned
 * IDs match the current user and otherUserId, it sets both switches and keeps the record ID in
 * mIgnoreId. Each switch click flips that switch at once and calls doSetPrivacy, which sends both
 * switch states plus mIgnoreId, and the clicked switch is flipped back if the save fails.
 * mIgnoreId is shared by the load and every save, so a save made before the load returns sends
 * whatever value the field holds then.
 */
package me.allator.ui.hui.friendscircle;

import android.view.View;

import com.jalriza.comm.net.api.ApiFactory;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.FcIgnoreBean;
import com.jalriza.comm.net.bean.FcSettingBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.utils.JsonCreateUtils;
import com.jalriza.comm.net.utils.RxHelper;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;

import me.allator.javaBean.fc.RequestFcPrivacyBean;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.friendscircle.fcHelper.DatabaseInstance;
import me.allator.ui.hviews.MrySwitch;

import okhttp3.RequestBody;

public class FriendsCircleSettingActivity extends BaseFriendsCricleActivity {
    private static final String TAG = FriendsCircleSettingActivity.class.getSimpleName();
    private MrySwitch switch_they_dont_look;
    private MrySwitch switch_dont_look_they;
    /**
     * Set by each click to tell doSetPrivacy which switch changed: true for switch_they_dont_look,
     * false for switch_dont_look_they.
     */
    private boolean isTheyLook;
    private boolean isLookThey;
    private long otherUserId;
    /**
     * ID of the server-side setting record, sent with every save; it stays 0 until the load or a
     * successful save sets it.
     */
    private int mIgnoreId;
    RequestFcPrivacyBean mRequestFcPrivacyBean;

    public FriendsCircleSettingActivity(long otherUserId) {
        this.otherUserId = otherUserId;
    }

    @Override
    protected void initActionBar() {
        actionBar.setTitle(LocaleController.getString("friends_circle_setting", R.string.friends_circle_setting));
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // An item id of -1 closes the screen; other ids are ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
    }

    @Override
    protected void initView() {

        switch_they_dont_look = fragmentView.findViewById(R.id.switch_they_dont_look);
        switch_dont_look_they = fragmentView.findViewById(R.id.switch_dont_look_they);

        // Runs before the server load, so this switch starts from isTheyLook's current value, and
        // getFCIgnoreSetting later overwrites it if a matching record arrives.
        switch_they_dont_look.setChecked(isTheyLook, true);
        switch_they_dont_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTheyLook = true;
                // The switch is flipped before the request so the body carries its new state; the
                // callbacks in doSetPrivacy flip it back if the save fails.
                switch_they_dont_look.setChecked(!switch_they_dont_look.isChecked(), true);
                doSetPrivacy(isTheyLook);
            }
        });
        switch_dont_look_they.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTheyLook = false;
                switch_dont_look_they.setChecked(!switch_dont_look_they.isChecked(), true);
                doSetPrivacy(isTheyLook);
            }
        });
    }

    /**
     * The isTheyLook parameter shadows the field, so the callbacks roll back the switch for this
     * request even if a later click changes the field meanwhile. SwitchType is 1 when the first
     * switch changed and 2 for the second.
     */
    private void doSetPrivacy(final boolean isTheyLook) {

        JsonCreateUtils.MapForJsonObject paramsBuilder = JsonCreateUtils.build();
        paramsBuilder.addParam("UserID", getUserConfig().getCurrentUser().id);
        paramsBuilder.addParam("FriendID", otherUserId);
        paramsBuilder.addParam("ID", mIgnoreId);
        // Both flags are read from the switches as they stand now, 1 when checked and 0 otherwise.
        // For example, first on and second off sends LookMe 1 and LookFriend 0.
        paramsBuilder.addParam("LookMe", switch_they_dont_look.isChecked() ? 1 : 0);
        paramsBuilder.addParam("LookFriend", switch_dont_look_they.isChecked() ? 1 : 0);
        paramsBuilder.addParam("SwitchType",isTheyLook?1:2);

        RequestBody okBody = paramsBuilder.getHttpBody();
        Observable<BResponse<FcSettingBean>> fcsetting = ApiFactory.getInstance().getApiMomentForum().doSetPrivacy(okBody);
        RxHelper.getInstance().sendRequest(TAG, fcsetting, new Consumer<BResponse<FcSettingBean>>() {
            @Override
            public void accept(BResponse<FcSettingBean> o) {
                if (o != null) {
                    if (o.isState()) {
                        ToastUtils.show(o.Message);
                        // Storing the returned ID means the next save sends this record's ID.
                        mIgnoreId = o.Data.getID();
                        // Only when the second switch was just turned on are this user's cached
                        // home-list entries marked isPrivacy = 1, and the feed told to drop them
                        // (fcPrivacyUser). Turning it off leaves the cache as it is.
                        if (!isTheyLook && switch_dont_look_they.isChecked()) {
                            ArrayList<ResponseFclistBean> homeList = DatabaseInstance.queryFcHomeListByUserId(otherUserId);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("isPrivacy", 1);
                            DatabaseInstance.getLiteOrm().update(homeList, new ColumnsValue(map), ConflictAlgorithm.Fail);
                            ArrayList<Long> forumIds = new ArrayList<>();
                            for (ResponseFclistBean bean : homeList) forumIds.add(bean.getForumID());
                            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcPrivacyUser, forumIds);
                        }
                    } else {
                        ToastUtils.show(o.Message);
                        // A false state rolls back only the switch this call changed, chosen by
                        // the captured isTheyLook.
                        if (isTheyLook) {
                            switch_they_dont_look.setChecked(!switch_they_dont_look.isChecked(), true);
                        } else {
                            switch_dont_look_they.setChecked(!switch_dont_look_they.isChecked(), true);
                        }
                    }
                } else {
                    // A null response is handled like a failure, but no toast is shown.
                    if (isTheyLook) {
                        switch_they_dont_look.setChecked(!switch_they_dont_look.isChecked(), true);
                    } else {
                        switch_dont_look_they.setChecked(!switch_dont_look_they.isChecked(), true);
                    }
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Network or parsing errors also roll back the clicked switch, with no message.
                if (isTheyLook) {
                    switch_they_dont_look.setChecked(!switch_they_dont_look.isChecked(), true);
                } else {
                    switch_dont_look_they.setChecked(!switch_dont_look_they.isChecked(), true);
                }
            }
        });
    }

    @Override
    protected void initData() {
        getFCIgnoreSetting();
    }

    private void getFCIgnoreSetting() {
        Observable<BResponse<FcIgnoreBean>> setting = ApiFactory.getInstance().getApiMomentForum()
                .getFCIgnoreSetting(String.valueOf(getUserConfig().getCurrentUser().id), String.valueOf(otherUserId));
        RxHelper.getInstance().sendRequest(TAG, setting, new Consumer<BResponse<FcIgnoreBean>>() {
            @Override
            public void accept(BResponse<FcIgnoreBean> fcIgnoreBeanBResponse) {
                if (fcIgnoreBeanBResponse.isState()) {
                    FcIgnoreBean data = fcIgnoreBeanBResponse.Data;
                    // The record is applied only when its FriendID and UserID match this pair;
                    // otherwise the switches and mIgnoreId stay as they were.
                    if (data != null && data.getFriendID() == otherUserId && data.getUserID() == getUserConfig().getCurrentUser().id) {
                        switch_they_dont_look.setChecked(data.getLookMe()==1, true);
                        switch_dont_look_they.setChecked(data.getLookFriend()==1, true);
                        // The ID is cast to int and then sent with every later save.
                        mIgnoreId=(int)data.getID();
                    }

                }
            }
        }, new Consumer<Throwable>() {
            // Load errors are ignored, leaving the switches and mIgnoreId unchanged.
            @Override
            public void accept(Throwable throwable) {

            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_friends_cricle_setting;
    }

    @Override
    protected int getTitleRes() {
        return R.string.friends_circle_setting;
    }
}
