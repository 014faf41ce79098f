/*
 * Read-only description of who signs a task. type picks the case: 1 uses the person fields, 2 uses
 * the entity fields. A missing type reads 0, which matches neither case.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;

/**
 * Who signs a sign task: type 1 a natural person, 2 an enterprise.
 */
public class Signer implements Serializable {
    private int type;
    private String name;
    private String idNumber;
    private String entityName;
    private String entityIdNumber;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getEntityIdNumber() {
        return entityIdNumber;
    }
}
