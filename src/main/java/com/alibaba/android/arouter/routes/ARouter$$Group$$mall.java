/*
 * Adds the thirteen routes of the "mall" group to the caller's path-to-route map. Each entry is an
 * activity with group "mall", a null parameter-type map, priority -1 and extra Integer.MIN_VALUE,
 * so no route in this group carries the extra 100 used by some edu and user routes. Each put is
 * keyed on the same string that is stored as the route's path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.obvirio.mallmodule.cart.CartActivity;
import com.obvirio.mallmodule.goods.CommentListActivity;
import com.obvirio.mallmodule.goods.GoodsDetailActivity;
import com.obvirio.mallmodule.goods.GoodsListActivity;
import com.obvirio.mallmodule.goods.GoodsSearchActivity;
import com.obvirio.mallmodule.goods.PostGoodsCommentActivity;
import com.obvirio.mallmodule.home.MallCategoryActivity;
import com.obvirio.mallmodule.order.GeneralSupplementInfoActivity;
import com.obvirio.mallmodule.order.MallOrderDetailActivity;
import com.obvirio.mallmodule.order.MallPayOrderActivity;
import com.obvirio.mallmodule.order.MyMallOrderActivity;
import com.obvirio.mallmodule.store.StoreActivity;
import com.obvirio.mallmodule.store.StoreDetailActivity;

import java.util.Map;

/**
 * Holds no state; loadInto can run more than once and each run overwrites the same thirteen keys.
 */
public class ARouter$$Group$$mall implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/mall/cartactivity", RouteMeta.build(RouteType.ACTIVITY, CartActivity.class, "/mall/cartactivity", "mall", null, -1, Integer.MIN_VALUE));
    // This CommentListActivity comes from the mall goods package and is a different class from the
    // edu group's CommentListActivity; each file imports its own.
    atlas.put("/mall/commentlistactivity", RouteMeta.build(RouteType.ACTIVITY, CommentListActivity.class, "/mall/commentlistactivity", "mall", null, -1, Integer.MIN_VALUE));
    atlas.put("/mall/goodsdetailactivity", RouteMeta.build(RouteType.ACTIVITY, GoodsDetailActivity.class, "/mall/goodsdetailactivity", "mall", null, -1, Integer.MIN_VALUE));
    atlas.put("/mall/goodslistactivity", RouteMeta.build(RouteType.ACTIVITY, GoodsListActivity.class, "/mall/goodslistactivity", "mall", null, -1, Integer.MIN_VALUE));
    atlas.put("/mall/goodssearchactivity", RouteMeta.build(RouteType.ACTIVITY, GoodsSearchActivity.class, "/mall/goodssearchactivity", "mall", null, -1, Integer.MIN_VALUE));
    // The mall home path "/mall/homepageactivity" opens MallCategoryActivity, so the path and the
    // class name do not match.
    atlas.put("/mall/homepageactivity", RouteMeta.build(RouteType.ACTIVITY, MallCategoryActivity.class, "/mall/homepageactivity", "mall", null, -1, Integer.MIN_VALUE));
    atlas.put("/mall/mymallorderactivity", RouteMeta.build(RouteType.ACTIVITY, MyMallOrderActivity.class, "/mall/mymallorderactivity", "mall", null, -1, Integer.MIN_VALUE));
    atlas.put("/mall/orderdetailactivity", RouteMeta.build(RouteType.ACTIVITY, MallOrderDetailActivity.class, "/mall/orderdetailactivity", "mall", null, -1, Integer.MIN_VALUE));
    // "/mall/payandmakeorderactivity" resolves to MallPayOrderActivity, and
    // "/mall/supplementgeneralinfo" further down resolves to GeneralSupplementInfoActivity.
    // Callers must pass these path strings exactly.
    atlas.put("/mall/payandmakeorderactivity", RouteMeta.build(RouteType.ACTIVITY, MallPayOrderActivity.class, "/mall/payandmakeorderactivity", "mall", null, -1, Integer.MIN_VALUE));
    atlas.put("/mall/postgoodscommentactivity", RouteMeta.build(RouteType.ACTIVITY, PostGoodsCommentActivity.class, "/mall/postgoodscommentactivity", "mall", null, -1, Integer.MIN_VALUE));
    atlas.put("/mall/storeactivity", RouteMeta.build(RouteType.ACTIVITY, StoreActivity.class, "/mall/storeactivity", "mall", null, -1, Integer.MIN_VALUE));
    atlas.put("/mall/storedetailactivity", RouteMeta.build(RouteType.ACTIVITY, StoreDetailActivity.class, "/mall/storedetailactivity", "mall", null, -1, Integer.MIN_VALUE));
    atlas.put("/mall/supplementgeneralinfo", RouteMeta.build(RouteType.ACTIVITY, GeneralSupplementInfoActivity.class, "/mall/supplementgeneralinfo", "mall", null, -1, Integer.MIN_VALUE));
  }
}
