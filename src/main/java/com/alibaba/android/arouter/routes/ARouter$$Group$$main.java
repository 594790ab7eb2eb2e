/*
 * Adds the two routes of the "main" group to the caller's route table; both are activities with
 * priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.obvirio.main.ui.CategoryListActivity;
import com.obvirio.main.ui.MainActivity;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // "/main/activity" opens MainActivity. When either the key or the stored path is edited, the
    // other must be changed to match.
    atlas.put("/main/activity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/main/activity", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/categoryactivity", RouteMeta.build(RouteType.ACTIVITY, CategoryListActivity.class, "/main/categoryactivity", "main", null, -1, Integer.MIN_VALUE));
  }
}
