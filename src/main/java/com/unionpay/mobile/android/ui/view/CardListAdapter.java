/*
 * Builds the rows of a card-picking list for its owning CardSelectorView: a header row at position
 * 0, one row per card, and a footer row after the last card. Each getView call lays out a fresh
 * RelativeLayout and reads card text, icons, the selected index and the footer text from the
 * owner. An editing flag held here changes the header wording, and switches card rows from marking
 * the one selected card to marking checked cards. The header's button reaches the owner's
 * switchEditMode through EditClickListener, and DismissListener calls the same method when the
 * dialog closes while editing.
 */
package com.unionpay.mobile.android.ui.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.mobile.android.config.Dimens;

final class CardListAdapter extends BaseAdapter {
	/**
	 * Starts false and is flipped only by toggleEditing; getView reads it each time a row is
	 * built.
	 */
	private boolean editing = false;

	// editing mode

	public final void toggleEditing() {
		editing = !editing;
	}

	public final boolean isEditing() {
		return editing;
	}

	@Override
	public final int getCount() {
		// Two extra rows wrap the cards: with 3 cards the count is 5 (header 0, cards 1 to 3,
		// footer 4). A null card list gives an empty list, with no header either.
		return owner.cards == null ? 0 : owner.cards.size() + 2;
	}

	/**
	 * pos of 0 is header and return null data
	 */
	@Override
	public final Object getItem(int pos) {
		// Positions are shifted by one for the header, so position 1 maps to card 0. The header,
		// the footer (position size + 1, which is greater than size) and every row when cards is
		// null give null.
		return ((pos == 0 || owner.cards == null || pos > owner.cards.size()) 
				? null : owner.cards.get(pos - 1));
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place, not the card shown
		// there.
		return position;
	}

    /**
     * Source of the context, card list, icons, selected index and footer text that every row
     * reads.
     */
    final CardSelectorView owner;
    
    CardListAdapter(final CardSelectorView cardView) {
        owner = cardView;
    }

    @Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// A new row is built on every call and convertView is ignored, so no recycled view carries
		// state over from another position.
		RelativeLayout rRoot = new RelativeLayout(owner.context);
        int padding = Dimens.padding;
		rRoot.setPadding(padding, padding, padding, padding);

		// The footer is the row one past the last card; with 3 cards that is position 4.
		boolean isFooter = position - 1 == owner.cards.size();
		if (position == 0) {
			// Wording follows the editing flag: while editing the label reads "Edit bank card:"
			// and the button "Done"; otherwise "Change bank card:" and "Edit".
			String labelText = editing ? "编辑银行卡:" : "更换银行卡:";
			String buttonText = editing ? "完成" : "编辑";
			TextView label = new TextView(owner.context);
			label.setText(labelText);
			label.setTextSize(Dimens.textSize);
			RelativeLayout.LayoutParams lParams;
			lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
					RelativeLayout.TRUE);
			lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            lParams.leftMargin = Dimens.margin;
			rRoot.addView(label, lParams);

            TextView editButton = new TextView(owner.context);
            editButton.setText(buttonText);
            editButton.setTextSize(Dimens.textSize);
            // Tapping the button goes to the owner's switchEditMode through EditClickListener.
            editButton.setOnClickListener(new EditClickListener(this));
            lParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE);
            lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            lParams.rightMargin = Dimens.margin;
            rRoot.addView(editButton, lParams);
		} else if (isFooter) {
			TextView label = new TextView(owner.context);
			label.setText(owner.footerText);
			label.setTextSize(Dimens.textSize);
			RelativeLayout.LayoutParams lParams;
			lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
					RelativeLayout.TRUE);
			rRoot.addView(label, lParams);

            ImageView v = new ImageView(owner.context);
            // Without a footer icon, the 20 dp ImageView is still added but stays empty.
            if (owner.footerIcon != null) {
                v.setBackgroundDrawable(owner.footerIcon);
            }
			int ps = com.unionpay.mobile.android.utils.ScreenUtils.dpToPx(
					owner.context,
					20.0f);
			
			lParams = new RelativeLayout.LayoutParams(ps, ps);
			lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);

			rRoot.addView(v, lParams);

		} else {

			ImageView v = new ImageView(owner.context);
            // The icon slot is INVISIBLE rather than GONE, so its 20 dp space is kept and card
            // labels line up whether or not a row is marked.
            v.setVisibility(View.INVISIBLE);

            // selected
            
            Drawable icon = editing ? 
                    owner.checkedIcon : owner.selectedIcon;
            
			// Outside editing, only the row whose card index (position - 1) equals selectedIndex
			// shows the selected icon; for example, selectedIndex 0 marks position 1. While
			// editing, rows the owner reports as checked show the checked icon instead. A null
			// icon keeps the slot hidden.
			if (!editing && owner.selectedIndex == position - 1 && icon != null) {
				v.setVisibility(View.VISIBLE);
                v.setBackgroundDrawable(icon);
			} else if (owner.isCardChecked(position) &&
                editing && icon != null) {
                v.setVisibility(View.VISIBLE);
                v.setBackgroundDrawable(icon);

            }
			
			// The label's RIGHT_OF rule below uses the same hashCode value, so this id and that
			// rule must match for the label to sit right of the icon.
			v.setId(v.hashCode());
			int ps = com.unionpay.mobile.android.utils.ScreenUtils.dpToPx(
					owner.context,
					20.0f);

			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
					ps, ps);
			lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
					RelativeLayout.TRUE);
			rRoot.addView(v, lParams);

			TextView label = new TextView(owner.context);
			// Long card text is kept to one line and cut with an ellipsis at the end.
			label.setSingleLine(true);
	        label.setEllipsize(TextUtils.TruncateAt.END);
			label.setText(owner.getCardText(position - 1));
			label.setTextSize(Dimens.textSize);
			lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			lParams.addRule(RelativeLayout.RIGHT_OF, v.hashCode());
            lParams.leftMargin = Dimens.padding;
			rRoot.addView(label, lParams);
		}

		return rRoot;
	}

	@Override
	public final boolean isEnabled(int position) {
		
		// The header cannot be clicked as a list item, so row taps never pass position 0 to the
		// item click handler. Its button still gets clicks through its own listener.
		if (position == 0)
			return false;

		return super.isEnabled(position);
	}

}
