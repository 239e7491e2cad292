/*
 * Stand-in for the platform's bank account status enum: the status that the import checks.
 */
package kd.tmc.fbp.common.enums;

public enum BankAcctStatusEnum {
    CLOSED("closed");

    private final String value;

    BankAcctStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
