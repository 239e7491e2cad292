/*
 * Stand-in for the platform's treasury operation validator base: validates each bill and collects
 * the error messages of each bill that fails.
 */
package kd.tmc.fbp.business.validate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public abstract class AbstractTmcBizOppValidator {

    private final Map<DynamicObject, List<String>> errors = new LinkedHashMap<>();

    public Map<DynamicObject, List<String>> validate(List<DynamicObject> bills) {
        for (DynamicObject bill : bills) {
            validate(bill);
        }
        return errors;
    }

    protected abstract void validate(DynamicObject bill);

    protected void addErrorMessage(DynamicObject bill, String message) {
        errors.computeIfAbsent(bill, key -> new ArrayList<>()).add(message);
    }
}
