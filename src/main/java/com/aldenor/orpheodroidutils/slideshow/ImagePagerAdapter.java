package com.aldenor.orpheodroidutils.slideshow;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.List;

/**
 * One zoomable page per bitmap; a null bitmap gives an empty page. Scaling is "fit" (the whole
 * image shows, the default) or "crop" (the image fills the page).
 */
public class ImagePagerAdapter extends PagerAdapter {

    private List<Bitmap> bitmaps;
    private final View.OnClickListener clickListener;
    private String imageScalingType = "fit";
    private final SparseArray<SubsamplingScaleImageView> pages = new SparseArray<>();

    public ImagePagerAdapter(List<Bitmap> bitmaps, View.OnClickListener clickListener) {
        this.bitmaps = bitmaps;
        this.clickListener = clickListener;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void setImageScalingType(String imageScalingType) {
        this.imageScalingType = imageScalingType;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SubsamplingScaleImageView page = new SubsamplingScaleImageView(container.getContext());
        page.setMinimumScaleType(imageScalingType.equalsIgnoreCase("crop")
                ? SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP : SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        Bitmap bitmap = bitmaps.get(position);
        if (bitmap != null) {
            // cached: the owner of the bitmaps recycles them, not the page
            page.setImage(ImageSource.cachedBitmap(bitmap));
        }
        page.setOnClickListener(clickListener);
        container.addView(page);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (pages.get(position) == object) {
            pages.remove(position);
        }
    }

    /**
     * Pages are made anew on each notifyDataSetChanged, so that newly downloaded bitmaps show.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void resetScaleImage(int position) {
        SubsamplingScaleImageView page = pages.get(position);
        if (page != null) {
            page.resetScaleAndCenter();
        }
    }
}
