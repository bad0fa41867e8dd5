/*
 * Builds one numbered, tappable row per option of a multiple-choice question in the given
 * container, with a separator after each row, and reports the chosen option. The choice lives in
 * selectedIndex, which starts at -1 for "nothing chosen" and is read by hasAnswer and getAnswer.
 * Every row shares one click listener built with a reference to this view.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.ViewFactory;
import au.com.welvavan.evie.Models.sessions.Question;
import au.com.welvavan.evie.Models.sessions.QuestionOption;

import java.util.ArrayList;

public class MultipleChoiceAnswerView extends AnswerView {

	/**
	 * -1 means no option is chosen; hasAnswer counts any value above -1 as an answer.
	 */
	int selectedIndex = -1;
	ArrayList<ViewGroup> optionViews;
	
	@Override
	public boolean hasAnswer() {
		return selectedIndex > -1;
	}

	@Override
	public int getAnswer() {
		return selectedIndex;
	}

	@Override
	public void build(Context context, LinearLayout container, int tintColor, Question question) {
		super.build(context, container, tintColor, question);
		
		optionViews = new ArrayList<ViewGroup>();
		
		LayoutInflater inflater = LayoutInflater.from(context);
		int separatorHeight = AppFiles.dpToPx(2, context);
		ViewGroup newOption;
		// Labels count from 1, so three options show "1", "2" and "3".
		int index = 1;
		
		for(QuestionOption option : question.options) {
			newOption = ViewFactory.createOption(inflater, option.text, Integer.toString(index));
			// The tag holds the option id, not the label number or the list position.
			newOption.setTag(option.id);
			newOption.setOnClickListener(optionClickListener);
			optionViews.add(newOption);
			container.addView(newOption);
			container.addView(ViewFactory.createSeparator(context, separatorHeight));
			++index;
		}
	}
	
	/**
	 * Set up when the view is constructed, so it already exists when build attaches it to the
	 * rows.
	 */
	private final View.OnClickListener optionClickListener = new OptionClickListener(this);
}
