/*
 * Collects a buy request (title, description, photos, origin city, price, quantity and two label
 * checkboxes) and posts it as a new order, or as an update when started with the EDIT_BUY action,
 * in which case onPostCreate loads the BUY_DATA JSON into the form. Photos enter photoPaths from
 * the camera, the gallery or the photo viewer through onActivityResult, and thumbnailView shows
 * the same list. Pressing buy now validates the text fields; uploadPhotos then uploads the local
 * photos and waits for them on a separate thread. onPhotosUploaded joins the resulting paths into
 * photoListString, and submitRequest builds the JSON body and queues the POST. The loading dialog
 * shown by uploadPhotos is dismissed here only on the failure paths.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.R;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.data.ImageFileUtils;
import com.renmevio.haidai.data.KeyboardUtils;
import com.renmevio.haidai.data.PhotoUploader;
import com.renmevio.haidai.data.UploadException;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.widget.ImagePlusListener;
import com.renmevio.haidai.widget.ImagePlusView;
import com.renmevio.haidai.widget.OnOptionClickListener;
import com.renmevio.haidai.widget.OptionDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishRequestBuyActivity extends BaseActivity implements View.OnClickListener, OnOptionClickListener, ImagePlusListener {
    private EditText titleInput;
    private EditText descriptionInput;
    private ImagePlusView thumbnailView;
    private ArrayList<String> photoPaths = new ArrayList<>();
    private OptionDialog photoChooser;
    /**
     * Set by takePicture before the camera starts, and read back in onActivityResult under request
     * code 0.
     */
    private String cameraImagePath;
    private ImageView subtractButton;
    private ImageView plusButton;
    private TextView quantityText;
    private TextView cityText;

    private CheckBox smallKindCheck;
    private CheckBox smallTicketCheck;
    TextView finalPriceText;

    private EditText priceInput;
    private OptionDialog cityChooser = null;
    /**
     * Set only in onPostCreate for the EDIT_BUY action and null otherwise; submitRequest reads the
     * order id from it when editing.
     */
    private JSONObject editData;
    /**
     * Semicolon-joined uploaded paths sent as photoList; null when there are no photos.
     */
    private String photoListString;

    /**
     * Empty or null paths are skipped and touch neither the counter nor the list; every other path
     * starts an upload whose listener is handed the same completeCount and uploadedPaths that the
     * wait thread later reads.
     */
    private void uploadPhoto(String photo, final ArrayList<String> uploadedPaths,
                             final AtomicInteger completeCount) throws UploadException {
        if (!TextUtils.isEmpty(photo)) {
            PhotoUploader.getInstance().uploadFromPath(false, photo,
                    new ImageUploadListener(this, completeCount, uploadedPaths),
                    null, null);
        }
    }

    /**
     * Volatile so that a value written on one thread is seen by others; it is reset at the start
     * of each upload round and set when starting an upload throws.
     */
    volatile boolean uploadFailed = false;

    private void uploadPhotos(final ArrayList<String> photos) {
        // With no photos photoListString is cleared and the request is submitted straight away.
        if (photos == null || photos.size() < 1) {
            showLoadingDialog();
            photoListString = null;
            submitRequest();
        } else {
            showLoadingDialog();
            uploadFailed = false;
            // Counts finished photos and is shared by this loop, the upload listeners and the wait
            // thread.
            final AtomicInteger completeCount = new AtomicInteger(0);
            final ArrayList<String> uploadedPaths = new ArrayList<>();
            try {
                for (int i = 0; i < photos.size(); i++) {
                    if (URLUtil.isNetworkUrl(photos.get(i))) {
                        completeCount.set(completeCount.get() + 1);
                        uploadedPaths.add(photos.get(i));
                    } else {
                        uploadPhoto(photos.get(i), uploadedPaths, completeCount);
                    }
                }
            } catch (UploadException e) {
                ErrorLogger.logError(this, null, e);
                Toast.makeText(getApplicationContext(), R.string.publish_failed, Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
                uploadFailed = true;
                return;
            }
            // The wait thread gets the total count, remote photos included, because completeCount
            // already starts at the number of remote photos.
            final int size = photos.size();
            Thread thread = new Thread(new UploadWaitRunnable(this, completeCount, size, uploadedPaths));
            thread.start();
        }
    }


    /**
     * Runs on the UI thread after the wait thread finishes. An empty result is treated as total failure and posted
     * back to the UI thread via a view. Otherwise paths are joined with ";" and no trailing
     * separator, e.g. ["a","b","c"] gives "a;b;c".
     */
    void onPhotosUploaded(ArrayList<String> uploadedPhotos) {
        if (uploadedPhotos.size() < 1) {
            titleInput.post(new PublishFailedRunnable(this));
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < uploadedPhotos.size(); i++) {
                sb.append(uploadedPhotos.get(i));
                if (i != uploadedPhotos.size() - 1) {
                    sb.append(";");
                }
            }
            photoListString = sb.toString();
            submitRequest();
        }
    }


    /**
     * Reads the count back from the displayed text. Subtracting stops at 1 ("1" stays "1", "3"
     * becomes "2"), and adding has no upper limit.
     */
    private void adjustQuantity(boolean add) {
        int currentValue = Integer.parseInt(quantityText.getText().toString());
        if (add) {
            currentValue += 1;
        } else {
            if (currentValue > 1) {
                currentValue -= 1;
            }
        }
        quantityText.setText("" + currentValue);
    }

    /**
     * Each field is read in its own try block, so a missing or malformed field is logged and the
     * rest still load; itemName is the only field read without an isNull check.
     */
    private void populateForm() {
        try {
            titleInput.setText(editData.getString("itemName"));
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
        try {
            if (!editData.isNull("description")) {
                descriptionInput.setText(editData.getString("description"));
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
        try {
            if (!editData.isNull("photoList")) {
                JSONArray photoList = editData.getJSONArray("photoList");
                // The saved list replaces anything already picked. Entries that are network URLs
                // are later kept by uploadPhotos without being uploaded again.
                photoPaths.clear();
                thumbnailView.clearImages();
                // Every saved photo is loaded, so an edit keeps them all.
                for (int i = 0; i < photoList.length(); i++) {
                    photoPaths.add(photoList.getString(i));
                }
                thumbnailView.addImages(photoPaths);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
        try {
            if (!editData.isNull("origin")) {
                cityText.setText(editData.getString("origin"));
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }

        try {
            if (!editData.isNull("price")) {
                priceInput.setText(editData.getString("price"));
                // Puts the cursor after the restored price instead of at its start.
                priceInput.setSelection(priceInput.getText().length());
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }

        try {
            if (!editData.isNull("quantity")) {
                quantityText.setText(editData.getString("quantity"));
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
        try {
            if (!editData.isNull("demandLabel")) {
                // Decodes the same bits getDemandLabel writes: 6 checks both boxes, 2 only
                // small_kind, 0 neither.
                int demandLabel = editData.getInt("demandLabel");
                if ((demandLabel & 2) == 2) {
                    smallKindCheck.setChecked(true);
                } else {
                    smallKindCheck.setChecked(false);
                }
                if ((demandLabel & 4) == 4) {
                    smallTicketCheck.setChecked(true);
                } else {
                    smallTicketCheck.setChecked(false);
                }
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }

    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.request_buy_to_carrier);
        actionBar.setIcon(R.drawable.empty_icon);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The dialog is built once and reused; each item id is the city's index in R.array.countries.
     */
    private void showCityPicker() {
        if (cityChooser == null) {
            cityChooser = new OptionDialog();
            cityChooser.setTitle(getString(R.string.select_carry_city));
            String[] cities = getResources().getStringArray(R.array.countries);
            for (int i = 0; i < cities.length; i++) {
                cityChooser.addItem(i, 0, cities[i], Gravity.CENTER);
            }
            cityChooser.setListener(this);
        }
        cityChooser.show(getSupportFragmentManager(), "city");
    }


    /**
     * The caller must have shown the loading dialog, and it is dismissed here only on a JSON
     * or number failure; success and error callbacks handle it otherwise. An empty price is sent
     * as 0.0, while a non-numeric price or quantity fails the publish.
     */
    private void submitRequest() {


        try {
            JSONObject data = new JSONObject();
            data.put("itemName", titleInput.getText().toString());
            data.put("description", descriptionInput.getText().toString());
            // When there are no photos, photoListString is null, and org.json removes the key on a
            // null put, so the body then has no photoList at all.
            data.put("photoList", photoListString);
            data.put("origin", cityText.getText().toString());
            if (TextUtils.isEmpty(priceInput.getText())) {
                data.put("price", 0.00d);
            } else {
                // Float.parseFloat accepts text such as "12.5"; text it cannot parse throws
                // NumberFormatException, which the catch below turns into a failed publish.
                data.put("price", Float.parseFloat(priceInput.getText().toString()));
            }
            data.put("quantity", Integer.parseInt(quantityText.getText().toString()));
            data.put("feeRate", 0);
            data.put("demandLabel", getDemandLabel());
            String url;
            // Editing reuses the orderID from editData, which onPostCreate sets only for this same
            // action. The request list sends it as orderID, the order detail as id.
            if ("com.renmevio.haidai.action.EDIT_BUY".equals(getIntent().getAction())) {
                url = ApiUrls.orderUpdateUrl;
                data.put("orderID", editData.has("orderID") ? editData.getString("orderID") : editData.getString("id"));
            } else {
                url = ApiUrls.orderCreateUrl;
            }


            JsonObjectRequest request = new JsonObjectRequest(Method.POST,
                    url,
                    data,
                    new PublishResultCallback(this), new PublishErrorListener(this));
            RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);
        } catch (JSONException | NumberFormatException e) {
            Toast.makeText(getApplicationContext(), R.string.publish_failed, Toast.LENGTH_SHORT).show();
            ErrorLogger.logError(this, null, e);
            dismissLoadingDialog();
        }
    }

    /**
     * Creates the target file first and passes it as EXTRA_OUTPUT so the camera writes the full
     * image there. If createPhotoFile fails, the error is only logged and the camera does not
     * open.
     */
    private void takePicture() {
        Intent toCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null result means no installed app handles image capture, so a toast is shown instead.
        if (toCamera.resolveActivity(getPackageManager()) != null) {
            try {
                File imageFile = ImageFileUtils.createPhotoFile();
                cameraImagePath = imageFile.getAbsolutePath();
                toCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                startActivityForResult(toCamera, 0);
            } catch (IOException e) {
                ErrorLogger.logError(this, null, e);
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.no_match_app_tips, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Asks the gallery for at most 4 minus the photos already held (holding 1 allows 3); the picks
     * come back under request code 1.
     */
    private void choosePhotosFromGallery() {
        Intent openGallery = new Intent(this, GalleryActivity.class);
        openGallery.putExtra("com.renmevio.daishou.extra.PHOTO_LIMIT", 4 - photoPaths.size());
        startActivityForResult(openGallery, 1);
    }

    /**
     * Hands the whole list and the tapped index to the viewer; the edited list comes back under
     * request code 2 and replaces photoPaths.
     */
    @Override
    public void onPhotoClick(int position) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.setAction("com.renmevio.haidai.action.EDIT_PHOTO");
        intent.putStringArrayListExtra("com.renmevio.haidai.extra.PHOTO_PATHS", photoPaths);
        intent.putExtra("com.renmevio.haidai.extra.CURRENT_ITEM", position);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onItemClick(OptionDialog which, TextView chooseItemTextView, int itemIndex) {
        // Dialogs are told apart by reference. In the photo chooser, index 0 opens the gallery and
        // any other index opens the camera.
        if (which == photoChooser) {
            if (itemIndex == 0) {
                choosePhotosFromGallery();
            } else {
                takePicture();
            }
        } else if (which == cityChooser) {
            cityText.setText(chooseItemTextView.getText());
            // Clears any error marker left on the city field.
            cityText.setError(null);
        }
    }

    @Override
    public void onAddPhotoRequested() {
        KeyboardUtils.hideSoftInput(this, getCurrentFocus());
        showPhotoChooser();
    }

    public void showPhotoChooser() {
        if (photoChooser == null) {
            photoChooser = new OptionDialog();
            photoChooser.setTitle(getString(R.string.add_images));
            photoChooser.addItem(0, 0, getString(R.string.chose_photo));
            photoChooser.addItem(1, 0, getString(R.string.take_picture));
            photoChooser.setListener(this);
        }
        photoChooser.show(getSupportFragmentManager(), "photo");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results, such as a cancelled camera, are ignored, so photoPaths is left unchanged
        // even though takePicture already set cameraImagePath.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The view gets a file URI while photoPaths keeps the plain path, which
                    // uploadPhotos tests with isNetworkUrl.
                    thumbnailView.addImage("file:///" + cameraImagePath);
                    photoPaths.add(cameraImagePath);
                    break;
                case 1:
                    ArrayList<String> newPaths = data.getStringArrayListExtra("com.renmevio.haidai.extra.PHOTO_PATHS");
                    photoPaths.addAll(newPaths);
                    ArrayList<String> addPaths = new ArrayList<String>();
                    for (int i = 0; i < newPaths.size(); i++) {
                        if (URLUtil.isNetworkUrl(newPaths.get(i))) {
                            addPaths.add(newPaths.get(i));
                        } else {
                            addPaths.add("file:///" + newPaths.get(i));
                        }
                    }
                    thumbnailView.addImages(addPaths);
                    break;
                case 2:
                    // Both lists are rebuilt from the viewer's result, so removals and reorders
                    // made there take effect.
                    thumbnailView.clearImages();
                    ArrayList<String> paths = data.getStringArrayListExtra("com.renmevio.haidai.extra.PHOTO_PATHS");
                    photoPaths.clear();
                    photoPaths.addAll(paths);
                    ArrayList<String> viewPaths = new ArrayList<String>();
                    for (int i = 0; i < paths.size(); i++) {
                        if (URLUtil.isNetworkUrl(paths.get(i))) {
                            viewPaths.add(paths.get(i));
                        } else {
                            viewPaths.add("file:///" + paths.get(i));
                        }
                    }
                    thumbnailView.addImages(viewPaths);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_subtract:
                adjustQuantity(false);
                break;
            case R.id.imageView_plus:
                adjustQuantity(true);
                break;
            case R.id.layout_chose_city:
                showCityPicker();
                break;
            case R.id.textView_buy_now:
                if (validateInput()) {
                    // Uploading starts only after validation passes, and the whole photoPaths list
                    // is passed, remote entries included.
                    uploadPhotos(photoPaths);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setContentView(R.layout.activity_publish_request_buy);
        titleInput = (EditText) findViewById(R.id.editText_name);
        descriptionInput = (EditText) findViewById(R.id.editText_description);
        thumbnailView = (ImagePlusView) findViewById(R.id.imagePlusView_thumbnail);
        thumbnailView.setImagePlusListener(this);
        subtractButton = (ImageView) findViewById(R.id.imageView_subtract);
        subtractButton.setOnClickListener(this);
        plusButton = (ImageView) findViewById(R.id.imageView_plus);
        plusButton.setOnClickListener(this);
        quantityText = (TextView) findViewById(R.id.textView_number);
        findViewById(R.id.layout_chose_city).setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.textView_city);
        priceInput = (EditText) findViewById(R.id.editText_price);
        priceInput.addTextChangedListener(new PriceTextWatcher(this));
        smallKindCheck = (CheckBox) findViewById(R.id.checkBox_small_kind);
        smallTicketCheck = (CheckBox) findViewById(R.id.checkBox_small_ticket);
        finalPriceText = (TextView) findViewById(R.id.textView_final_price);
        findViewById(R.id.textView_buy_now).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the views exist when populateForm writes to them. A malformed
        // BUY_DATA is logged, leaving the form empty and editData null.
        if ("com.renmevio.haidai.action.EDIT_BUY".equals(getIntent().getAction())) {
            String buyData = getIntent().getStringExtra("com.renmevio.haidai.extra.BUY_DATA");
            try {
                editData = new JSONObject(buyData);
                populateForm();
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }
    }


    public void showLoading() {
        showLoadingDialog();
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    //填写需要验证的

    public boolean validateInput() {
        // The title is checked before the description, so only the first empty field gets focus
        // and an error. Price, city and photos are not checked.
        if (TextUtils.isEmpty(titleInput.getText().toString())) {
            titleInput.requestFocus();
            titleInput.requestFocusFromTouch();
            titleInput.setError(getString(R.string.no_title_tips));
            return false;
        } else if (TextUtils.isEmpty(descriptionInput.getText().toString())) {
            descriptionInput.requestFocus();
            descriptionInput.requestFocusFromTouch();
            descriptionInput.setError(getString(R.string.publish_leave_message_empty_tips));
            return false;
        }
        return true;
    }

    // Bit 2 follows the small_kind checkbox, bit 4 the small_ticket checkbox.
    public int getDemandLabel() {
        int flag = 0;
        // flag starts at 0, so both boxes checked give 6, only small_ticket gives 4, and neither
        // gives 0.
        flag = (smallKindCheck.isChecked() ? (flag | 2) : (flag & (~2)));
        flag = (smallTicketCheck.isChecked() ? (flag | 4) : (flag & (~4)));
        return flag;
    }
}
