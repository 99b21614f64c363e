/*
 * Shows one carrier's profile page: a header with avatar, background, name, level badge, signature
 * and evaluation count, followed by a paged list of that carrier's ongoing or finished orders. The
 * carrier id comes from the launching intent and is reused for every request and follow-up screen.
 * onCreate builds the header and list, then posts the profile request, whose listener feeds
 * bindCarrierInfo. Order pages are requested by loadOrders when a tab is chosen or the list asks
 * for more, with pageNumber and the adapter's tab type as shared state. Scroll and layout
 * listeners receive this activity, and headerAlpha drives the toolbar fade.
 */
package com.renmevio.haidai.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.CarrierAdapter;
import com.renmevio.haidai.adapter.TabSelectListener;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.data.LevelBadgeUtils;
import com.renmevio.haidai.data.NetworkUtils;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.widget.OnItemViewClickListener;
import com.renmevio.haidai.widget.LoadMoreListener;
import com.renmevio.haidai.widget.PinnedSectionLoadMoreListView;
import com.renmevio.haidai.widget.ShareDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class CarrierActivity extends BaseActivity implements View.OnClickListener, TabSelectListener, LoadMoreListener, OnItemViewClickListener {
  @Override
  protected boolean hasLoadingView() {
    return true;
  }

  @Override
  protected boolean isFitsSystemWindows() {
    return false;
  }

  View toolbar;
  View toolbarShadow;
  ImageView backButton;
  ImageView shareButton;
  private ShareDialog shareDialog;
  private PinnedSectionLoadMoreListView listView;

  private ImageView backgroundImage;

  View headerView;
  private CircleImageView avatarView;
  private TextView nameView;
  private TextView signatureView;
  private TextView evaluationCountView;
  /**
   * Created with null data; it holds the current tab type and the ongoing and finished counts that
   * bindCarrierInfo fills in.
   */
  CarrierAdapter adapter;

  int scrollStartOffset;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_carrier);
    initToolbar();
    // The header is inflated without a parent so the list can take it as a non-selectable header
    // view.
    headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_carrier_header, null, false);
    backgroundImage = (ImageView) headerView.findViewById(R.id.imageView_bg);
    avatarView = (CircleImageView) headerView.findViewById(R.id.imageView_carrier_header);
    headerView.getViewTreeObserver().addOnGlobalLayoutListener(new CarrierLayoutListener(this));
    nameView = (TextView) headerView.findViewById(R.id.textView_carrier_name);
    signatureView = (TextView) headerView.findViewById(R.id.textView_signature);
    evaluationCountView = (TextView) headerView.findViewById(R.id.textView_buyer_evaluate_count);
    evaluationCountView.setOnClickListener(this);

    listView = (PinnedSectionLoadMoreListView) findViewById(R.id.listView_carrier);
    listView.setLoadMoreListener(this);
    // Passed as an additional listener, so the list's own load-more scrolling handling stays in
    // place alongside the toolbar fade.
    listView.setAdditionalOnScrollListener(scrollListener);
    listView.addHeaderView(headerView, null, false);
    adapter = new CarrierAdapter(getApplicationContext(), null);
    adapter.setTabListener(this);
    adapter.setListener(this);
    listView.setAdapter(adapter);

    findViewById(R.id.textView_contact_carrier).setOnClickListener(this);
    findViewById(R.id.textView_buy_others).setOnClickListener(this);
    // Only the profile is requested here; order pages load once a tab is selected or clicked.
    loadCarrierInfo();
  }

  @SuppressWarnings("deprecation")
  private void initToolbar() {
    toolbar = findViewById(R.id.layout_toolbar);
    Drawable drawable;
    // Before KitKat the toolbar gets a solid color background plus a fixed height and side
    // padding; newer versions use the translucent drawable instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      drawable = new ColorDrawable(getResources().getColor(R.color.ab_bg_color));
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
      params.height = getResources().getDimensionPixelSize(R.dimen.custom_toolbar_size);
      toolbar.setLayoutParams(params);
      int padding = getResources().getDimensionPixelSize(R.dimen.list_vertical_margin);
      toolbar.setPadding(padding, 0, padding, 0);
    } else {
      drawable = getResources().getDrawable(R.drawable.trans_actionbar_bg);
    }
    // The toolbar background and shadow start fully transparent so the header image shows through
    // until scrolling fades them in.
    drawable.setAlpha(0);
    toolbar.setBackgroundDrawable(drawable);
    toolbarShadow = findViewById(R.id.view_toolbar_shadow);
    toolbarShadow.setAlpha(0f);

    backButton = (ImageView) findViewById(R.id.imageView_back);
    backButton.setOnClickListener(this);
    shareButton = (ImageView) findViewById(R.id.imageView_share);
    shareButton.setOnClickListener(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Item id 0 is what onOptionsItemSelected matches for the leave-message action.
    MenuItem leaveMessageItem = menu.add(0, 0, 0, R.string.leave_message);
    leaveMessageItem.setIcon(R.drawable.leave_message_drawable);
    MenuItemCompat.setShowAsAction(leaveMessageItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        result = true;
        break;
      case 0:
        // Opens the chat only when a login is present, passing the carrier id, the nickname loaded
        // by bindCarrierInfo and app type 2.
        if (UserSession.requireLoginByResId(R.string.please_login)) {
          Intent intent = new Intent(this, DialogListActivity.class);
          intent.putExtra("com.renmevio.haidai.extra.CHAT_USER_ID", getIntent().getStringExtra("com.renmevio.haidai.extra.CARRIER_ID"));
          intent.putExtra("com.renmevio.haidai.extra.CHAT_NICKNAME", nickname);
          intent.putExtra("com.renmevio.haidai.extra.APP_TYPE", 2);
          startActivity(intent);
        }
        break;
    }
    return result;
  }

  /**
   * headerAlpha runs from 0 to 1 and is scaled by 255 for drawable alpha; at 0 the toolbar is
   * clear and the button backgrounds are fully opaque.
   */
  int scrollOffset = 0;
  float headerAlpha = 0f;
  private AbsListView.OnScrollListener scrollListener = new CarrierScrollListener(this);

  final void refresh() {
    dismissLoadingView(true);
    dismissLoadingDialog();
    // An adapter with no rows shows the empty view, and any count of one or more hides it.
    if (adapter != null && adapter.getCount() >= 1) {
      hideEmptyView();
    } else {
      showEmptyView();
    }
  }

  private int pageNumber = 1;

  @Override
  public void onLoadMore() {
    // The page is advanced before the request, so the first load-more after a tab reset asks for
    // page 2.
    pageNumber++;
    loadOrders(adapter.getTabType(), true);
  }

  private void showShareDialog() {
    if (shareDialog == null) {
      shareDialog = new ShareDialog();
    }
    // Content is set again on every show because the share fields are only filled once
    // bindCarrierInfo has run.
    shareDialog.setShareContent(shareTitle, portraitUrl, shareUrl);
    shareDialog.show(getSupportFragmentManager(), "share");
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.imageView_back:
        finish();
        break;
      case R.id.imageView_share:
        showShareDialog();
        break;
      case R.id.textView_contact_carrier:
        // The network check short-circuits, so when offline no login prompt appears.
        if (NetworkUtils.checkNetwork(getApplicationContext(), true) && UserSession.requireLoginByResId(R.string.please_login)) {
          Intent intent = new Intent(this, DialogListActivity.class);
          intent.putExtra("com.renmevio.haidai.extra.CHAT_USER_ID", getIntent().getStringExtra("com.renmevio.haidai.extra.CARRIER_ID"));
          intent.putExtra("com.renmevio.haidai.extra.CHAT_NICKNAME", nickname);
          intent.putExtra("com.renmevio.haidai.extra.APP_TYPE", 2);
          startActivity(intent);
        }
        break;
      case R.id.textView_buy_others:
        if (NetworkUtils.checkNetwork(getApplicationContext(), true) && UserSession.requireLoginByResId(R.string.please_login)) {
          startActivity(new Intent(this, PublishRequestBuyActivity.class));
        }
        break;
      case R.id.textView_buyer_evaluate_count:
        if (NetworkUtils.checkNetwork(getApplicationContext(), true)) {
          Intent intent = new Intent(this, EvaluationActivity.class);
          intent.putExtra("com.renmevio.haidai.extra.CARRIER_ID", getIntent().getStringExtra("com.renmevio.haidai.extra.CARRIER_ID"));
          startActivity(intent);
        }
        break;
      // Unlike onTabSelected, these cases reload even if the tab is already selected, and they
      // always start again from page 1.
      case R.id.textView_will_carry:
        pageNumber = 1;
        adapter.setTabType(0, null);
        loadOrders(adapter.getTabType(), false);
        break;
      case R.id.textView_have_carry:
        pageNumber = 1;
        adapter.setTabType(1, null);
        loadOrders(adapter.getTabType(), false);
        break;
      default:
        break;
    }
  }

  private String shareUrl;
  private String shareTitle;
  private String portraitUrl;
  private String nickname;

  private void loadCarrierInfo() {
    // The request URL is the info base URL plus "/" and the carrier id, sent as a POST with no
    // body.
    StringBuilder url = new StringBuilder(ApiUrls.errandsInfoUrl);
    url.append("/").append(getIntent().getStringExtra("com.renmevio.haidai.extra.CARRIER_ID"));
    com.android.volley.toolbox.JsonObjectRequest jsonRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, url.toString(), (org.json.JSONObject) null, new ScheduleResponseListener(this), new CarrierErrorListener(this));
    RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(jsonRequest, false, true);
  }

  /**
   * Each field is read inside its own try block, so a malformed value is logged and the fields
   * after it are still bound; a null json leaves the views untouched.
   */
  void bindCarrierInfo(JSONObject json) {
    if (json != null) {
      if (!json.isNull("shareUrl")) {
        try {
          shareUrl = json.getString("shareUrl");
        } catch (JSONException e) {
          ErrorLogger.logError(this, null, e);
        }
      }

      if (!json.isNull("shareTitle")) {
        try {
          shareTitle = json.getString("shareTitle");
        } catch (JSONException e) {
          ErrorLogger.logError(this, null, e);
        }
      }
      try {
        if (!json.isNull("portrait")) {
          portraitUrl = json.getString("portrait");
          ImageLoaderHelper.getImageLoader(getApplicationContext()).displayImage(portraitUrl, avatarView);
        }
      } catch (JSONException e) {
        ErrorLogger.logError(this, null, e);
      }

      // The background is only changed when the key is present; a present but empty value uses the
      // bundled image.
      if (!json.isNull("backgroundImage")) {
        String url = null;
        try {
          url = json.getString("backgroundImage");
        } catch (JSONException e) {
          ErrorLogger.logError(this, null, e);
        }
        // fall back to the bundled default background
        if (TextUtils.isEmpty(url))
          url = "drawable://2130837648";
        ImageLoaderHelper.getImageLoader(getApplicationContext()).displayImage(url, backgroundImage);
      }

      try {
        if (!json.isNull("nickname")) {
          nickname = json.getString("nickname");
          nameView.setText(nickname);
        }
      } catch (JSONException e) {
        ErrorLogger.logError(this, null, e);
      }

      try {
        // Missing values default to level 1 and labels 0. The "errandsLabel" value goes in as the
        // second argument and "scheduleLabel" as the third. The resulting badge is placed to the
        // right of the name.
        int errandsLevel = json.isNull("errandsLevel") ? 1 : json.getInt("errandsLevel");
        int creditLevel = json.isNull("scheduleLabel") ? 0 : json.getInt("scheduleLabel");
        int evaluateLevel = json.isNull("errandsLabel") ? 0 : json.getInt("errandsLabel");
        int badge = LevelBadgeUtils.getLevelBadge(errandsLevel, evaluateLevel, creditLevel);
        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, badge, 0);
      } catch (JSONException e) {
        ErrorLogger.logError(this, null, e);
      }

      try {
        if (!json.isNull("sign"))
          signatureView.setText(json.getString("sign"));
      } catch (JSONException e) {
        ErrorLogger.logError(this, null, e);
      }

      if (!json.isNull("evaluationCount")) {
        try {
          evaluationCountView.setText(getString(R.string.evaluation_count_format, json.getString("evaluationCount")));
        } catch (JSONException e) {
          ErrorLogger.logError(this, null, e);
        }
      }

      // The counts go to the adapter, which owns the tab headers that display them.
      try {
        if (!json.isNull("onGoingItemCount"))
          adapter.setOnGoingCount(json.getInt("onGoingItemCount"));
      } catch (JSONException e) {
        ErrorLogger.logError(this, null, e);
      }

      try {
        if (!json.isNull("successItemCount"))
          adapter.setSuccessCount(json.getInt("successItemCount"));
      } catch (JSONException e) {
        ErrorLogger.logError(this, null, e);
      }
    }
  }

  /**
   * silent is true for load-more requests, which skip the blocking dialog; it is also passed to
   * the response listener.
   */
  private void loadOrders(final int tabType, boolean silent) {
    if (!silent)
      this.showLoadingDialog();
    StringBuilder url = new StringBuilder(ApiUrls.errandsItemUrl);
    url.append("/").append(getIntent().getStringExtra("com.renmevio.haidai.extra.CARRIER_ID")).append("/");
    // Any tab type other than 0 requests the "finish" path. For example, carrier id 42 on page 3
    // of tab 1 gives the base URL followed by "/42/finish/3/2".
    if (tabType == 0) {
      url.append("ongoing/");
    } else {
      url.append("finish/");
    }
    url.append(pageNumber).append("/").append(2);
    com.android.volley.toolbox.JsonObjectRequest jsonRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, url.toString(), (org.json.JSONObject) null, new ListResponseListener(this, silent), new ListErrorListener(this));
    RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(jsonRequest, false, true);
  }

  @Override
  public void onTabSelected(int viewId) {
    // An unrecognized view id falls back to tab 0.
    int tabType = 0;
    switch (viewId) {
      case R.id.textView_will_carry:
        tabType = 0;
        break;
      case R.id.textView_have_carry:
        tabType = 1;
        break;
    }

    // Reselecting the current tab does nothing. Switching resets the toolbar to its unscrolled
    // look, returns to page 1 and reloads with the loading dialog.
    if (adapter.getTabType() != tabType) {
      adapter.setTabType(tabType, null);
      headerAlpha = 0f;
      Drawable drawable = toolbar.getBackground();
      drawable.setAlpha((int) (headerAlpha * 255));
      toolbar.setBackgroundDrawable(drawable);
      // One drawable instance is shared by both buttons, so its alpha applies to both.
      drawable = getResources().getDrawable(R.drawable.ab_button_bg);
      drawable.setAlpha((int) ((1f - headerAlpha) * 255));
      backButton.setBackgroundDrawable(drawable);
      shareButton.setBackgroundDrawable(drawable);
      toolbarShadow.setAlpha(headerAlpha);
      pageNumber = 1;
      loadOrders(adapter.getTabType(), false);
    }
  }

  @Override
  public void onItemClick(View view, int position) {
    // The row's tag must be a JSONObject with a non-null "id"; otherwise the click is ignored. The
    // current tab type is forwarded as the trip type.
    JSONObject json = (JSONObject) view.getTag();
    if (json != null && !json.isNull("id")) {
      try {
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra("com.renmevio.haidai.extra.PRODUCT_ID", json.getString("id"));
        intent.putExtra("com.renmevio.haidai.extra.TRIP_TYPE", adapter.getTabType());
        this.startActivity(intent);
      } catch (JSONException e) {
        ErrorLogger.logError(this, null, e);
      }
    }
  }
}
