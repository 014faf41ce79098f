/*
 * Holds a titled list of Child entries and works out a group check state from them.
 */
package cn.com.zennelia.annual.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of checkable entries; the group counts as checked when every entry in it is.
 */
public class Group2 implements Serializable {
    private String id;
    private String title;
    private ArrayList<Child> children = new ArrayList<>();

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

    public int getChildrenCount() {
        return children.size();
    }

    public Child getChildItem(int index) {
        return children.get(index);
    }

    /**
     * An empty group reports unchecked; otherwise a single unchecked child makes the group
     * unchecked. Example: children checked and unchecked give false.
     */
    public boolean getChecked() {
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

    /**
     * Sets every child, so a later getChecked returns the same value unless the group is empty.
     */
    public void setChecked(boolean checked) {
        for (Child child : children) {
            child.setChecked(checked);
        }
    }
}
