/*
 * Adds the three routes of the "web" group. Each is an activity with priority -1 and extra
 * Integer.MIN_VALUE, keyed by the same path it stores.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.obvirio.webpage.GeneralRichTextActivity;
import com.obvirio.webpage.GeneralWebActivity;
import com.obvirio.webpage.NewsDetailActivity;

import java.util.Map;

public class ARouter$$Group$$web implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // "/web/generalactivity" opens GeneralWebActivity and "/web/generalrichtext" opens
    // GeneralRichTextActivity, so neither key repeats its class name.
    atlas.put("/web/generalactivity", RouteMeta.build(RouteType.ACTIVITY, GeneralWebActivity.class, "/web/generalactivity", "web", null, -1, Integer.MIN_VALUE));
    atlas.put("/web/generalrichtext", RouteMeta.build(RouteType.ACTIVITY, GeneralRichTextActivity.class, "/web/generalrichtext", "web", null, -1, Integer.MIN_VALUE));
    atlas.put("/web/newsdetailactivity", RouteMeta.build(RouteType.ACTIVITY, NewsDetailActivity.class, "/web/newsdetailactivity", "web", null, -1, Integer.MIN_VALUE));
  }
}
