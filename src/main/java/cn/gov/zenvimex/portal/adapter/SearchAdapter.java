/*
 * Holds no state: its constructor accepts a context, a list of Bean and an int, and stores none of
 * them.
 */
package cn.gov.zenvimex.portal.adapter;

import android.content.Context;

import java.util.List;

import org.androidannotations.annotations.Bean;

public class SearchAdapter{

    public SearchAdapter(Context context, List<Bean> data,
            int searchHistoryItem) {
    }
}
