/*
 * Registers the one route of the "download" group by putting the path
 * "/download/smallfileactivity" into the caller's route table as an activity entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.obvirio.download.SmallFileDownloadActivity;

import java.util.Map;

public class ARouter$$Group$$download implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key and the path stored inside RouteMeta are the same string and must stay equal;
    // priority -1 and extra Integer.MIN_VALUE match most routes in the other groups.
    atlas.put("/download/smallfileactivity", RouteMeta.build(RouteType.ACTIVITY, SmallFileDownloadActivity.class, "/download/smallfileactivity", "download", null, -1, Integer.MIN_VALUE));
  }
}
