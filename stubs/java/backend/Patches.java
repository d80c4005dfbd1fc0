// Part of the WA backend stand-in (see BackendServer): hot update. Offers the patch described in
// stubs/data/patch.json to clients with an older patch version (its file's MD5 computed here),
// hands the file to BackendServer to serve, and takes the clients' progress reports.
package backend;

import static backend.BackendServer.number;
import static backend.BackendServer.ok;

import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

final class Patches implements BackendServer.Area {
    private final JSONObject offer = new JSONObject(BackendServer.text("patch.json"));
    private final byte[] file = Files.readAllBytes(new File(BackendServer.DATA, offer.getString("file")).toPath());
    private final String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));

    Patches() throws Exception {
    }

    /** The patch file's bytes if it is named so, else null. */
    byte[] file(String name) {
        return offer.optString("file").equals(name) ? file : null;
    }

    @Override
    public JSONObject answer(String path, Map<String, String> p, String base) throws Exception {
        switch (path) {
            case "/v1/patch/update/check.do":
                if (number(p.get("patchVersion"), 0) >= offer.getInt("patchVersion")) {
                    return ok("upgrated", false, "patchId", offer.getInt("patchId"));
                }
                return ok("upgrated", true, "patchId", offer.getInt("patchId"), "patchVersion", offer.getInt("patchVersion"),
                        "patchEncrypt", md5, "moduleId", offer.getString("moduleId"),
                        "isMandatory", offer.getBoolean("isMandatory"), "downloadUrl", base + "/patch/" + offer.getString("file"));
            case "/v1/patch/update/callback.do":
                return ok();
            default:
                return null;
        }
    }
}
