/*
 * Maps two signer kinds to the integer codes 1 and 2, and back.
 */
package cn.gov.zenvimex.portal.mode;

/**
 * 电子签名人类型
 */
public enum SignerType {
    Individual(1),
    Enterprise(2);
    private final int value;

    /**
     * @param value 签名类型
     * @return 签名类型对象
     */
    public static SignerType fromInteger(Integer value) {
        // The Integer argument is unboxed for the comparison, so null throws NullPointerException;
        // an unmatched code such as 3 returns null.
        return value == Individual.value ? Individual :
                value == Enterprise.value ? Enterprise : null;
    }

    SignerType(int value) {
        this.value = value;
    }

    /**
     * value
     * @return int
     */
    public int value() {
        return value;
    }
}
