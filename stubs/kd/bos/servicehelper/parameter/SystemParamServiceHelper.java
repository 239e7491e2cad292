/*
 * Stand-in for the platform's parameter service: each org's app parameters from the host store,
 * keyed by the org id as text; an org with none set gets an empty map.
 */
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.HostStore;

public class SystemParamServiceHelper {

    public static Map<String, Map<String, Object>> loadBatchAppParameterByOrgFromCache(AppParam param, List<Long> orgIds) {
        Map<String, Map<String, Object>> byOrg = new HashMap<>();
        for (Long orgId : orgIds) {
            byOrg.put(String.valueOf(orgId), HostStore.getParams(orgId));
        }
        return byOrg;
    }
}
