/*
 * Builds the request parameters for the education module's server calls and hands each set to the
 * ApiService obtained from RetrofitManager, returning that call's Flowable to the caller. Every
 * request method fills a fresh HashMap with a fixed "module" and "action", plus the app token from
 * the inherited getAppToken. Optional arguments are added only when they differ from a sentinel:
 * -1 for ints, 1000.0 for coordinates, and null or "" for strings. Several public methods are thin
 * wrappers that fill those sentinels and delegate to searchInstitutes, searchTeachers or
 * getCourses. The repository keeps no per-call state, and callers share one instance through
 * getInstance.
 */
package com.obvirio.edumodule.base;

import android.text.TextUtils;

import com.obvirio.common.base.request.RequestHelper;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.entity.UserEntity;
import com.obvirio.common.net.RetrofitManager;
import com.obvirio.edumodule.course.StudyCommunityEntity;
import com.obvirio.edumodule.entity.BaseActContestEntity;
import com.obvirio.edumodule.entity.CourseCategoryEntity;
import com.obvirio.edumodule.entity.CourseEntity;
import com.obvirio.edumodule.entity.FriendEntity;
import com.obvirio.edumodule.entity.HotEntity;
import com.obvirio.edumodule.entity.InstituteEntity;
import com.obvirio.edumodule.entity.PayInfoEntity;
import com.obvirio.edumodule.entity.PaySignEntity;
import com.obvirio.edumodule.entity.PointEntity;
import com.obvirio.edumodule.entity.TeacherEntity;
import com.obvirio.edumodule.entity.VideoEntity;

import io.reactivex.Flowable;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * describe : 模块网络接口的库
 */
public class EduRepository extends RequestHelper {
    /**
     * Private so the only instance is the one created by SingletonHolder; code outside the class
     * must go through getInstance.
     */
    private EduRepository() {
    }

    /**
     * Sort order of institute lists; callers pass plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderBy {
    }

    /**
     * Distance filter of institute searches; callers pass plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InstSearchDistance {
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds INSTANCE, only when
     * getInstance first touches it, and class initialization runs once even if several threads
     * call getInstance together.
     */
    private static class SingletonHolder {
        private static final EduRepository INSTANCE = new EduRepository();
    }

    /**
     * Returns the same object on every call; each request method builds its own local map, so
     * calls made through the shared instance do not affect one another.
     */
    public static EduRepository getInstance() {
        return EduRepository.SingletonHolder.INSTANCE;
    }

    /**
     * FUN 获取学习圈五大频道的频道信息接口
     *
     * @param userToken 用户token
     * @return 接口
     */
    public Flowable<BaseHttpResult<List<StudyCommunityEntity>>> getTopCommunities
    (String userToken) {
        // Unlike most methods here, usertoken is put with no empty check, so whatever the caller
        // passes, including null, goes into the map.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "studycirclemodule");
        map.put("usertoken", userToken);
        map.put("apptoken", getAppToken());
        map.put("action", "top");

        return RetrofitManager.getInstance().getService(ApiService.class).getStudyCommunityList(map);
    }

