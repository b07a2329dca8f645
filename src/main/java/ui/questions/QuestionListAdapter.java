/*
 * Shows the crossword's questions as a RecyclerView list, one row per question, each with its text
 * and a ScanwordListCellsView. The constructor resolves theme colors into three Paints, which
 * onCreateViewHolder gives to each row's cells view, and it sets the static fontHolder that
 * QuestionHolder reads. onBindViewHolder points a row at the shared CrosswordGame and strikes
 * through finished questions. A click selects that word, sets the game to mode 1, shows its
 * buttons and hides the list.
 */
package ui.questions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_ro_integrame.QuestionList.ScanwordListCellsView;
import com.solmevel.crossword_ro_integrame.R;

import crossword.game.AppTypefaces;
import game.CrosswordGame;
import layout.PageLayout;

public final class QuestionListAdapter extends RecyclerView.Adapter
{
	public final static class QuestionHolder extends RecyclerView.ViewHolder
	{
		public final TextView questionText;
		public final ScanwordListCellsView cellsView;
		
		/* class constructor */
		public QuestionHolder(final LinearLayout ll)
		{
			super(ll);
			questionText = ll.findViewById(R.id.ql_question);
			// fontHolder is static and set by the adapter constructor, so a holder built before
			// any adapter exists keeps the layout's default typeface.
			if (fontHolder != null) {
				questionText.setTypeface(fontHolder.regularTypeface);
			}
			cellsView = ll.findViewById(R.id.ql_question_cells);
		}
	}

	
	public static AppTypefaces fontHolder;
	
	public final Paint selectedPaint;
	public final Paint whitePaint;
	public final Paint strokePaint;
	/**
	 * Read once from the question array, so later changes to that array don't change the count.
	 */
	public final int itemCount;
	
	public CrosswordGame gameState = null;
	public int textColor = 0;
	
	/* class constructor */
	public QuestionListAdapter(final CrosswordGame game, final Context cx)
	{
		gameState = game;
		itemCount = gameState.crossword.questions.length;
		
		selectedPaint = new Paint();
		selectedPaint.setStyle(Paint.Style.FILL);

		whitePaint = new Paint();
		whitePaint.setStyle(Paint.Style.FILL);
		
		strokePaint = new Paint();
		strokePaint.setColor(Color.BLACK);
		strokePaint.setStyle(Paint.Style.STROKE);
		// The 2 is scaled by screen density, so on a density-3 screen grid lines are 6 pixels
		// wide.
		strokePaint.setStrokeWidth(2 * PageLayout.getInstance(cx).density);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		
		// One TypedValue serves all three lookups, so each color is copied out before the next
		// resolve overwrites it.
		final TypedValue tmpV = new TypedValue();
		final Resources.Theme curr_theme = cx.getTheme();
		
		curr_theme.resolveAttribute(R.attr.cwQuestionListWhiteCell, tmpV, true);
		whitePaint.setColor(tmpV.data);
		curr_theme.resolveAttribute(R.attr.cwQuestionListSelectedWordBlue, tmpV, true);
		selectedPaint.setColor(tmpV.data);
		curr_theme.resolveAttribute(R.attr.cwQuestionListFontColor, tmpV, true);
		textColor = tmpV.data;
		fontHolder = AppTypefaces.getInstance(cx);
	}
	
	@Override
	public final int getItemCount() {
		return itemCount;
	}
	
	
	@Override
	public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position)
	{
		final QuestionHolder qh = (QuestionHolder)holder;
		
		// Each bind sets every field, because holders are reused for other positions.
		qh.cellsView.row = position;
		qh.cellsView.puzzle = gameState.crossword;
		qh.cellsView.game = gameState;
		final String question = gameState.crossword.questions[position];
		qh.questionText.setText(question);
		qh.questionText.setTextColor(textColor);
		// Bit n of doneMask marks question n as complete.
		if ((gameState.doneMask & (1 << position)) != 0) {// verifica daca intrebarea e completata
			// Both branches write the flag, because a reused TextView keeps the strike-through
			// from its previous question.
			qh.questionText.setPaintFlags(qh.questionText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		else {// scoate flag-ul de strike thru
			qh.questionText.setPaintFlags(qh.questionText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
		}
	}

	
	public final View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			// The holder comes from the tag set in onCreateViewHolder, and this one listener
			// serves every row.
			final QuestionHolder qh = (QuestionHolder)v.getTag();
			final int pos = qh.getAbsoluteAdapterPosition();
			gameState.selectWord(pos, false);

			// se face tranzitia la pagina de scanword din question list
			gameState.mode = 1;
			gameState.useHintBackground.setVisibility(View.VISIBLE);
			gameState.useHintButton.setVisibility(View.VISIBLE);
			gameState.openListButton.setVisibility(View.VISIBLE);
			// regenButton is shown only when regenEnabled is set, while the other three views are
			// always shown.
			if (gameState.regenEnabled) {
				gameState.regenButton.setVisibility(View.VISIBLE);
			}
			gameState.page.hideQuestionList();
		}
	};
	
	
	@Override
	public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
	{
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself.
        final LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.question_list_entry, parent, false);
        
        final ScanwordListCellsView sv = ll.findViewById(R.id.ql_question_cells);
        // Every row shares the adapter's three Paint objects, so changing one recolors all rows.
        sv.selectedPaint = selectedPaint;
		sv.backgroundPaint = whitePaint;
		sv.gridPaint = strokePaint;
		
		final QuestionHolder qt = new QuestionHolder(ll);
		ll.setTag(qt);
		ll.setOnClickListener(onClickListener);
        return qt;
	}

}
