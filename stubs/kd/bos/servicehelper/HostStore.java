/*
 * Part of the platform stand-in: the in-memory store that the runner fills from its input, in
 * place of the platform's database, parameters and signed-in user.
 */
package kd.bos.servicehelper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Each fill replaces all static state; an absent entity or org then yields an empty result, and
 * input without a user leaves the user id null.
 */
public class HostStore {

    private static JSONObject data = new JSONObject();
    private static JSONObject params = new JSONObject();
    private static Long userId;

    public static void fill(JSONObject input) {
        data = input.containsKey("data") ? input.getJSONObject("data") : new JSONObject();
        params = input.containsKey("params") ? input.getJSONObject("params") : new JSONObject();
        userId = input.getLong("user");
    }

    public static List<DynamicObject> find(String entity, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        JSONArray records = data.containsKey(entity) ? data.getJSONArray(entity) : new JSONArray();
        for (int i = 0; i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (Arrays.stream(filters).allMatch(filter -> filter.test(record))) {
                found.add(new DynamicObject(record));
            }
        }
        return found;
    }

    public static JSONObject getParams(long orgId) {
        JSONObject orgParams = params.getJSONObject(String.valueOf(orgId));
        return orgParams == null ? new JSONObject() : orgParams;
    }

    public static Long getUserId() {
        return userId;
    }
}
