/*
 * Stand-in for the platform's MainEntityType: a form's main entity, listed among its entities
 * under the form id.
 */
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

public class MainEntityType extends EntityType {

    private final Map<String, EntityType> allEntities = new HashMap<>();

    public MainEntityType(String formId) {
        allEntities.put(formId, this);
    }

    public Map<String, EntityType> getAllEntities() {
        return allEntities;
    }
}
