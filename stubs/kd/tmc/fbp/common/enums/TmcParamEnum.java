/*
 * Stand-in for the platform's treasury parameter enum: the parameter key that the import reads.
 */
package kd.tmc.fbp.common.enums;

public enum TmcParamEnum {
    AM003("am003");

    private final String value;

    TmcParamEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
