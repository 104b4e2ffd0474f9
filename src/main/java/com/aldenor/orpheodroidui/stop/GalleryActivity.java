package com.aldenor.orpheodroidui.stop;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidmodel.tourml.Tour;
import com.aldenor.orpheodroidui.OrpheoTextView;
import com.aldenor.orpheodroidui.menu.MenuActivity;
import com.aldenor.orpheodroidutils.slideshow.Image;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

/**
 * A stop's images with their legend in a sliding panel. The stop of the current tour is the one
 * whose id is the intent's MenuActivity.EXTRA_STOP_ID; subclasses set up the views in
 * initStopActivity.
 */
public abstract class GalleryActivity extends Activity {

    protected Tour mTour;
    protected Stop mStop;
    protected List<Image> images;

    protected SlidingUpPanelLayout slidingUpPanelLayout;
    protected RelativeLayout slidingContent;
    protected OrpheoTextView slidingContentDescription;
    protected ImageView slidingContentImage;
    protected ScrollView slidingContentScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStopActivity(savedInstanceState);
    }

    protected void initStopActivity(Bundle savedInstanceState) {
        mTour = TourMLManager.getInstance().getCurrentTour();
        mStop = TourMLManager.getInstance().getStop(getIntent().getStringExtra(MenuActivity.EXTRA_STOP_ID));
    }

    /**
     * Shows the legend of that image; the panel is hidden when it has none. The panel state is
     * set once the new text is laid out.
     */
    protected void updateDescription(int position) {
        String description = position < images.size() ? images.get(position).description : null;
        slidingContentDescription.setText(description);
        SlidingUpPanelLayout.PanelState state = TextUtils.isEmpty(description)
                ? SlidingUpPanelLayout.PanelState.HIDDEN : SlidingUpPanelLayout.PanelState.COLLAPSED;
        slidingContentDescription.post(() -> updateSlidingUpPanelState(state, true));
    }

    /**
     * The panel slides to the state once laid out; the library has no way to skip the animation.
     */
    protected void updateSlidingUpPanelState(SlidingUpPanelLayout.PanelState value, boolean animate) {
        slidingUpPanelLayout.setPanelState(value);
    }

    public abstract void finishActivity();

    public abstract void pause();

    public abstract void resume();
}
