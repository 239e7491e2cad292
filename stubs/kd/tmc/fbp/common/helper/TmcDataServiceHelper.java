/*
 * Stand-in for the platform's treasury data service: loads the matching records of the host
 * store, whole.
 */
package kd.tmc.fbp.common.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.HostStore;

public class TmcDataServiceHelper {

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return HostStore.find(entity, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(String entity, String fields, QFilter[] filters) {
        List<DynamicObject> found = HostStore.find(entity, filters);
        return found.isEmpty() ? null : found.get(0);
    }
}
