/*
 * Builds form-field maps for the comment endpoint and hands them to the CommentApi service from
 * RetrofitManager. Each method returns the Flowable unsubscribed, so callers choose the threads
 * and start the request. Every request carries the same module value, the app token from
 * RequestHelper and an action of list, add or thumb. A value of -1 for pid or sid means that field
 * is left out.
 */
package com.obvirio.comment;

import android.text.TextUtils;

import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.request.RequestHelper;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.RetrofitManager;

import io.reactivex.Flowable;

import java.util.HashMap;

/**
 * model layer for comment api
 */
public class CommentModel extends RequestHelper {

    /**
     * Optional fields are left out rather than sent empty: a null or empty userToken and a pid of
     * -1 add nothing. For example, ("", COURSE, 12, -1, 1) sends only module, apptoken,
     * action=list, type=course, id=12 and page_index=1.
     */
    public Flowable<BaseHttpResult<BaseListEntity<Comment>>> getCommentList(String userToken, CommentType type, int id,int pid, int pageIndex) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module", "commentmodule");
        params.put("apptoken", getAppToken());
        if(!TextUtils.isEmpty(userToken)) {
            params.put("usertoken", userToken);
        }
        params.put("action", "list");
        params.put("type", type.getValue());
        params.put("id", id);
        params.put("page_index", pageIndex);
        if(pid != -1) {
            params.put("pid",pid);
        }
        return RetrofitManager.getInstance().getService(CommentApi.class).
                getCommentList(params);
    }

    /**
     * Delegates with a null path, so the request carries no file field.
     */
    public Flowable<BaseHttpResult> addComment(String userToken, CommentType type, int id,
                                    int pid,int sid,String text) {
        return addCommentWithFile(userToken,type,id,pid,sid,text,null);
    }

    /**
     * userToken and text go into the map unchecked, and Retrofit's FieldMap rejects null values,
     * so both must be non-null.
     */
    public Flowable<BaseHttpResult> addCommentWithFile(String userToken, CommentType type, int id,
                                                  int pid,int sid,String text,String path) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module", "commentmodule");
        params.put("apptoken", getAppToken());
        params.put("usertoken", userToken);
        params.put("action", "add");
        params.put("type",type.getValue());
        params.put("id",id);
        params.put("text",text);
        if(pid != -1) {
            params.put("pid",pid);
        }
        if(sid != -1) {
            params.put("sid",sid);
        }
        // The path is sent as a plain form value under the key file. It is skipped when null or
        // empty.
        if(!TextUtils.isEmpty(path)) {
            params.put("file",path);
        }
        return RetrofitManager.getInstance().getService(CommentApi.class).
                postComment(params);
    }

    /**
     * Posts through postComment with action=thumb, and the thumb field carries up or down.
     * userToken must be non-null for the same FieldMap reason as in addCommentWithFile.
     */
    public Flowable<BaseHttpResult> thumbComment(String userToken, CommentType type,
                                      LikeOrDown likeOrDown, int id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module", "commentmodule");
        params.put("apptoken", getAppToken());
        params.put("usertoken", userToken);
        params.put("action", "thumb");
        params.put("type",type.getValue());
        params.put("thumb",likeOrDown.getValue());
        params.put("id",id);
        return RetrofitManager.getInstance().getService(CommentApi.class).
                postComment(params);
    }

    /**
     * The wire values differ from some constant names: LEARN_COMMUNITY sends study and CONTEST
     * sends match. The server only sees the string.
     */
    public enum CommentType {
        ACTIVITY("activity"),
        COURSE("course"),
        TEACHER("teacher"),
        LEARN_COMMUNITY("study"),
        CONTEST("match"),
        NEWS("news"),
        VIDEO("video"),
        COMMENT("comment"),
        RECRUIT("recruit");

        private String value;

        CommentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Maps a vote direction to the up or down string sent as the thumb field.
     */
    public enum  LikeOrDown {
        UP("up"),
        DOWN("down");
        LikeOrDown(String value) {
            this.value =value;
        }
        private String value;
        public String getValue() {
            return value;
        }
    }
}
