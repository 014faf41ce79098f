/*
 * Shows the "办事" page as two swipeable tabs, in progress and completed, each backed by a
 * WorkStateFragment. createView sets the title and the indicator theme and then builds the pager.
 * The adapter creates both page fragments up front in the child fragment manager and shows or
 * hides them as the pager moves. The TabPageIndicator takes its tab titles and count from that
 * adapter.
 */
package cn.gov.zenvimex.portal.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseFragment;
import cn.gov.zenvimex.portal.mode.CheckType;
import cn.gov.zenvimex.portal.widget.viewpagerindicator.TabPageIndicator;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_search)
public class WorkFragment extends BaseFragment {

    @ViewById(R.id.viewPager)
    ViewPager viewPager;

    @ViewById(R.id.tabPageIndicator)
    TabPageIndicator tabPageIndicator;

    /**
     * Returns the generated subclass, which binds viewPager and tabPageIndicator before createView
     * runs.
     */
    public static WorkFragment_ getInstance() {
        WorkFragment_ homeFragment = new WorkFragment_();
        return homeFragment;
    }

    @AfterViews
    void createView() {
        setTitleText("办 事");
        //设置TabPageIndicator属性
        getActivity().setTheme(R.style.Theme_PageIndicatorDefaults);
        setViewPagerIndicate();
    }

    //加载VIewPager显示类
    void setViewPagerIndicate() {
        List<CheckType> list = new ArrayList<>();
        // Each CheckType pairs a tab title with a code, and the list index is also passed to the
        // page fragment.
        list.add(new CheckType("进行中", "1"));
        list.add(new CheckType("已完成", "2"));

        if(list==null || list.size()==0){
            return;
        }
        // The adapter uses this fragment's child fragment manager, so these page fragments belong to
        // this fragment rather than to the activity.
        FragmentPagerAdapter adapter = new ViewPagerIndicatorAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // The adapter is set before the indicator is attached, since the indicator reads titles
        // and count from it.
        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.notifyDataSetChanged();
    }

    //页面的viewPager显示类
    class ViewPagerIndicatorAdapter extends FragmentPagerAdapter {

        /**
         * Filled once in the constructor with one fragment per type in list order, so getItem
         * returns the same instance for a position every time.
         */
        public List<WorkStateFragment> fragmentList = new ArrayList<>();
        //FragmentManager对象
        public FragmentManager fm;
        private List<CheckType> informationTypeList;

        public ViewPagerIndicatorAdapter(FragmentManager fm, List<CheckType> informationTypeList) {
            super(fm);
            this.fm = fm;
            this.informationTypeList = informationTypeList;
            for (int i = 0; i < informationTypeList.size(); i++) {
                WorkStateFragment fragment = WorkStateFragment.newInstance(informationTypeList.get(i),i);
                fragmentList.add(fragment);

            }
        }

        @Override
        public Fragment getItem(int position) {
            WorkStateFragment fragment = fragmentList.get(position);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position in range, e.g. position 3 with two types gives index
            // 1, "已完成".
            return informationTypeList != null && informationTypeList.size() > 0 ? informationTypeList.get(position % informationTypeList.size()).getName() : "";
        }

        @Override
        public int getCount() {
            return informationTypeList.size();
        }

        @Override
        public Fragment instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            //显示当前fragment
            fm.beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Instead of calling super, which would detach the page, the fragment is only hidden,
            // so its state survives until instantiateItem shows it again.
            Fragment fragment = fragmentList.get(position);
            fm.beginTransaction().hide(fragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause for the statistics service to pair the
        // events.
        StatService.onPageStart(context, "办事");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(context, "办事");
    }
}
