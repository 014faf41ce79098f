/*
 * Groups Child rows under an id and title and works out its checked state from them on each call,
 * so no group flag can drift out of step. getChildren hands out the live list, so changes made
 * through it change the group.
 */
package cn.gov.zenvimex.portal.mode.jsqynb;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of checklist rows (SeletListAdapter); the group counts as checked when all its rows are.
 */
public class Group2 implements Serializable {
    private String id;
    private String title;
    private ArrayList<Child> children = new ArrayList<Child>();

    public Group2(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void addChildrenItem(Child child) {
        children.add(child);
    }

    public ArrayList<Child> getChildren() {
        return children;
    }

    public Child getChildItem(int index) {
        return children.get(index);
    }

    public int getChildrenCount() {
        return children.size();
    }

    public boolean getChecked() {
        // No rows means unchecked. With rows, a single unchecked one, e.g. one of three, makes the
        // group false.
        if (children.isEmpty()) {
            return false;
        }
        for (Child child : children) {
            if (!child.getChecked()) {
                return false;
            }
        }
        return true;
    }
}
