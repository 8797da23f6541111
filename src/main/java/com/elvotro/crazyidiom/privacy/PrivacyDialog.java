/*
 * Modal privacy consent dialog shown at start-up: it renders the policy text, turns the last two
 * parts of the tips line into links that open the user or privacy agreement in WebViewActivity,
 * and records the user's answer. Agreeing stores a preference flag, dismisses the dialog and calls
 * the AgreeListener set by the caller; refusing dismisses it and finishes the owning activity.
 * Both buttons send a statistics event first.
 */
package com.elvotro.crazyidiom.privacy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elvotro.crazyanswer.R;
import com.qihoo360.crazyidiom.activity.BaseActivity;
import com.qihoo360.crazyidiom.base.dialog.BaseDialog;
import com.qihoo360.crazyidiom.common.http.UrlConfig;
import com.qihoo360.crazyidiom.stat.StatFacade;
import com.qihoo360.crazyidiom.webview.WebViewActivity;
import com.qihoo360.utils.PrefUtils;
import com.qihoo360.utils.ScreenUtils;

/**
 * The owning activity is captured by the button handlers, so the disagree button can close the
 * whole screen.
 */
public class PrivacyDialog extends BaseDialog {

    private final String userAgreementTag = "user_agreement";

    private final String privacyAgreementTag = "privacy_agreement";

    private AgreeListener listener;

    /**
     * All views are bound here, so show() can be called directly after construction.
     */
    public PrivacyDialog(final BaseActivity context) {
        super(context);

        setContentView(R.layout.dialog_privacy);

        TextView contentTextView = findViewById(R.id.privacy_dialog_content);
        // The policy string is stored as HTML and rendered as styled text.
        contentTextView.setText(Html.fromHtml(context.getString(R.string.privacy_content)));

        TextView tipsTextView = findViewById(R.id.privacy_dialog_tips);
        // A movement method is required for the ClickableSpans below to receive taps.
        tipsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight avoids a coloured flash over the link when it is pressed.
        tipsTextView.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
        SpannableString spannableString = new SpannableString(context.getString(R.string.privacy_tips));
        // Positions are counted from the end of the tips string, which must finish with two
        // six-character link texts separated by one character. For a 30-character string the
        // user-agreement span covers 17 to 23 and the privacy span 24 to 30.
        spannableString.setSpan(new AgreementSpan(userAgreementTag), spannableString.length() - 13, spannableString.length() - 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AgreementSpan(privacyAgreementTag), spannableString.length() - 6, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The colour spans reuse exactly the same ranges so the coloured text is the text that
        // reacts to taps.
        spannableString.setSpan(new ForegroundColorSpan( ContextCompat.getColor(context, R.color.color_72eadc)), spannableString.length() - 13, spannableString.length() - 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan( ContextCompat.getColor(context, R.color.color_72eadc)), spannableString.length() - 6, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tipsTextView.setText(spannableString);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Colour 0 is fully transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            View decorView = window.getDecorView();
            // 40 dp of horizontal padding on the decor view keeps the full-width window inset from
            // the screen edges.
            decorView.setPadding(ScreenUtils.dp2px(context, 40.0F), 0, ScreenUtils.dp2px(context, 40.0F), 0);
        }

        findViewById(R.id.privacy_dialog_cancel).setOnClickListener(v -> onCancelClicked(context, v));
        findViewById(R.id.privacy_dialog_agree).setOnClickListener(v -> onAgreeClicked(context, v));

        // Back presses and outside touches are ignored, so a choice can only be made through the
        // two buttons.
        setCancelable(false);
    }

    private void onCancelClicked(BaseActivity context, View v) {
        StatFacade.sendSplashEvent("click", "disagree");
        if (context instanceof Activity) {
            dismiss();
            context.finish();
        }
    }

    private void onAgreeClicked(BaseActivity context, View v) {
        StatFacade.sendSplashEvent("click", "agree");
        // Stored before dismissing, so the agreement is recorded even if the listener's
        // continuation fails.
        PrefUtils.put(context, "s_p_k_is_agreed_privacy", true);
        dismiss();
        if (listener != null) {
            // Without a listener the dialog just closes and start-up does not continue.
            listener.onAgree();
        }
    }

    public interface AgreeListener {
        void onAgree();
    }

    public void setListener(AgreeListener listener) {
        this.listener = listener;
    }

    /**
     * Inner class so it can reach the dialog's context and the tag fields that decide which page
     * opens.
     */
    class AgreementSpan extends ClickableSpan {
        private final String agreementType;

        public AgreementSpan(String agreementType) {
            this.agreementType = agreementType;
        }

        @Override
        public void onClick(View widget) {
            // A tag matching neither field starts WebViewActivity with no url extra.
            Intent webView = new Intent(getContext(), WebViewActivity.class);
            if (TextUtils.equals(agreementType, userAgreementTag)) {
                webView.putExtra("url", getUserAgreementUrl());
            } else if (TextUtils.equals(agreementType, privacyAgreementTag)) {
                webView.putExtra("url", getPrivacyUrl());
            }
            getContext().startActivity(webView);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the underline is removed; the link colour comes from the separate
            // ForegroundColorSpan.
            ds.setUnderlineText(false);
        }

        /**
         * Each of the two known package names gets its own privacy page; any other package, or a
         * missing context, falls back to the generic privacy agreement URL.
         */
        private String getPrivacyUrl() {
            if (getContext() != null) {
                String packageName = getContext().getPackageName();
                switch (packageName) {
                    case "com.elvotro.crazyanswer":
                        return UrlConfig.getPrivacyStatementUrl();
                    case "com.elvotro.playidiom":
                        return UrlConfig.getChengyuPrivacyStatementUrl();
                    default:
                        return UrlConfig.getPrivacyAgreementUrl();
                }
            }
            return UrlConfig.getPrivacyAgreementUrl();
        }

        /**
         * Same package-name selection as getPrivacyUrl, applied to the user agreement pages.
         */
        private String getUserAgreementUrl() {
            if (getContext() != null) {
                String packageName = getContext().getPackageName();
                switch (packageName) {
                    case "com.elvotro.crazyanswer":
                        return UrlConfig.getLicenseUrl();
                    case "com.elvotro.playidiom":
                        return UrlConfig.getChengyuLicenseUrl();
                    default:
                        return UrlConfig.getUserAgreementUrl();
                }
            }
            return UrlConfig.getUserAgreementUrl();
        }
    }
}
