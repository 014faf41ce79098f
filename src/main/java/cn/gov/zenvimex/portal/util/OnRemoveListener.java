package cn.gov.zenvimex.portal.util;

/**
 * Adapters report the position of the row whose delete button was tapped; the screen removes it.
 */
public interface OnRemoveListener {
    void onRemoveItem(int position);
}
