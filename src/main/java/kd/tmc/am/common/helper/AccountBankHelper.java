/*
 * Reads the stored bank accounts (bd_accountbanks).
 */
package kd.tmc.am.common.helper;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

public class AccountBankHelper {

    /**
     * @param bankAcctId 银行账户id
     * @Desc: 银行账户的币别id
     */
    public static Set<Long> getCurrencyPks(long bankAcctId) {
        QFilter idFilter = new QFilter("id", "=", bankAcctId);
        // Loads the account by its id with only the id and currency fields.
        DynamicObject bankAcct = TmcDataServiceHelper.loadSingle("bd_accountbanks", "id,currency", idFilter.toArray());
        Set<Long> currencyPks = new HashSet<>();
        // Currency is a multi-value field; the set collapses duplicate ids and stays empty when no
        // currency is set.
        for (DynamicObject currency : bankAcct.getDynamicObjectCollection("currency")) {
            currencyPks.add(currency.getLong("id"));
        }
        return currencyPks;
    }
}
