// Stand-in server: the portal API's dictionaries for the forms' pickers (:8002 /api/dictionaries/...), read from seed/dictionaries.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * POST /api/dictionaries/NAME, loaded by the home tab into the app's dictionary cache:
 * select_types (nations, educationLevels, employmentStatus, politicalRoles, houseOwnership,
 * hourseUsages, personalIdTypes, investorTypes, investmentCurrencys, businessSitePropertyTypes: lists
 * of {id, name}), operate_types (PersonnelType, CompositionForm: lists of {valueId, value};
 * DictCorpType) and reoff_info (closeReasons: {id, name}; changeableItems).
 */
public class PortalDictionaryApi implements Api {

    public static final String PREFIX = "/api/dictionaries/";

    private static JsonObject dictionaries;

    /** The seed dictionaries, loaded once. */
    public static synchronized JsonObject dictionaries() {
        if (dictionaries == null) {
            dictionaries = JsonParser.parseString(Http.seed("dictionaries.json")).getAsJsonObject();
        }
        return dictionaries;
    }

    @Override
    public Object handle(Req req) {
        JsonElement dictionary = dictionaries().get(req.path.substring(PREFIX.length()));
        return dictionary == null ? null : Http.ok(dictionary);
    }
}
