/*
 * Holds two StockType option lists, economicArea and idType. Both are null until set, unlike
 * GeneralOptions, whose lists start empty.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;
import java.util.List;

public class SelectOption implements Serializable {
    private List<StockType> economicArea;
    private List<StockType> idType;

    public List<StockType> getEconomicArea() {
        return economicArea;
    }

    public void setEconomicArea(List<StockType> economicArea) {
        this.economicArea = economicArea;
    }

    public List<StockType> getIdType() {
        return idType;
    }

    public void setIdType(List<StockType> idType) {
        this.idType = idType;
    }
}
