// Stand-in for the ShanYan one-key login SDK's auth page: shows the SIM's masked number, a login
// button and the agreement check box from the app's PrivacyConfig; the login button works only with
// the agreement checked. Built in code (the SDK brings its own page); opened by OneKeyLoginManager.
package vendor.auth.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class OneKeyAuthActivity extends Activity {
    public static final int ID_NUMBER = 0x7e000001;
    public static final int ID_LOGIN = 0x7e000002;
    public static final int ID_AGREEMENT = 0x7e000003;

    private CheckBox agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OneKeyLoginManager manager = OneKeyLoginManager.getInstance();
        PrivacyConfig config = manager.getAuthConfig();
        if (config == null) {
            config = new PrivacyConfig.Builder().build();
        }
        if (config.statusBarHidden) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (config.lightStatusBar) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        if (config.authBackground != null) {
            root.setBackground(config.authBackground);
        }

        ImageView logo = new ImageView(this);
        logo.setImageDrawable(config.logoImage);
        root.addView(logo, at(dp(config.logoWidth), dp(config.logoHeight), config.logoOffsetY, Gravity.CENTER_HORIZONTAL));

        TextView number = new TextView(this);
        number.setId(ID_NUMBER);
        number.setText(manager.getMaskedNumber());
        number.setTextColor(Color.BLACK);
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        root.addView(number, at(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                config.numberOffsetY, Gravity.CENTER_HORIZONTAL));

        Button login = new Button(this);
        login.setId(ID_LOGIN);
        login.setText("本机号码一键登录");
        login.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.buttonTextSize * getResources().getDisplayMetrics().density / 2);
        login.setTypeface(null, config.buttonTextBold ? Typeface.BOLD : Typeface.NORMAL);
        if (config.loginButtonBackground != null) {
            login.setBackground(config.loginButtonBackground);
        }
        // Kept below the number line, whatever offsets the app gives.
        root.addView(login, at(dp(280), dp(48), Math.max(config.loginButtonOffsetY, config.numberOffsetY + 40),
                Gravity.CENTER_HORIZONTAL));

        agreement = new CheckBox(this);
        agreement.setId(ID_AGREEMENT);
        agreement.setChecked(config.privacyChecked);
        if (config.checkedImage != null && config.uncheckedImage != null) {
            StateListDrawable box = new StateListDrawable();
            box.addState(new int[]{android.R.attr.state_checked}, config.checkedImage);
            box.addState(new int[]{}, config.uncheckedImage);
            box.setBounds(0, 0, dp(config.checkBoxWidth), dp(config.checkBoxHeight));
            agreement.setButtonDrawable(box);
        }
        agreement.setText(agreementText(config));
        agreement.setTextColor(config.agreementBaseColor);
        agreement.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(40);
        root.addView(agreement, lp);

        login.setOnClickListener(v -> {
            if (!agreement.isChecked()) {
                Toast.makeText(this, "请勾选同意服务条款", Toast.LENGTH_SHORT).show();
                return;
            }
            OneKeyLoginManager.getInstance().onAuthLogin(this);
        });

        setContentView(root);
        manager.onAuthPageShown(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        OneKeyLoginManager.getInstance().onAuthCancel();
    }

    private CharSequence agreementText(PrivacyConfig config) {
        SpannableStringBuilder text = new SpannableStringBuilder("同意");
        appendLink(text, config.firstAgreementName, config.firstAgreementUrl, config.agreementColor);
        if (config.secondAgreementName != null) {
            text.append("和");
            appendLink(text, config.secondAgreementName, config.secondAgreementUrl, config.agreementColor);
        }
        text.append("并授权获取本机号码");
        return text;
    }

    private void appendLink(SpannableStringBuilder text, String name, final String url, final int color) {
        if (name == null) {
            return;
        }
        int start = text.length();
        text.append("《").append(name).append("》");
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException | NullPointerException e) {
                    Toast.makeText(OneKeyAuthActivity.this, "无法打开" + name, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private FrameLayout.LayoutParams at(int width, int height, int offsetYdp, int gravity) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, gravity | Gravity.TOP);
        lp.topMargin = dp(offsetYdp);
        return lp;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
