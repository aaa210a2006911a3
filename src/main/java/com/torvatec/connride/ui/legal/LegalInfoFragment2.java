package com.torvatec.connride.ui.legal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.torvatec.connride.StringRes;
import com.torvatec.connride.StyleRes;
import com.torvatec.connride.databinding.LegalFragmentBinding;
import com.torvatec.connride.engine.analytics.AnalyticsEngine;
import com.torvatec.connride.event.events.analytics.AnalyticsMessage;
import com.torvatec.connride.persistence.settings.AppSettings;
import com.torvatec.connride.ui.activity.ActivityFragment;
import com.torvatec.connride.ui.dialog.PopupDialogFragment;
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer;
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment;
import com.torvatec.connride.utils.ViewHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import kotlin.io.TextStreamsKt;

import org.koin.java.standalone.KoinJavaComponent;

public class LegalInfoFragment2 extends TabChildToolbarFragment {
    private static final Logger logger = Logger.getLogger("LegalInfoFragment");

    private LegalFragmentBinding binding;

    /**
     * Each shorter overload passes false for the flags it leaves out.
     */
    public static LegalInfoFragment2 newInstance(@NonNull final String title,
                                                @NonNull final String assetFileName,
                                                final boolean showCheckbox) {
        return newInstance(title, assetFileName, showCheckbox, false);
    }

    public static LegalInfoFragment2 newInstance(@NonNull final String title,
                                                @NonNull final String assetFileName,
                                                final boolean showCheckbox, final boolean xInTitle) {
        return newInstance(title, assetFileName, showCheckbox, xInTitle, false);
    }

    public static LegalInfoFragment2 newInstance(@NonNull final String title,
                                                @NonNull final String assetFileName,
                                                final boolean showCheckbox, final boolean xInTitle,
                                                boolean hideTabbar) {
        return newInstance(title, assetFileName, showCheckbox, xInTitle, hideTabbar, false);
    }

    public static LegalInfoFragment2 newInstance(@NonNull final String title,
                                                @NonNull final String assetFileName,
                                                final boolean showCheckbox, final boolean xInTitle,
                                                boolean hideTabbar, boolean closeWithoutAnimation) {
        // Prepare the arguments for the fragment.
        Bundle arguments = new Bundle();
        // These keys must match the ones read back in onViewCreated, onTabShown, closeFragment and
        // getHtmlContent.
        arguments.putString("title", title);
        arguments.putString("html_asset_file_name", assetFileName);
        arguments.putBoolean("show_checkbox", showCheckbox);
        arguments.putBoolean("x_in_title", xInTitle);
        arguments.putBoolean("hide_tabbar", hideTabbar);
        arguments.putBoolean("close_without_animation", closeWithoutAnimation);

        LegalInfoFragment2 f = new LegalInfoFragment2();
        f.setArguments(arguments);
        return f;
    }

