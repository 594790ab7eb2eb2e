/*
 * Adds the routes of the "user" group to the caller's path-to-route map: account, complaint,
 * personal education records, messages, orders and settings screens, all activities except one
 * fragment. Each RouteMeta carries group "user", a null parameter-type map and priority -1, and
 * its last argument is either Integer.MIN_VALUE or 100. The method only calls put on the map it
 * receives, so running it again replaces the same keys with fresh entries holding the same values.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.obvirio.usermodule.account.BindAccountActivity;
import com.obvirio.usermodule.account.ChangeGeneralInfoActivity;
import com.obvirio.usermodule.account.ChangePwdActivity;
import com.obvirio.usermodule.account.LoginActivity;
import com.obvirio.usermodule.account.RegisterActivity;
import com.obvirio.usermodule.account.RetrievePwdActivity;
import com.obvirio.usermodule.complain.ComplainDetailActivity;
import com.obvirio.usermodule.complain.MyComplainActivity;
import com.obvirio.usermodule.complain.PostComplainActivity;
import com.obvirio.usermodule.edu.MyActOrContestActivity;
import com.obvirio.usermodule.edu.MyCourseActivity;
import com.obvirio.usermodule.edu.MyReserveActivity;
import com.obvirio.usermodule.edu.MyVideoActivity;
import com.obvirio.usermodule.general.AboutActivity;
import com.obvirio.usermodule.general.ChatActivity;
import com.obvirio.usermodule.general.FavoSelectionActivity;
import com.obvirio.usermodule.general.MyCollectionActivity;
import com.obvirio.usermodule.general.MyCommentActivity;
import com.obvirio.usermodule.general.MyPointRecordActivity;
import com.obvirio.usermodule.general.MyTaskActivity;
import com.obvirio.usermodule.general.PointRecordActivity;
import com.obvirio.usermodule.general.SettingActivity;
import com.obvirio.usermodule.general.PersonalCenterFragment;
import com.obvirio.usermodule.msg.MyMessageActivity;
import com.obvirio.usermodule.msg.SysMessageActivity;
import com.obvirio.usermodule.order.MyEnrollOrderActivity;
import com.obvirio.usermodule.order.MyOrderActivity;
import com.obvirio.usermodule.order.MyVideoOrderActivity;
import com.obvirio.usermodule.order.OrderDetailActivity;

import java.util.Map;

/**
 * Stateless; the whole group is defined by the puts inside loadInto.
 */
