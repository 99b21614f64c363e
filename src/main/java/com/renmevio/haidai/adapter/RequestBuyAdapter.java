/*
 * Shows a list of purchase requests held in a JSONArray, one row per JSON object. getView reuses
 * rows through RequestBuyViewHolder and reads each request's status. bindCarrier and then
 * updateActionButtons use that status to set the carrier area, state text and buttons, and getView
 * then fills in photo, name, origin, price and quantity. The row's cancel, edit, order-now and
 * refresh buttons share one RequestBuyClickListener, which reports the button and row position to
 * the listener from setListener. setData replaces the array, appendData adds a further page of
 * older entries and removeItem drops one, each followed by a redraw.
 */
package com.renmevio.haidai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.data.JsonArrayUtils;
import com.renmevio.haidai.widget.OnItemViewClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuyAdapter extends BaseAdapter
{
    /**
     * Package-visible so RequestBuyClickListener can read it at click time; it may be null.
     */
    OnItemViewClickListener listener;
    private LayoutInflater inflater;
    private Context        context;
    private JSONArray data         = null;
    /**
     * Set at construction and on every appendData call, whether or not anything is added.
     */
    private long           lastUpdateTime;

    public RequestBuyAdapter(Context context, JSONArray data)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * 根据代购状态更新代购按钮状态
     */
    private void updateActionButtons(int status, RequestBuyViewHolder holder)
    {
        // -1 is the status getView uses when a request has no readable status.
        if (-1 == status)
        {
            holder.stateText.setVisibility(View.GONE);
            holder.carrierName.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
            holder.orderNowButton.setVisibility(View.GONE);
        } else
        {
            holder.stateText.setVisibility(View.VISIBLE);
            // The tag keeps the row's status on the edit button, so a click handler can read it
            // from the view.
            holder.editButton.setTag(Integer.valueOf(status));
            // For example, status 2 shows cancel, edit and refresh with the wait_to_accept_order
            // text, while 3 swaps edit and refresh for order-now. Any other status only makes the
            // state text visible and sets no text or button.
            switch (status)
            {
                case 1:
                    holder.stateText.setText(R.string.wait_to_verify);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.editButton.setVisibility(View.VISIBLE);
                    holder.orderNowButton.setVisibility(View.GONE);
                    holder.refreshButton.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.stateText.setText(R.string.wait_to_accept_order);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.editButton.setVisibility(View.VISIBLE);
                    holder.orderNowButton.setVisibility(View.GONE);
                    holder.refreshButton.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.stateText.setText(R.string.has_accepted_order);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.editButton.setVisibility(View.GONE);
                    holder.orderNowButton.setVisibility(View.VISIBLE);
                    holder.refreshButton.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Statuses 1 and 2 hide the carrier avatar and name but keep their space. Any status other
     * than 1, 2 or 3 leaves both untouched here; for -1, updateActionButtons, which getView calls
     * next, then hides the name.
     */
    private void bindCarrier(int status, RequestBuyViewHolder holder, JSONObject carrier)
    {
        switch (status)
        {
            case 1:
            case 2:
                holder.carrierHeader.setVisibility(View.INVISIBLE);
                holder.carrierName.setVisibility(View.INVISIBLE);
                break;
            case 3:
                holder.carrierHeader.setVisibility(View.VISIBLE);
                holder.carrierName.setVisibility(View.VISIBLE);
                String portraitUrl = null;
                if (!carrier.isNull("errandsPortrait"))
                {
                    try
                    {
                        portraitUrl = carrier.getString("errandsPortrait");
                    } catch (JSONException e)
                    {
                        ErrorLogger.logError(this, null, e);
                    }
                }
                // A missing, null or empty portrait falls back to a fixed drawable URI, so the
                // avatar is always replaced.
                if (TextUtils.isEmpty(portraitUrl))
                    portraitUrl = "drawable://2130837714";
                ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage(portraitUrl, holder.carrierHeader);
                // A null nickname leaves the name empty, so a recycled row shows no earlier carrier.
                holder.carrierName.setText(null);
                if (!carrier.isNull("errandsNickname"))
                {
                    try
                    {
                        holder.carrierName.setText(carrier.getString("errandsNickname"));
                    } catch (JSONException e)
                    {
                        ErrorLogger.logError(this, null, e);
                    }
                }
                break;
        }

    }

    /**
     * Returns null for an out-of-range position or an entry that is not a JSON object.
     */
    public JSONObject getJsonObject(int position)
    {
        JSONObject request = null;
        if (position >= 0 && position < data.length())
        {
            try
            {
                request = data.getJSONObject(position);
            } catch (JSONException e)
            {
            }
        }
        return request;
    }

    public void setListener(OnItemViewClickListener listener)
    {
        this.listener = listener;
    }

    public void setData(JSONArray data)
    {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public void removeItem(int position)
    {
        // Negative positions are ignored; the removal itself is left to JsonArrayUtils.removeItem.
        if (position >= 0)
        {
            JsonArrayUtils.removeItem(data, position);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Appends only entries whose updateTime is strictly below that of the current last entry, so a
     * repeated page or overlapping entries are skipped. For example, with a last updateTime of
     * 1000, incoming 1200, 900, 950 appends 900 and then 950, because the threshold is not lowered
     * as entries are added. A null current or incoming array, or an empty incoming one, changes
     * nothing.
     */
    public void appendData(JSONArray data)
    {
        lastUpdateTime = System.currentTimeMillis();
        if (this.data != null && data != null && data.length() >= 1)
        {
            try
            {
                // An empty list takes the whole batch.
                JSONObject last = this.data.optJSONObject(this.data.length() - 1);
                long updateTime = last == null ? Long.MAX_VALUE : last.getLong("updateTime");
                // An incoming entry without a numeric updateTime throws and ends the loop. Entries
                // already appended stay, but notifyDataSetChanged is then skipped.
                for (int i = 0; i < data.length(); i++)
                {
                    JSONObject json = data.getJSONObject(i);
                    if (json.getLong("updateTime") < updateTime)
                    {
                        this.data.put(data.getJSONObject(i));
                    }
                }
                this.notifyDataSetChanged();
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
        RequestBuyViewHolder holder = null;
        // A row is inflated only when there is none to recycle. Its views are found once and kept
        // in the tag for later binds.
        if (null == convertView)
        {
            holder = new RequestBuyViewHolder();
            convertView = inflater.inflate(R.layout.item_request_buy, parent, false);
            holder.carrierHeader = (CircleImageView) convertView.findViewById(R.id.imageView_carrier_header);
            holder.carrierName = (TextView) convertView.findViewById(R.id.textView_carrier_name);
            holder.stateText = (TextView) convertView.findViewById(R.id.textView_state);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageView_thumbnail);
            holder.introduction = (TextView) convertView.findViewById(R.id.textView_introduction);
            holder.buyPlace = (TextView) convertView.findViewById(R.id.textView_buy_place);
            holder.price = (TextView) convertView.findViewById(R.id.textView_price);
            holder.number = (TextView) convertView.findViewById(R.id.textView_number);
            holder.cancelButton = (TextView) convertView.findViewById(R.id.textView_cancel_request_buy);
            holder.editButton = (TextView) convertView.findViewById(R.id.textView_edit_request_buy);
            holder.orderNowButton = (TextView) convertView.findViewById(R.id.textView_order_now);
            holder.refreshButton = (TextView) convertView.findViewById(R.id.textView_refresh_request_buy);
            convertView.setTag(holder);
        } else
        {
            holder = (RequestBuyViewHolder) convertView.getTag();
        }

        // request is not null-checked here; getCount keeps positions in range as long as every element
        // is an object.
        JSONObject request = getJsonObject(position);
        // Stays -1 when status is missing, null or not an integer, which hides the state text,
        // carrier name, edit and order-now views.
        int status = -1;
        if (!request.isNull("status"))
        {
            try
            {
                status = request.getInt("status");
            } catch (JSONException e)
            {
                ErrorLogger.logError(this, null, e);
            }
        }
        // bindCarrier must run before updateActionButtons, because the latter hides the carrier
        // name for status -1 after the former has left it as it was.
        bindCarrier(status, holder, request);
        updateActionButtons(status, holder);
        // 设置单个图片的显示
        try
        {

            // A missing, null or empty photoList shows the placeholder drawable, so a recycled row
            // never keeps the old image. The inner else branch can never run.
            if (!request.isNull("photoList"))
            {
                JSONArray photoList = request.getJSONArray("photoList");
                if (photoList != null && photoList.length() >= 1)
                {
                    if (photoList != null && photoList.length() > 0)
                    {
                        ImageLoaderHelper.getImageLoader(context).displayImage(photoList.getString(0), holder.thumbnail);
                    } else
                    {
                        ImageLoaderHelper.getImageLoader(context).displayImage("drawable://2130837649", holder.thumbnail);

                    }
                } else
                {
                    ImageLoaderHelper.getImageLoader(context).displayImage("drawable://2130837649", holder.thumbnail);
                }
            } else
            {
                ImageLoaderHelper.getImageLoader(context).displayImage("drawable://2130837649", holder.thumbnail);
            }
        } catch (JSONException e)
        {
            ErrorLogger.logError(this, null, e);
        }
        // Fields the request lacks stay empty, not kept from a recycled row.
        holder.introduction.setText(null);
        holder.buyPlace.setText(null);
        holder.price.setText(null);
        holder.number.setText(null);
        // 名字,标题
        try
        {
            if (!request.isNull("itemName"))
            {
                holder.introduction.setText(request.getString("itemName"));
            }
        } catch (JSONException e)
        {
            ErrorLogger.logError(this, null, e);
        }
        // 购买地
        try
        {
            if (!request.isNull("origin"))
            {
                holder.buyPlace.setText(request.getString("origin"));
            }
        } catch (JSONException e)
        {
            ErrorLogger.logError(this, null, e);
        }
        // 代购价格
        try
        {
            if (!request.isNull("total"))
            {
                // total comes as a string; one that does not parse is logged and shows no price. A
                // total of 0 or less shows the agreed-price text instead of an amount.
                float total = Float.parseFloat(request.getString("total"));
                // For example, "12.5" shows 12.5 and "10" shows 10.0, because String.valueOf
                // prints the float with a decimal point.
                if (total > 0)
                {
                    holder.price.setText(context.getString(R.string.rmb_price_format, String.valueOf(total)));
                } else
                {
                    holder.price.setText(context.getString(R.string.product_agreement_price));
                }
            }
        } catch (JSONException | NumberFormatException e)
        {
            ErrorLogger.logError(this, null, e);
        }
        // 代购数量
        if (!request.isNull("quantity"))
        {
            try
            {
                // Quantity is read as a string and inserted into number_format unchanged.
                holder.number.setText(context.getString(R.string.number_format, request.getString("quantity")));
            } catch (JSONException e)
            {
                ErrorLogger.logError(this, null, e);
            }
        }
        // One listener serves all four buttons, and the receiver tells them apart by the clicked
        // view. Its position is fixed when the row is bound and changes only when the row is bound
        // again.
        final RequestBuyClickListener clickListener = new RequestBuyClickListener(this, position);
        holder.cancelButton.setOnClickListener(clickListener);
        holder.editButton.setOnClickListener(clickListener);
        holder.orderNowButton.setOnClickListener(clickListener);
        holder.refreshButton.setOnClickListener(clickListener);
        return convertView;
    }

}
