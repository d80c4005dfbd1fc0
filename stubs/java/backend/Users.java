// Part of the WA backend stand-in (see BackendServer): accounts. Login types, login (one user per
// platform account; a device's guest account is its clientId), token refresh, new accounts,
// binding and unbinding platform accounts, and the platform-to-WA user id mapping. Each login or
// refresh gives the user a new token; only the newest is valid (4014 otherwise), while a refresh
// accepts any token the user was given.
package backend;

import static backend.BackendServer.empty;
import static backend.BackendServer.fail;
import static backend.BackendServer.json;
import static backend.BackendServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Users implements BackendServer.Area {
    /** "platform puserId" → WA user id. */
    private final Map<String, String> bindings = new LinkedHashMap<>();
    /** WA user id → its valid token. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Every token given → WA user id. */
    private final Map<String, String> issued = new HashMap<>();
    private int lastUserId = 100000;

    @Override
    public JSONObject answer(String path, Map<String, String> p, String base) {
        String userId = p.get("userId");
        String platform = p.get("platform");
        switch (path) {
            case "/v2/login_way.do": {
                JSONArray types = new JSONArray();
                for (String type : new String[] {"GUEST", "FACEBOOK", "GOOGLE"}) {
                    types.put(json(new JSONObject(), "platform", type, "logoUrl", ""));
                }
                return ok("size", types.length(), "data", types);
            }
            case "/v2/init.do": {
                String puserId = "GUEST".equals(platform) ? p.get("clientId") : p.get("puserId");
                if (empty(platform) || empty(puserId)) {
                    return fail(400, "platform and puserId required");
                }
                String user = bindings.get(platform + " " + puserId);
                if (user == null) {
                    user = valid(userId, p.get("ghwToken")) ? userId : String.valueOf(++lastUserId);
                    bindings.put(platform + " " + puserId, user);
                }
                return ok("userId", user, "token", issue(user));
            }
            case "/v2/refresh_token.do":
                if (userId == null || !userId.equals(issued.get(p.get("ghwToken")))) {
                    return fail(4014, "Token invalid");
                }
                return ok("userId", userId, "ghwToken", issue(userId));
            case "/v2/new_account.do": {
                String user = String.valueOf(++lastUserId);
                bindings.put("GUEST " + p.get("clientId"), user);
                return ok("userId", user, "token", issue(user));
            }
            case "/v2/binding.do": {
                String puserId = p.get("puserId");
                if (!tokens.containsKey(userId)) {
                    return fail(4014, "Login expired");
                }
                if (empty(platform) || empty(puserId)) {
                    return fail(400, "platform and puserId required");
                }
                String owner = bindings.get(platform + " " + puserId);
                if (owner != null && !owner.equals(userId)) {
                    return fail(4015, "This " + platform + " account is bound to another user");
                }
                bindings.put(platform + " " + puserId, userId);
                return ok("puserId", puserId);
            }
            case "/v2/bind_list.do": {
                if (!valid(userId, p.get("ghwToken"))) {
                    return fail(4014, "Token invalid");
                }
                JSONArray accounts = new JSONArray();
                for (Map.Entry<String, String> binding : bindings.entrySet()) {
                    if (binding.getValue().equals(userId)) {
                        String[] account = binding.getKey().split(" ", 2);
                        accounts.put(json(new JSONObject(), "platform", account[0], "puserId", account[1]));
                    }
                }
                return ok("data", accounts);
            }
            case "/v2/disbind.do": {
                if (!valid(userId, p.get("ghwToken"))) {
                    return fail(4014, "Token invalid");
                }
                if (!bindings.remove(platform + " " + p.get("pUserId"), userId)) {
                    return fail(400, "No such account bound to this user");
                }
                return ok();
            }
            case "/v2/user_list.do": {
                JSONArray users = new JSONArray();
                for (String puserId : p.getOrDefault("puserIds", "").split(",")) {
                    String user = bindings.get(platform + " " + puserId);
                    if (user != null) {
                        users.put(json(new JSONObject(), "puserId", puserId, "userId", user));
                    }
                }
                return ok("data", users);
            }
            default:
                return null;
        }
    }

    /** The platform user ids bound to a WA user on a platform. */
    List<String> accounts(String platform, String userId) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> binding : bindings.entrySet()) {
            if (binding.getValue().equals(userId) && binding.getKey().startsWith(platform + " ")) {
                ids.add(binding.getKey().substring(platform.length() + 1));
            }
        }
        return ids;
    }

    private boolean valid(String userId, String token) {
        return token != null && token.equals(tokens.get(userId));
    }

    private String issue(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(userId, token);
        issued.put(token, userId);
        return token;
    }
}
