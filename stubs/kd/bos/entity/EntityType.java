/*
 * Stand-in for the platform's EntityType: the properties of one form entity by name.
 */
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

public class EntityType {

    private final Map<String, Object> properties = new HashMap<>();

    public Map<String, Object> getProperties() {
        return properties;
    }
}
