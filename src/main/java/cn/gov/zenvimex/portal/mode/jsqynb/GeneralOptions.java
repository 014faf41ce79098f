/*
 * A serializable holder for six option lists of StockType, covering investor types, partner types,
 * actual-controller nationality and control mode. Each list starts as an empty ArrayList, so a
 * getter returns a non-null list unless a setter was given null.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投资者等实体类型
 */
public class GeneralOptions implements Serializable {
    /**
     * The fields have package-private access, so code in this package can reach the lists directly
     * without the accessors.
     */
    List<StockType> foreignInvestorsType = new ArrayList<StockType>();// 外国投资者类型
    List<StockType> domesticInvestorsType = new ArrayList<StockType>();// 国内投资者类型
    List<StockType> actuallyControlHumanRaces = new ArrayList<StockType>(); // 实际控制人国（地区）籍
    List<StockType> actualControlMode = new ArrayList<StockType>();// 实际控制方式类型
    List<StockType> domesticPartnerType = new ArrayList<StockType>();
    List<StockType> foreignPartnerType = new ArrayList<StockType>();// 外国合伙人类型

    /**
     * Returns the live list, so adding entries through the returned reference fills this object's
     * options in place.
     */
    public List<StockType> getForeignInvestorsType() {
        return foreignInvestorsType;
    }

    /**
     * Replaces the whole list, dropping the initial empty one; passing null makes the getter
     * return null.
     */
    public void setForeignInvestorsType(List<StockType> foreignInvestorsType) {
        this.foreignInvestorsType = foreignInvestorsType;
    }

    public List<StockType> getDomesticInvestorsType() {
        return domesticInvestorsType;
    }

    public void setDomesticInvestorsType(List<StockType> domesticInvestorsType) {
        this.domesticInvestorsType = domesticInvestorsType;
    }

    public List<StockType> getActuallyControlHumanRaces() {
        return actuallyControlHumanRaces;
    }

    public void setActuallyControlHumanRaces(List<StockType> actuallyControlHumanRaces) {
        this.actuallyControlHumanRaces = actuallyControlHumanRaces;
    }

    public List<StockType> getActualControlMode() {
        return actualControlMode;
    }

    public void setActualControlMode(List<StockType> actualControlMode) {
        this.actualControlMode = actualControlMode;
    }

    public List<StockType> getDomesticPartnerType() {
        return domesticPartnerType;
    }

    public void setDomesticPartnerType(List<StockType> domesticPartnerType) {
        this.domesticPartnerType = domesticPartnerType;
    }

    public List<StockType> getForeignPartnerType() {
        return foreignPartnerType;
    }

    public void setForeignPartnerType(List<StockType> foreignPartnerType) {
        this.foreignPartnerType = foreignPartnerType;
    }
}
