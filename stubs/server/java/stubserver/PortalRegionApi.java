// Stand-in server: the portal API's region dictionary (:8002 /api/available_cities), read from seed/regions.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * POST /api/available_cities (region_id): the regions under region_id in which the portal's
 * services are offered (the home tab's region choice), as a list of
 * {id, parentId, code, name, shortName}.
 */
public class PortalRegionApi implements Api {

    private static JsonArray regions;

    /** The whole seed dictionary, loaded once; other handlers may read it. */
    public static synchronized JsonArray regions() {
        if (regions == null) {
            regions = JsonParser.parseString(Http.seed("regions.json")).getAsJsonArray();
        }
        return regions;
    }

    @Override
    public Object handle(Req req) {
        if (!req.path.equals("/api/available_cities")) {
            return null;
        }
        String parent = req.param("region_id");
        if (parent == null || parent.isEmpty()) {
            return Http.fail(-1, "region_id");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : regions()) {
            if (parent.equals(e.getAsJsonObject().get("parentId").getAsString())) {
                out.add(e);
            }
        }
        return Http.ok(out);
    }
}
