/*
 * Looks up the seven views of one search result row by id once, when SearchResultAdapter inflates
 * the row and stores the holder in its tag, so later binds reuse them. The casts require the
 * layout to use a CircleImageView for the avatar, an ImageView for the thumbnail and TextViews for
 * the other five.
 */
package com.renmevio.haidai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevio.haidai.R;

import de.hdodenhof.circleimageview.CircleImageView;

class SearchResultHolder
{
    CircleImageView header;
    ImageView       thumbnail;
    TextView        title;
    TextView        time;
    TextView        summary;
    TextView        price;
    TextView        likeText;

    public SearchResultHolder(View view)
    {
        header = (CircleImageView) view.findViewById(R.id.imageView_header);
        thumbnail = (ImageView) view.findViewById(R.id.imageView_thumbnail);
        title = (TextView) view.findViewById(R.id.textView_title);
        time = (TextView) view.findViewById(R.id.textView_time);
        summary = (TextView) view.findViewById(R.id.textView_summary);
        price = (TextView) view.findViewById(R.id.textView_price);
        likeText = (TextView) view.findViewById(R.id.textView_comment_like);
    }

}
