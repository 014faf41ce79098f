/*
 * Checks the selection screens the section editors open: a dictionary picker chosen by a type
 * extra, the shareholder-type list with its search filter both with and without a reachable
 * server, a multi-select for contribution forms, and the date popup. Picks are made by clicking
 * list items and read back from the result Intent each screen sets, under Value and ValueId or
 * dictValue and dictValueId.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.mode.SelectType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static cn.com.zennelia.annual.AnnualTestSupport.answered;
import static cn.com.zennelia.annual.AnnualTestSupport.server;
import static cn.com.zennelia.annual.AnnualTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The pickers the section editors rest on: dictionaries, shareholder types, contribution forms, dates. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Before
    public void setUp() {
        server();
    }

    private static SelectTypeActivity_ picker(String type) {
        // The type extra names which dictionary the picker lists.
        return Robolectric.buildActivity(SelectTypeActivity_.class, new Intent().putExtra("type", type)).setup().get();
    }

    /**
     * Clicks the item at position, passing it as both position and id, and returns the result the
     * picker set.
     */
    private static Intent pick(SelectTypeActivity_ picker, int position) {
        ListView list = picker.findViewById(R.id.select_type_list);
        list.performItemClick(null, position, position);
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void dictionaryCodesComeBackWithoutPadding() {
        Intent idCard = pick(picker("ZJLX"), 0);
        assertEquals("身份证", idCard.getStringExtra("Value"));
        assertEquals("1", idCard.getStringExtra("ValueId"));
    }

    @Test
    public void shareholderTypesOfferOnlyTheLeavesAndFilter() {
        SelectTypeActivity_ picker = picker("GGFQRLX");
        ListView list = picker.findViewById(R.id.select_type_list);
        // The list comes from the server, so the test waits for an adapter before reading it.
        waitFor(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((SelectType) list.getAdapter().getItem(i)).getDictValue());
        }
        assertEquals("[事业法人, 社团法人, 内资企业法人, 外资企业法人, 中国公民, 外籍人士]", names.toString());

        ((TextView) picker.findViewById(R.id.et_search)).setText("法人");
        // Filtering on 法人 keeps the four entries containing it; position 2 of those is 内资企业法人,
        // expected back as code 11.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("11", pick(picker, 2).getStringExtra("ValueId"));
    }

    /** Where no server answers, the shareholder-type search box takes typing though no list came. */
    @Test
    public void shareholderTypeSearchTakesTypingThoughNoListCame() {
        System.setProperty("zenvimex.server", "http://127.0.0.1:1");   // nothing answers there
        SelectTypeActivity_ picker = picker("GGFQRLX");
        // After answered(), typing into the search box must not throw, and the list still has no
        // adapter.
        answered();
        ((TextView) picker.findViewById(R.id.et_search)).setText("法人");
        assertEquals(null, ((ListView) picker.findViewById(R.id.select_type_list)).getAdapter());
    }

    @Test
    public void contributionFormsAreMultiSelect() {
        // The data extra makes 实物 come pre-ticked.
        SelectContributiveTypeActivity_ forms = Robolectric.buildActivity(SelectContributiveTypeActivity_.class,
                new Intent().putExtra("data", "实物")).setup().get();
        ExpandableListView list = forms.findViewById(R.id.listView);
        // The list is given a size before clicking; flat positions 1 and 2 below are the first two
        // children of group 0, whose header is position 0.
        list.layout(0, 0, 480, 1600);
        // 货币 is ticked now; 实物 came ticked and is unticked
        list.performItemClick(null, 1, list.getExpandableListAdapter().getChildId(0, 0));
        list.performItemClick(null, 2, list.getExpandableListAdapter().getChildId(0, 1));
        // The right title text confirms, and the result carries only 货币, since 实物 was unticked.
        forms.findViewById(R.id.tx_title_right).performClick();
        Intent result = shadowOf(forms).getResultIntent();
        assertEquals("货币", result.getStringExtra("dictValue"));
        assertEquals("20511", result.getStringExtra("dictValueId"));
    }

    @Test
    public void datePickerWritesTheChosenDay() {
        AddStockRightActivity_ editor = Robolectric.buildActivity(AddStockRightActivity_.class).setup().get();
        // The date field opens a popup whose first child is the DatePicker and second the confirm
        // button.
        editor.findViewById(R.id.CHANGE_DATE).performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout content = (LinearLayout) popup.getContentView();
        ((DatePicker) content.getChildAt(0)).updateDate(2023, 2, 5);
        ((Button) content.getChildAt(1)).performClick();
        // updateDate takes a zero-based month, so 2 is March, shown with two-digit month and day.
        assertEquals("2023年03月05日", ((TextView) editor.findViewById(R.id.CHANGE_DATE)).getText().toString());
    }
}
