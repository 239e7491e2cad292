/*
 * Reads the am application parameters of one org.
 */
package kd.tmc.am.common.helper;

import java.util.Collections;
import java.util.Map;

import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class AmParameterHelper {

    /**
     * @param orgId 组织id
     * @param key   参数标识
     * @Desc: 组织的am应用参数是否开启
     */
    public static boolean getAppBoolParameter(long orgId, String key) {
        AppParam param = new AppParam();
        param.setViewType("08");
        // The parameters are read for the am app by its id.
        param.setAppId(AppMetadataCache.getAppInfo("am").getId());
        Map<String, Object> params = SystemParamServiceHelper.loadBatchAppParameterByOrgFromCache(param,
                Collections.singletonList(orgId)).get(String.valueOf(orgId));
        // With no map for the org, or with a value other than "true" in any case (a null value
        // becomes "null"), this gives false; Boolean.TRUE or "TRUE" gives true.
        return params != null && Boolean.parseBoolean(String.valueOf(params.get(key)));
    }
}
