// Part of the WA backend stand-in (see BackendServer): invites. It keeps the invite records it is
// sent and rewards an invitee's install or event only when an invite on that platform names them:
// by a platform account bound to the invitee's WA user, by that user id, or (for an install) by
// the invite's request id.
package backend;

import static backend.BackendServer.empty;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class Invites implements BackendServer.Area {
    private final Users users;
    private final List<Map<String, String>> invites = new ArrayList<>();

    Invites(Users users) {
        this.users = users;
    }

    @Override
    public JSONObject answer(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/v2/create_invite.do":
                if (empty(p.get("userId")) || empty(p.get("requestId")) || empty(p.get("inviteeIds"))) {
                    return fail(400, "userId, requestId and inviteeIds required");
                }
                invites.add(p);
                return ok();
            case "/v2/invite_install.do":
            case "/v2/invite_reward.do":
                return named(p) ? ok() : fail(400, "No invite names user " + p.get("inviteeUserId"));
            default:
                return null;
        }
    }

    private boolean named(Map<String, String> p) {
        String platform = p.getOrDefault("platform", "");
        List<String> invitee = users.accounts(platform, p.get("inviteeUserId"));
        invitee.add(p.get("inviteeUserId"));
        List<String> requests = Arrays.asList(p.getOrDefault("inviteIds", "").split(","));
        for (Map<String, String> invite : invites) {
            if (platform.equals(invite.get("platform"))) {
                if (requests.contains(invite.get("requestId"))) {
                    return true;
                }
                for (String id : invite.get("inviteeIds").split(",")) {
                    if (invitee.contains(id.trim())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
