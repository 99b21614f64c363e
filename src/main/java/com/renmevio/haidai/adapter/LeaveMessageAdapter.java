/*
 * Adapter for a message board held as a JSONArray, with two row layouts: top-level messages and
 * replies, chosen by whether an item has a non-empty toUserID. Items are replaced by setMessages,
 * inserted by addMessage and paged in by appendMessages. Times are shown relative to baseTime,
 * which is reset on replace and append so the rows bound after a reset share one reference. The
 * share and comment views of message rows carry their position as a tag and route clicks through
 * this adapter's onClick to childClickListener.
 */
package com.renmevio.haidai.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.data.JsonArrayUtils;
import com.renmevio.haidai.data.TimeFormatUtils;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.widget.OnItemViewClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveMessageAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;
    private JSONArray messages;
    /**
     * Reference time for the relative time text; set at construction, in setMessages and in
     * appendMessages, including appends that add nothing, but not by addMessage.
     */
    private long baseTime = 0;
    /**
     * Set when the rows are board shares: they then show share and comment actions.
     */
    private OnItemViewClickListener childClickListener;

    public LeaveMessageAdapter(Context context, JSONArray messages) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
        baseTime = System.currentTimeMillis();
    }

    private static final int UITYPE_MESSAGE = 0;
    private static final int UITYPE_REPLY = 1;

    @Override
    public int getViewTypeCount() {
        // Must match the two type constants, since the list expects every type in the range 0 to
        // count - 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returned when the position has no object or the toUserID cannot be read; -1 equals
        // Adapter.IGNORE_ITEM_VIEW_TYPE, so the list does not recycle such a view.
        final int type = -1;
        JSONObject item = getMessage(position);
        if (item != null) {
            if (item.isNull("toUserID")) {
                return UITYPE_MESSAGE;
            } else {
                try {
                    // An empty toUserID counts as a top-level message: "" gives 0, any other text
                    // gives 1.
                    return (TextUtils.isEmpty(item.getString("toUserID"))) ? UITYPE_MESSAGE : UITYPE_REPLY;
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }
        }
        return type;
    }

    public JSONObject getMessage(int position) {
        // Out-of-range positions and non-object entries give null; the exception is swallowed
        // without logging.
        if (position >= 0 && position < messages.length()) {
            try {
                return this.messages.getJSONObject(position);
            } catch (JSONException e) {
            }
        }

        return null;
    }

    public void setOnChildClickListener(OnItemViewClickListener listener) {
        childClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position stored by buildMessageView; the listener receives the
        // clicked view and that position.
        childClickListener.onItemClick(v, (Integer) v.getTag());
    }

    public void setMessages(JSONArray messages) {
        this.messages = null;
        this.baseTime = System.currentTimeMillis();
        // The array is kept as given, not copied, so appendMessages later puts new items into the
        // caller's array.
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void addMessage(JSONObject message, int index) {
        if (this.messages == null) {
            // A null array is replaced by an empty one so the first insert has a target; the index
            // is passed to JsonArrayUtils.insertItem as given.
            this.messages = new JSONArray();
        }

        JsonArrayUtils.insertItem(messages, index, message);
        notifyDataSetChanged();
    }

    public void appendMessages(JSONArray messages) {
        // baseTime is refreshed before the early returns, so a null or empty page still moves the
        // reference time.
        this.baseTime = System.currentTimeMillis();
        if (this.messages == null || messages == null) {
            return;
        }

        if (messages.length() < 1) {
            return;
        }

        try {
            // The list is assumed to be ordered newest first. Only incoming items older than the
            // current last item are added, which drops duplicates and overlap, e.g. last 1000
            // keeps 900 but not 1000 or 1200; an empty list takes them all.
            long lastTime = this.messages.length() < 1 ? Long.MAX_VALUE
                    : this.messages.getJSONObject(this.messages.length() - 1).getLong("createTime");
            for (int i = 0; i < messages.length(); i++) {
                if (messages.getJSONObject(i).getLong("createTime") < lastTime) {
                    this.messages.put(messages.getJSONObject(i));
                }
            }

            notifyDataSetChanged();
        } catch (JSONException e) {
            // A missing or non-numeric createTime ends the loop here, and notifyDataSetChanged is
            // then not called.
            ErrorLogger.logError(this, null, e);
        }
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : this.messages.length();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds a top-level message row: avatar, nickname, content and relative time, plus the share
     * and comment actions.
     */
    private View buildMessageView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            holder = new MessageViewHolder();
            convertView = this.inflater.inflate(R.layout.item_leave_message, parent, false);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.imageView_header);
            holder.titleView = (TextView) convertView.findViewById(R.id.textView_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.textView_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.textView_time);
            holder.newMessageBadge = (ImageView) convertView.findViewById(R.id.imageView_new_message);
            // The new-message badge is hidden once at inflation and is never shown by this
            // adapter.
            holder.newMessageBadge.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        JSONObject item = getMessage(position);
        convertView.findViewById(R.id.layout_actions).setVisibility(childClickListener == null ? View.GONE : View.VISIBLE);
        // Tags and the listener are rebound on every bind because a recycled view may now stand
        // for a different position.
        for (int id : new int[]{R.id.textView_share, R.id.textView_comment}) {
            View action = convertView.findViewById(id);
            action.setTag(position);
            action.setOnClickListener(this);
        }

        try {
            String portrait = null;
            if (!item.isNull("portrait")) {
                portrait = item.getString("portrait");
            }

            if (TextUtils.isEmpty( portrait )) {
                portrait = "drawable://" + R.drawable.user_avatar;
            }

            ImageLoaderHelper.getImageLoader(context).displayImage(portrait, holder.avatar);
        } catch (JSONException e) {
           ErrorLogger.logError(this, null, e);
        }

        try {
            String nickname = null;
            if (!item.isNull("nickname")) {
                nickname = item.getString("nickname");
                holder.titleView.setText(nickname);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }

        try {
            String content = null;
            if (!item.isNull("content")) {
                content = item.getString("content");
                holder.contentView.setText(content);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }

        try {
            if (!item.isNull("createTime")) {
                long createTime = item.getLong("createTime");
                // Formatted against baseTime rather than the current time, so all rows bound since
                // the last reset use the same reference.
                String time = TimeFormatUtils.formatRelativeTime(context, createTime, baseTime);
                holder.timeView.setText(time);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
        return convertView;
    }

    /**
     * Binds a reply row, whose title names the replier and the person replied to, followed by
     * content and relative time.
     */
    private View buildReplyView(int position, View convertView, ViewGroup parent) {
        ReplyViewHolder holder;
        if (convertView == null) {
            holder = new ReplyViewHolder();
            convertView = this.inflater.inflate(R.layout.item_leave_message_level2, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.textView_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.textView_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.textView_time);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }

        JSONObject item = getMessage(position);

        try {
            // Missing names become empty strings, so the title still builds and the colour span
            // then covers nothing.
            String nickname = "";
            if (!item.isNull("nickname")) {
                nickname = item.getString("nickname");
            }

            String toNickname = "";
            if (!item.isNull("toNickname")) {
                toNickname = item.getString("toNickname");
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(nickname).append(context.getString(R.string.replay)).append(toNickname);
            // Only the replier's name is coloured: for a 4-character nickname the span covers
            // characters 0 to 4 of the title.
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.link_text_color)), 0, nickname.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.titleView.setText(ssb);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }

        try {
            String content = null;
            if (!item.isNull("content")) {
                content = item.getString("content");
                holder.contentView.setText(content);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }

        try {
            if (!item.isNull("createTime")) {
                long createTime = item.getLong("createTime");
                String time = TimeFormatUtils.formatRelativeTime(context, createTime, baseTime);
                holder.timeView.setText(time);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatches by row type; an unknown type hands back convertView unchanged.
        int type = getItemViewType(position);
        switch (type) {
            case UITYPE_MESSAGE:
                return buildMessageView(position, convertView, parent);
            case UITYPE_REPLY:
                return buildReplyView(position, convertView, parent);
            default:
                return convertView;
        }
    }
}
