/*
 * Binds a chat history held in a JSONArray to a ListView, choosing one of five row builders for
 * each message from its isMine and msgType fields. getView asks getItemViewType for a code from 0
 * to 4 and hands the recycled view to the matching builder. That builder reads createTime,
 * portrait and content through getMessage and fills a holder cached in the view's tag. Every
 * builder asks shouldShowTime, which compares a message with the one before it, so the order of
 * the array decides which time labels appear. addMessages, addMessage and prependMessages change
 * the shared array and call notifyDataSetChanged, and order-request rows report accept and refuse
 * taps through onClick to the registered OnItemViewClickListener.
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
import com.renmevio.haidai.common.ResponseStatus;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.data.JsonArrayUtils;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.text.ClickableSpanMovement;
import com.renmevio.haidai.widget.EmojiconTextView;
import com.renmevio.haidai.widget.OnItemViewClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts a JSONArray of chat messages to five row layouts chosen by getItemViewType. Each row is a
 * JSONObject, and a missing key leaves the recycled view's previous value in place, except for the
 * time label and the portrait, which are always set, and the other party's text, which is emptied.
 */
public class ChatMessageAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Static, so all adapter instances share one format, and each constructor call replaces it
     * with one built from the message_date_format string and the default locale.
     */
    private static SimpleDateFormat dateFormat;
    /**
     * Rows in display order, oldest first as shouldShowTime and getLastServerTime read them; it
     * may be null, and getCount then reports 0.
     */
    private JSONArray messages;
    /**
     * Receives accept and refuse taps from order-request rows; until setListener is called it is
     * null and onClick ignores taps.
     */
    private OnItemViewClickListener listener;

    /**
     * messages may be null here; addMessages or addMessage supplies an array later.
     */
    public ChatMessageAdapter(Context context, JSONArray messages) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
        dateFormat = new SimpleDateFormat(context.getString(R.string.message_date_format), Locale.getDefault());
    }

    /**
     * Binds code 0, the user's own text. convertView is null or a view this method built earlier,
     * because the ListView recycles views only within one view type.
     */
    private View getSelfTextView(int position, View convertView, ViewGroup parent) {
        TextHolder holder;

        // A new row inflates its layout without attaching it to parent, looks up its three views
        // once and keeps them in the tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new TextHolder();

            convertView = inflater.inflate(R.layout.item_dialog_self, parent, false);

            holder.timeView = (TextView) convertView.findViewById(R.id.textView_time);
            holder.messageView = (EmojiconTextView) convertView.findViewById(R.id.textView_message);
            holder.headerView = (CircleImageView) convertView.findViewById(R.id.view_header);

            convertView.setTag(holder);
        } else {
            // Only this builder creates type-0 views, so the tag holds a TextHolder.
            holder = (TextHolder) convertView.getTag();
        }

        JSONObject message = getMessage(position);

        // A createTime that getLong cannot read as a number is logged and hides the label, just as
        // a missing one does.
        if (!message.isNull("createTime")) {
            if (shouldShowTime(message, position)) {
                try {
                    long time = message.getLong("createTime");
                    // createTime is taken as epoch milliseconds, which is what new Date(long)
                    // expects.
                    holder.timeView.setText(dateFormat.format(new Date(time)));
                    holder.timeView.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    ErrorLogger.error(this, null, e);
                    holder.timeView.setVisibility(View.GONE);
                }
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        String uri = null;

        if (!message.isNull("portrait")) {
            try {
                uri = message.getString("portrait");
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }

        // falls back to the default portrait drawable, also when the message has none
        uri = TextUtils.isEmpty(uri) ? "drawable://2130837714" : uri;

        ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage(uri, holder.headerView);

        if (!message.isNull("content")) {
            try {
                holder.messageView.setText(message.getString("content"));
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }

        holder.messageView.setMovementMethod(ClickableSpanMovement.getInstance());

        return convertView;
    }

    // the time is shown for the first message and whenever more than a minute passed since the previous one
    private boolean shouldShowTime(JSONObject message, int position) {
        if (position == 0) {
            return true;
        }

        JSONObject previous = getMessage(position - 1);

        // If the previous entry is not an object or has no readable createTime, last stays 0, so
        // any current time above 60000 ms shows the label.
        long last = 0;

        if (previous != null && !previous.isNull("createTime")) {
            try {
                last = previous.getLong("createTime");
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }

        long current = 0;

        // Every builder calls this only after finding a non-null createTime, so current stays 0
        // only when getLong cannot read the value as a number.
        if (message != null && !message.isNull("createTime")) {
            try {
                current = message.getLong("createTime");
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }

        // Worked example: last 1,000,000 and current 1,060,001 give 60,001 > 60,000, so the label
        // shows. A current of exactly 1,060,000 gives 60,000 and hides it. A current earlier than
        // last gives a negative gap and also hides it.
        return current - last > 60000L;
    }

    /**
     * Binds code 1, the user's own picture: the time label and portrait are handled as in text
     * rows, then content is read as the URI of the picture itself.
     */
    private View getSelfPictureView(int position, View convertView, ViewGroup parent) {
        PictureHolder holder;

        if (convertView == null) {
            holder = new PictureHolder();

            convertView = inflater.inflate(R.layout.item_dialog_self_pic, parent, false);

            holder.timeView = (TextView) convertView.findViewById(R.id.textView_time);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.imageView_message);
            holder.headerView = (CircleImageView) convertView.findViewById(R.id.view_header);

            convertView.setTag(holder);
        } else {
            // Only this builder creates type-1 views, so the tag holds a PictureHolder.
            holder = (PictureHolder) convertView.getTag();
        }

        JSONObject message = getMessage(position);

        if (!message.isNull("createTime")) {
            if (shouldShowTime(message, position)) {
                try {
                    long time = message.getLong("createTime");
                    holder.timeView.setText(dateFormat.format(new Date(time)));
                    holder.timeView.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    ErrorLogger.error(this, null, e);
                    holder.timeView.setVisibility(View.GONE);
                }
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        String uri = null;

        if (!message.isNull("portrait")) {
            try {
                uri = message.getString("portrait");
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }

        // falls back to the default portrait drawable, also when the message has none
        uri = TextUtils.isEmpty(uri) ? "drawable://2130837714" : uri;

        ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage(uri, holder.headerView);

        if (!message.isNull("content")) {
            try {
                // uri is reused here: the portrait has already gone to the loader, and the
                // variable now holds content as the picture's URI.
                uri = message.getString("content");

                // Unlike the portrait, an empty content string gets no default image and goes to
                // the loader as it is.
                ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage(uri, holder.pictureView);
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }

        return convertView;
    }

    /**
     * Binds code 2, the other party's text. getItemViewType also sends here entries that are not
     * objects and other-party messages whose msgType is neither 2 nor 3.
     */
    private View getOtherTextView(int position, View convertView, ViewGroup parent) {
        TextHolder holder;

        if (convertView == null) {
            holder = new TextHolder();

            convertView = inflater.inflate(R.layout.item_dialog_other_party, parent, false);

            holder.timeView = (TextView) convertView.findViewById(R.id.textView_time);
            holder.messageView = (EmojiconTextView) convertView.findViewById(R.id.textView_message);
            holder.headerView = (CircleImageView) convertView.findViewById(R.id.view_header);

            convertView.setTag(holder);
        } else {
            holder = (TextHolder) convertView.getTag();
        }

        // An entry that is not an object is shown as an empty row without a time.
        JSONObject message = getMessage(position);
        if (message == null) message = new JSONObject();

        if (!message.isNull("createTime")) {
            if (shouldShowTime(message, position)) {
                try {
                    long time = message.getLong("createTime");
                    holder.timeView.setText(dateFormat.format(new Date(time)));
                    holder.timeView.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    ErrorLogger.error(this, null, e);
                    holder.timeView.setVisibility(View.GONE);
                }
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        String uri = null;

        if (!message.isNull("portrait")) {
            try {
                uri = message.getString("portrait");
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }

        // falls back to the default portrait drawable, also when the message has none
        uri = TextUtils.isEmpty(uri) ? "drawable://2130837714" : uri;

        ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage(uri, holder.headerView);

        if (!message.isNull("content")) {
            try {
                holder.messageView.setText(message.getString("content"));
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        } else {
            holder.messageView.setText(null);
        }

        holder.messageView.setMovementMethod(ClickableSpanMovement.getInstance());

        return convertView;
    }

    /**
     * Binds code 3, a picture from the other party, with the same steps as getSelfPictureView but
     * a different layout. Both picture rows use PictureHolder, yet their views never swap, since
     * their view types differ.
     */
    private View getOtherPictureView(int position, View convertView, ViewGroup parent) {
        PictureHolder holder;

        if (convertView == null) {
            holder = new PictureHolder();

            convertView = inflater.inflate(R.layout.item_dialog_other_party_pic, parent, false);

            holder.timeView = (TextView) convertView.findViewById(R.id.textView_time);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.imageView_message);
            holder.headerView = (CircleImageView) convertView.findViewById(R.id.view_header);

            convertView.setTag(holder);
        } else {
            holder = (PictureHolder) convertView.getTag();
        }

        JSONObject message = getMessage(position);

        if (!message.isNull("createTime")) {
            if (shouldShowTime(message, position)) {
                try {
                    long time = message.getLong("createTime");
                    holder.timeView.setText(dateFormat.format(new Date(time)));
                    holder.timeView.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    ErrorLogger.error(this, null, e);
                    holder.timeView.setVisibility(View.GONE);
                }
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        String uri = null;

        if (!message.isNull("portrait")) {
            try {
                uri = message.getString("portrait");
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }

        // falls back to the default portrait drawable, also when the message has none
        uri = TextUtils.isEmpty(uri) ? "drawable://2130837714" : uri;

        ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage(uri, holder.headerView);

        if (!message.isNull("content")) {
            try {
                uri = message.getString("content");

                ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage(uri, holder.pictureView);
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }

        return convertView;
    }

    /**
     * Binds code 4, an order request from the other party, whose accept and refuse controls change
     * their look according to the message's status field.
     */
    private View getOrderRequestView(int position, View convertView, ViewGroup parent) {
        OrderRequestHolder holder;

        if (convertView == null) {
            holder = new OrderRequestHolder();

            convertView = inflater.inflate(R.layout.item_dialog_other_party_order_request, parent, false);

            holder.timeView = (TextView) convertView.findViewById(R.id.textView_time);
            holder.messageView = (EmojiconTextView) convertView.findViewById(R.id.textView_message);
            holder.headerView = (CircleImageView) convertView.findViewById(R.id.view_header);
            holder.acceptView = (TextView) convertView.findViewById(R.id.textView_accept);
            holder.refuseView = (TextView) convertView.findViewById(R.id.textView_refuse);

            convertView.setTag(holder);
        } else {
            holder = (OrderRequestHolder) convertView.getTag();
        }

        JSONObject message = getMessage(position);

        if (!message.isNull("createTime")) {
            if (shouldShowTime(message, position)) {
                try {
                    long time = message.getLong("createTime");
                    holder.timeView.setText(dateFormat.format(new Date(time)));
                    holder.timeView.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    ErrorLogger.error(this, null, e);
                    holder.timeView.setVisibility(View.GONE);
                }
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        String uri = null;

        if (!message.isNull("portrait")) {
            try {
                uri = message.getString("portrait");
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }

        // falls back to the default portrait drawable, also when the message has none
        uri = TextUtils.isEmpty(uri) ? "drawable://2130837714" : uri;

        ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage(uri, holder.headerView);

        if (!message.isNull("content")) {
            try {
                holder.messageView.setText(message.getString("content"));
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }

        // The position goes into each button's tag on every bind, so a recycled row reports the
        // message it shows now, not the one it was built for; onClick reads it back.
        holder.acceptView.setTag(position);
        // Both buttons share this adapter as their click listener; onClick passes on the clicked
        // view itself, so the receiver learns which button was tapped as well as the position.
        holder.acceptView.setOnClickListener(this);

        holder.refuseView.setTag(position);
        holder.refuseView.setOnClickListener(this);

        if (!message.isNull("status")) {
            try {
                // status is compared with ResponseStatus ordinals, so the order of that enum's
                // constants defines what each number means here.
                int status = message.getInt("status");

                // Untreated shows both buttons enabled; accepted keeps only a disabled accepted
                // label. Any value equal to neither ordinal, including numbers beyond the enum,
                // shows only a disabled refused label.
                if (ResponseStatus.UNTREATED.ordinal() == status) {
                    holder.acceptView.setVisibility(View.VISIBLE);
                    holder.acceptView.setEnabled(true);
                    holder.acceptView.setText(R.string.accept);

                    holder.refuseView.setVisibility(View.VISIBLE);
                    holder.refuseView.setEnabled(true);
                    holder.refuseView.setText(R.string.refuse);
                } else if (ResponseStatus.ACCEPTED.ordinal() == status) {
                    holder.acceptView.setVisibility(View.VISIBLE);
                    holder.acceptView.setEnabled(false);
                    holder.acceptView.setText(R.string.accepted);

                    holder.refuseView.setVisibility(View.GONE);
                } else {
                    holder.acceptView.setVisibility(View.GONE);

                    holder.refuseView.setVisibility(View.VISIBLE);
                    holder.refuseView.setEnabled(false);
                    holder.refuseView.setText(R.string.refused);
                }
            } catch (JSONException e) {
                // A status that is not an int is logged, and the buttons keep whatever state the
                // recycled row had.
                ErrorLogger.error(this, null, e);
            }
        }

        return convertView;
    }

    /**
     * Returns the live array, so changes made through it must be followed by notifyDataSetChanged
     * to reach the list.
     */
    public JSONArray getMessages() {
        return messages;
    }

    /**
     * Returns null for an out-of-range position or an entry that is not an object. Such an entry
     * gets the other party's text row, the only row builder that checks for null.
     */
    public JSONObject getMessage(int position) {
        // messages must be non-null here; while it is null getCount is 0, so the ListView and
        // getLastServerTime never ask for a position.
        if (position >= 0 && position < messages.length()) {
            try {
                return messages.getJSONObject(position);
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }

        return null;
    }

    /**
     * The createTime of the newest message with an id, or 0 when none has one. A reload from there
     * brings back the server's copies of the local messages that addMessages drops.
     */
    public long getLastServerTime() {
        // The scan runs from the end. For entries [id 1 at 5000, id 2 at 9000, no id at 9500], it
        // skips 9500 and returns 9000.
        for (int i = getCount() - 1; i >= 0; i--) {
            JSONObject message = getMessage(i);
            if (message != null && !message.isNull("id")) {
                // optLong gives 0 instead of throwing when that entry has no readable createTime.
                return message.optLong("createTime");
            }
        }
        return 0;
    }

    public void setListener(OnItemViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the local messages that have no id and then appends the new page at the end: [id 1,
     * local, id 2] plus [id 3] becomes [id 1, id 2, id 3]. With no list yet, the argument array
     * itself becomes the list.
     */
    public void addMessages(JSONArray messages) {
        if (messages != null) {
            if (this.messages == null) {
                this.messages = messages;
            } else {
                // From the end, so a removal shifts no entry that is still to be checked.
                for (int i = this.messages.length() - 1; i >= 0; --i) {
                    try {
                        JSONObject message = this.messages.getJSONObject(i);

                        // An entry that is not an object makes getJSONObject throw; it is logged
                        // and stays in the list.
                        if (message == null || message.isNull("id")) {
                            JsonArrayUtils.removeItem(this.messages, i);
                        }
                    } catch (JSONException e) {
                        ErrorLogger.error(this, null);
                    }
                }

                // Entries are appended in their incoming order with their types kept, so a
                // non-object entry added here later routes to getOtherTextView.
                for (int i = 0; i < messages.length(); ++i) {
                    try {
                        this.messages.put(messages.get(i));
                    } catch (JSONException e) {
                        ErrorLogger.error(this, null, e);
                    }
                }
            }

            // A single notify after both passes, so the ListView redraws once.
            notifyDataSetChanged();
        }
    }

    /**
     * Appends one message at the end and redraws; a null message is ignored, and a missing list is
     * created first.
     */
    public void addMessage(JSONObject message) {
        if (message != null) {
            if (this.messages == null) {
                this.messages = new JSONArray();
            }

            this.messages.put(message);

            notifyDataSetChanged();
        }
    }

    /**
     * Each incoming entry is inserted at index 0 in turn, which reverses their order: [a, b, c]
     * onto [x] gives [c, b, a, x]. An entry that is not an object is logged and skipped.
     */
    public void prependMessages(JSONArray messages) {
        if (messages != null) {
            if (this.messages == null) {
                this.messages = new JSONArray();
            }

            for (int i = 0; i < messages.length(); ++i) {
                try {
                    JsonArrayUtils.insertItem(this.messages, 0,
                        messages.getJSONObject(i));
                } catch (JSONException e) {
                    ErrorLogger.error(this, null, e);
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.length();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. BaseAdapter's hasStableIds stays false, so the ListView does not
        // rely on these ids.
        return 0;
    }

    // msgType 1 is text, 2 a picture, 3 an order request (only from the other party)
    @Override
    public int getItemViewType(int position) {
        JSONObject message = getMessage(position);
        // Codes are 0 own text, 1 own picture, 2 other text, 3 other picture and 4 order request;
        // 2 also serves as the default.
        int typeCode = 2;

        if (message != null) {
            int type = 1;
            boolean isMine = false;

            // isMine is read first. When it is missing, the exception also skips msgType, leaving
            // false and 1, which gives code 2. When only msgType is missing, type stays 1 and the
            // row is text.
            try {
                isMine = message.getBoolean("isMine");
                type = message.getInt("msgType");
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }

            if (isMine) {
                // An own message whose msgType is 3 or any value other than 2 shows as own text,
                // code 0.
                if (2 == type) {
                    typeCode = 1;
                } else {
                    typeCode = 0;
                }
            } else {
                if (2 == type) {
                    typeCode = 3;
                } else if (3 == type) {
                    typeCode = 4;
                }
            }
        }

        return typeCode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItemViewType only returns 0 to 4, so one case always runs and convertView is replaced
        // by that builder's result.
        switch (getItemViewType(position)) {
            case 0: {
                convertView = getSelfTextView(position, convertView, parent);
                break;
            }

            case 1: {
                convertView = getSelfPictureView(position, convertView, parent);
                break;
            }

            case 2: {
                convertView = getOtherTextView(position, convertView, parent);
                break;
            }

            case 3: {
                convertView = getOtherPictureView(position, convertView, parent);
                break;
            }

            case 4: {
                convertView = getOrderRequestView(position, convertView, parent);
                break;
            }
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of codes getItemViewType returns, because the ListView keeps one
        // recycle pool per code.
        return 5;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in getOrderRequestView; only the accept and refuse
        // views there have this adapter as their click listener.
        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }
}
