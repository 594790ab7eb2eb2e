/*
 * Builds request parameter maps for the app's user-facing server operations and passes each map to
 * one `UserApi` Retrofit service obtained from `RetrofitManager`, returning the resulting stream
 * to the caller. Every network call carries `apptoken` from the inherited `getAppToken()` plus a
 * `module` and an `action` key that together name the server operation, and most also send the
 * caller's user token. Optional parameters are left out of the map rather than sent empty. A blank
 * string, a `-1` integer filter, the category `"all"` or the coordinate `1000` each mean "not
 * given". Chat history is the one read that goes to the local XMPP database instead of the
 * network.
 */
package com.obvirio.usermodule.api;

import android.text.TextUtils;

import com.obvirio.common.base.request.RequestHelper;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.RetrofitManager;
import com.obvirio.usermodule.account.ChangeGeneralInfoActivity;
import com.obvirio.usermodule.entity.ActEntity;
import com.obvirio.usermodule.entity.ChatEntity;
import com.obvirio.usermodule.entity.CollectionEntity;
import com.obvirio.usermodule.entity.CommentEntity;
import com.obvirio.usermodule.entity.CommunityEntity;
import com.obvirio.usermodule.entity.ComplainEntity;
import com.obvirio.usermodule.entity.ContestEntity;
import com.obvirio.usermodule.entity.CourseEntity;
import com.obvirio.usermodule.entity.FavoCategoryEntity;
import com.obvirio.usermodule.entity.LoginResultEntity;
import com.obvirio.usermodule.entity.OrderEntity;
import com.obvirio.usermodule.entity.PointRecordEntity;
import com.obvirio.usermodule.entity.RegisterResultEntity;
import com.obvirio.usermodule.entity.SignInRecordEntity;
import com.obvirio.usermodule.entity.SignResultEntity;
import com.obvirio.usermodule.entity.SysMessageEntity;
import com.obvirio.usermodule.entity.TaskCanDoEntity;
import com.obvirio.usermodule.entity.UserInfoEntity;
import com.obvirio.usermodule.entity.VideoEntity;
import com.obvirio.xmpp.db.XmppDatabase;
import com.obvirio.xmpp.entity.XmppUser;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Process-wide singleton reached through `getInstance()`. It inherits `getAppToken()`,
 * `convertToRequestBody` and `fileToMultipartBodyPart` from `RequestHelper`, and methods share no
 * mutable state beyond that, so calls may be made in any order.
 */
public class UserRemoteApi extends RequestHelper {
    /**
     * Private so that the only instance is the one created by `InstanceHolder`.
     */
    private UserRemoteApi() {
        super();
    }

