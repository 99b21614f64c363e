/*
 * Builds the card-payment page in code. onCreate lays out the order summary from PREPAY_DATA, then
 * adds a card chooser, card-number and password fields and a pay button, all routed to one
 * onClick. The chosen card index lives in selected, which the popup grid sets. pay posts the order
 * identifiers with the chosen card's type and face amount on a background task, merges the outcome
 * into a copy of PREPAY_DATA and opens NotifyActivity. That activity's code-1 result is copied
 * back as this activity's own result.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bramelio.plugin.cache.StringPair;
import com.bramelio.plugin.network.NetworkApi;
import com.bramelio.plugin.popup.ButtonGridBuilder;
import com.bramelio.plugin.popup.GridPopup;
import com.bramelio.plugin.resources.Colors;
import com.bramelio.plugin.resources.DrawableResources;
import com.bramelio.plugin.resources.PluginConstants;
import com.bramelio.plugin.ui.page.OrderPage;
import com.bramelio.plugin.utils.ButtonStyler;
import com.bramelio.plugin.utils.PluginTools;
import com.bramelio.plugin.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 点卡支付. Shows the order (OrderPage) and the cards offered in PREPAY_DATA's dotCardInfo, pays with
 * the chosen card, number and password, and opens NotifyActivity with the outcome. NotifyActivity's
 * result (code 1 with respCode/respMsg) is passed on to the activity that started this one.
 */
public class PrePayActivity extends Activity implements View.OnClickListener {

    /**
     * The order map passed in as PREPAY_DATA; every step reads it, and the outcome is sent on in a
     * copy of it, so it is never changed here.
     */
    private HashMap prepayData = null;
    /**
     * Card rows parsed from dotCardInfo, each a map keyed by the PluginConstants card keys;
     * selected and the grid tags hold indices into this list.
     */
    private ArrayList cards = null;
    /**
     * Index of the chosen card; it starts at 0, so the first card is used until the user picks
     * another, and onCreate reads cards.get(0), so the list needs at least one row.
     */
    private int selected = 0;
    private Button cardButton = null;
    /**
     * Created anew each time cardButton opens the chooser, which is the only way the tagged grid
     * buttons appear.
     */
    private GridPopup cardPopup = null;
    private EditText cardNoText = null;
    private EditText cardPwdText = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        prepayData = (HashMap) getIntent().getSerializableExtra("PREPAY_DATA");
        PluginConstants.initPlugin(getApplicationContext());
        cards = NetworkApi.parseResponseList((String) prepayData.get("dotCardInfo"));

        // Four rows, the amount (in yuan) last, as OrderListSource expects.
        ArrayList items = new ArrayList();
        items.add(new StringPair("商品名称", (String) prepayData.get("mhtOrderName")));
        items.add(new StringPair("商户名称", (String) prepayData.get("mhtName")));
        items.add(new StringPair("订单号", (String) prepayData.get("mhtOrderNo")));
        // mhtOrderAmt is in fen; parseAmount divides by 100, so "1250" shows as "12.5".
        items.add(new StringPair("支付金额", String.valueOf(PluginTools.parseAmount((String) prepayData.get("mhtOrderAmt")))));
        OrderPage page = new OrderPage(this, items);
        setContentView(page.createLayout());

        LinearLayout spacer = page.getSpacer();
        spacer.addView(new TitleBar(this, "点卡信息"));
        // Shows the first card's label until one is picked; the shared click handler tells this
        // button apart by reference.
        cardButton = addButton(spacer, cardLabel(0));
        cardNoText = addInput(spacer, "卡号", InputType.TYPE_CLASS_TEXT);
        cardPwdText = addInput(spacer, "密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The pay button is not kept: onClick treats any untagged view other than cardButton as
        // this button.
        addButton(spacer, "确认支付");
    }

