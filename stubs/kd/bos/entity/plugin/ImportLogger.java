/*
 * Stand-in for the platform's import logger: keeps the message of each row marked failed, by the
 * row's start index.
 */
package kd.bos.entity.plugin;

import java.util.Map;
import java.util.TreeMap;

public class ImportLogger {

    private final Map<Integer, String> failures = new TreeMap<>();
    private int index;
    private String message;

    public ImportLogger log(int index, String message) {
        this.index = index;
        this.message = message;
        return this;
    }

    public ImportLogger fail() {
        failures.put(index, message);
        return this;
    }

    public Map<Integer, String> getFailures() {
        return failures;
    }
}
