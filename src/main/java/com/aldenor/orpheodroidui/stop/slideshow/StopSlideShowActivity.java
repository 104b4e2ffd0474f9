/*
 * Shows a stop's images as a swipeable slideshow with a sliding description panel.
 * initStopActivity binds the views, loadData applies theme and stop settings and installs a pager
 * adapter with no bitmaps, and downloadStopSlideShowAssets then fetches the stop's assets. Each
 * downloaded image's bitmap is stored on the matching Image entry, and initSlideShow refreshes the
 * adapter, indicator and arrows on the UI thread. Every page change goes through onSlideChanged.
 * The gallery_lock_legend stop property keeps the panel collapsed and stops taps from toggling it.
 */
package com.aldenor.orpheodroidui.stop.slideshow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.aldenor.orpheodroidcontroller.download.bg.DownloadAsset;
import com.aldenor.orpheodroidcontroller.download.bg.DownloadAssetHandler;
import com.aldenor.orpheodroidcontroller.download.bg.DownloadManager;
import com.aldenor.orpheodroidcontroller.managers.theme.ThemeManager;
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence;
import com.aldenor.orpheodroidcontroller.persistence.PersistenceHandler;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidmodel.SourceDB;
import com.aldenor.orpheodroidmodel.tourml.Property;
import com.aldenor.orpheodroidui.FontSize;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.managers.VisioguideManager;
import com.aldenor.orpheodroidui.stop.GalleryActivity;
import com.aldenor.orpheodroidutils.ImageFactory;
import com.aldenor.orpheodroidutils.slideshow.Image;
import com.aldenor.orpheodroidutils.slideshow.ImagePagerAdapter;
import com.aldenor.orpheodroidutils.slideshow.ImageViewPager;
import com.sothree.slidinguppanel.ScrollableViewHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StopSlideShowActivity extends GalleryActivity implements SlidingUpPanelLayout.PanelSlideListener {


    /**
     * Intent extra giving the slide index to show once the first image has loaded; 0 when absent.
     */
    public final static String EXTRA_POSITION = "position";
    /**
     * Intent extra that, when present, beats every scaling type worked out from stop properties in
     * loadData.
     */
    public final static String EXTRA_OVERRIDE_IMAGE_SCALING_TYPE = "EXTRA_OVERRIDE_IMAGE_SCALING_TYPE";

    /**
     * Stop property that pins the legend panel collapsed at the description's height and makes
     * slide taps do nothing.
     */
    private static final String PROPERTY_GALLERY_LOCK_LEGEND = "gallery_lock_legend";


    private ImageViewPager mViewPager;
    private CircleIndicator mIndicator;
    private ImageView mBackground;
    private ImageView arrowLeft,arrowRight;
    private Logger LOG = LoggerFactory.getLogger(StopSlideShowActivity.class);
    ImagePagerAdapter imagePagerAdapter;
    private IDataPersistence dataPersistence;
    private String overrideImageScalingType;
    /**
     * These defaults are replaced first by theme values and then by the stop's own properties in
     * loadData, so the stop has the last word.
     */
    private boolean displayBubbles = true;
    private boolean displayArrows = false;
    private boolean shouldLockLegend = false;
    /**
     * Makes initSlideShow move the pager to EXTRA_POSITION only on its first run.
     */
    private boolean startPositionSet = false;

    /**
     * In visioguide mode, when the resource flag is true, losing window focus broadcasts
     * ACTION_CLOSE_SYSTEM_DIALOGS to dismiss whatever system dialog took the focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(VisioguideManager.isVisioguide(this)){
            if(getResources().getBoolean(R.bool.visio_disable_power_button) && !hasFocus){
                Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                sendBroadcast(closeDialog);
            }
        }

    }

    @Override
    public void finishActivity() {
        this.finish();
    }

    @Override
    protected void initStopActivity(Bundle savedInstanceState) {
        super.initStopActivity(savedInstanceState);

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.stop_slideshow);


        // Read before loadData, which uses it to pick the scaling type.
        overrideImageScalingType = getIntent().getStringExtra(StopSlideShowActivity.EXTRA_OVERRIDE_IMAGE_SCALING_TYPE);

        shouldLockLegend = TourMLManager.getInstance().isProperty(this.mStop, PROPERTY_GALLERY_LOCK_LEGEND);

        // Init UI
        mBackground = findViewById(R.id.stop_slideshow_background_imageview);
        mViewPager = findViewById(R.id.stop_slideshow_viewpager);
        mIndicator = findViewById(R.id.stop_slideshow_indicator);

        // These sliding-panel fields are inherited. They must be bound before loadData, which
        // colors them.
        slidingContentDescription = findViewById(R.id.stop_slideshow_sliding_content_textview);
        slidingContentDescription.setTextSize(FontSize.subtitle1);

        slidingUpPanelLayout = findViewById(R.id.stop_slideshow_sliding_panel);
        slidingContent = findViewById(R.id.stop_slideshow_sliding_content);
        slidingContentImage = findViewById(R.id.stop_slideshow_sliding_content_image);
        slidingContentScrollView = findViewById(R.id.stop_slideshow_sliding_content_scroll_view);
        arrowLeft = findViewById(R.id.stop_slideshow_arrow_left);
        arrowRight = findViewById(R.id.stop_slideshow_arrow_right);

        // Needs every view above. It also sets the adapter, which the arrow and page listeners
        // below rely on.
        loadData();

        // Overlaid, the panel draws over the pager instead of shrinking it.
        slidingUpPanelLayout.setOverlayed(true);

        // Lets a drag inside the description scroll view scroll its text rather than move the
        // panel.
        slidingUpPanelLayout.setScrollableView(slidingContentScrollView);
        slidingUpPanelLayout.setScrollableViewHelper(new ScrollableViewHelper());
        slidingUpPanelLayout.addPanelSlideListener(this);

        // The arrows step one slide at a time. onSlideChanged disables each arrow at its end of
        // the list.
        arrowLeft.setOnClickListener(view -> {
            int position = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(position-1);
        });

        arrowRight.setOnClickListener(view -> {
            int position = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(position+1);
        });

        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LOG.debug("onPageSelected position "+position);
                onSlideChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        // ViewPager does not call onPageSelected for the first page, so slide 0 is set up by hand.
        onSlideChanged(0);

        // Started last so that each finished download finds the adapter and listeners in place.
        downloadStopSlideShowAssets();
    }

    private void loadData(){
        dataPersistence = new DataFilesPersistence(this);

        // Uses the slideshow-specific background first and falls back to the gallery background.
        // With neither, the layout's background stays.
        String imageBgUri = ThemeManager.getInstance().getAssetUri("theme_player_slideshow_bg_image");

        if(imageBgUri == null){
            imageBgUri = ThemeManager.getInstance().getAssetUri("theme_gallery_bg_image");
        }

        if(imageBgUri!=null) {
            // Loads asynchronously. A null source or an image that fails to decode leaves the
            // background unchanged.
            dataPersistence.getSourceByUri(imageBgUri, new PersistenceHandler() {
                @Override
                public void onSuccessLoadSource(SourceDB source) {
                    if(source == null){
                        return;
                    }
                    Bitmap bitmap = ImageFactory.createBitmapFromFilePath(StopSlideShowActivity.this, source.getFilePath());
                    if(bitmap!=null) {
                        mBackground.setImageBitmap(bitmap);
                    }
                }
            });
        }

        if(ThemeManager.getInstance().getProperty("theme_gallery_image_description_bg_color") != null){
            slidingContent.setBackgroundColor(ThemeManager.getInstance().getProperty("theme_gallery_image_description_bg_color"));
        }

        if(ThemeManager.getInstance().getProperty("theme_gallery_bg_color") != null){
            slidingUpPanelLayout.setBackgroundColor(ThemeManager.getInstance().getProperty("theme_gallery_bg_color"));
        }

        if(ThemeManager.getInstance().getProperty("theme_gallery_image_description_text_color") != null){
            // The same text color also tints the panel's handle icon.
            slidingContentDescription.setTextColor(ThemeManager.getInstance().getProperty("theme_gallery_image_description_text_color").intValue());

            slidingContentImage.setColorFilter(ThemeManager.getInstance().getProperty("theme_gallery_image_description_text_color").intValue());
        }

        if(ThemeManager.getInstance().getPropertyString("gallery_display_bubbles") != null){
            displayBubbles = Boolean.parseBoolean(ThemeManager.getInstance().getPropertyString("gallery_display_bubbles"));
        }

        if(ThemeManager.getInstance().getPropertyString("gallery_display_arrows") != null){
            displayArrows = Boolean.parseBoolean(ThemeManager.getInstance().getPropertyString("gallery_display_arrows"));
        }

        // Runs after the theme checks, so stop values win. For example, a theme "true" with a stop
        // "no" gives false, because parseBoolean is true only for "true" in any case.
        if(mStop.getPropertySet()!= null && mStop.getPropertySet().getList()!=null){

            for (Property property : mStop.getPropertySet().getList()) {
                if(property.getName().equalsIgnoreCase("gallery_display_bubbles")){
                    displayBubbles = Boolean.parseBoolean(property.getProperty());
                } else if(property.getName().equalsIgnoreCase("gallery_display_arrows")){
                    displayArrows = Boolean.parseBoolean(property.getProperty());
                }
            }
        }

        // Each entry's bitmap starts unset and is filled in as its asset finishes downloading.
        images = TourMLManager.getInstance().getImages(mTour, mStop);

        // Starts with no bitmaps; initSlideShow supplies them after each download.
        imagePagerAdapter = new ImagePagerAdapter(new ArrayList<>(),
                                                  this::onSlideClicked);

        // Precedence runs upward: the stop's scaling type, then fullscreen "true" forcing "crop",
        // then the intent override. So type "fit" with fullscreen "TRUE" gives "crop" unless the
        // intent names another type.
        String scalingType = TourMLManager.getInstance().getProperty(this.mStop, "gallery_image_scaling_type");
        String keepFullScreen = TourMLManager.getInstance().getProperty(this.mStop, "gallery_display_image_fullscreen");

        if(keepFullScreen != null && keepFullScreen.toLowerCase().equals("true")){
            scalingType = "crop";
        }

        if(overrideImageScalingType != null){
            scalingType = overrideImageScalingType;
        }

        // With no type from any source, the adapter keeps its own default.
        if(scalingType != null) {
            imagePagerAdapter.setImageScalingType(scalingType);
        }

        mViewPager.setAdapter(imagePagerAdapter);
    }

    private void downloadStopSlideShowAssets() {
        DownloadManager.getInstance().downloadStopAssets(this, mTour, mStop, dataPersistence, new DownloadAssetHandler() {
            @Override
            public void onDownloadedAsset(DownloadAsset downloadAsset) {
                // Only assets used as "image" are handled, and only the URI of their first source
                // is loaded.
                if (downloadAsset.getAssetRef().getUsage().equals("image")) {
                    if (downloadAsset.getAsset().getSourceList() != null && downloadAsset.getAsset().getSourceList().get(0) != null) {
                        dataPersistence.getSourceByUri(downloadAsset.getAsset().getSourceList().get(0).getUri(), new PersistenceHandler() {
                            @Override
                            public void onSuccessLoadSource(SourceDB source) {
                                if (source == null) return;
                                Bitmap bitmap = ImageFactory.createBitmapFromFilePath(StopSlideShowActivity.this, source.getFilePath());
                                if(bitmap==null){
                                    return;
                                }
                                // Every Image whose id matches the asset id gets this bitmap.
                                for (Image image : images) {
                                    if (image.id.equals(downloadAsset.getAsset().getId()))
                                        image.bitmap = bitmap;
                                }
                                // initSlideShow is rerun for each finished image and posted to the
                                // UI thread because it touches views.
                                runOnUiThread(()-> initSlideShow());

                            }
                        });
                    }
                }
            }

            // Nothing happens when a download starts.
            @Override
            public void onStartDownload() {

            }
        });
    }

    /**
     * Rebuilds the whole bitmap list in images order each time. Images still downloading add null
     * entries, so the slide count stays equal to images.size().
     */
    private void initSlideShow(){
        List<Bitmap> bitmapList = new ArrayList<>();
        for (Image image : images) {
            bitmapList.add(image.bitmap);
        }

        imagePagerAdapter.setBitmaps(bitmapList);
        imagePagerAdapter.notifyDataSetChanged();

        // Indicator and arrows appear only with two or more images and their setting on. INVISIBLE
        // keeps their layout space.
        if(images.size() > 1 && displayBubbles) {
            mIndicator.setViewPager(mViewPager);
        } else {
            mIndicator.setVisibility(View.INVISIBLE);
        }
        if(images.size() > 1 && displayArrows) {
            arrowLeft.setVisibility(View.VISIBLE);
            arrowRight.setVisibility(View.VISIBLE);
        } else {
            arrowLeft.setVisibility(View.INVISIBLE);
            arrowRight.setVisibility(View.INVISIBLE);
        }

        // This runs after every downloaded image, but only the first one moves the pager to the
        // requested start position (0 if none was given), so later ones keep the slide shown.
        if (!startPositionSet) {
            mViewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
            startPositionSet = true;
        }

    }

    /**
     * Worked example with 3 images: position 0 disables only the left arrow, and position 2 (3 -
     * 1) disables only the right arrow.
     */
    protected void onSlideChanged(int position){
        updateDescription(position);

        // Guards against views or the adapter not yet being bound.
        if(arrowLeft!=null && arrowRight!=null) {
            arrowLeft.setEnabled(position != 0);
            arrowRight.setEnabled(position != images.size() - 1);
        }

        if(imagePagerAdapter!=null) {
            // Resets the scaling of the slide now shown.
            imagePagerAdapter.resetScaleImage(position);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // [GOOGLE FIREBASE]
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Reports the slideshow screen to Firebase Analytics on every resume, with the same string
        // as both screen name and class override.
        firebaseAnalytics.setCurrentScreen(this, this.getResources().getString(R.string.analytics_screen_poi_slideshow), this.getResources().getString(R.string.analytics_screen_poi_slideshow));
        // [/GOOGLE FIREBASE]
    }

    /**
     * Both pause and resume override inherited hooks and deliberately do nothing here.
     */
    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }


    /**
     * Recycles every downloaded bitmap after super; none may be drawn again afterwards.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if (images != null)
        {
            for (Image image : images)
            {
                if (image.bitmap != null)
                {
                    image.bitmap.recycle();
                }
            }
        }
    }

    /**
     * Tap handler given to the adapter. Only INVISIBLE counts as hidden, so VISIBLE or GONE
     * content becomes INVISIBLE.
     */
    protected void onSlideClicked(View view) {
        if (shouldLockLegend) {
            return;
        }
        if (slidingContent.getVisibility() == View.INVISIBLE) {
            slidingContent.setVisibility(View.VISIBLE);
        } else {
            slidingContent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When locked, the requested state and animation are ignored. The panel height is set to the
     * description view's current height, which is 0 before layout, and the panel is collapsed
     * without animation.
     */
    @Override
    protected void updateSlidingUpPanelState(SlidingUpPanelLayout.PanelState value, boolean animate) {
        if (shouldLockLegend) {
            slidingUpPanelLayout.setPanelHeight(slidingContentDescription.getHeight());
            super.updateSlidingUpPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED, false);
        } else {
            super.updateSlidingUpPanelState(value, animate);
        }
    }

    /**
     * Checks the layout's current state rather than newState. Expanded flips the handle icon 180
     * degrees. Collapsed restores it and scrolls the text back to the top, so the next expansion
     * starts at the top. Other states change nothing.
     */
    @Override
    public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        if(slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingContentImage.setRotation(180);
        } else if(slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            slidingContentImage.setRotation(0);
            slidingContentScrollView.scrollTo(0, 0);
        }
    }

    /**
     * Slide offsets are not used.
     */
    @Override
    public void onPanelSlide(View view, float v) {

    }
}