    /**
     * Full width, wrap-content height, 24 dp left and right margins and 8 dp top margin; a new
     * object is made per call so each row gets its own.
     */
    private LinearLayout.LayoutParams rowParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(PluginTools.dpToPx(24), PluginTools.dpToPx(8), PluginTools.dpToPx(24), 0);
        return params;
    }

    /**
     * Each button made here, both the card chooser and the pay button, reports to this activity's
     * onClick.
     */
    private Button addButton(LinearLayout parent, String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(Colors.blueColor);
        ButtonStyler.setBackground(button, PluginTools.createBorderDrawable(2, Colors.blueColor));
        button.setOnClickListener(this);
        parent.addView(button, rowParams());
        return button;
    }

    private EditText addInput(LinearLayout parent, String hint, int inputType) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setSingleLine(true);
        input.setInputType(inputType);
        ButtonStyler.setBackground(input, DrawableResources.activatedTextField);
        parent.addView(input, rowParams());
        return input;
    }

    /**
     * Builds the label "name faceAmt元" from one card row, e.g. name "A" and face amount "50" give
     * "A 50元"; both cardButton and the grid use it.
     */
    private String cardLabel(int index) {
        HashMap card = (HashMap) cards.get(index);
        return card.get(PluginConstants.cardNameKey) + " " + card.get(PluginConstants.cardFaceAmtKey) + "元";
    }

    /**
     * Grid buttons carry their card index as tag; the other two buttons open the grid or pay.
     */
    @Override
    public void onClick(View v) {
        // Checked before the identity tests so a grid pick is never taken for the pay button; the
        // popup is dismissed after the label updates.
        if (v.getTag() instanceof Integer) {
            selected = (Integer) v.getTag();
            cardButton.setText(cardLabel(selected));
            cardPopup.dismiss();
        } else if (v == cardButton) {
            // Labels are rebuilt in card order, so a grid button's index matches its row in cards.
            ArrayList labels = new ArrayList();
            for (int i = 0; i < cards.size(); i++) {
                labels.add(cardLabel(i));
            }
            cardPopup = new GridPopup(new ButtonGridBuilder(this, labels, this));
            cardPopup.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            cardPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            cardPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        } else if (cardNoText.length() == 0 || cardPwdText.length() == 0) {
            Toast.makeText(this, "请输入卡号和密码", Toast.LENGTH_SHORT).show();
        } else {
            pay((HashMap) cards.get(selected), cardNoText.getText().toString(), cardPwdText.getText().toString());
        }
    }

    private void pay(final HashMap card, final String cardNo, final String cardPwd) {
        final ProgressDialog dialog = ProgressDialog.show(this, null, "支付中");
        // The order identifiers are joined into one "k=v&..." string; the card type, number,
        // password and face amount go to payByCard as separate arguments.
        final String params = "funcode=B002&appId=" + prepayData.get("appId") + "&mhtOrderNo=" + prepayData.get("mhtOrderNo")
                + "&nowPayOrderNo=" + prepayData.get("nowPayOrderNo") + "&orderSysReserveSign="
                + prepayData.get("orderSysReserveSign") + "&payChannelType=" + prepayData.get("payChannelType");
        // doInBackground runs off the main thread; onPostExecute then runs on it, where dismissing
        // the dialog and starting an activity are allowed.
        new AsyncTask<Object, Object, HashMap>() {
            @Override
            protected HashMap doInBackground(Object... args) {
                return NetworkApi.payByCard(params, (String) card.get(PluginConstants.cardTypeKey), cardNo, cardPwd,
                        (String) card.get(PluginConstants.cardFaceAmtKey), (String) prepayData.get("appId"),
                        (String) prepayData.get("mhtOrderNo"));
            }

            @Override
            protected void onPostExecute(HashMap result) {
                dialog.dismiss();
                // A001 paid, A002 failed; anything else (pending, no reply) is unknown.
                String status = (String) result.get(result.containsKey("transStatus") ? "transStatus" : "responseCode");
                // The copy keeps every order field for the result page and adds status, time and
                // message without touching prepayData.
                HashMap notify = new HashMap(prepayData);
                notify.put("mhtTradeStatus", "A001".equals(status) ? PluginConstants.STATUS_SUCCESS
                        : "A002".equals(status) ? PluginConstants.STATUS_FAILED : PluginConstants.STATUS_UNKNOWN);
                notify.put("responseTime", result.get("responseTime"));
                // Copied only when present, so a reply without a message leaves any existing
                // responseMsg in place.
                if (result.containsKey("responseMsg")) {
                    notify.put("responseMsg", result.get("responseMsg"));
                }
                Intent intent = new Intent(PrePayActivity.this, NotifyActivity.class);
                intent.putExtra("PREPAY_NOTIFY", notify);
                // Request code 0 pairs with the check in onActivityResult.
                startActivityForResult(intent, 0);
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as NotifyActivity closing without code 1, leaves this page open.
        if (requestCode == 0 && resultCode == 1) {
            // Passes NotifyActivity's intent, with respCode and respMsg, unchanged to this
            // activity's caller.
            setResult(1, data);
            finish();
        }
    }
}
