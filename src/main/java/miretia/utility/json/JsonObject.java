package miretia.utility.json;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * A parsed JSON object whose values are read by key.
 */
public class JsonObject {
    private JsonValue value;

    public JsonObject(String json) {
        value = new JsonReader().parse(json);
    }

    public String getString(String key) {
        return value.getString(key);
    }
}
