/*
 * One page of entities, typed with Corpations from the model package rather than this one. total
 * is an int and stays 0 if it was never set.
 */
package cn.gov.zenvimex.portal.mode;

import cn.gov.zenvimex.portal.model.Corpations;
import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's entities (/api/users/entities).
 */
public class CorpsInfo implements Serializable {
    private List<Corpations> content;
    private int total;

    public List<Corpations> getContent() {
        return content;
    }

    public int getTotal() {
        return total;
    }
}
