/*
 * Callback that receives the place the user picked.
 */
package me.allator.ui.hui.friendscircle.fcInterface;

import com.baidu.mapapi.search.core.PoiInfo;

public interface FcChooseLocationListener {
    void doAfterChooseLocationSuccess(PoiInfo info);
}
