/*
 * Shows the three result lists of a name check that arrives as the "checkInfo" intent extra:
 * duplicate company names, matched forbidden words and matched trademarks. Each list that is
 * present has its count written as "N条" into its own text view and is bound to its own ListView
 * through a separate CheckWeightAdapter. A null list leaves that section's views as the layout
 * made them.
 */
package cn.gov.zenvimex.portal.activity;

import android.widget.ListView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.CheckWeightAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.NameCheckInfo;
import cn.gov.zenvimex.portal.mode.NameDuplicate;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_check_weight)
public class CheckWeightActivfity extends BaseActivity {

    @ViewById(R.id.listview)
    ListView listview;
    @ViewById(R.id.listview2)
    ListView listview2;
    @ViewById(R.id.listview3)
    ListView listview3;

    @ViewById(R.id.nameDuplicates)
    TextView nameDuplicateSize;

    @ViewById(R.id.matchedForbiddenWords)
    TextView matchedForbiddenWordSize;

    @ViewById(R.id.matchedTrademark)
    TextView matchedTrademarkSize;

    private List<NameDuplicate> nameDuplicates = new ArrayList<>();

    private List<String> result1 = new ArrayList<>();
    private List<String> result2 = new ArrayList<>();
    private List<String> result3 = new ArrayList<>();

    private CheckWeightAdapter checkWeightAdapter;
    private CheckWeightAdapter checkWeightAdapter2;
    private CheckWeightAdapter checkWeightAdapter3;

    private NameCheckInfo checkInfo;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("名称查重结果");
        // The extra is cast to NameCheckInfo, so it must have been put in the intent as that
        // serializable type.
        checkInfo = (NameCheckInfo) this.getIntent().getSerializableExtra("checkInfo");

        if(checkInfo.getNameDuplicates() != null){
            nameDuplicates = checkInfo.getNameDuplicates();
            // Duplicates hold more than a name, but the adapter takes plain strings, so only each
            // entry's corporate name is copied into result1. For example, three duplicates give
            // three rows and the text "3条".
            for (NameDuplicate detail : nameDuplicates) {
                result1.add(detail.getCorpName());
            }
            nameDuplicateSize.setText(nameDuplicates.size() + "条");
            checkWeightAdapter = new CheckWeightAdapter(this, result1);
            listview.setAdapter(checkWeightAdapter);
            checkWeightAdapter.notifyDataSetChanged();
        }

        if(checkInfo.getMatchedForbiddenWords() != null){
            // Forbidden words and trademarks are already string lists, so the list reference from
            // checkInfo is handed straight to its adapter.
            result2 = checkInfo.getMatchedForbiddenWords();
            matchedForbiddenWordSize.setText(result2.size() + "条");
            checkWeightAdapter2 = new CheckWeightAdapter(this, result2);
            listview2.setAdapter(checkWeightAdapter2);
            checkWeightAdapter2.notifyDataSetChanged();
        }

        if(checkInfo.getMatchedTrademark() != null){
            result3 = checkInfo.getMatchedTrademark();
            matchedTrademarkSize.setText(checkInfo.getMatchedTrademark().size() + "条");
            checkWeightAdapter3 = new CheckWeightAdapter(this, result3);
            listview3.setAdapter(checkWeightAdapter3);
            checkWeightAdapter3.notifyDataSetChanged();
        }

    }


}
