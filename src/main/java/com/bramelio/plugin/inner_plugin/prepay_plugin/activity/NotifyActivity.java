/*
 * Shows the outcome of a prepaid-card payment from the map passed in the "PREPAY_NOTIFY" extra,
 * and hands a result code back to the starting activity when the back key is pressed. onCreate
 * first normalises that map: it turns the channel code into a label and copies the trade status
 * and failure message into fields. It then builds label/value rows and the whole view tree in
 * code. The root is split by weight into a fixed 56dp title bar, then a status row of 1.5, details
 * of 5 and a button area of 3.5, out of a weight sum of 10. onKeyDown reads the fields set in
 * onCreate and ends the activity through finishWithResult.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.inner_plugin.prepay_plugin.result.adapter.ResultAdapter;
import com.bramelio.plugin.resources.Colors;
import com.bramelio.plugin.resources.PluginConstants;
import com.bramelio.plugin.utils.ButtonStyler;
import com.bramelio.plugin.utils.PluginTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class NotifyActivity extends Activity {


    /**
     * Raw map received from the intent; onCreate rewrites its "payChannelType" entry in place, so
     * every later read sees the label rather than the numeric code.
     */
    private HashMap notifyData = null;
    /**
     * Set in onCreate and read again by onKeyDown; both call equals on it, so the map must carry
     * "mhtTradeStatus".
     */
    String tradeStatus = null;
    String failMessage = null;

    /**
     * Puts the status under "respCode" and, only for the fail and error results, the message under
     * "respMsg". It then sets result code 1 before finish so the caller receives the bundle.
     * status must be non-null because equals is called on it.
     */
    final void finishWithResult(String status, String failMessage) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("respCode", status);
        if (status.equals(PluginConstants.RESULT_FAIL) || status
                .equals(PluginConstants.RESULT_ERROR)) {
            bundle.putString("respMsg", failMessage);
        }
        resultIntent.putExtras(bundle);
        setResult(1, resultIntent);
        finish();
    }

    /**
     * Appends one row map with the keys "title" and "value" to the list that is later given to
     * ResultAdapter; a key missing from notifyData yields a null value. notifyData must already be
     * assigned.
     */
    private void addInfoRow(ArrayList tableData, String label, String key){
        HashMap map = new HashMap();
        map.put("title", label);
        map.put("value", notifyData.get(key));
        tableData.add(map);

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        //显示数据
        notifyData = (HashMap) getIntent().getSerializableExtra("PREPAY_NOTIFY");

        //支付方式说明
        String payChannelName = "其他支付方式";
        // The code string is parsed as an integer, so a missing or non-numeric value throws. "16"
        // becomes 点卡支付, "19" becomes 充值卡支付, and any other number, such as "13", falls back to
        // 其他支付方式.
        switch (Integer.valueOf((String) notifyData.get("payChannelType"))) {
            case 16:
                payChannelName = "点卡支付";
                break;
            case 19:
                payChannelName = "充值卡支付";
                break;
        }
        // Replacing the code here, before the rows are built, is what makes the 支付方式 row show the
        // label instead of the number.
        notifyData.put("payChannelType", payChannelName);

        tradeStatus = (String) notifyData.get("mhtTradeStatus");
        failMessage = (String) notifyData.get("responseMsg");


        ArrayList tableData = new ArrayList();
        addInfoRow(tableData, "商品名称", "mhtOrderName");
        addInfoRow(tableData, "交易订单号", "mhtOrderNo");
        addInfoRow(tableData, "处理时间", "responseTime");
        addInfoRow(tableData, "支付方式", "payChannelType");
        addInfoRow(tableData, "交易状态", "mhtTradeStatus");

        // The reason row is added only when the map has a message and the status is exactly the
        // failure text; tradeStatus must be non-null at this point.
        if (notifyData.containsKey("responseMsg") && tradeStatus.equals("支付失败")){
            addInfoRow(tableData, "失败原因", "responseMsg");
        }

        PluginConstants.initPlugin(this.getApplicationContext());
        // Android requires window features to be requested before setContentView, which is called
        // a few lines below; the other order throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Children take their height from weights out of this sum: status 1.5, main data 5 and
        // button 3.5 add up to 10, while the title bar keeps its fixed 56dp.
        rootLayout
                .setWeightSum(10f);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        rootLayout.setBackgroundColor(Colors.lightBgColor);
        this.setContentView(rootLayout);

        //标题栏
        RelativeLayout titleLayout = new RelativeLayout(this);
        titleLayout.setBackgroundColor(Colors.blueColor);
        LinearLayout.LayoutParams titleLayoutLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, PluginTools.dpToPx(56));
        ImageView titleImageView = new ImageView(this);
        titleImageView.setImageBitmap(PluginTools.loadBitmap(this, "logo.png", 150,
                20));
        titleImageView.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams titleImageViewLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleImageViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleImageViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.addView(titleImageView, titleImageViewLp);
        rootLayout.addView(titleLayout, titleLayoutLp);

        //交易结果状态
        LinearLayout tradeStatusLayout = new LinearLayout(this);
        tradeStatusLayout
                .setOrientation(LinearLayout.HORIZONTAL);
        tradeStatusLayout.setGravity(Gravity.CENTER_VERTICAL);
        tradeStatusLayout.setBackgroundColor(Colors.lightBgColor);
        LinearLayout.LayoutParams tradeStatusLayoutLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 0, 1.5f);

        //状态图标
        ImageView tradeStatusImage = new ImageView(this);
        LinearLayout.LayoutParams tradeStatusImageLp;
        // Only the exact failure text gets the error icon and, below, orange text; every other
        // status, including ones that are neither success nor failure, gets the ok icon and green
        // text.
        if (tradeStatus.equals("支付失败")) {
            tradeStatusImage.setImageBitmap(PluginTools.loadBitmap(this, "error.png",
                    40, 40));
        } else {
            tradeStatusImage.setImageBitmap(PluginTools.loadBitmap(this, "ok.png", 40,
                    40));
        }
        tradeStatusImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tradeStatusImageLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        tradeStatusImageLp.setMargins(PluginTools.dpToPx(24), 0,
                PluginTools.dpToPx(20), 0);

        //状态文字
        TextView tradeStatusText = new TextView(this);
        tradeStatusText
                .setGravity(Gravity.CENTER);
        tradeStatusText.setText(tradeStatus);
        tradeStatusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        if (tradeStatus.equals("支付失败")) {
            tradeStatusText.setTextColor(Color.parseColor("#ff7043"));
        } else {
            tradeStatusText.setTextColor(Color.parseColor("#72d572"));
        }

        LinearLayout.LayoutParams tradeStatusTextLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        tradeStatusLayout.addView(tradeStatusImage, tradeStatusImageLp);
        tradeStatusLayout.addView(tradeStatusText, tradeStatusTextLp);

        rootLayout.addView(tradeStatusLayout, tradeStatusLayoutLp);

        //主体信息
        LinearLayout mainDataLayout = new LinearLayout(this);
        mainDataLayout
                .setOrientation(LinearLayout.VERTICAL);
        mainDataLayout.setBackgroundColor(Color.WHITE);
        // Inside the white block the merchant part takes 4 and the trade list 6 of these 10, while
        // the 2dp divider sits outside the weights.
        mainDataLayout.setWeightSum(10f);
        LinearLayout.LayoutParams mainDataLayoutLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 0, 5);

        //商户详情
        LinearLayout mhtDetailLayout = new LinearLayout(this);
        mhtDetailLayout
                .setOrientation(LinearLayout.VERTICAL);
        mhtDetailLayout.setGravity(Gravity.CENTER);
        mhtDetailLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams mhtDetailLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 4f);

        //商户名称
        TextView mhtText = new TextView(this);
        mhtText.setTextColor(Color.BLACK);
        mhtText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        mhtText.setText((CharSequence)notifyData.get("mhtName"));
        LinearLayout.LayoutParams mhtTextLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mhtTextLp.bottomMargin = PluginTools.dpToPx(10);

        //支付金额
        TextView mhtOrderAmt = new TextView(this);
        mhtOrderAmt.setTextColor(Color.BLACK);
        mhtOrderAmt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        mhtOrderAmt.getPaint().setFakeBoldText(true);
        // Locale.ENGLISH keeps the decimal separator a dot whatever the device language, and %.2f
        // rounds to two places, so a parsed amount of 12.5 prints as ￥12.50.
        mhtOrderAmt.setText(("￥" + String.format(Locale.ENGLISH, "%.2f", PluginTools.parseAmount((String)notifyData.get("mhtOrderAmt"))))); 
        LinearLayout.LayoutParams mhtOrderAmtLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mhtDetailLayout.addView(mhtText, mhtTextLp);
        mhtDetailLayout.addView(mhtOrderAmt, mhtOrderAmtLp);
        mainDataLayout.addView(mhtDetailLayout, mhtDetailLayoutLp);

        //分隔
        ImageView borderView = new ImageView(this);
        borderView.setBackgroundColor(Color.parseColor("#e0e0e0"));
        LinearLayout.LayoutParams borderViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, PluginTools.dpToPx(2));
        borderViewLp.setMargins(PluginTools.dpToPx(20), 0, PluginTools.dpToPx(20), 0);
        mainDataLayout.addView(borderView, borderViewLp);

        LinearLayout tradeDetailLayout = new LinearLayout(this);
        tradeDetailLayout
                .setOrientation(LinearLayout.VERTICAL);
        tradeDetailLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tradeDetailLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 6f);

        final ListView tradeDetailList = new ListView(this);
        tradeDetailList.setDivider(null);
        // The adapter receives the rows built earlier in this method, including the optional
        // failure reason.
        tradeDetailList.setAdapter(new ResultAdapter(this, tableData));
        LinearLayout.LayoutParams tradeDetailListLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tradeDetailLayout.addView(tradeDetailList, tradeDetailListLp);
        mainDataLayout.addView(tradeDetailLayout, tradeDetailLayoutLp);

        rootLayout.addView(mainDataLayout, mainDataLayoutLp);

        //确定按钮容器
        RelativeLayout buttonContainer = new RelativeLayout(this);
        buttonContainer.setBackgroundColor(Colors.lightBgColor);
        buttonContainer.setAlpha(1.0f);
        LinearLayout.LayoutParams buttonContainerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 3.5f);

        Button dismissButton = new Button(this);
        GradientDrawable btnBackground = PluginTools.createRoundedDrawable(PluginTools.dpToPx(2), Colors.blueColor);
        btnBackground.setColor(Colors.blueColor);
        ButtonStyler.applyStyle(dismissButton, btnBackground);
        dismissButton.setText("知道了");
        dismissButton.setTextColor(Color.WHITE);
        dismissButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        dismissButton.setOnClickListener(new DismissClickListener(this));
        RelativeLayout.LayoutParams dismissButtonLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dismissButtonLp.setMargins(PluginTools.dpToPx(24), 0, PluginTools.dpToPx(24), 0);
        dismissButtonLp.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonContainer.addView(dismissButton, dismissButtonLp);

        rootLayout.addView(buttonContainer, buttonContainerLp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled, but the method returns true for every key, so the system's
        // default handling, including closing the activity on back, never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The three checks are independent, and the one that matches picks the result. If
            // tradeStatus matches none of the constants, nothing is finished and the activity
            // stays open. Success passes no message because finishWithResult would not store it.
            if (tradeStatus.equals(PluginConstants.STATUS_SUCCESS)) {
                finishWithResult(PluginConstants.RESULT_SUCCESS, null);
            }
            if (tradeStatus.equals(PluginConstants.STATUS_FAILED)) {
                finishWithResult(PluginConstants.RESULT_FAIL, failMessage);
            }
            if (tradeStatus.equals(PluginConstants.STATUS_UNKNOWN)) {
                finishWithResult(PluginConstants.RESULT_ERROR, failMessage);
            }
        }
        return true;
    }
}
