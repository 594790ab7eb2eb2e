package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend, the study circle (studycirclemodule) of the community screens: top posts, the
 * feed, publishing, a user's posts, friends (users one follows), fans, user search and follow /
 * unfollow. A user's profile ("friendinfo") is answered by {@link UserJobs}.
 */
public class StudyCircle implements StandInServer.Module {
    private final Data data;

    StudyCircle(Data data) {
        this.data = data;
    }

    @Override
    public JsonElement handle(String action, Request request) {
        JsonObject user = data.user(request.str("usertoken"));
        final int me = user.get("id").getAsInt();
        switch (String.valueOf(action)) {
            case "top":
                return array(posts(data.where("studies", p -> Data.flag(p, "top"))));
            case "list": // the feed; the app puts the top posts in front of its first page itself
                return request.page(posts(data.where("studies", p -> !Data.flag(p, "top"))));
            case "content":
                final int author = request.integer("userId", me);
                return request.page(posts(data.where("studies", p -> p.get("userId").getAsInt() == author)));
            case "add":
                JsonObject post = new JsonObject();
                post.addProperty("userId", me);
                post.addProperty("content", request.str("content"));
                post.addProperty("file", request.str("file"));
                post.addProperty("contentId", request.integer("shareId", 0));
                post.addProperty("type", request.str("shareType"));
                post.addProperty("createDate", System.currentTimeMillis());
                return data.insert("studies", post);
            case "friends":
                return array(people(data.where("users", u -> follows(me, u.get("id").getAsInt())), me));
            case "fans":
                return request.page(people(data.where("users", u -> follows(u.get("id").getAsInt(), me)), me));
            case "search":
                final String word = request.str("word") == null ? "" : request.str("word");
                return array(people(data.where("users", u -> u.get("id").getAsInt() != me
                        && u.get("nickName").getAsString().contains(word)), me));
            case "focus":
                final int target = request.integer("userId", 0);
                data.find("users", target);
                if (!follows(me, target)) {
                    JsonObject follow = new JsonObject();
                    follow.addProperty("userId", me);
                    follow.addProperty("followId", target);
                    data.insert("follows", follow);
                }
                return null;
            case "del":
                for (JsonObject f : data.where("follows", f -> f.get("userId").getAsInt() == me
                        && f.get("followId").getAsInt() == request.integer("userId", 0))) {
                    data.delete("follows", f);
                }
                return null;
            default:
                throw new Data.ApiError(404, "未知操作" + action);
        }
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(row);
        }
        return out;
    }

    private boolean follows(int userId, int followId) {
        return !data.where("follows", f -> f.get("userId").getAsInt() == userId && f.get("followId").getAsInt() == followId).isEmpty();
    }

    /** Posts with their author's name and avatar and the title and cover of what they share. */
    private List<JsonObject> posts(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows) {
            JsonObject post = p.deepCopy();
            JsonObject author = data.find("users", p.get("userId").getAsInt());
            post.add("userName", author.get("nickName"));
            post.add("avatar", author.get("avatar"));
            out.add(post);
        }
        return UserJobs.withContent(data, out, "name");
    }

    /** Users as the friend, fan and search lists read them. */
    private List<JsonObject> people(List<JsonObject> users, int me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) {
            JsonObject row = Data.pick(u, "id", "userId=id", "friendId=id", "nickName", "realName", "avatar", "signature");
            row.addProperty("isfocused", follows(me, u.get("id").getAsInt()));
            out.add(row);
        }
        return out;
    }
}
