/*
 * Shows every emoji from EmojiData.emojiMap in a grid and reports taps to a listener. onAttach
 * finds the listener on the host activity or the parent fragment, and onViewCreated builds the
 * CodePoint array and the grid. onItemClick forwards the tapped CodePoint, and onDetach clears the
 * listener so later taps are dropped. The static insertEmoji helper lets a listener put the chosen
 * emoji into an EditText.
 */
package com.renmevio.haidai.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.EmojiconAdapter;
import com.renmevio.haidai.model.CodePoint;
import com.renmevio.haidai.text.EmojiData;

public class EmojiconGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    private CodePoint[] emojis;
    private EmojiconSelectListener listener;

    /**
     * Replaces the current selection with the emoji text, or inserts it at the cursor when the
     * selection is empty; min and max handle a selection made backwards. With no cursor at all
     * (start is negative) the emoji is appended instead, and null arguments are ignored.
     */
    public static void insertEmoji(EditText editText, CodePoint emoji) {
        if (editText == null || emoji == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emoji.getValue());
        } else {
            editText.getText().replace(Math.min(start, end),
                    Math.max(start, end), emoji.getValue(), 0,
                    emoji.getValue().length());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.emojicon_grid, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener may be the host activity or getParentFragment(); failing both, attaching throws.
        if (activity instanceof EmojiconSelectListener) {
            listener = (EmojiconSelectListener) activity;
        } else if (getParentFragment() instanceof EmojiconSelectListener) {
            listener = (EmojiconSelectListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(activity + " must implement interface "
                    + EmojiconSelectListener.class.getSimpleName());
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // One CodePoint per map entry, in the map's key order, which is also the grid order.
        emojis = new CodePoint[EmojiData.emojiMap.size()];
        for (int i = 0; i < emojis.length; i++) {
            // Keys at or above 0x1F000 use the int factory; smaller keys are narrowed to char and
            // use the char factory.
            if (EmojiData.emojiMap.keyAt(i) >= 0x1F000) {
                emojis[i] = CodePoint.of(EmojiData.emojiMap.keyAt(i));
            } else {
                emojis[i] = CodePoint.of((char) EmojiData.emojiMap.keyAt(i));
            }
        }

        GridView gridView = (GridView) rootView.findViewById(R.id.Emoji_GridView);
        // Cells are 60dp wide, converted to pixels with rounding; for example, at density 2.0 a
        // cell is 120px, so a 1080px-wide screen gets 9 columns.
        int width = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
        int numColumns = getResources().getDisplayMetrics().widthPixels / width;
        gridView.setNumColumns(numColumns);
        gridView.setAdapter(new EmojiconAdapter(rootView.getContext(), emojis));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The cast relies on the adapter returning the CodePoint items it was built with.
            CodePoint emoji = (CodePoint) parent.getItemAtPosition(position);
            listener.onEmojiconSelected(emoji);
        }
    }

}
