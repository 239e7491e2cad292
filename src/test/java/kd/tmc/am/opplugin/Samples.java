package kd.tmc.am.opplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import kd.bos.form.plugin.impt.PluginHost;

/** Reads the sample inputs of examples/ and runs them, or their data with other rows, through PluginHost. */
final class Samples {

    static JSONObject load(String name) throws IOException {
        return JSON.parseObject(Files.readString(Path.of("examples", name + ".json")));
    }

    /** The sample's first row, with the given fields replaced. */
    static JSONObject row(String name, Object... fields) throws IOException {
        JSONObject row = load(name).getJSONArray("rows").getJSONObject(0);
        for (int i = 0; i < fields.length; i += 2) {
            row.put((String) fields[i], fields[i + 1]);
        }
        return row;
    }

    static PluginHost.Result run(JSONObject input, JSONObject... rows) throws ReflectiveOperationException {
        JSONArray rowArray = new JSONArray();
        Collections.addAll(rowArray, rows);
        input.put("rows", rowArray);
        return PluginHost.run(input);
    }
}
