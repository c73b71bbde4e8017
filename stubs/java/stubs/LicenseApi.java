// Stands in for the licence API on both hosts (api.license-primary.example and
// api.license-backup.example). It knows no key, so every activation is refused: 400 for a request
// that is not a well-formed key and device code, 404 (unknown key) for every other.
package stubs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LicenseApi {
    static Net.Reply handle(String method, String path, String body) {
        if (!path.equals("/v1/cmp/activate")) return Net.notFound();
        if (!method.equals("POST")) return Net.json(405, "{\"error\":\"method not allowed\"}");
        String key = field(body, "key"), device = field(body, "device");
        if (key == null || !key.matches("[A-Z0-9]{16}") || device == null || !device.matches("[A-Z0-9]{6}"))
            return Net.json(400, "{\"error\":\"invalid request\"}");
        return Net.json(404, "{\"error\":\"unknown key\"}");
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
