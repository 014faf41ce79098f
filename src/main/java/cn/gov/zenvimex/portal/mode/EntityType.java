/*
 * Enum whose single constant Gth carries a type code and a detail type code, read through type()
 * and detailType().
 */
package cn.gov.zenvimex.portal.mode;

public enum  EntityType {

    Gth("20","77");

    private final String type;
    private final String detailType;

    EntityType(String type, String detailType){
        this.type = type;
        this.detailType = detailType;
    }
    public String type() {return type;}
    public String detailType() {return detailType;}

}
