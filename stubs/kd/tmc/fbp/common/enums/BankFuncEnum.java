/*
 * Stand-in for the platform's bank-enterprise function enum: the five standard functions.
 */
package kd.tmc.fbp.common.enums;

public enum BankFuncEnum {
    QUERY("query"), PAY("pay"), RECEIPT("receipt"), ECD("ecd"), PROXYINQUIRY("proxyinquiry");

    private final String value;

    BankFuncEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
