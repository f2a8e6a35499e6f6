// Stand-in for the ShanYan one-key login SDK's auth-page UI config: holds what the app sets for the
// one-key auth page (logo, offsets, login button, agreement links and check box); OneKeyAuthActivity reads it.
package vendor.auth.support;

import android.graphics.drawable.Drawable;

/**
 * Copies every Builder field once, at build(), into public final fields, so a built config never
 * changes and later Builder calls do not reach it. Unset values keep the Builder defaults: a 70 by
 * 70 logo, offsets 100, 180 and 240, button text size 16 and a 15 by 15 check box; the drawables
 * and the agreement names and links stay null, and the booleans stay false.
 */
public class PrivacyConfig {
    public final Drawable logoImage;
    public final int logoWidth;
    public final int logoHeight;
    public final int logoOffsetY;
    public final int numberOffsetY;
    public final int loginButtonOffsetY;
    public final boolean statusBarHidden;
    public final boolean buttonTextBold;
    public final int buttonTextSize;
    public final boolean lightStatusBar;
    public final Drawable authBackground;
    public final Drawable loginButtonBackground;
    public final String firstAgreementName;
    public final String firstAgreementUrl;
    public final String secondAgreementName;
    public final String secondAgreementUrl;
    public final int agreementBaseColor;
    public final int agreementColor;
    public final int checkBoxWidth;
    public final int checkBoxHeight;
    public final boolean privacyChecked;
    public final Drawable checkedImage;
    public final Drawable uncheckedImage;

    private PrivacyConfig(Builder b) {
        logoImage = b.logoImage;
        logoWidth = b.logoWidth;
        logoHeight = b.logoHeight;
        logoOffsetY = b.logoOffsetY;
        numberOffsetY = b.numberOffsetY;
        loginButtonOffsetY = b.loginButtonOffsetY;
        statusBarHidden = b.statusBarHidden;
        buttonTextBold = b.buttonTextBold;
        buttonTextSize = b.buttonTextSize;
        lightStatusBar = b.lightStatusBar;
        authBackground = b.authBackground;
        loginButtonBackground = b.loginButtonBackground;
        firstAgreementName = b.firstAgreementName;
        firstAgreementUrl = b.firstAgreementUrl;
        secondAgreementName = b.secondAgreementName;
        secondAgreementUrl = b.secondAgreementUrl;
        agreementBaseColor = b.agreementBaseColor;
        agreementColor = b.agreementColor;
        checkBoxWidth = b.checkBoxWidth;
        checkBoxHeight = b.checkBoxHeight;
        privacyChecked = b.privacyChecked;
        checkedImage = b.checkedImage;
        uncheckedImage = b.uncheckedImage;
    }

    public static class Builder {
        private Drawable logoImage;
        private int logoWidth = 70;
        private int logoHeight = 70;
        private int logoOffsetY = 100;
        private int numberOffsetY = 180;
        private int loginButtonOffsetY = 240;
        private boolean statusBarHidden;
        private boolean buttonTextBold;
        private int buttonTextSize = 16;
        private boolean lightStatusBar;
        private Drawable authBackground;
        private Drawable loginButtonBackground;
        private String firstAgreementName;
        private String firstAgreementUrl;
        private String secondAgreementName;
        private String secondAgreementUrl;
        private int agreementBaseColor = 0xff999999;
        private int agreementColor = 0xff333333;
        private int checkBoxWidth = 15;
        private int checkBoxHeight = 15;
        private boolean privacyChecked;
        private Drawable checkedImage;
        private Drawable uncheckedImage;

        public Builder setLogoImage(Drawable d) { logoImage = d; return this; }
        public Builder setLogoWidth(int dp) { logoWidth = dp; return this; }
        public Builder setLogoHeight(int dp) { logoHeight = dp; return this; }
        public Builder setLogoOffsetY(int dp) { logoOffsetY = dp; return this; }
        public Builder setNumberOffsetY(int dp) { numberOffsetY = dp; return this; }
        public Builder setLoginButtonOffsetY(int dp) { loginButtonOffsetY = dp; return this; }
        public Builder setStatusBarHidden(boolean hidden) { statusBarHidden = hidden; return this; }
        public Builder setButtonTextBold(boolean bold) { buttonTextBold = bold; return this; }
        public Builder setButtonTextSize(int size) { buttonTextSize = size; return this; }
        public Builder setLightStatusBar(boolean light) { lightStatusBar = light; return this; }
        public Builder setAuthBackground(Drawable d) { authBackground = d; return this; }
        public Builder setLoginButtonBackground(Drawable d) { loginButtonBackground = d; return this; }
        public Builder setFirstAgreement(String name, String url) { firstAgreementName = name; firstAgreementUrl = url; return this; }
        public Builder setSecondAgreement(String name, String url) { secondAgreementName = name; secondAgreementUrl = url; return this; }
        public Builder setAgreementColors(int baseColor, int color) { agreementBaseColor = baseColor; agreementColor = color; return this; }
        public Builder setCheckBoxSize(int width, int height) { checkBoxWidth = width; checkBoxHeight = height; return this; }
        public Builder setPrivacyChecked(boolean checked) { privacyChecked = checked; return this; }
        public Builder setCheckedImage(Drawable d) { checkedImage = d; return this; }
        public Builder setUncheckedImage(Drawable d) { uncheckedImage = d; return this; }

        public PrivacyConfig build() {
            return new PrivacyConfig(this);
        }
    }
}
