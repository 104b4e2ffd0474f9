/*
 * Builds one navigation-bar tab from an icon and a caption, each with an active and an inactive
 * look. Setup methods prepare two tinted icon bitmaps and two text colors, and setTabSelected
 * switches between them by the selection state. The tint colors come from the theme
 * ("theme_tabs_text_color" and "theme_tabs_inactive_color", defaulting to white and gray). Icons
 * can come from a drawable resource, loaded synchronously, or from tour assets, loaded through
 * AssetPresenter callbacks that apply the current selection when done.
 */
package com.aldenor.orpheodroidui.menu.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aldenor.orpheodroidcontroller.managers.theme.ThemeManager;
import com.aldenor.orpheodroidmodel.tourml.Asset;
import com.aldenor.orpheodroidui.FontSize;
import com.aldenor.orpheodroidui.OrpheoTextView;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.presenters.AssetPresenter;
import com.aldenor.orpheodroidutils.ImageFactory;

/**
 * Template to present tab items for navigation bars
 */
public class MenuTabView extends FrameLayout {

    private OrpheoTextView txtTitle;
    private ImageView imgIcon;

    /**
     * Null until a setupTabIcon call has produced them; setTabSelected leaves the shown icon
     * unchanged while the needed one is null.
     */
    private Bitmap activeIcon;
    private Bitmap inactiveIcon;
    /**
     * Used until setupTabText replaces them.
     */
    private int activeTextColor = Color.WHITE;
    private int inactiveTextColor = Color.GRAY;

    public MenuTabView(Context context) {
        super(context);
        init();
    }

    public MenuTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MenuTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this; attaching to this FrameLayout makes the inflated icon and text
     * its children, so findViewById finds them here.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.menu_tab, this, true);
        this.imgIcon = findViewById(R.id.tabsIcon);
        this.txtTitle = findViewById(R.id.tabsText);
        this.txtTitle.setTextSize(FontSize.caption);
    }

    /**
     * If the drawable cannot be turned into a bitmap, both tints stay as they were and the shown
     * icon does not change.
     */
    public void setupTabIcon(int resId) {
        Bitmap tabBitmap = ImageFactory.drawableToBitmap(getContext(), resId);
        if (tabBitmap == null) {
            return;
        }

        int activeColor = ThemeManager.getInstance().getColor("theme_tabs_text_color", Color.WHITE);
        int inactiveColor = ThemeManager.getInstance().getColor("theme_tabs_inactive_color", Color.GRAY);
        activeIcon = ImageFactory.toColorScale(tabBitmap, activeColor);
        inactiveIcon = ImageFactory.toColorScale(tabBitmap, inactiveColor);

        // The inactive tint is shown whatever the selection state is; the next setTabSelected call
        // shows the right one.
        imgIcon.setImageBitmap(inactiveIcon);
    }

    /**
     * The inactive asset is loaded only after the active one, inside its callback, so the icon
     * appears once both tints exist, in the tint of the tab's selection. Without an inactive
     * asset, the active bitmap is tinted with the inactive color.
     */
    public void setupTabIcon(Asset activeBitmapAsset, Asset inactiveBitmapAsset) {
        int activeColor = ThemeManager.getInstance().getColor("theme_tabs_text_color", Color.WHITE);
        int inactiveColor = ThemeManager.getInstance().getColor("theme_tabs_inactive_color", Color.GRAY);

        AssetPresenter presenter = new AssetPresenter();
        presenter.getBitmapFromAsset(getContext(), activeBitmapAsset, activeBitmap -> {
            activeIcon = ImageFactory.toColorScale(activeBitmap, activeColor);
            if (inactiveBitmapAsset != null) {
                presenter.getBitmapFromAsset(getContext(), inactiveBitmapAsset, inactiveBitmap -> {
                    inactiveIcon = ImageFactory.toColorScale(inactiveBitmap, inactiveColor);
                    setTabSelected(isSelected());
                });
            } else {
                inactiveIcon = ImageFactory.toColorScale(activeBitmap, inactiveColor);
                setTabSelected(isSelected());
            }
        });
    }

    public void setupTabText(String tabText, int activeColor, int inactiveColor) {
        this.activeTextColor = activeColor;
        this.inactiveTextColor = inactiveColor;

        // A null or empty title is hidden with GONE, so it takes no space, but the colors are
        // still stored for setTabSelected.
        if (tabText != null && !tabText.isEmpty()) {
            txtTitle.setText(tabText);
        } else {
            txtTitle.setVisibility(GONE);
        }
    }

    public void setTabSelected(boolean isSelected) {
        // The view's own selected state is kept in step, so the icon callbacks can read it back
        // through isSelected() when they reapply the tint.
        setSelected(isSelected);
        int color = isSelected ? activeTextColor : inactiveTextColor;
        txtTitle.setTextColor(color);
        Bitmap icon = isSelected ? activeIcon : inactiveIcon;
        if (icon != null) {
            imgIcon.setImageBitmap(icon);
        }
    }
}
