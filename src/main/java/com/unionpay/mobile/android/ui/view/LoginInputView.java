/*
 * Builds a login input block: a title, a group of username and password inputs, and a row of two
 * optional links. Title and hint are stored through chained setters, and addTitleView,
 * addContentView and addLinkView then build views into the containers they are given. The input
 * group is seeded with the last username saved in shared preferences; validity, the result and the
 * typed username all come from it, with fallbacks while it does not exist. Link labels come from
 * userNameItem and passwordItem, whose title and href the link listeners pass on when clicked.
 */
package com.unionpay.mobile.android.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.mobile.android.config.Dimens;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoginInputView extends BaseInputView {
    /**
     * Package-visible so FirstLinkClickListener can read its title and href; its label fills the
     * left link.
     */
    JSONObject userNameItem;

    /**
     * Read by SecondLinkClickListener for the right link's title and href.
     */
    JSONObject passwordItem;

    /**
     * Null until addContentView runs; the getters below fall back to defaults while it is null.
     */
    private com.unionpay.mobile.android.widgets.InputGroupView accountView;

    private TextView userNameLabel;

    private TextView passwordLabel;

    /**
     * Link row given to addLinkView, kept so a label set later can show the row again after it was
     * hidden.
     */
    private RelativeLayout container;
    
    /**
     * Describes two fields for the input group. The username allows 1 to 64 letters, digits, dots,
     * at signs and underscores, and the second field is the password. JSON errors are caught, and
     * whatever array was built so far is returned.
     */
    private static JSONArray buildAccountItems(final String userName) {
        JSONArray json = new JSONArray();

        try {
            JSONObject item = new JSONObject();
            item.put("label", "");
            item.put("name", "user_name");
            // The value key is added only when isEmptyValue(userName) is false; otherwise the
            // field carries only its placeholder.
            if (!isEmptyValue(userName)) {
                item.put("value", userName);
            }
            String regexpUserName = "[.@_A-Za-z0-9]{1,64}";
            item.put("regexp", regexpUserName);
            item.put("type", "user_name");
            item.put("tip", "");
            item.put("placeholder", "手机号/邮箱/用户名");
            json.put(item);

            item = new JSONObject();
            item.put("label", "");
            item.put("name", "password");
            item.put("type", "password");
            item.put("placeholder", "登录密码");
            json.put(item);
        } catch (Exception e) {
        }

        return json;
    }
    
    public LoginInputView(final Context context) {
        super(context);
    }
    
    /**
     * Stores the item and, once the link row exists, updates the left label; a non-empty label
     * also makes the row visible again. An empty label leaves the old text in place. Returns this
     * for chaining.
     */
    public final LoginInputView setUserNameInfo(final JSONObject userName) {
        userNameItem = userName;
        if (userNameLabel != null) {
            String label = optValue(userNameItem, "label");
            if (!TextUtils.isEmpty(label)) {
                userNameLabel.setText(Html.fromHtml(label));
                if (container != null)
                    container.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }
    
    /**
     * Mirrors setUserNameInfo for the right-hand link.
     */
    public final LoginInputView setPasswordInfo(final JSONObject password) {
        passwordItem = password;
        if (passwordLabel != null) {
            String label = optValue(passwordItem, "label");
            if (!TextUtils.isEmpty(label)) {
                passwordLabel.setText(Html.fromHtml(label));
                if (container != null)
                    container.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }
    
    public final LoginInputView setTitle(final String title) {
        this.title = title;
        return this;
    }
    
    public final LoginInputView setHint(final String hint) {
        this.hint = hint;
        return this;
    }

    @Override
    public final void addTitleView(final RelativeLayout view) {
        TextView v = new TextView(context);
        v.setText(title);
        v.setTextSize(Dimens.titleTextSize);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);
        param.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);
        view.addView(v, param);
    }

    @Override
    public final int getType() {
        return ViewTypes.TYPE_LOGIN;
    }

    @Override
    public final void addContentView(final RelativeLayout view) {
        // The saved last_user name prefills the username field; with none stored, the default
        // empty string is passed on.
        SharedPreferences prefs = context.getSharedPreferences(
                "UnionPayPluginEx.pref", Context.MODE_PRIVATE);
        String lastUsed = prefs.getString("last_user", "");
        JSONArray data = buildAccountItems(lastUsed);
        // Because the group is created here, getInputResult, isValid and getUserName reflect input
        // only after this method has run.
        accountView = new com.unionpay.mobile.android.widgets.InputGroupView(context, data, this);
        view.addView(accountView);
    }

    @Override
    public final com.unionpay.mobile.android.widgets.InputResult getInputResult() {
        // Stays null until the input group exists.
        com.unionpay.mobile.android.widgets.InputResult result = null;
        if (accountView != null) {
            result = accountView.getResult();
        }
        return result;
    }

    @Override
    public final void addLinkView(final RelativeLayout container) {
        // Both links are built even when a label is empty, so their click listeners are always
        // attached; the row is hidden only when both labels are empty.
        String userNameLabelText = optValue(userNameItem, "label");
        userNameLabel = new TextView(context);
        applyLinkStyle(userNameLabel);
        if (!TextUtils.isEmpty(userNameLabelText)) {
            userNameLabel.setText(Html.fromHtml(userNameLabelText));
        }
        userNameLabel.setOnClickListener(new FirstLinkClickListener(this));
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);
        lParams.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);
        container.addView(userNameLabel, lParams);
        String passwordLabelText = optValue(passwordItem, "label");
        passwordLabel = new TextView(context);
        applyLinkStyle(passwordLabel);
        if (!TextUtils.isEmpty(passwordLabelText)) {
            passwordLabel.setText(Html.fromHtml(passwordLabelText));
        }
        passwordLabel.setOnClickListener(new SecondLinkClickListener(this));
        lParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        lParams.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);
        container.addView(passwordLabel, lParams);
        // Hidden here, but setUserNameInfo or setPasswordInfo brings it back when given a
        // non-empty label.
        if (TextUtils.isEmpty(passwordLabelText) && TextUtils.isEmpty(userNameLabelText)) {
            container.setVisibility(View.GONE);
        }
        // Kept so the info setters can change the row's visibility later.
        this.container = container;

    }

    /**
     * Alias of setHint; it also returns this.
     */
    public final LoginInputView setHintText(final String hint) {
        return setHint(hint);
    }

    @Override
    public final String getHint() {
        return hint;
    }

    @Override
    public final boolean isValid() {
        // With no input group yet, the view counts as valid.
        boolean result = true;
        if (accountView != null) {
            result = accountView.isValid();
        }
        return result;
    }

    public final String getUserName() {
        // Stays empty when the input group does not exist.
        String userName = "";
        if (accountView != null) {
            userName = accountView.getValue("user_name");
        }
        return userName;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        String userName = getUserName();
        TextUtils.isEmpty(userName);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (accountView != null) {
            accountView.release();
        }
    }
    
}
