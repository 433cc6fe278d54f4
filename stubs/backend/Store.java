package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's data, kept in memory: the collections of seed.json (users, gdns = schools,
 * classes, members = a user's role in a school, children, props) plus what requests add, the
 * tokens it issued and the SMS and captcha codes it sent (readable as a phone would read them).
 */
public class Store {
    private final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> smsTokens = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    public Store(JsonObject data) {
        this.data = data;
    }

    /** A store holding the seed data file (backend/seed.json on the class path). */
    public static Store seeded() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("backend/seed.json can't be read", e);
        }
    }

    /** Adds the collections of another data file beside seed.json (an area's own seed data). */
    public void load(String resource) {
        try (InputStream in = Store.class.getResourceAsStream(resource)) {
            JsonObject more = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : more.entrySet()) {
                list(e.getKey()).addAll(e.getValue().getAsJsonArray());
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend/" + resource + " can't be read", e);
        }
    }

    /** A collection of the data, made empty on first use. */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first object of a collection whose field equals value, or null. */
    public JsonObject find(String collection, String field, String value) {
        for (JsonElement e : list(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** A new id: a number, as the app parses ids; kind names what it is for, for the caller's reading. */
    public String newId(String kind) {
        return String.valueOf(nextId++);
    }

    public JsonObject userByTel(String tel) {
        return find("users", "userTel", tel);
    }

    public JsonObject userByToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : find("users", "userId", userId);
    }

    /** Issues a new token for the user. */
    public String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("userId").getAsString());
        return token;
    }

    /** Ends the token's session: logout, account deletion, or an expired login. */
    public void revokeToken(String token) {
        tokens.remove(token);
    }

    /** Sends an SMS code to the phone (keeps it as the phone's last message) and returns it. */
    public String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    /** The last SMS code sent to the phone, as the phone would show it; null if none. */
    public String lastSms(String phone) {
        return smsCodes.get(phone);
    }

    /** True, and the code is used up, when it is the one last sent to the phone. */
    public boolean takeSms(String phone, String code) {
        if (code != null && !code.isEmpty() && code.equals(smsCodes.get(phone))) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    /** A token that proves the phone passed its SMS check. */
    public String issueSmsToken(String phone) {
        String token = UUID.randomUUID().toString();
        smsTokens.put(token, phone);
        return token;
    }

    /** True, and the token is used up, when it was issued for the phone. */
    public boolean takeSmsToken(String token, String phone) {
        if (phone.equals(smsTokens.get(token))) {
            smsTokens.remove(token);
            return true;
        }
        return false;
    }

    public String newCaptcha(String sid) {
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(sid, code);
        return code;
    }

    /** The captcha code last drawn for sid, as the person would read it off the picture. */
    public String captcha(String sid) {
        return captchas.get(sid);
    }

    public boolean takeCaptcha(String sid, String code) {
        if (code != null && code.equals(captchas.get(sid))) {
            captchas.remove(sid);
            return true;
        }
        return false;
    }

    /** The user's schools with the user's roles in each, as the login reply's gdnList. */
    public JsonArray gdnList(String userId) {
        JsonArray out = new JsonArray();
        Map<String, JsonObject> byGdn = new HashMap<>();
        for (JsonElement e : list("members")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.get("userId").getAsString().equals(userId)) {
                continue;
            }
            String gdnId = m.get("gdnId").getAsString();
            JsonObject item = byGdn.get(gdnId);
            if (item == null) {
                JsonObject gdn = find("gdns", "gdnId", gdnId);
                if (gdn == null) {
                    continue;
                }
                item = new JsonObject();
                item.addProperty("gdnId", gdnId);
                item.add("gdnName", gdn.get("gdnName"));
                item.add("gdnLogo", gdn.get("gdnLogo"));
                item.add("roleList", new JsonArray());
                byGdn.put(gdnId, item);
                out.add(item);
            }
            JsonObject role = new JsonObject();
            role.add("roleId", m.get("roleId"));
            role.add("userTargetId", m.get("userTargetId"));
            item.getAsJsonArray("roleList").add(role);
        }
        return out;
    }
}