    //
    // Lifecycle.
    //

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Create and initialize the view-data binding for this fragment.
        binding = LegalFragmentBinding.inflate(LayoutInflater.from(new ContextThemeWrapper(requireContext(), StyleRes.THEME)), container, false);
        binding.setLifecycleOwner(this);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get the arguments passed to this fragment and set up the web-view accordingly.
        Bundle arguments = getArguments();
        // Without arguments, no toolbar, checkbox or web-view setup happens, and no content is
        // loaded.
        if (arguments != null) {
            // Set up the toolbar, the checkbox and the web-view.
            setToolbar(arguments.getString("title"), arguments.getBoolean("x_in_title"));
            setCheckboxVisible(arguments.getBoolean("show_checkbox"));
            setupWebView();
        }
    }

    @Override
    public void onTabShown() {
        super.onTabShown();

        // If the "hide_tabbar" argument has been set to true then we have to disable the swiper.
        Bundle arguments = getArguments();
        TabFragmentContainer tabContainer = getTabContainer();
        // Swiping is only disabled here, never re-enabled.
        if (arguments != null && arguments.getBoolean("hide_tabbar") && tabContainer != null) {
            tabContainer.setSwipeEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refresh the checkbox state.
        if (binding != null) {
            // The checkbox mirrors the stored analytics flag, so it is re-read every time onResume runs.
            binding.acceptCheckbox.setChecked(AppSettings.INSTANCE.isAnalyticsEnabled());
        }
    }

    //
    // Event handlers.
    //

    @Override
    public boolean onHomeButtonPressed() {
        return handleBackPress();
    }

    public boolean onNavigateUp() {
        return handleBackPress();
    }

    @Override
    public boolean handleBackPress() {
        // Always consumes the back press.
        closeFragment();
        return true;
    }

    //
    // Helpers.
    //

    private void setToolbar(CharSequence title, boolean closeIcon) {
        // Set up the toolbar.
        binding.toolbar.setTitle(title);
        binding.toolbar.setNavigationIconClose(closeIcon);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setCheckboxVisible(boolean checkboxVisible) {
        // Show the checkbox only when requested; touches on it are handled manually.
        if (checkboxVisible) {
            binding.acceptCheckbox.setVisibility(View.VISIBLE);
            // This listener replaces the checkbox's own toggling; see the touch handler.
            binding.acceptCheckbox.setOnTouchListener(acceptTouchListener);
        } else {
            binding.acceptCheckbox.setVisibility(View.GONE);
        }
    }

    private final View.OnTouchListener acceptTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only ACTION_DOWN acts. Returning true for every event stops the checkbox from
            // toggling itself, so its state changes only through performClick.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (binding.acceptCheckbox.isChecked()) {
                    // The user has previously checked the checkbox and now wants to uncheck it.
                    // In this case we ask for confirmation.
                    showConfirmationDialog();
                } else {
                    // Instant check if the user wants to check the checkbox (no dialog).
                    // Manually perform a click on the checkbox to make sure that its current state is set properly.
                    binding.acceptCheckbox.performClick();
                    // Checking enables analytics at once, before the state change is tracked.
                    AppSettings.setAnalyticsEnabled(true);
                    AnalyticsMessage.trackAnalyticsStateChanged(true);
                }
            }
            return true;
        }
    };

    private void showConfirmationDialog() {
        // Prepare and show the confirmation dialog.
        PopupDialogFragment dialog = new PopupDialogFragment();
        dialog.setMessage(getResources().getString(StringRes.CONFIRM_MESSAGE));
        // Only Accept unchecks the box. Cancel leaves it checked and analytics enabled.
        dialog.addButton(getResources().getString(StringRes.ACCEPT_BUTTON), false, this::acceptAndWaitForSync);
        dialog.addButton(getResources().getString(StringRes.CANCEL_BUTTON), true);
        dialog.showInActivity(requireContext());
    }

    private void acceptAndWaitForSync(View b) {
        // Manually perform a click on the checkbox to make sure that its current state is set properly.
        binding.acceptCheckbox.performClick();

        // Start a background thread that waits for the analytics engine to process the analytics state-changed
        // message before analytics is disabled.
        new Thread(new Runnable() {
            // Guards the wait loop; it is set once the first wait() returns normally.
            boolean notified = false;

            @Override
            public void run() {
                AnalyticsEngine engine = KoinJavaComponent.get(AnalyticsEngine.class);

                // Wait for the analytics engine to have finished processing the analytics state-changed message.
                synchronized (engine.getState()) {
                    // The message is sent while this thread holds the state monitor. A notify on
                    // that object therefore cannot happen before wait() releases the monitor.
                    // Analytics is disabled only after the wait ends, so the opt-out message is
                    // still sent.
                    AnalyticsMessage.trackAnalyticsStateChanged(false);
                    while (!notified) {
                        try {
                            // An interrupt is swallowed and the wait starts again. Any notify on
                            // the state object ends it.
                            engine.getState().wait();
                            notified = true;
                        } catch (InterruptedException e) {
                            // Keep waiting.
                        }
                    }
                }

                // Last but not least we disable analytics on the device.
                AppSettings.setAnalyticsEnabled(false);
            }
        }).start();
    }

    private void closeFragment() {
        // Close this fragment.
        Bundle arguments = getArguments();
        // Closing is unanimated only when all of these hold: arguments exist,
        // close_without_animation is true, a tab container fragment exists, and its root child is an
        // ActivityFragment. If any fails, the close animates.
        boolean animated = arguments == null || !arguments.getBoolean("close_without_animation") ||
                getTabContainerFragment() == null || !(getTabContainerFragment().getRootChild() instanceof ActivityFragment);
        navigateBackInternal(animated);
    }

    /**
     * With the html asset folder as base URL, relative references in the page resolve against the
     * bundled html assets.
     */
    protected void loadHtmlContent()
    {
        // Load the HTML content into the WebView.
        binding.webView.loadDataWithBaseURL("file:///android_asset/html/", getHtmlContent(), "text/html", "utf-8", "");
    }

    protected String getHtmlContent() {
        // With no arguments, an empty page is returned.
        String htmlContent = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read the asset file that the arguments refer to.
            String htmlAssetFileName = arguments.getString("html_asset_file_name");
            htmlContent = readAsset(htmlAssetFileName);

            // The licenses page is shown without the legal style sheet.
            if (!"html/Licenses.html".equals(htmlAssetFileName)) {
                // Legal.css is prepended inline to every page except an exact "html/Licenses.html"
                // path.
                htmlContent = "<style>" + readAsset("html/Legal.css") + "</style>" + htmlContent;
            }
        }
        return htmlContent;
    }

    /**
     * Never returns null. An IOException is logged and yields "".
     */
    protected String readAsset(@NonNull String assetFileName) {
        String htmlContent = null;
        // Try to read the asset file.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                requireContext().getAssets().open(assetFileName), StandardCharsets.UTF_8))) {
            htmlContent = TextStreamsKt.readText(in);
        } catch (IOException e) {
            logger.severe("Could not open asset '" + assetFileName + "': " + e);
        }

        return htmlContent != null ? htmlContent : "";
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // JavaScript, font scaling and the link client are all set before loadHtmlContent, so the
        // loaded page gets them from the start.
        WebView webView = binding.webView;

        // Enable JavaScript to be executed in the web-view.
        webView.getSettings().setJavaScriptEnabled(true);

        // Apply font-size scaling.
        ViewHelper.INSTANCE.applyFontSizes(webView);

        // Prevent opening links, e.g. mail- or phone-links, in an inline browser (default behavior).
        webView.setWebViewClient(new WebViewClient() {

            // The String overload serves older platform versions; the WebResourceRequest one
            // serves newer ones. Both return true, so the web view itself never navigates.
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String request) {
                openLink(request);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest request) {
                openLink(request.getUrl().toString());
                return true;
            }

            private void openLink(String request) {
                // Only mailto:, tel: and http-prefixed links, including https, leave the page. Any
                // other scheme is dropped silently.
                if (request.startsWith("mailto:")) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(request));
                    // A chooser lets the user pick the mail app.
                    startActivity(Intent.createChooser(emailIntent, null));
                } else if (request.startsWith("tel:")) {
                        // ACTION_DIAL only pre-fills the number; the user still places the call.
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(request));
                    startActivity(phoneIntent);
                } else if (request.startsWith("http")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(request));
                    startActivity(browserIntent);
                }
            }
        });

        // Finally load the content into the web-view.
        loadHtmlContent();

        // Set the web-view's background to be transparent.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }
}
