/*
 * Stand-in for the platform's org permission service: the orgs where a "userperm" record of the
 * host store grants the user that permission item on that app's entity.
 */
package kd.tmc.fbp.common.helper;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.HostStore;

public class TmcOrgDataHelper {

    public static List<Long> getAuthorizedBankOrgId(Long userId, String appId, String entity, String permItem) {
        QFilter filter = new QFilter("user", "=", userId).and(new QFilter("app", "=", appId))
                .and(new QFilter("entity", "=", entity)).and(new QFilter("permitem", "=", permItem));
        return HostStore.find("userperm", filter.toArray()).stream()
                .map(grant -> grant.getLong("org")).distinct().collect(Collectors.toList());
    }
}
