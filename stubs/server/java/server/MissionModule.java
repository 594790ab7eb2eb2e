package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Stand-in backend, module "missionmodule": the content a share of one target carries ("share"). */
public class MissionModule implements StandInServer.Module {
    private final Data data;

    public MissionModule(Data data) {
        this.data = data;
    }

    @Override
    public JsonElement handle(String action, Request request) {
        switch (String.valueOf(action)) {
            case "share":
                return share(request.required("type"), request.integer("id", 0));
            default:
                throw new Data.ApiError(404, "未知操作" + action);
        }
    }

    /** Title, text, cover and page of the target (the app itself for "app" or no id), as ShareEntity reads them. */
    private JsonObject share(String type, int id) {
        String table = null;
        String titleKey = "title";
        String textKey = "description";
        switch (type) {
            case "course":
                table = "courses";
                titleKey = "courseName";
                textKey = "content";
                break;
            case "news":
                table = "news";
                textKey = "text";
                break;
            case "teacher":
                table = "orgs";
                titleKey = "orgName";
                break;
            case "video":
                table = "videos";
                titleKey = "name";
                break;
            case "activity":
            case "match":
                table = "acts";
                textKey = "sketch";
                break;
            default:
                break;
        }
        JsonObject target = table == null || id == 0 ? null : data.find(table, id);
        JsonObject share = new JsonObject();
        share.addProperty("type", type);
        share.addProperty("id", id);
        share.addProperty("title", target == null ? data.object("config").get("name").getAsString()
                : target.get(titleKey).getAsString());
        share.add("text", target == null ? null : target.get(textKey));
        share.add("cover", target == null ? null : target.get("cover"));
        share.addProperty("url", "pt_cms/share/" + type + (id == 0 ? "" : "/" + id) + ".html");
        return share;
    }
}
