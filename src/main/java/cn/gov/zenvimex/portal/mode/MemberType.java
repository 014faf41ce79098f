/*
 * Maps the two member kinds to their string codes and back.
 */
package cn.gov.zenvimex.portal.mode;

public enum MemberType {
    Person("1933"), Family("1934");

    private final String value;

    MemberType(String value) {
        this.value = value;
    }

    /**
     * Returns Person for "1933", Family for "1934", and null for null or any other string, such as
     * "1935". The match is exact, so " 1933" also gives null.
     */
    public static MemberType fromString(String type) {

        MemberType member = null;
        if (type != null) {
            if (Person.value.equals(type)) {
                member = MemberType.Person;
            }
            else if (Family.value.equals(type)) {
                member = MemberType.Family;
            }
        }

        return member;
    }

    public String value() {
        return value;
    }
}
