// Part of the WA backend stand-in (see BackendServer): the app wall. Pages of the apps in
// stubs/data/apps.tsv, each with the banner apps (the client builds the banner from page 1 and
// hides it when a page comes without one); icons and banners are the stand-in's
// placeholder image and download links its /download/ path.
package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.number;
import static backend.BackendServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AppWall implements BackendServer.Area {
    private final List<String[]> apps = new ArrayList<>();
    private final long uts = new File(BackendServer.DATA, "apps.tsv").lastModified();

    AppWall() throws Exception {
        for (String line : BackendServer.text("apps.tsv").split("\n")) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                apps.add(line.split("\t"));
            }
        }
    }

    @Override
    public JSONObject answer(String path, Map<String, String> p, String base) {
        if (!"/v1/app_wall.do".equals(path)) {
            return null;
        }
        int pageNo = Math.max(1, number(p.get("pageNo"), 1));
        int pageSize = Math.max(1, number(p.get("pageSize"), 20));
        int from = Math.min((pageNo - 1) * pageSize, apps.size());
        int to = Math.min(from + pageSize, apps.size());
        JSONArray page = new JSONArray();
        JSONArray banner = new JSONArray();
        for (int i = 0; i < apps.size(); i++) {
            String[] app = apps.get(i);
            if (i >= from && i < to) {
                page.put(app(app, base));
            }
            if ("1".equals(app[4])) {
                banner.put(json(app(app, base), "banner_vertical", base + "/img/banner_v_" + app[0] + ".png",
                        "banner_horizon", base + "/img/banner_h_" + app[0] + ".png"));
            }
        }
        JSONObject appList = json(new JSONObject(), "pageNo", pageNo, "pageSize", pageSize,
                "totalNum", apps.size(), "totalPageNum", (apps.size() + pageSize - 1) / pageSize,
                "hasNext", to < apps.size(), "empty", from == to, "pageData", page);
        return ok("appList", appList, "banner", banner);
    }

    private JSONObject app(String[] app, String base) {
        return json(new JSONObject(), "app_id", app[0], "app_name", app[1], "app_icon", base + "/img/app_" + app[0] + ".png",
                "download_link", base + "/download/" + app[2] + ".apk", "remark", app[3], "schema", "",
                "package_name", app[2], "uts", uts);
    }
}