    /**
     * The holder class is initialised by the JVM on the first call here, so the instance is
     * created lazily and exactly once, without explicit locking.
     */
    public static UserRemoteApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Daily sign-in in the mission module. The response is parsed as a `SignResultEntity` through
     * the service's `sign` method.
     */
    public Flowable<BaseHttpResult<SignResultEntity>> signIn(String userToken) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "missionmodule");
        map.put("action", "signin");
        map.put("usertoken", userToken);

        return RetrofitManager.getInstance().getService(UserApi.class).sign(map);
    }

    /**
     * Paged list of the user's own videos. `page` is passed through unchanged as `page_index`, so
     * its base (0 or 1) is whatever the server expects.
     */
    public Flowable<BaseHttpResult<BaseListEntity<VideoEntity>>> getMyVideos(String userToken, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "centermodule");
        map.put("action", "myvideos");
        map.put("usertoken", userToken);
        map.put("page_index", page);

        return RetrofitManager.getInstance().getService(UserApi.class).getVideos(map);
    }

    /**
     * Enrolled-course list; `isEnrol` is fixed to true, which separates it from `getCourseList` on
     * the same `mycourse` action. A `state` of -1 leaves the key out, so the server applies no
     * state filter. For example, state -1 with page 2 sends `isEnrol=true` and `page_index=2` but
     * no `state`.
     */
    public Flowable<BaseHttpResult<BaseListEntity<CourseEntity>>> getEnrolledCourses(String userToken, int state, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "centermodule");
        map.put("action", "mycourse");
        map.put("usertoken", userToken);
        map.put("isEnrol", true);
        if (state != -1) {
            map.put("state", state);
        }
        map.put("page_index", page);

        return RetrofitManager.getInstance().getService(UserApi.class).getCourses(map);
    }

    /**
     * Files a complaint against an order, whose id travels under the key `sid`. `description` and
     * `file` are added only when non-empty; `TextUtils.isEmpty` is also true for null. The image
     * is sent as a plain string value here, not uploaded as multipart the way `uploadAvatar` does.
     */
    public Flowable<BaseHttpResult> submitComplaint(String userToken, int type, int orderId, String content, String image) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("module", "usermodule");
        map.put("action", "complaint");
        map.put("sid", orderId);
        map.put("type", type);
        if (!TextUtils.isEmpty(content)) {
            map.put("description", content);
        }
        if (!TextUtils.isEmpty(image)) {
            map.put("file", image);
        }

        return RetrofitManager.getInstance().getService(UserApi.class).execute(map);
    }

    /**
     * Multipart upload: each text field is wrapped as a `RequestBody` and the file becomes a part
     * named `"file"`. It therefore goes through `uploadFile` rather than the map-based calls used
     * everywhere else.
     */
    public Flowable<BaseHttpResult<String>> uploadAvatar(String userToken, File file) {
        Map<String, RequestBody> params = new HashMap<>();
        params.put("module", convertToRequestBody("usermodule"));
        params.put("apptoken", convertToRequestBody(getAppToken()));
        params.put("usertoken", convertToRequestBody(userToken));
        params.put("action", convertToRequestBody("uploadavatar"));
        MultipartBody.Part filePart = fileToMultipartBodyPart("file", file);

        return RetrofitManager.getInstance().getService(UserApi.class).uploadFile(params, filePart);
    }

    /**
     * Lists mission tasks; a null or empty `type` omits the filter so all task types are
     * requested.
     */
    public Flowable<BaseHttpResult<List<TaskCanDoEntity>>> getTaskList(String userToken, String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("module", "missionmodule");
        map.put("action", "list");
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }

        return RetrofitManager.getInstance().getService(UserApi.class).getTaskList(map);
    }

    /**
     * Paged favourites list. `category` must be non-null because `equals` is called on it. The
     * value `"all"` sends no `type` key; any other value is sent as the `type` filter.
     */
    public Flowable<BaseHttpResult<BaseListEntity<CollectionEntity>>> getCollections(String userToken, String category, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("module", "collectmodule");
        map.put("action", "list");
        map.put("page_index", page);
        if (!category.equals("all")) {
            map.put("type", category);
        }

        return RetrofitManager.getInstance().getService(UserApi.class).getCollections(map);
    }

    /**
     * Paged order list. `orderType` is always put under `type`, while `state` is dropped when it
     * is -1. For example, state 3 on page 1 sends `state=3` and `page_index=1`.
     */
    public Flowable<BaseHttpResult<BaseListEntity<OrderEntity>>> getOrderList(String userToken, String orderType, int state, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "centermodule");
        map.put("action", "orderlist");
        map.put("usertoken", userToken);
        map.put("type", orderType);
        map.put("page_index", page);
        if (state != -1) {
            map.put("state", state);
        }

        return RetrofitManager.getInstance().getService(UserApi.class).getOrders(map);
    }

    /**
     * Updates one profile field. The switch picks the server key for the field, and `value` goes
     * under it unchanged. A null `type` throws `NullPointerException` at the enum switch. A
     * constant matching none of the cases adds no field, leaving only the four common keys.
     */
    public Flowable<BaseHttpResult> updateGeneralInfo(String userToken, String value, ChangeGeneralInfoActivity.GeneralInfoType type) {
        Map<String, Object> map = new HashMap<>();
        map.put("module", "usermodule");
        map.put("usertoken", userToken);
        map.put("apptoken", getAppToken());
        map.put("action", "appupdateuser");
        switch (type) {
            case NICK_NAME:
                map.put("nickname", value);
                break;
            case TEL:
                map.put("tel", value);
                break;
            case EMAIL:
                map.put("email", value);
                break;
            case GENDER:
                map.put("sex", value);
                break;
            case BIRTHDAY:
                map.put("birthday", value);
                break;
        }

        return RetrofitManager.getInstance().getService(UserApi.class).execute(map);
    }

    /**
     * Both old and new passwords are sent as given; any checking of them happens on the server.
     */
    public Flowable<BaseHttpResult> changePassword(String userToken, String oldPassword, String newPassword) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("module", "usermodule");
        map.put("action", "appchangepassword");
        map.put("oldpassword", oldPassword);
        map.put("newpassword", newPassword);

        return RetrofitManager.getInstance().getService(UserApi.class).execute(map);
    }

    /**
     * Logs in as the fixed `student` client. Note the key mapping: `token` is sent as `name` and
     * `name` is sent as `account`, with `password` alongside. Each of the three is added only when
     * non-empty, so one method covers login types that use different subsets of these fields.
     */
    public Flowable<BaseHttpResult<LoginResultEntity>> login(String loginType, String token, String password, String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "usermodule");
        map.put("action", "applogin");
        map.put("client", "student");
        map.put("type", loginType);
        if (!TextUtils.isEmpty(token)) {
            map.put("name", token);
        }
        if (!TextUtils.isEmpty(password)) {
            map.put("password", password);
        }
        if (!TextUtils.isEmpty(name)) {
            map.put("account", name);
        }

        return RetrofitManager.getInstance().getService(UserApi.class).login(map);
    }

    /**
     * Phone-number registration with the fixed `accountType` `"normal"`. The phone is sent as
     * `name` and the SMS code as `verifycode`. `refer` becomes `inviteName` only when non-empty.
     */
    public Flowable<BaseHttpResult<RegisterResultEntity>> register(String phone, String password, String verifyCode, String refer, double longitude, double latitude) {
        Map<String, Object> map = new HashMap<>();
        map.put("module", "usermodule");
        map.put("action", "appregister");
        map.put("apptoken", getAppToken());
        map.put("type", "student");
        map.put("accountType", "normal");
        map.put("name", phone);
        map.put("password", password);
        map.put("verifycode", verifyCode);
        if (!TextUtils.isEmpty(refer)) {
            map.put("inviteName", refer);
        }

        // 1000 marks a coordinate that is not known
        if (longitude != 1000) {
            // Each coordinate is tested on its own, so one can be sent without the other. For
            // example, longitude 116.4 with latitude 1000 sends only `lng`. The comparison is an
            // exact double equality against 1000.
            map.put("lng", longitude);
        }
        if (latitude != 1000) {
            map.put("lat", latitude);
        }

        return RetrofitManager.getInstance().getService(UserApi.class).register(map);
    }

    /**
     * Requests an SMS code with `verifytype` fixed to `register`, needing no user token. The code
     * a user receives is later passed to `register` as `verifyCode`.
     */
    public Flowable<BaseHttpResult> sendVerifyCode(String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "usermodule");
        map.put("action", "appgetverifycode");
        map.put("verifytype", "register");
        map.put("mobilephone", phone);

        return RetrofitManager.getInstance().getService(UserApi.class).execute(map);
    }

    /**
     * Single order lookup. The id key here is `orderId`, whereas `cancelOrder` and `requestRefund`
     * send the order id under `id`.
     */
    public Flowable<BaseHttpResult<OrderEntity>> getOrderDetail(String userToken, int orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "centermodule");
        map.put("action", "orderdetail");
        map.put("usertoken", userToken);
        map.put("orderId", orderId);

        return RetrofitManager.getInstance().getService(UserApi.class).getOrder(map);
    }

    /**
     * Shares the `myactivity` action with `getMyActivities`; `type` 2 selects contests and 3
     * selects activities. `state` is always sent here, with no -1 omission.
     */
    public Flowable<BaseHttpResult<BaseListEntity<ContestEntity>>> getMyContests(String userToken, int state, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "centermodule");
        map.put("action", "myactivity");
        map.put("usertoken", userToken);
        map.put("type", 2);
        map.put("page_index", page);
        map.put("state", state);

        return RetrofitManager.getInstance().getService(UserApi.class).getContests(map);
    }

    /**
     * Updates the user's signature text through the study-circle module, sent under the key
     * `text`.
     */
    public Flowable<BaseHttpResult> updateSign(String userToken, String sign) {
        Map<String, Object> map = new HashMap<>();
        map.put("module", "studycirclemodule");
        map.put("usertoken", userToken);
        map.put("apptoken", getAppToken());
        map.put("action", "updatesign");
        map.put("text", sign);

        return RetrofitManager.getInstance().getService(UserApi.class).execute(map);
    }

    /**
     * Paged list of the user's own comments. `type` must be non-null, and `"all"` omits the
     * filter, mirroring `getCollections`.
     */
    public Flowable<BaseHttpResult<BaseListEntity<CommentEntity>>> getMyComments(String userToken, String type, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("module", "commentmodule");
        map.put("action", "mylist");
        map.put("page_index", page);
        if (!type.equals("all")) {
            map.put("type", type);
        }

        return RetrofitManager.getInstance().getService(UserApi.class).getComments(map);
    }

    /**
     * Registration with a caller-chosen `accountType`. It sends both a display name (`name`) and
     * an account identifier (`account`). Unlike `register`, it carries no verification code or
     * invite name. It uses the same 1000 sentinel for unknown coordinates.
     */
    public Flowable<BaseHttpResult<RegisterResultEntity>> registerWithAccountType(String accountType, String nickName, String account, String password, double longitude, double latitude) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "usermodule");
        map.put("action", "appregister");
        map.put("type", "student");
        map.put("accountType", accountType);
        map.put("name", nickName);
        map.put("password", password);
        map.put("account", account);

        if (longitude != 1000) {
            map.put("lng", longitude);
        }
        if (latitude != 1000) {
            map.put("lat", latitude);
        }

        return RetrofitManager.getInstance().getService(UserApi.class).register(map);
    }

    /**
     * Reads a page of stored chat messages between the two users from the local XMPP database; no
     * server request is made. This is why it returns an `Observable` rather than a `Flowable` of
     * `BaseHttpResult`.
     */
    public Observable<List<ChatEntity>> loadChatHistory(String mobileOwner, String mobileFriend, int pageNum, int pageSize) {
        return XmppDatabase.getInstance().getChatPage(new ChatMessage(), mobileOwner, mobileFriend, pageNum, pageSize);
    }

    /**
     * Password reset keyed only by the phone number sent as `name`, so it works without a user
     * token.
     */
    public Flowable<BaseHttpResult> resetPassword(String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "usermodule");
        map.put("action", "resetpw");
        map.put("name", phone);

        return RetrofitManager.getInstance().getService(UserApi.class).execute(map);
    }

    /**
     * Paged study-circle list for the user.
     */
    public Flowable<BaseHttpResult<BaseListEntity<CommunityEntity>>> getCommunities(String userToken, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "studycirclemodule");
        map.put("action", "list");
        map.put("usertoken", userToken);
        map.put("page_index", page);

        return RetrofitManager.getInstance().getService(UserApi.class).getCommunities(map);
    }

    /**
     * Activity counterpart of `getMyContests`, using `type` 3 and parsed as `ActEntity` via
     * `getActs`.
     */
    public Flowable<BaseHttpResult<BaseListEntity<ActEntity>>> getMyActivities(String userToken, int state, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "centermodule");
        map.put("action", "myactivity");
        map.put("usertoken", userToken);
        map.put("type", 3);
        map.put("page_index", page);
        map.put("state", state);

        return RetrofitManager.getInstance().getService(UserApi.class).getActs(map);
    }

    /**
     * Saves the user's tag string in the user module.
     */
    public Flowable<BaseHttpResult> updateTag(String userToken, String tag) {
        Map<String, Object> map = new HashMap<>();
        map.put("module", "usermodule");
        map.put("usertoken", userToken);
        map.put("apptoken", getAppToken());
        map.put("action", "updatetag");
        map.put("tag", tag);

        return RetrofitManager.getInstance().getService(UserApi.class).execute(map);
    }

    /**
     * Paged system-message list from the app module; a null or empty `type` requests every message
     * type.
     */
    public Flowable<BaseHttpResult<BaseListEntity<SysMessageEntity>>> getSysMessages(String userToken, String type, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("module", "appmodule");
        map.put("action", "msglist");
        map.put("page_index", page);
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }

        return RetrofitManager.getInstance().getService(UserApi.class).getSysMessages(map);
    }

    /**
     * Fetches the profile of the user identified by the token, parsed as `UserInfoEntity`.
     */
    public Flowable<BaseHttpResult<UserInfoEntity>> getUserInfo(String userToken) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "centermodule");
        map.put("action", "info");
        map.put("usertoken", userToken);

        return RetrofitManager.getInstance().getService(UserApi.class).getUserInfo(map);
    }

    /**
     * Course category lookup that also works when signed out, since an empty token is not sent. A
     * `typeId` of -1 omits `pid`, which asks for top-level types. For example, typeId 5 sends
     * `pid=5` to list the children of type 5.
     */
    public Flowable<BaseHttpResult<List<FavoCategoryEntity>>> getCourseTypes(String userToken, int typeId) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "appmodule");
        map.put("action", "coursetype");
        if (!TextUtils.isEmpty(userToken)) {
            map.put("usertoken", userToken);
        }
        if (typeId != -1) {
            map.put("pid", typeId);
        }

        return RetrofitManager.getInstance().getService(UserApi.class).getFavoCategories(map);
    }

    /**
     * Course list with `isEnrol` false, the other half of the `mycourse` action. Unlike
     * `getEnrolledCourses`, `state` is always sent, even when it is -1.
     */
    public Flowable<BaseHttpResult<BaseListEntity<CourseEntity>>> getCourseList(String userToken, int state, int pageIndex) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "centermodule");
        map.put("action", "mycourse");
        map.put("isEnrol", false);
        map.put("usertoken", userToken);
        map.put("state", state);
        map.put("page_index", pageIndex);

        return RetrofitManager.getInstance().getService(UserApi.class).getCourses(map);
    }

    /**
     * Looks up a chat contact by phone number (sent as `name`) and parses the result directly as
     * an `XmppUser`.
     */
    public Flowable<BaseHttpResult<XmppUser>> getFriendInfo(String userToken, String phone) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("module", "studycirclemodule");
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("action", "friendinfo");
        map.put("name", phone);

        return RetrofitManager.getInstance().getService(UserApi.class).getXmppUser(map);
    }

    /**
     * Ends the session for the given user token on the server.
     */
    public Flowable<BaseHttpResult> logout(String userToken) {
        Map<String, Object> map = new HashMap<>();
        map.put("module", "usermodule");
        map.put("usertoken", userToken);
        map.put("apptoken", getAppToken());
        map.put("action", "applogout");

        return RetrofitManager.getInstance().getService(UserApi.class).execute(map);
    }

    /**
     * One complaint by id, read from the center module.
     */
    public Flowable<BaseHttpResult<ComplainEntity>> getComplaintDetail(String userToken, int id) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("module", "centermodule");
        map.put("action", "complaintdetail");
        map.put("id", id);

        return RetrofitManager.getInstance().getService(UserApi.class).getComplain(map);
    }

    /**
     * Paged points history. The integer `type` is always sent, with no omitted value.
     */
    public Flowable<BaseHttpResult<BaseListEntity<PointRecordEntity>>> getPointRecords(String userToken, int type, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "centermodule");
        map.put("action", "pointrecord");
        map.put("usertoken", userToken);
        map.put("page_index", page);
        map.put("type", type);

        return RetrofitManager.getInstance().getService(UserApi.class).getPointRecords(map);
    }

    /**
     * Returns the list of sign-in records written by `signIn`; the action here is `getsign`.
     */
    public Flowable<BaseHttpResult<List<SignInRecordEntity>>> getSignInRecords(String userToken) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "missionmodule");
        map.put("action", "getsign");
        map.put("usertoken", userToken);

        return RetrofitManager.getInstance().getService(UserApi.class).getSignInRecords(map);
    }

    /**
     * Cancels an order, sending its id under `id`.
     */
    public Flowable<BaseHttpResult> cancelOrder(String userToken, int orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("module", "centermodule");
        map.put("action", "cancel");
        map.put("id", orderId);

        return RetrofitManager.getInstance().getService(UserApi.class).execute(map);
    }

    /**
     * Lists complaints through the center module's `complaint` action. This is distinct from
     * `submitComplaint`, which uses the same action name in the user module. `state` is always
     * sent.
     */
    public Flowable<BaseHttpResult<BaseListEntity<ComplainEntity>>> getComplaints(String userToken, int state, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("module", "centermodule");
        map.put("action", "complaint");
        map.put("state", state);
        map.put("page_index", page);

        return RetrofitManager.getInstance().getService(UserApi.class).getComplains(map);
    }

    /**
     * Refund request for an order, sent to the user module with the order id under `id`.
     */
    public Flowable<BaseHttpResult> requestRefund(String userToken, int orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("module", "usermodule");
        map.put("action", "refund");
        map.put("id", orderId);

        return RetrofitManager.getInstance().getService(UserApi.class).execute(map);
    }


    /**
     * Initialization-on-demand holder; this class is not loaded until `getInstance()` first reads
     * it.
     */
    private static class InstanceHolder {
        /**
         * Created during holder class initialisation, which the JVM guarantees runs once even
         * under concurrent first calls.
         */
        private static final UserRemoteApi INSTANCE = new UserRemoteApi();
    }

}
