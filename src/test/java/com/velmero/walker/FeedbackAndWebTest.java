/*
 * Drives the feedback screen and the general web page screen under Robolectric. The feedback tests
 * type into the text field, which is found by its id name, press send, and then check the latest
 * toast and whether the activity is finishing. The web tests build the screen from an intent that
 * carries title and URL extras, and check the toolbar title and the WebView's last loaded URL. The
 * same screen is then reused with a new intent. Load errors are fed straight to the WebViewClient
 * that the activity installed, which drives the error layer and its retry button.
 */
package com.velmero.walker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.velmero.walker.activity.FeedbackActivity;
import com.velmero.walker.activity.GeneralWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Job 11 (feedback) and job 12 (the web page screen). */
public class FeedbackAndWebTest extends AppTestBase {

    /**
     * Builds a fully set-up FeedbackActivity, fills the text field and presses send. It returns
     * the activity so each test can check whether the screen finished.
     */
    private static FeedbackActivity sendFeedback(String text) {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) TestSupport.find(activity, "feedbackEditText")).setText(text);
        TestSupport.find(activity, "confirmFeedBackButton").performClick();
        return activity;
    }

    @Test
    public void feedbackThanksAndCloses() {
        FeedbackActivity activity = sendFeedback("计步很准，希望多些任务");
        assertEquals("感谢您的反馈~", ShadowToast.getTextOfLatestToast());
        // Non-empty text gets the thanks toast and closes the screen in the same click.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFeedbackIsRefusedAndTheScreenStays() {
        FeedbackActivity activity = sendFeedback("");
        assertEquals("反馈内容不能为空哦~", ShadowToast.getTextOfLatestToast());
        // An empty string is refused with a toast, and the activity must not finish, so the user
        // keeps the screen to write something.
        assertFalse(activity.isFinishing());
    }

    /**
     * Targets the web screen with both extras set. It is used both to start the screen and to
     * reuse it.
     */
    private static Intent page(String title, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), GeneralWebViewActivity.class)
                .putExtra(GeneralWebViewActivity.EXTRA_KEY_TITLE, title)
                .putExtra(GeneralWebViewActivity.EXTRA_KEY_URL, url);
    }

    @Test
    public void showsTitleAndPageFromItsExtrasAndTakesANewPageWhenReused() throws Exception {
        ActivityController<GeneralWebViewActivity> controller =
                Robolectric.buildActivity(GeneralWebViewActivity.class, page("用户协议", "file:///android_asset/service.html")).setup();
        GeneralWebViewActivity web = controller.get();
        assertEquals("用户协议", web.getToolbarTitle().getText().toString());
        assertEquals("file:///android_asset/service.html", shadowOf(web.getWebView()).getLastLoadedUrl());

        // newIntent reaches the same instance, so `web` must show the second title and URL without
        // being rebuilt.
        controller.newIntent(page("隐私政策", "file:///android_asset/protocol.html"));
        assertEquals("隐私政策", web.getToolbarTitle().getText().toString());
        assertEquals("file:///android_asset/protocol.html", shadowOf(web.getWebView()).getLastLoadedUrl());
    }

    /** The host's web engine reports a failed load (Robolectric's WebView fetches nothing); help.html is not bundled. */
    private static void fail(GeneralWebViewActivity web, String url, boolean mainFrame) {
        // The client is read back through the shadow, so the test calls the exact WebViewClient
        // the activity registered.
        WebViewClient client = shadowOf(web.getWebView()).getWebViewClient();
        // Only the URL and the main-frame flag vary between calls. The rest is a plain GET with no
        // headers and no redirect or gesture.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        // A file-not-found error is reported, which matches an asset that is not present in the
        // bundle.
        client.onReceivedError(web.getWebView(), request, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "net::ERR_FILE_NOT_FOUND"; }
        });
    }

    @Test
    public void aFailedPageShowsTheErrorLayerAndRetryReloads() {
        String url = "file:///android_asset/help.html";
        GeneralWebViewActivity web = Robolectric.buildActivity(GeneralWebViewActivity.class, page("帮助", url)).setup().get();
        assertEquals(View.GONE, web.getNetworkErrorLayer().getVisibility());
        // A failed sub-resource (mainFrame false) must leave the layer hidden. Only a main-frame
        // failure shows it.
        fail(web, "file:///android_asset/logo.png", false);
        assertEquals(View.GONE, web.getNetworkErrorLayer().getVisibility());
        fail(web, url, true);
        assertEquals(View.VISIBLE, web.getNetworkErrorLayer().getVisibility());

        // Retry hides the layer again and reloads exactly once, so the count must be 1, not 0 or
        // 2.
        web.getNetworkErrorButton().performClick();
        assertEquals(View.GONE, web.getNetworkErrorLayer().getVisibility());
        assertEquals(1, shadowOf(web.getWebView()).getReloadInvocations());
    }
}
