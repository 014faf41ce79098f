/*
 * Supplies a ViewPager with one ImageView per path, created when a page is needed and removed when
 * it is dropped; the page key is the view itself.
 */
package cn.gov.zenvimex.portal.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * One page per image (ID card sides), loaded from the given paths.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private String[] paths;

    public ImagePagerAdapter(Context context, String[] paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths != null ? paths.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the ImageView, so identity is the test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Both Glide caches are skipped, so each time a page is created the image is read again
        // from its path.
        Glide.with(context).load(paths[position]).diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(imageView);
        // The page fills the pager, and FIT_CENTER keeps the whole image visible.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem created for this position.
        container.removeView((View) object);
    }
}
