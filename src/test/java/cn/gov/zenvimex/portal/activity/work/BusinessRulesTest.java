/*
 * Robolectric tests of the 办事 tab's rules. They check that tapping a business row starts the
 * detail screen for its business type, that the message list colours each status code, and that
 * the enterprise name form marks a branch's missing fields and builds its name. Each test builds
 * its own activity or adapter. msg supplies the rows: only the type and status vary, and the other
 * fields are fixed.
 */
package cn.gov.zenvimex.portal.activity.work;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.HomeActivity_;
import cn.gov.zenvimex.portal.activity.declare.EnterpriseDeclare1stActivity_;
import cn.gov.zenvimex.portal.adapter.MSgListAdapter;
import cn.gov.zenvimex.portal.fragment.WorkStateFragment;
import cn.gov.zenvimex.portal.mode.CheckType;
import cn.gov.zenvimex.portal.mode.MsgResults;
import cn.gov.zenvimex.portal.mode.NameDeclarationInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the 办事 jobs rest on: which screen a business opens, the status groups, the form checks. */
@RunWith(RobolectricTestRunner.class)
public class BusinessRulesTest {

    /**
     * The status name is set to the code itself, so each row differs only in businessType and
     * statusCode.
     */
    private static MsgResults msg(String businessType, String statusCode) {
        MsgResults m = new MsgResults();
        m.setBusinessType(businessType);
        m.setStatusCode(statusCode);
        m.setStatusName(statusCode);
        m.setEntityName("某某店");
        m.setCreateTime("1700000000000");
        m.setBusinessName("个体户开业");
        return m;
    }

    @Test
    public void aBusinessOpensTheDetailScreenOfItsType() {
        // Seeds the JSGS preferences with a token whose expiry is 3600000 ms (one hour) from now,
        // before setup() builds the home activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("JSGS", android.content.Context.MODE_PRIVATE).edit().putString("access_token", "t")
                .putString("expiry", String.valueOf(System.currentTimeMillis() + 3600000)).commit();
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        home.findViewById(R.id.neighbour_rb).performClick();   // 办事
        // Runs the main looper's pending work so the fragments added by the tab click exist before
        // the managers are queried.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WorkStateFragment fragment = null;
        android.support.v4.app.Fragment work = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof cn.gov.zenvimex.portal.fragment.WorkFragment).findFirst().get();
        for (android.support.v4.app.Fragment f : work.getChildFragmentManager().getFragments()) {
            // Keeps the WorkStateFragment whose CheckType classify is "1"; if several match, the
            // last one wins, and if none do, fragment stays null and the first ItemCilick call
            // throws.
            if (f instanceof WorkStateFragment && "1".equals(((CheckType) f.getArguments().getSerializable("CheckType")).getClassify())) {
                fragment = (WorkStateFragment) f;
            }
        }
        // Drops intents started during setup, so each getNextStartedActivity below returns only
        // what ItemCilick started.
        shadowOf(home).clearNextStartedActivities();
        // Business type 01 maps to MsgActivity_, 02 to MsgReOffActivity_ and 04 to
        // DeclareActivity_. Each intent must carry classify "1", the same as the chosen fragment.
        String[][] cases = {{"01", MsgActivity_.class.getName()}, {"02", MsgReOffActivity_.class.getName()},
                {"04", DeclareActivity_.class.getName()}};
        for (String[] c : cases) {
            fragment.ItemCilick(msg(c[0], "B"));
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(c[1], next.getComponent().getClassName());
            assertEquals("1", next.getStringExtra("classify"));
        }
        // Type 03 has no detail screen, so nothing is started.
        fragment.ItemCilick(msg("03", "B"));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void statusCodesFallIntoTheirGroups() {
        List<MsgResults> rows = new ArrayList<>();
        // Row i gets status codes.charAt(i) and must show colours[i]; for example, row 2 is "N"
        // and expects #f7b23b.
        String codes = "BLNOZ";
        for (char c : codes.toCharArray()) {
            rows.add(msg("01", String.valueOf(c)));
        }
        MSgListAdapter adapter = new MSgListAdapter(RuntimeEnvironment.getApplication(), rows);
        int[] colours = {Color.parseColor("#2481fa"), Color.parseColor("#18c66c"), Color.parseColor("#f7b23b"),
                Color.parseColor("#51637b"), Color.parseColor("#f05a49")};
        for (int i = 0; i < codes.length(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time.
            TextView state = adapter.getView(i, null, null).findViewById(R.id.msg_state);
            // The status code is the assertion message, so a failure names the row.
            assertEquals(codes.charAt(i) + "", colours[i], state.getCurrentTextColor());
        }
    }

    @Test
    public void aBranchIsNamedAfterItsParentAndNeedsIt() {
        NameDeclarationInfo info = new NameDeclarationInfo();
        info.setAdminMain("03");
        info.setAdminMainName("企业（含内资、外资）");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseDeclare1stActivity_.class)
                .putExtra("nameDeclarationInfo", info);
        EnterpriseDeclare1stActivity_ form = Robolectric.buildActivity(EnterpriseDeclare1stActivity_.class, intent).setup().get();
        // radio2 switches the form to a branch. Only the name and a capital of "0" are typed, and
        // the parent name is left empty.
        form.findViewById(R.id.radio2).performClick();
        ((EditText) form.findViewById(R.id.chinaName)).setText("城东");
        ((EditText) form.findViewById(R.id.nameCapi)).setText("0");
        // Pressing submit with the parent name empty and a capital of "0" turns both of their
        // labels red.
        form.findViewById(R.id.tx_title_right).performClick();
        int red = form.getResources().getColor(R.color.red);
        assertEquals(red, ((TextView) form.findViewById(R.id.parentName_t)).getCurrentTextColor());
        assertEquals(red, ((TextView) form.findViewById(R.id.nameCapi_t)).getCurrentTextColor());
        // A branch takes no 冠名, 行业 or 组织形式 of its own.
        assertTrue(red != ((TextView) form.findViewById(R.id.regionalism_t)).getCurrentTextColor());
        ((EditText) form.findViewById(R.id.parentName)).setText("南京明辉科技有限公司");
        // The corporate name follows the parent field as it is typed: parent + "城东" + "分公司" gives
        // "南京明辉科技有限公司城东分公司", with no second submit.
        assertEquals("南京明辉科技有限公司城东分公司", ((TextView) form.findViewById(R.id.corp_name_input)).getText().toString());
    }
}
