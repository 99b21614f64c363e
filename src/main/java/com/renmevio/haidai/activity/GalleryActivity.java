/*
 * Runs a photo picker: a loader fetches the device's image list, an ImageGridFragment shows it,
 * and the grid reports taps and selection attempts back through ImageGridListener. Selection lives
 * in two places that must stay in step: each ImageBean's selected flag and the selectedImages
 * list, both changed only by isAccepted and isRejected. A preview puts an ImagePagerFragment over
 * the hidden grid on the back stack, wired to the same listener so picks made there change the
 * same list. The done button turns the list into paths and ends the activity with them.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renmevio.haidai.R;
import com.renmevio.haidai.fragment.ImageGridFragment;
import com.renmevio.haidai.fragment.ImageGridListener;
import com.renmevio.haidai.fragment.ImagePagerFragment;
import com.renmevio.haidai.image.ImageListLoader;
import com.renmevio.haidai.model.ImageBean;

import java.util.ArrayList;

/**
 * Picks up to PHOTO_LIMIT of the phone's images from a grid, with a full-screen preview of all
 * images or of the picked ones; returns the picked files' paths as PHOTO_PATHS.
 */
public class GalleryActivity extends BaseActivity implements ImageGridListener, View.OnClickListener,
        LoaderManager.LoaderCallbacks<ArrayList<ImageBean>> {
    /**
     * Upper bound on selectedImages, read once from the launching intent; 4 when the extra is
     * absent.
     */
    private int photoLimit;
    /**
     * The loader's latest list, compared by reference in onLoadFinished to tell a re-delivered
     * list from a new one; null until the first load finishes.
     */
    private ArrayList<ImageBean> images;
    /**
     * Picked images in pick order, which is also the order of the returned paths and of the
     * picked-only preview.
     */
    private final ArrayList<ImageBean> selectedImages = new ArrayList<ImageBean>();
    private ImageGridFragment gridFragment;
    private DisplayImageOptions displayOptions;
    private TextView doneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.chose_photo);
        actionBar.setIcon(R.drawable.empty_icon);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_gallery);
        photoLimit = getIntent().getIntExtra("com.renmevio.daishou.extra.PHOTO_LIMIT", 4);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.showImageOnLoading(R.drawable.default_photo);
        builder.showImageOnFail(R.drawable.default_photo);
        builder.considerExifParams(true);
        // Two bytes per pixel instead of four; the same options go to the grid and to every pager,
        // so both load and cache alike.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        displayOptions = builder.build();
        gridFragment = ImageGridFragment.newInstance(displayOptions);
        gridFragment.setOnImageClickListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.layout_gallery_content, gridFragment).commit();
        findViewById(R.id.textView_preview).setOnClickListener(this);
        doneText = (TextView) findViewById(R.id.textView_done);
        doneText.setOnClickListener(this);
        // Starts at 0 picked out of the limit; onSelectionChanged keeps it current afterwards.
        doneText.setText(getString(R.string.gallery_done_format, 0, photoLimit));
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<ArrayList<ImageBean>> onCreateLoader(int id, Bundle args) {
        return new ImageListLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<ImageBean>> loader, ArrayList<ImageBean> data) {
        // The loader hands its cached list over again on each start; that one keeps its selection.
        if (images != data) {
            images = data;
            // A new list brings new ImageBean objects, so old picks would refer to beans no longer
            // shown; the selection starts over and the label goes back to 0.
            selectedImages.clear();
            gridFragment.setImages(data);
            onSelectionChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<ImageBean>> loader) {
    }

    /** Refused once the limit is reached. */
    @Override
    public boolean isAccepted(ImageBean image) {
        // With a limit of 4 and four picked, the fifth tap shows the toast and returns false,
        // leaving that bean unselected.
        if (selectedImages.size() >= photoLimit) {
            Toast.makeText(getApplicationContext(), getString(R.string.photo_limit_format, photoLimit),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        image.setSelected(true);
        selectedImages.add(image);
        onSelectionChanged();
        return true;
    }

    @Override
    public boolean isRejected(ImageBean image) {
        image.setSelected(false);
        // The flag is cleared and the label refreshed even when the bean is not in the list.
        selectedImages.remove(image);
        onSelectionChanged();
        return true;
    }

    /** The grid rebinds its cells, so a change made in the preview shows when it comes back. */
    private void onSelectionChanged() {
        doneText.setText(getString(R.string.gallery_done_format, selectedImages.size(), photoLimit));
        // The grid view lives inside the fragment and may not be found, hence the null check.
        View grid = findViewById(R.id.gridGallery);
        if (grid != null) {
            ((AbsListView) grid).invalidateViews();
        }
    }

    @Override
    public void onImageClick(int position) {
        // The tapped adapter item is mapped back to its index in images so the full preview opens
        // on it; indexOf gives -1 if it is not there.
        Object image = ((AbsListView) findViewById(R.id.gridGallery)).getItemAtPosition(position);
        showPreview(images, true, images.indexOf(image));
    }

    /** With all false the pager shows a copy of the picked images and drops the ones unpicked. */
    private void showPreview(ArrayList<ImageBean> list, boolean all, int position) {
        ImagePagerFragment pagerFragment = ImagePagerFragment.newInstance(displayOptions);
        Bundle args = new Bundle();
        args.putParcelableArrayList("datas", list);
        args.putBoolean("all", all);
        args.putInt("position", position);
        pagerFragment.setArguments(args);
        pagerFragment.setSelectionListener(this);
        // Hiding rather than removing the grid keeps its state; back pops the pager and the grid
        // shows again.
        getSupportFragmentManager().beginTransaction().hide(gridFragment)
                .add(R.id.layout_gallery_content, pagerFragment).addToBackStack(null).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_preview:
                // With nothing picked the preview button does nothing.
                if (selectedImages.size() > 0) {
                    showPreview(new ArrayList<ImageBean>(selectedImages), false, 0);
                }
                break;
            case R.id.textView_done:
                ArrayList<String> paths = new ArrayList<String>();
                for (ImageBean image : selectedImages) {
                    paths.add(image.getUrl());
                }
                Intent data = new Intent();
                data.putStringArrayListExtra("com.renmevio.haidai.extra.PHOTO_PATHS", paths);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled here, so the preview's check item does not take the home button.
        if (android.R.id.home == item.getItemId()) {
            // onBackPressed pops a pager if one is on the back stack, and otherwise closes the
            // activity without setResult having been called.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