    /**
     * FUN 获取课程类型
     *
     * @param userToken  用户token
     * @param categoryId 分类Id 不传值时获取所有类型;传 0 时获取一级类型;
     * @return 接口
     */
    public Flowable<BaseHttpResult<List<CourseCategoryEntity>>> getCourseCategories
    (String userToken, int categoryId) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "appmodule");
        map.put("action", "coursetype");

        // TextUtils.isEmpty is true for both null and "", so either case leaves the usertoken key
        // out entirely rather than sending an empty value; the same check is used for every
        // optional string below.
        if (!TextUtils.isEmpty(userToken)) {
            map.put("usertoken", userToken);
        }
        // -1 means "no pid". Passing -1 sends no pid key, which is the documented "不传值" case (all
        // types). Passing 0 sends pid=0 (first-level types), and passing 5 sends pid=5.
        if (categoryId != -1) {
            map.put("pid", categoryId);
        }

        return RetrofitManager.getInstance().getService(ApiService.class).getCourseCategories(map);
    }

    /**
     * FUN 获取附近的机构接口
     *
     * @param userToken 用户token
     * @param areaId    地区id
     * @param latitude  纬度
     * @param longitude 经度
     * @param pageIndex 页码
     * @return 接口
     */
    public Flowable<BaseHttpResult<BaseListEntity<InstituteEntity>>> getInstitutesNearby
    (String userToken, int areaId, double latitude, double longitude, int level, int pageIndex,
     int pageSize) {
        // A nearby search is a search with a null word; searchInstitutes skips an empty word, so
        // this request differs from a keyword search only by having no "word" key.
        return searchInstitutes(userToken, areaId, latitude, longitude, level, null, pageIndex,
                pageSize);
    }

    /**
     * FUN 搜索机构
     *
     * @param userToken 用户token
     * @param areaId    地区id
     * @param latitude  纬度
     * @param longitude 经度
     * @param word      搜索筛选关键字
     * @param pageIndex 页码
     * @return 接口
     */
    public Flowable<BaseHttpResult<BaseListEntity<InstituteEntity>>> searchInstitutes
    (String userToken, int areaId, double latitude, double longitude, int level, String word,
     int pageIndex, int pageSize) {
        // Shares the "orglist" action with searchTeachers. Here orgType is false and the result is
        // parsed as InstituteEntity pages; searchTeachers sends orgType true and parses
        // TeacherEntity pages.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "appmodule");
        map.put("apptoken", getAppToken());
        map.put("action", "orglist");
        map.put("page_index", pageIndex);
        map.put("page_size", pageSize);
        // Boolean flag sent on every call; it is the only fixed key that separates this request
        // from searchTeachers' orglist request.
        map.put("orgType", false);

        if (!TextUtils.isEmpty(userToken)) {
            map.put("usertoken", userToken);
        }

        // Each of areaId and level is sent only when not -1, so a caller can filter by either one,
        // by both or by neither.
        if (areaId != -1) {
            map.put("areaId", areaId);
        }

        if (level != -1) {
            map.put("level", level);
        }

        // 1000.0 is the "no coordinate" sentinel, checked per axis. For example, latitude 1000.0
        // with longitude 120.5 sends only lng=120.5. The exact != comparison relies on callers
        // passing the literal 1000.0; any other value, even one close to it, is sent.
        if (latitude != 1000.0) {
            map.put("lat", latitude);
        }

        if (longitude != 1000.0) {
            map.put("lng", longitude);
        }

        if (!TextUtils.isEmpty(word)) {
            map.put("word", word);
        }

        // The same map shape goes to getInstitutes whether or not a keyword was given.
        return RetrofitManager.getInstance().getService(ApiService.class).getInstitutes(map);
    }

    /**
     * FUN 获取机构里的老师
     *
     * @param userToken     用户token
     * @param institutionId 机构Id
     * @param pageIndex     页码
     * @return 接口
     */
    public Flowable<BaseHttpResult<BaseListEntity<TeacherEntity>>> getStaffList
    (String userToken, int institutionId,
     int pageIndex) {
        // Lists the staff of one organization: orgId and page_index are always sent, but unlike
        // searchInstitutes no page_size key is added.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "appmodule");
        map.put("apptoken", getAppToken());
        map.put("action", "stafflist");
        map.put("orgId", institutionId);
        map.put("page_index", pageIndex);
        if (!TextUtils.isEmpty(userToken)) {
            map.put("usertoken", userToken);
        }

        // Reuses getTeachers, the same ApiService method as searchTeachers, so staff lists and
        // teacher searches share the TeacherEntity page type.
        return RetrofitManager.getInstance().getService(ApiService.class).getTeachers(map);
    }

    /**
     * FUN 获取热点新闻列表
     *
     * @param userToken 用户token
     * @param areaId    地区id
     * @param pageIndex 页码
     * @return 接口
     */
    public Flowable<BaseHttpResult<BaseListEntity<HotEntity>>> getHotNews(String userToken, int areaId, int
                                                                            id, int pageIndex) {
        // The int parameter named id is sent under the key "categoryId". Like areaId, it is
        // omitted when it is -1.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "newsmodule");
        map.put("apptoken", getAppToken());
        map.put("action", "list");
        map.put("page_index", pageIndex);
        if (areaId != -1) {
            map.put("areaId", areaId);
        }

        if (id != -1) {
            map.put("categoryId", id);
        }

        if (!TextUtils.isEmpty(userToken)) {
            map.put("usertoken", userToken);
        }

        return RetrofitManager.getInstance().getService(ApiService.class).getHotList(map);
    }

    /**
     * FUN 下单接口
     *
     * @param token     用户token
     * @param id        商品Id
     * @param type      商品类型数据字典:ORDER_TYPE
     * @param payType   支付类型数据字典:PAY_TYPE 使用余额支付可传:10k
     * @param tel       手机号
     * @param realName  真实名字
     * @param course_id 课程Id
     * @return 接口
     */
    public Flowable<BaseHttpResult<PaySignEntity>> makeOrder(String token, int id, int type,
                                                               int course_id, String payType,
                                                               String tel, String realName, int
                                                                       credit, String
                                                                       remarks) {
        // usertoken, id and type are always sent, with no empty check on the token. The remaining
        // arguments are optional.
        HashMap<String, Object> map = new HashMap<>();
        map.put("module", "usermodule");
        map.put("apptoken", getAppToken());
        map.put("usertoken", token);
        map.put("action", "makeorder");
        map.put("id", id);
        map.put("type", type);

        // Points are sent only for positive values: credit 0 or any negative number leaves out
        // "point", while credit 50 sends point=50.
        if (credit > 0) {
            map.put("point", credit);
        }

        // payType is a string from the PAY_TYPE dictionary and is sent only when non-empty; the
        // doc notes a specific value for paying from balance.
        if (!TextUtils.isEmpty(payType)) {
            map.put("payType", payType);
        }
        if (!TextUtils.isEmpty(tel)) {
            map.put("tel", tel);
        }
        if (!TextUtils.isEmpty(realName)) {
            map.put("name", realName);
        }
        // The course id travels under the key "rid", not "courseId", and is omitted when it is -1.
        if (course_id != -1) {
            map.put("rid", course_id);
        }

        if (!TextUtils.isEmpty(remarks)) {
            map.put("remarks", remarks);
        }

        return RetrofitManager.getInstance().getService(ApiService.class).getPaySign(map);
    }

    /**
     * FUN 获取机构的课程
     *
     * @param userToken      用户token
     * @param courseTypeId   机构或者老师类型,inst_teacher 时为机构里老师
     * @param organizationId 机构或者老师Id
     * @param pageIndex      页码
     * @return 接口
     */
    public Flowable<BaseHttpResult<BaseListEntity<CourseEntity>>> getCoursesByOrg(String
                                                                                            userToken, int organizationId, String courseTypeId, int
                                                                                            pageIndex) {
        // Delegates with categoryId, searchWord and areaId all unset. Only the org or staff id and
        // the page reach the server. courseTypeId becomes getCourses' cw argument, so
        // "inst_teacher" sends the id as staffId and anything else sends it as orgId.
        return getCourses(userToken, null, null, -1, organizationId, courseTypeId, pageIndex);
    }

    /**
     * FUN 收藏取消收藏
     *
     * @param userToken     用户token
     * @param collectStatus true:收藏;false:取消收藏
     * @return 接口
     */
    public Flowable<BaseHttpResult> setCollectState(String userToken, int id,
                                                      String collectName,
                                                      boolean collectStatus) {
        // collectName is sent as "type" and id as "contentId". The boolean only picks the action,
        // add or del, and the response is the untyped BaseHttpResult from postForm.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "collectmodule");
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("contentId", id);
        map.put("type", collectName);

        if (collectStatus) {
            map.put("action", "add");
        } else {
            map.put("action", "del");
        }

        return RetrofitManager.getInstance().getService(ApiService.class).postForm(map);
    }

    /**
     * FUN 关注取消关注用户
     *
     * @param userToken    用户token
     * @param followStatus true:关注;false:取消关注
     * @return 接口
     */
    public Flowable<BaseHttpResult> setFollowState(String userToken, int userId, boolean
            followStatus) {
        // Uses the studycirclemodule; followStatus picks "focus" or "del", and userId is always
        // sent.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "studycirclemodule");
        map.put("usertoken", userToken);
        map.put("apptoken", getAppToken());
        if (followStatus) {
            map.put("action", "focus");
        } else {
            map.put("action", "del");
        }
        map.put("userId", userId);

        return RetrofitManager.getInstance().getService(ApiService.class).postForm(map);
    }

    /**
     * FUN 用户搜索接口
     *
     * @param userToken 用户token
     * @param userName  搜索用户关键字
     * @return 接口
     */
    public Flowable<BaseHttpResult<List<UserEntity>>> searchUsers(String userToken, String userName) {
        // Unlike the other search methods, word is put unconditionally, so a null or empty
        // userName is still placed in the map.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "studycirclemodule");
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("action", "search");
        map.put("word", userName);

        return RetrofitManager.getInstance().getService(ApiService.class).getUsers(map);
    }

    /**
     * FUN 获取附近的老师列表
     *
     * @param userToken      用户token
     * @param courseTypeId   课程类型id
     * @param areaId         地区id
     * @param latitude       纬度
     * @param longitude      经度
     * @param sortPriceLevel 级别,-1 时不筛选
     * @param pageIndex      页码
     * @return 接口
     */
    public Flowable<BaseHttpResult<BaseListEntity<TeacherEntity>>> getTeachersNearby(String
                                                                                               userToken, String
                                                                                               courseTypeId, int areaId, double
                                                                                               latitude, double
                                                                                               longitude, int
                                                                                               sortPriceLevel, int pageIndex) {
        // A nearby teacher list is searchTeachers with a null searchWord, so no "word" key is
        // sent.
        return searchTeachers(userToken, courseTypeId, areaId, latitude, longitude, sortPriceLevel
                , null, pageIndex);
    }

    /**
     * FUN 搜索老师列表
     *
     * @param userToken           用户token
     * @param courseTypeId        课程类型id
     * @param areaId              地区id
     * @param latitude            纬度
     * @param longitude           经度
     * @param lowToHighPriceState 级别,-1 时不筛选
     * @param searchWord          搜索关键字
     * @param pageIndex           页码
     * @return 接口
     */
    public Flowable<BaseHttpResult<BaseListEntity<TeacherEntity>>> searchTeachers(String
                                                                                            userToken, String
                                                                                            courseTypeId, int areaId, double
                                                                                            latitude, double
                                                                                            longitude, int
                                                                                            lowToHighPriceState, String searchWord, int
                                                                                            pageIndex) {
        // Same "orglist" action as searchInstitutes but with orgType true. Two other differences:
        // no page_size is sent, and an optional courseTypeId filter is added.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "appmodule");
        map.put("apptoken", getAppToken());
        map.put("action", "orglist");
        map.put("page_index", pageIndex);
        map.put("orgType", true);
        if (!TextUtils.isEmpty(userToken)) {
            map.put("usertoken", userToken);
        }
        if (areaId != -1) {
            map.put("areaId", areaId);
        }

        // The price-level argument is sent under the key "level", the same key searchInstitutes
        // uses for its level argument; -1 leaves it out.
        if (lowToHighPriceState != -1) {
            map.put("level", lowToHighPriceState);
        }

        if (latitude != 1000.0) {
            map.put("lat", latitude);
        }

        if (longitude != 1000.0) {
            map.put("lng", longitude);
        }

        if (!TextUtils.isEmpty(searchWord)) {
            map.put("word", searchWord);
        }

        // courseTypeId is a string id here (an int in other methods) and is omitted when null or
        // empty.
        if (!TextUtils.isEmpty(courseTypeId)) {
            map.put("courseTypeId", courseTypeId);
        }

        return RetrofitManager.getInstance().getService(ApiService.class).getTeachers(map);
    }

    /**
     * FUN 根据分类id获取课程
     *
     * @param userToken      用户token
     * @param categoryId     课程类型id
     * @param lowToHighState 地区id
     * @param pageIndex      页码
     * @return 接口
     */
    public Flowable<BaseHttpResult<BaseListEntity<CourseEntity>>> getCoursesByType(String
                                                                                             userToken, String categoryId, int lowToHighState, int
                                                                                             pageIndex) {
        // lowToHighState goes into getCourses' lowToHighState slot, which getCourses sends as
        // "areaId". organizationId is -1, so neither orgId nor staffId is added, and cw is null.
        return getCourses(userToken, categoryId, null, lowToHighState, -1, null, pageIndex);
    }

    /**
     * FUN 获取公益活动列表
     *
     * @param userToken                     用户token
     * @param activityType                  (activity: 公益活动, competition : 竞赛活动)
     * @param areaId                        地区id
     * @param dateCategory                  期限类型:all: 全部; prepareing(筹备中) winnerAnnouncement（公布获奖者） finished（已结束）
     * @param startDate                     开始时间  当 期限类型 是 all 的时候 是必填的
     * @param endDate                       结束时间  当 期限类型 是 all 的时候 是必填的
     * @param sortCreateDateNewestOrOldest: true:时间从新到旧;false:时间从旧到新
     * @param searchWord                    搜索关键字
     * @param pageIndex                     页码
     * @return 接口
     */
    public Flowable<BaseHttpResult<BaseListEntity<BaseActContestEntity>>> getActivities
    (String userToken, String
            activityType, int areaId, String dateCategory, String startDate, String endDate,
     int sortCreateDateNewestOrOldest, String searchWord, int pageType, int pageIndex) {
        // Mind the key names: activityType (activity or competition per the doc) is always sent as
        // "type", while dateCategory is sent under the key "activityType".
        Map<String, Object> map = new HashMap<>();
        map.put("module", "activitymodule");
        map.put("action", "list");
        map.put("apptoken", getAppToken());
        map.put("page_index", pageIndex);
        map.put("type", activityType);
        // 地区查询
        if (areaId != -1) {
            map.put("areaId", areaId);
        }

        // pageType is sent as "ptId" when not -1.
        if (pageType != -1) {
            map.put("ptId", pageType);
        }

        if (!TextUtils.isEmpty(userToken)) {
            map.put("usertoken", userToken);
        }
        if (!TextUtils.isEmpty(dateCategory)) {
            map.put("activityType", dateCategory);
        }
        if (!TextUtils.isEmpty(startDate)) {
            map.put("startDate", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            map.put("endDate", endDate);
        }
        if (!TextUtils.isEmpty(searchWord)) {
            map.put("word", searchWord);
        }
        // The sort argument is an int sent as "state"; -1 omits it, and any other value is passed
        // through unchanged.
        if (sortCreateDateNewestOrOldest != -1) {
            map.put("state", sortCreateDateNewestOrOldest);
        }

        // The list is parsed as BaseActContestEntity pages, the same type getActivityDetail
        // returns for a single item.
        return RetrofitManager.getInstance().getService(ApiService.class).getActivities(map);
    }

    /**
     * FUN 根据一个条件获取所有
     *
     * @param userToken      用户token
     * @param categoryId     课程类型id
     * @param searchWord     搜索关键字
     * @param lowToHighState 地区id
     * @param organizationId 机构或者老师Id
     * @param pageIndex      页码
     * @return 接口
     */
    public Flowable<BaseHttpResult<BaseListEntity<CourseEntity>>> getCourses(String
                                                                                       userToken, String categoryId, String searchWord, int
                                                                                       lowToHighState, int organizationId, String cw, int pageIndex) {
        // Shared course-list builder behind getCoursesByOrg and getCoursesByType; only page_index
        // and the fixed keys are always present.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "coursemodule");
        map.put("apptoken", getAppToken());
        map.put("action", "list");
        map.put("page_index", pageIndex);

        if (!TextUtils.isEmpty(userToken)) {
            map.put("usertoken", userToken);
        }

        // The lowToHighState argument is sent under the key "areaId" whenever it is not -1; both
        // wrapper methods rely on this mapping.
        if (lowToHighState != -1) {
            map.put("areaId", lowToHighState);
        }
        if (!TextUtils.isEmpty(categoryId)) {
            map.put("typeId", categoryId);
        }
        // cw decides which key carries the id. For example, organizationId 12 with cw
        // "inst_teacher" sends staffId=12, while cw null or any other string sends orgId=12. A -1
        // id sends neither.
        if (organizationId != -1) {
            // Calling equals on the constant gives false for a null cw instead of throwing, which
            // makes null fall through to orgId.
            if ("inst_teacher".equals(cw)) {
                // 机构里老师
                map.put("staffId", organizationId);
            } else {
                map.put("orgId", organizationId);
            }
        }

        if (!TextUtils.isEmpty(searchWord)) {
            map.put("word", searchWord);
        }

        return RetrofitManager.getInstance().getService(ApiService.class).getCourses(map);
    }

    /**
     * FUN 发布学习圈内容
     *
     * @param userToken 用户token
     * @param content   草稿内容
     * @param fileToken 文件下载凭证(最多9图)
     * @param shareId   被分享ID,可以是活动id,文章id
     * @param shareType activity 活动,article 文章
     * @return 接口
     */
    public Flowable<BaseHttpResult> publishPost(String userToken, String content, String
            fileToken, int shareId, String shareType) {
        // usertoken is put unconditionally. Each content field is optional, so a post can carry
        // text, files or a share reference in any combination.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "studycirclemodule");
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("action", "add");

        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }
        // The file download token from the caller is sent under the key "file".
        if (!TextUtils.isEmpty(fileToken)) {
            map.put("file", fileToken);
        }
        // shareId is sent only when not -1; shareType is checked separately, so either one can be
        // sent without the other.
        if (shareId != -1) {
            map.put("shareId", shareId);
        }
        if (!TextUtils.isEmpty(shareType)) {
            map.put("shareType", shareType);
        }

        return RetrofitManager.getInstance().getService(ApiService.class).postForm(map);
    }

    /**
     * FUN 上传文件
     *
     * @param userToken 用户token
     * @param file      上传的文件
     * @return 接口
     */
    public Flowable<BaseHttpResult<String>> uploadFiles(String userToken, List<File> file) {
        // Multipart upload: every text field must be a RequestBody, so each is wrapped with the
        // inherited convertToRequestBody instead of being put into an Object map as the other
        // methods do.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("module", convertToRequestBody("usermodule"));
        params.put("apptoken", convertToRequestBody(getAppToken()));
        params.put("usertoken", convertToRequestBody(userToken));
        params.put("action", convertToRequestBody("upload"));
        params.put("type", convertToRequestBody("file"));
        // The file list is turned into multipart parts by the inherited filesToMultipartBodyParts
        // and sent alongside the text parts in a single uploadFile call.
        List<MultipartBody.Part> multipartBodys = filesToMultipartBodyParts(file);

        return RetrofitManager.getInstance().getService(ApiService.class).uploadFile(params,
                multipartBodys);
    }

    /**
     * FUN 获取好友列表
     *
     * @param userToken 用户token
     * @return 接口
     */
    public Flowable<BaseHttpResult<List<FriendEntity>>> getFriends(String userToken) {
        // Returns a plain list with no paging, unlike getFans, which is paged.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "studycirclemodule");
        map.put("usertoken", userToken);
        map.put("apptoken", getAppToken());
        map.put("action", "friends");

        return RetrofitManager.getInstance().getService(ApiService.class).getFriends(map);
    }

    /**
     * FUN 获取课程详情
     *
     * @param userToken 用户token
     * @param courseId  课程id
     * @return 接口
     */
    public Flowable<BaseHttpResult<CourseEntity>> getCourseDetail(String userToken, int courseId) {
        // courseId is always sent; the token is optional, as in the list calls.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "coursemodule");
        map.put("apptoken", getAppToken());
        map.put("action", "detail");
        map.put("courseId", courseId);
        if (!TextUtils.isEmpty(userToken)) {
            map.put("usertoken", userToken);
        }
        return RetrofitManager.getInstance().getService(ApiService.class).getCourse(map);
    }

    /**
     * FUN 获取视频列表
     *
     * @param userToken 用户token
     * @param pageType  页面类型: 10: 近期热播 20: 驾考好声音 30: 教师大讲堂 40: 教辅百科
     * @param pageIndex 页码
     * @return 接口
     */
    public Flowable<BaseHttpResult<BaseListEntity<VideoEntity>>> getVideos(String userToken,
                                                                             int pageType, int pageIndex) {
        // pageType is sent as "type" (documented values 10, 20, 30, 40); -1 omits it. Where in the
        // method a key is put does not matter, because HashMap does not keep insertion order.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "videomodule");
        if (!TextUtils.isEmpty(userToken)) {
            map.put("usertoken", userToken);
        }

        if (pageType != -1) {
            map.put("type", pageType);
        }

        map.put("apptoken", getAppToken());
        map.put("action", "list");
        map.put("page_index", pageIndex);

        return RetrofitManager.getInstance().getService(ApiService.class).getVideos(map);
    }

    /**
     * FUN 获取支付详情接口(订单详情)
     *
     * @param userToken 用户token
     * @param ctw       商品类型,例因为coupon 或course
     * @param id        商品id或者优惠券id,优惠券与课程只能传其中一个即可
     * @param rid       优惠券Id
     * @return 接口
     */
    public Flowable<BaseHttpResult<PayInfoEntity>> getPayInfo(String userToken, int ctw, int
            id, int rid) {
        // rid takes precedence over id and ctw. With rid=7, only rid=7 is sent and id and ctw are
        // ignored. With rid=-1, id=3 and ctw=2, the map gets id=3 and type=2 and no rid.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "usermodule");
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("action", "payinfo");
        if (rid != -1) {
            map.put("rid", rid);
        } else {
            map.put("id", id);
            map.put("type", ctw);
        }

        return RetrofitManager.getInstance().getService(ApiService.class).getPayInfo(map);
    }

    /**
     * FUN 获取用户积分与余额接口
     *
     * @param userToken 用户token
     * @return 接口
     */
    public Flowable<BaseHttpResult<PointEntity>> getPointsAndBalance(String userToken) {
        // Fixed-shape request: only the token varies, and it is sent without an empty check.
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("module", "usermodule");
        map.put("action", "getpointsandbalance");

        return RetrofitManager.getInstance().getService(ApiService.class).getPoints(map);
    }

    /**
     * FUN 获取机构详细资料
     *
     * @param userToken 用户token
     * @param orgId     机构id
     * @return 接口
     */
    public Flowable<BaseHttpResult<TeacherEntity>> getOrgDetail(String userToken, int orgId) {
        // Builds the same map as getInstituteDetail (action orgdetail, orgId, optional token) but
        // parses the response as TeacherEntity through getTeacher, which is also used by
        // getStaffDetail.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "appmodule");
        map.put("apptoken", getAppToken());
        map.put("action", "orgdetail");
        map.put("orgId", orgId);
        if (!TextUtils.isEmpty(userToken)) {
            map.put("usertoken", userToken);
        }

        return RetrofitManager.getInstance().getService(ApiService.class).getTeacher(map);
    }

    /**
     * FUN 获取动态数据列表
     *
     * @param userToken 用户token
     * @param userId    用户id
     * @param pageIndex 页码
     * @return 接口
     */
    public Flowable<BaseHttpResult<BaseListEntity<StudyCommunityEntity>>> getPostContents
    (String userToken, int userId, int pageIndex) {
        // Omitting userId (-1) leaves the "userId" key out. The page is parsed as
        // StudyCommunityEntity through getStudyCommunities, shared with getCommunityList.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "studycirclemodule");
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("action", "content");
        if (userId != -1) {
            map.put("userId", userId);
        }
        map.put("page_index", pageIndex);

        return RetrofitManager.getInstance().getService(ApiService.class).getStudyCommunities(map);
    }

    /**
     * FUN 获取机构详细资料
     *
     * @param userToken 用户token
     * @param orgId     机构id
     * @return 接口
     */
    public Flowable<BaseHttpResult<InstituteEntity>> getInstituteDetail(String userToken, int orgId) {
        // Same request as getOrgDetail; only the ApiService method, getInstitute, and therefore
        // the parsed type, InstituteEntity, differ.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "appmodule");
        map.put("apptoken", getAppToken());
        map.put("action", "orgdetail");
        map.put("orgId", orgId);
        if (!TextUtils.isEmpty(userToken)) {
            map.put("usertoken", userToken);
        }
        return RetrofitManager.getInstance().getService(ApiService.class).getInstitute(map);
    }

    /**
     * FUN 获取学习圈内容列表
     *
     * @param userToken 用户token
     * @param pageIndex 页码
     * @return 接口
     */
    public Flowable<BaseHttpResult<BaseListEntity<StudyCommunityEntity>>> getCommunityList
    (String userToken, int pageIndex) {
        // Same ApiService method and page type as getPostContents but with action "list" and no
        // userId filter.
        Map<String, Object> params = new HashMap<>();
        params.put("module", "studycirclemodule");
        params.put("usertoken", userToken);
        params.put("apptoken", getAppToken());
        params.put("action", "list");
        params.put("page_index", pageIndex);

        return RetrofitManager.getInstance().getService(ApiService.class).getStudyCommunities
                (params);
    }

    /**
     * FUN 获取视频课程详情接口
     *
     * @param userToken 用户token
     * @param videoId   视频id
     * @return 接口
     */
    public Flowable<BaseHttpResult<VideoEntity>> getVideoDetail(String userToken, int videoId) {
        // Video detail uses the key "id", not "videoId", and sends the token only when it is
        // non-empty.
        HashMap<String, Object> map = new HashMap<>();
        map.put("module", "videomodule");
        if (!TextUtils.isEmpty(userToken)) {
            map.put("usertoken", userToken);
        }

        map.put("apptoken", getAppToken());
        map.put("action", "detail");
        map.put("id", videoId);

        return RetrofitManager.getInstance().getService(ApiService.class).getVideo(map);
    }

    /**
     * FUN 获取粉丝列表
     *
     * @param userToken 用户token
     * @param pageIndex 页码
     * @return 接口
     */
    public Flowable<BaseHttpResult<BaseListEntity<FriendEntity>>> getFans(String userToken,
                                                                            int pageIndex) {
        // Paged counterpart to getFriends: it uses the action "fans" and getFriendPage, which
        // wraps FriendEntity items in a BaseListEntity.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "studycirclemodule");
        map.put("usertoken", userToken);
        map.put("apptoken", getAppToken());
        map.put("action", "fans");
        map.put("page_index", pageIndex);

        return RetrofitManager.getInstance().getService(ApiService.class).getFriendPage(map);
    }

    /**
     * FUN 获取活动竞赛详情内容
     *
     * @param userToken 用户token
     * @param activityId  活动id
     * @return 接口
     */
    public Flowable<BaseHttpResult<BaseActContestEntity>> getActivityDetail(String userToken, int
            activityId) {
        // The activity id is sent as "id"; the response type matches the items of getActivities.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "activitymodule");
        map.put("action", "detail");
        map.put("apptoken", getAppToken());
        map.put("id", activityId);
        if (!TextUtils.isEmpty(userToken)) {
            map.put("usertoken", userToken);
        }

        return RetrofitManager.getInstance().getService(ApiService.class).getActivity(map);
    }

    /**
     * FUN 获取热点新闻详情内容
     *
     * @param userToken 用户token
     * @param newsId    热点新闻id
     * @return 接口
     */
    public Flowable<BaseHttpResult<HotEntity>> getNewsDetail(String userToken, int newsId) {
        // The news id is sent as "id"; the result parses into the same HotEntity used for
        // getHotNews items.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "newsmodule");
        map.put("apptoken", getAppToken());
        map.put("action", "detail");
        map.put("id", newsId);
        if (!TextUtils.isEmpty(userToken)) {
            map.put("usertoken", userToken);
        }

        return RetrofitManager.getInstance().getService(ApiService.class).getHot(map);
    }

    /**
     * FUN 获取用户信息接口
     *
     * @param userToken 用户token
     * @param userId    用户id
     * @return 接口
     */
    public Flowable<BaseHttpResult<UserEntity>> getUserDetail(String userToken, int userId) {
        // The target user's id goes under "id", and the caller's token is always sent, with no
        // empty check.
        Map<String, Object> map = new HashMap<>();
        map.put("module", "studycirclemodule");
        map.put("apptoken", getAppToken());
        map.put("usertoken", userToken);
        map.put("action", "friendinfo");
        map.put("id", userId);

        return RetrofitManager.getInstance().getService(ApiService.class).getUser(map);
    }

    /**
     * FUN 教师信息获取接口
     *
     * @param userToken 用户token
     * @param staffId   教师id
     * @return 接口
     */
    public Flowable<BaseHttpResult<TeacherEntity>> getStaffDetail(String userToken,
                                                                                    int staffId) {
        // Sends staffId with action "staffdetail" and parses through getTeacher, the same method
        // and TeacherEntity type used by getOrgDetail.
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        map.put("module", "appmodule");
        map.put("action", "staffdetail");
        map.put("staffId", staffId);
        if (!TextUtils.isEmpty(userToken)) {
            map.put("usertoken", userToken);
        }

        return RetrofitManager.getInstance().getService(ApiService.class).getTeacher(map);
    }
}