public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Routes with the default extra Integer.MIN_VALUE include the account screens login, register,
    // retrievepwd, changepwd and bindaccount. They therefore return the same extra as every mall
    // and web route.
    atlas.put("/user/aboutactivity", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/user/aboutactivity", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/bindaccountactivity", RouteMeta.build(RouteType.ACTIVITY, BindAccountActivity.class, "/user/bindaccountactivity", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/changeGeneralInfoActivity", RouteMeta.build(RouteType.ACTIVITY, ChangeGeneralInfoActivity.class, "/user/changegeneralinfoactivity", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/changepwdactivity", RouteMeta.build(RouteType.ACTIVITY, ChangePwdActivity.class, "/user/changepwdactivity", "user", null, -1, Integer.MIN_VALUE));
    // Fifteen routes here pass 100 as the extra: chatactivity, favoselectionactivty,
    // messagelistactivity, myactorcontestactivity, mycollectionactivity, mycommentactivity,
    // mycomplain, mycourseactivity, myorderactivity, mypointrecordactivity, myreserveactivity,
    // mytaskactivity, myvideoactivity, pointrecordactivity and settingactivity.
    atlas.put("/user/chatactivity", RouteMeta.build(RouteType.ACTIVITY, ChatActivity.class, "/user/chatactivity", "user", null, -1, 100));
    atlas.put("/user/complaindetailactivity", RouteMeta.build(RouteType.ACTIVITY, ComplainDetailActivity.class, "/user/complaindetailactivity", "user", null, -1, Integer.MIN_VALUE));
    // The key and the stored path are both "/user/favoselectionactivty"; a caller must pass this
    // exact string to reach FavoSelectionActivity.
    atlas.put("/user/favoselectionactivty", RouteMeta.build(RouteType.ACTIVITY, FavoSelectionActivity.class, "/user/favoselectionactivty", "user", null, -1, 100));
    atlas.put("/user/loginactivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/user/loginactivity", "user", null, -1, Integer.MIN_VALUE));
    // "/user/messagelistactivity" opens MyMessageActivity with extra 100, while
    // "/user/sysmessageactivity" is a separate route with the default extra.
    atlas.put("/user/messagelistactivity", RouteMeta.build(RouteType.ACTIVITY, MyMessageActivity.class, "/user/messagelistactivity", "user", null, -1, 100));
    atlas.put("/user/myactorcontestactivity", RouteMeta.build(RouteType.ACTIVITY, MyActOrContestActivity.class, "/user/myactorcontestactivity", "user", null, -1, 100));
    atlas.put("/user/mycollectionactivity", RouteMeta.build(RouteType.ACTIVITY, MyCollectionActivity.class, "/user/mycollectionactivity", "user", null, -1, 100));
    atlas.put("/user/mycommentactivity", RouteMeta.build(RouteType.ACTIVITY, MyCommentActivity.class, "/user/mycommentactivity", "user", null, -1, 100));
    atlas.put("/user/mycomplain", RouteMeta.build(RouteType.ACTIVITY, MyComplainActivity.class, "/user/mycomplain", "user", null, -1, 100));
    atlas.put("/user/mycourseactivity", RouteMeta.build(RouteType.ACTIVITY, MyCourseActivity.class, "/user/mycourseactivity", "user", null, -1, 100));
    // Order routes differ in their extra: myorderactivity has 100, while myenrollorderactivity,
    // myvideoorderactivity and orderdetailactivity keep Integer.MIN_VALUE.
    atlas.put("/user/myenrollorderactivity", RouteMeta.build(RouteType.ACTIVITY, MyEnrollOrderActivity.class, "/user/myenrollorderactivity", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/myorderactivity", RouteMeta.build(RouteType.ACTIVITY, MyOrderActivity.class, "/user/myorderactivity", "user", null, -1, 100));
    atlas.put("/user/mypointrecordactivity", RouteMeta.build(RouteType.ACTIVITY, MyPointRecordActivity.class, "/user/mypointrecordactivity", "user", null, -1, 100));
    atlas.put("/user/myreserveactivity", RouteMeta.build(RouteType.ACTIVITY, MyReserveActivity.class, "/user/myreserveactivity", "user", null, -1, 100));
    atlas.put("/user/mytaskactivity", RouteMeta.build(RouteType.ACTIVITY, MyTaskActivity.class, "/user/mytaskactivity", "user", null, -1, 100));
    atlas.put("/user/myvideoactivity", RouteMeta.build(RouteType.ACTIVITY, MyVideoActivity.class, "/user/myvideoactivity", "user", null, -1, 100));
    atlas.put("/user/myvideoorderactivity", RouteMeta.build(RouteType.ACTIVITY, MyVideoOrderActivity.class, "/user/myvideoorderactivity", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/orderdetailactivity", RouteMeta.build(RouteType.ACTIVITY, OrderDetailActivity.class, "/user/orderdetailactivity", "user", null, -1, Integer.MIN_VALUE));
    // The only FRAGMENT route in this group; the router returns PersonalCenterFragment as an
    // instance rather than starting it as a screen.
    atlas.put("/user/personalcenterfragment", RouteMeta.build(RouteType.FRAGMENT, PersonalCenterFragment.class, "/user/personalcenterfragment", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/pointrecordactivity", RouteMeta.build(RouteType.ACTIVITY, PointRecordActivity.class, "/user/pointrecordactivity", "user", null, -1, 100));
    // postcomplainactivity and complaindetailactivity keep Integer.MIN_VALUE, while mycomplain
    // uses 100.
    atlas.put("/user/postcomplainactivity", RouteMeta.build(RouteType.ACTIVITY, PostComplainActivity.class, "/user/postcomplainactivity", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/registeractivity", RouteMeta.build(RouteType.ACTIVITY, RegisterActivity.class, "/user/registeractivity", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/retrievepwdactivity", RouteMeta.build(RouteType.ACTIVITY, RetrievePwdActivity.class, "/user/retrievepwdactivity", "user", null, -1, Integer.MIN_VALUE));
    // Example: a lookup of "/user/settingactivity" returns an ACTIVITY route to SettingActivity in
    // group "user" with priority -1 and extra 100.
    atlas.put("/user/settingactivity", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/user/settingactivity", "user", null, -1, 100));
    atlas.put("/user/sysmessageactivity", RouteMeta.build(RouteType.ACTIVITY, SysMessageActivity.class, "/user/sysmessageactivity", "user", null, -1, Integer.MIN_VALUE));
  }
}
