/*
 * Shows candidates in the "more" popup as one TextView row per item, with the row's position
 * stored as its tag. A tap on a row commits that candidate through KeyboardCandidateManager, runs
 * the follow-up steps on the same manager and closes the popup. setItems swaps the list the
 * adapter reads.
 */
package com.elvatix.rapidkey.ime.candidate;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvatix.rapidkey.ime.keyboard.KeyboardCandidateManager;
import com.elvatix.rapidkey.text.TaggedText;

import java.util.List;

/**
 * "更多"弹窗的候选列表：每行一个候选，点击即上屏并关闭弹窗
 */
public class CandidateAdapter extends BaseAdapter implements View.OnClickListener {
	private final Context context;
	private final KeyboardCandidateManager manager;
	private List items;

	public CandidateAdapter(Context context, KeyboardCandidateManager manager, List items) {
		this.context = context;
		this.manager = manager;
		this.items = items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows already carry their color, size, padding and click listener, so only the
		// text and tag change per position.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			row.setTextColor(Color.WHITE);
			row.setTextSize(20);
			row.setPadding(16, 12, 16, 12);
			row.setOnClickListener(this);
		}
		row.setText(items.get(position).toString());
		// onClick reads this tag back to find the row's item.
		row.setTag(position);
		return row;
	}

	/** Commits the row's candidate the way a tap on the candidate bar does. */
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// Items must be TaggedText, or this cast throws.
		TaggedText word = (TaggedText) items.get(position);
		manager.commitCandidate(word);
		// Picking the first candidate does not save a user word; a pick at any other position
		// does.
		if (position != 0) {
			manager.saveUserWord(word.getText());
		}
		// After the input is cleared, the committed text goes in turn to the association lookup,
		// the double label and the input again, and only then is the popup dismissed.
		manager.clearInput();
		manager.loadAssociations(word.getText());
		manager.updateDoubleLabel(word.getText());
		manager.appendInput(word.getText());
		manager.dismissMorePopup();
	}
}
