/*
 * Shows a stop as a popup: the "popup_description_text" property is rendered as HTML in a
 * transparent WebView, "popup_background_color" colors the layout, and an image comes from the
 * stop's asset references. onCreateView does all the loading at once; asset references are matched
 * by id against the tour's asset list, and the first source of each match is loaded through the
 * persistence layer. The close button asks the hosting activity to close the topmost popup, while
 * the action bar, refresh and clear hooks are left empty.
 */
package com.aldenor.orpheodroidui.menu.fragments.popup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldenor.orpheodroidcontroller.persistence.PersistenceHandler;
import com.aldenor.orpheodroidmodel.SourceDB;
import com.aldenor.orpheodroidmodel.tourml.Asset;
import com.aldenor.orpheodroidmodel.tourml.AssetRef;
import com.aldenor.orpheodroidmodel.tourml.Property;
import com.aldenor.orpheodroidui.FontSize;
import com.aldenor.orpheodroidui.OrpheoApplication;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.menu.IMenuActivityCallback;
import com.aldenor.orpheodroidui.menu.MenuFragment;
import com.aldenor.orpheodroidutils.ImageFactory;
import com.aldenor.orpheodroidutils.StringFormat;

public class StopPopupFragment extends MenuFragment {

    private ImageView image;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.stop_popup, container, false);

        RelativeLayout layout = view.findViewById(R.id.stop_popup_layout);
        ImageView closeButton = view.findViewById(R.id.stop_popup_close);
        image = view.findViewById(R.id.stop_popup_imageview);
        WebView webview = view.findViewById(R.id.stop_popup_webview);
        // Setting a plain WebViewClient makes links open inside this WebView instead of an
        // external browser.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);


        if (mStop.getPropertySet() != null && mStop.getPropertySet().getList() != null)
            for (Property property : mStop.getPropertySet().getList()) {
                // Names match without regard to case; if a name appears twice, each occurrence
                // reloads the WebView and the later one stays visible.
                if (property.getName().equalsIgnoreCase("popup_description_text")) {
                    String html = StringFormat.embbedHTMLString(property.getProperty(), (int) FontSize.body1.getSize(),
                            getContext().getResources().getDimensionPixelSize(R.dimen.webviewPadding), getContext());
                    if (OrpheoApplication.isDebugModeEnabled)
                        html = FontSize.body1.toString();
                    webview.loadDataWithBaseURL("file://" + getContext().getExternalFilesDir(null), html, "text/html", "utf-8", null);
                    // The transparent WebView lets the layout's popup background color show
                    // through.
                    webview.setBackgroundColor(Color.TRANSPARENT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                if (property.getName().equalsIgnoreCase("popup_background_color")) {
                    // Parsed as a signed decimal ARGB integer, e.g. "-16777216" is 0xFF000000,
                    // opaque black.
                    layout.setBackgroundColor(Integer.parseInt(property.getProperty()));
                }

            }

        // Every asset reference is compared with every tour asset, so each match starts its own
        // load. Each loaded bitmap replaces the previous one in the single ImageView, and the last
        // callback to finish decides the image.
        if (mStop.getAssetRefList() != null) {
            for (AssetRef assetRef : mStop.getAssetRefList()) {
                for (Asset asset : mTour.getAssetList()) {
                    if (assetRef.getId().equals(asset.getId())) {
                        // Only the first source of a matched asset is used, so each matched asset
                        // needs at least one source.
                        dataPersistence.getSourceByUri(asset.getSourceList().get(0).getUri(), new PersistenceHandler() {
                            @Override
                            public void onSuccessLoadSource(SourceDB source) {
                                if (source != null) {
                                    Bitmap bm = ImageFactory.createBitmapFromFilePath(getContext(), source.getFilePath());
                                    if (bm != null)
                                        image.setImageBitmap(bm);
                                }
                            }
                        });
                    }
                }
            }
        }

        closeButton.setOnClickListener(this::onCloseClicked);

        return view;
    }

    private void onCloseClicked(View v) {
       // A null activity also fails instanceof, so a click after detaching does nothing.
       if (!(getActivity() instanceof IMenuActivityCallback)) return;

        IMenuActivityCallback iMenu = (IMenuActivityCallback)getActivity();
        iMenu.closeLastPopUpFragment();

    }

    /**
     * The popup leaves the action bar unchanged.
     */
    @Override
    protected void updateActionBar() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void clear() {

    }

    @Override
    public void refresh() {

    }
}
