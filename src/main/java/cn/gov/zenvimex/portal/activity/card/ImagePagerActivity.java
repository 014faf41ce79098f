/*
 * Shows a swipeable pager of images: the launching intent's extras supply the string array
 * "imageUrls", which is handed to ImagePagerAdapter, and "position", the page opened first, which
 * defaults to 0.
 */
package cn.gov.zenvimex.portal.activity.card;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.ImagePagerAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_image_pager)
public class ImagePagerActivity extends BaseActivity {
    @ViewById(R.id.pager)
    ViewPager pager;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("证件详情");
        // getExtras() returns null when the intent has no extras, so callers must always send a
        // bundle.
        Bundle bundle = getIntent().getExtras();
        String[] imageUrls = bundle.getStringArray("imageUrls");
        int pagerPosition = bundle.getInt("position", 0);
        pager.setAdapter(new ImagePagerAdapter(this, imageUrls));
        pager.setCurrentItem(pagerPosition);
    }
}
