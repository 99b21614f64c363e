/*
 * Lays out a list of photo URLs three per row, and each row binds up to three thumbnails from the
 * flat list. The constructor copies the strings out of the JSON array once. getCount and getView
 * derive row counts and indexes from that list. Each shown thumbnail gets a PhotoClickListener
 * carrying its flat index for the outside listener.
 */
package com.renmevio.haidai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.widget.OnItemViewClickListener;
import com.renmevio.haidai.widget.ScaleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TradePhotoAdapter extends BaseAdapter {
    /**
     * Flat URL list; row r covers indexes 3r to 3r + 2.
     */
    private ArrayList<String> photos = new ArrayList<String>();
    private Context context;
    private LayoutInflater inflater;

    public TradePhotoAdapter(Context ctx, JSONArray array) {
        context = ctx;
        inflater = LayoutInflater.from(context);
        if (array != null) {
            photos.clear();
            // An entry that getString rejects is logged and skipped, so the photos after it move
            // up one index.
            for (int i = 0; i < array.length(); i++) {
                try {
                    photos.add(array.getString(i));
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside the list, as ArrayList.get does.
     */
    public String getPhoto(int position) {
        return photos.get(position);
    }

    /**
     * Returns the adapter's own list, not a copy; changing it changes what rows show, without a
     * refresh.
     */
    public ArrayList<String> getPhotos() {
        return photos;
    }

    OnItemViewClickListener listener;

    public void setListener(OnItemViewClickListener l) {
        listener = l;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (photos == null) {
            count = 0;
        } else {
            // three photos per row
            count = photos.size();
            // Rounds up: 7 photos leave remainder 1, so 7 / 3 + 1 = 3 rows, while 6 photos give
            // exactly 2.
            int rem = count % 3;
            if (rem > 0) {
                count = count / 3 + 1;
            } else {
                count = count / 3;
            }
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // A row's item is its first photo, so row 1 returns the fourth photo.
        return getPhoto(position * 3);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        PhotoHolder holder = null;
        if (view == null) {
            holder = new PhotoHolder();

            view = inflater.inflate(R.layout.item_track_trade_photo_layout, group, false);

            holder.firstThumbnail = (ScaleImageView) view.findViewById(R.id.imageView_thumbnail1);
            holder.secondThumbnail = (ScaleImageView) view.findViewById(R.id.imageView_thumbnail2);
            holder.thirdThumbnail = (ScaleImageView) view.findViewById(R.id.imageView_thumbnail3);
            view.setTag(holder);

        } else {
            holder = (PhotoHolder) view.getTag();
        }

        // Each slot is shown only when its flat index exists; with 7 photos, row 2 shows index 6
        // and hides its other two slots.
        int index = position * 3;
        if (index < photos.size()) {
            holder.firstThumbnail.setVisibility(View.VISIBLE);
            // The listener carries the flat photo index, not the row position.
            holder.firstThumbnail.setOnClickListener(new PhotoClickListener(this, index));
            ImageLoaderHelper.getImageLoader(context).displayImage(photos.get(index), holder.firstThumbnail);
        } else {
            // A hidden slot loses its click listener so a recycled row cannot report a photo it no
            // longer shows; INVISIBLE keeps the slot's space so columns stay aligned.
            holder.firstThumbnail.setOnClickListener(null);
            holder.firstThumbnail.setVisibility(View.INVISIBLE);
        }

        index = position * 3 + 1;
        if (index < photos.size()) {
            holder.secondThumbnail.setVisibility(View.VISIBLE);
            holder.secondThumbnail.setOnClickListener(new PhotoClickListener(this, index));
            ImageLoaderHelper.getImageLoader(context).displayImage(photos.get(index), holder.secondThumbnail);
        } else {
            holder.secondThumbnail.setOnClickListener(null);
            holder.secondThumbnail.setVisibility(View.INVISIBLE);
        }

        index = position * 3 + 2;
        if (index < photos.size()) {
            holder.thirdThumbnail.setVisibility(View.VISIBLE);
            holder.thirdThumbnail.setOnClickListener(new PhotoClickListener(this, index));
            ImageLoaderHelper.getImageLoader(context).displayImage(photos.get(index), holder.thirdThumbnail);
        } else {
            holder.thirdThumbnail.setOnClickListener(null);
            holder.thirdThumbnail.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
