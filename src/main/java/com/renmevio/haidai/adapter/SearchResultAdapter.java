/*
 * Shows search results held in a JSONArray, one row per JSON object, shaped by the item's
 * dataType. Type 1 rows show the carrier avatar and a comment count, and type 2 rows hide the
 * avatar and show a praise count. Both types show photo, origin, end date, item info and price.
 * setData replaces the array and appendData adds a further page of older items, and each redraws
 * the list.
 */
package com.renmevio.haidai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.data.ImageLoaderHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultAdapter extends BaseAdapter
{
    private Context        context;
    private LayoutInflater inflater;
    private JSONArray      data;

    public SearchResultAdapter(Context context, JSONArray data)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Returns null for a null array, an out-of-range position or an entry that is not a JSON
     * object.
     */
    public JSONObject getJsonObject(int position)
    {
        JSONObject item = null;
        if (data != null && position >= 0 && position < data.length())
        {
            try
            {
                item = data.getJSONObject(position);

            } catch (JSONException e)
            {
            }
        }

        return item;
    }

    public void setData(JSONArray data)
    {
        this.data = null;
        this.data = data;

        notifyDataSetChanged();
    }

    /**
     * Appends only items whose updateTime is strictly below that of the current last item. For
     * example, with a last value of 1000, incoming 1200, 900 appends only 900. A null array on
     * either side, or an empty incoming one, changes nothing.
     */
    public void appendData(JSONArray data)
    {
        if (this.data != null && data != null && data.length() >= 1)
        {
            try
            {
                // An empty list takes the whole batch.
                JSONObject last = this.data.optJSONObject(this.data.length() - 1);
                long updateTime = last == null ? Long.MAX_VALUE : last.getLong("updateTime");
                // An incoming item without a numeric updateTime throws and stops the loop; earlier
                // appends stay, but no redraw is requested.
                for (int i = 0; i < data.length(); i++)
                {
                    JSONObject json = data.getJSONObject(i);
                    if (json.getLong("updateTime") < updateTime)
                    {
                        this.data.put(data.getJSONObject(i));
                    }
                }
                notifyDataSetChanged();
            } catch (JSONException e)
            {
                ErrorLogger.logError(this, null, e);
            }
        }
    }

    @Override
    public int getCount()
    {
        return this.data == null ? 0 : this.data.length();
    }

    @Override
    public Object getItem(int position)
    {
        return getJsonObject(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SearchResultHolder holder;
        if (null == convertView)
        {
            convertView = inflater.inflate(R.layout.item_search_result, parent, false);
            holder = new SearchResultHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (SearchResultHolder) convertView.getTag();
        }
        JSONObject result = getJsonObject(position);
        // A null result, from a non-object entry, returns the recycled row with its earlier
        // content untouched.
        if (result != null)
        {
            // 商品类型
            int dataType = 2;
            // Items without a readable dataType are shown as type 2, with no avatar and with the
            // praise count.
            if (!result.isNull("dataType"))
            {
                try
                {
                    dataType = result.getInt("dataType");
                } catch (JSONException e)
                {
                    ErrorLogger.logError(this, null, e);
                }
            }

            try
            {
                if (!result.isNull("photoUrl"))
                {
                    ImageLoaderHelper.getImageLoader(context.getApplicationContext()).displayImage(result.getString("photoUrl"), holder.thumbnail);
                } else
                {
                    // A null URI clears the image, so a recycled row keeps no earlier photo.
                    ImageLoaderHelper.getImageLoader(context.getApplicationContext()).displayImage(null, holder.thumbnail);
                }
            } catch (JSONException e)
            {
                ErrorLogger.logError(this, null, e);
            }
            // 头像
            if (1 == dataType)
            {
                // Only dataType 1 shows the avatar; any other type hides it.
                holder.header.setVisibility(View.VISIBLE);
                String avatar = null;
                try
                {
                    if (!result.isNull("errandsPortrait"))
                    {
                        avatar = result.getString("errandsPortrait");
                    }
                } catch (JSONException e)
                {
                    ErrorLogger.logError(this, null, e);
                }
                // A missing, null or empty portrait falls back to a fixed drawable URI.
                if (TextUtils.isEmpty(avatar))
                    avatar = "drawable://2130837714";
                ImageLoaderHelper.getImageLoader(context.getApplicationContext()).displayImage(avatar, holder.header);
            } else
            {
                holder.header.setVisibility(View.GONE);
            }
            // Fields the item lacks stay empty, not kept from a recycled row.
            holder.title.setText(null);
            holder.time.setText(null);
            holder.summary.setText(null);
            holder.price.setText(null);
            try
            {
                // origin has no null check, so a missing key is only logged and the title stays
                // empty.
                holder.title.setText(result.getString("origin"));
            } catch (JSONException e)
            {
                ErrorLogger.logError(this, null, e);
            }

            try
            {
                if (!result.isNull("endDate"))
                {
                    holder.time.setText(result.getString("endDate"));
                }
            } catch (JSONException e)
            {
                ErrorLogger.logError(this, null, e);
            }
            try
            {
                if (!result.isNull("itemInfo"))
                {
                    holder.summary.setText(result.getString("itemInfo"));
                }
            } catch (JSONException e)
            {
                ErrorLogger.logError(this, null, e);
            }

            try
            {
                if (!result.isNull("rmbPrice"))
                {
                    // rmbPrice is inserted as the string the server sent, with no formatting.
                    holder.price.setText(context.getString(R.string.rmb_price_format, result.getString("rmbPrice")));
                }
            } catch (JSONException e)
            {
                ErrorLogger.logError(this, null, e);
            }

            // 赞和评论
            int cmtOrLike = 0;
            // Type 1 pairs the comment icon with ccount and type 2 the praise icon with fcount;
            // any other type or a null count hides the view. For example, fcount 7 shows 7 beside
            // the praise icon.
            try
            {
                // 显示评论
                if (1 == dataType && !result.isNull("ccount"))
                {
                    holder.likeText.setVisibility(View.VISIBLE);
                    holder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_comment, 0, 0, 0);
                    cmtOrLike = result.getInt("ccount");
                } else if (2 == dataType && !result.isNull("fcount"))
                {
                    holder.likeText.setVisibility(View.VISIBLE);
                    holder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_praise, 0, 0, 0);
                    cmtOrLike = result.getInt("fcount");
                } else
                {
                    holder.likeText.setVisibility(View.GONE);
                }
            } catch (JSONException e)
            {
                ErrorLogger.logError(this, null, e);
            }
            // A count of 0, or one getInt could not read, keeps any icon set above visible with
            // empty text.
            if (cmtOrLike > 0)
            {
                holder.likeText.setText(String.valueOf(cmtOrLike));
            } else
            {
                holder.likeText.setText("");
            }

        }
        return convertView;
    }
}
