// Part of the WA backend stand-in (see BackendServer): the SDK core's paths, that is the online
// config, the install campaign report, tracking events, cache-file uploads and app-wall install
// tracking. The reports are kept as received (BackendServer.received).
package backend;

import static backend.BackendServer.empty;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class Core implements BackendServer.Area {

    @Override
    public JSONObject answer(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/v1/config/client.do":
                return ok("fbSecretKey", "", "afadAppKey", "", "afadChannelId", "", "rycadChannelId", "",
                        "enableExtend", true, "enableHotPatch", true, "reorderLimitTime", 3,
                        "paymentReportTime", 15, "heartbeatIntervalTime", 60,
                        "cpsDownloadUrl", base + "/download/ddtank.apk");
            case "/v1/event/track.do":
                try {
                    new JSONObject(p.getOrDefault("data", ""));
                    return ok();
                } catch (JSONException e) {
                    return fail(400, "data is not an event: " + p.get("data"));
                }
            case "/v1/event/cache.do":
                return empty(p.get("data")) ? fail(400, "data missing") : ok();
            case "/v1/event/install/campaign.do":
            case "/v1/event/install/app_wall_tracking.do":
                return empty(p.get("clientId")) ? fail(400, "clientId missing") : ok();
            default:
                return null;
        }
    }
}
