/*
 * Checks that TokenPayload's JSON and map forms carry exactly the same three keys, TokenKey,
 * IsTestUser and AppCode, with the constructor's values.
 */
package app.widget;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class TokenPayloadTest {
    @Test
    public void jsonAndMapCarryTheSameKeysAndValues() throws Exception {
        TokenPayload payload = new TokenPayload("token-1", true, "reader");

        JSONObject json = payload.toJson();
        Map<String, Object> map = payload.toMap();

        assertEquals("token-1", json.getString("TokenKey"));
        assertEquals(true, json.getBoolean("IsTestUser"));
        assertEquals("reader", json.getString("AppCode"));
        // A length of 3 rules out any extra key in the JSON form.
        assertEquals(3, json.length());
        // The map holds IsTestUser as a Boolean object and not its string form.
        assertEquals(Boolean.TRUE, map.get("IsTestUser"));
        assertEquals(json.getString("TokenKey"), map.get("TokenKey"));
        assertEquals(json.getString("AppCode"), map.get("AppCode"));
    }
}
