/*
 * Shows the crossword's questions in a vertical RecyclerView with a custom divider. Each time the
 * fragment resumes, it scrolls so the game's current question sits a quarter of the screen height
 * below the top. onCreateView only inflates the list layout. onViewCreated wires up the layout
 * manager, divider and adapter and works out that offset, and onResume combines them with
 * appState.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.solmevel.crossword_ro_integrame.R;

import layout.PageLayout;
import game.CrosswordGame;
import ui.questions.QuestionListAdapter;

public class QuestionListFragment extends Fragment {
    /**
     * Game state whose currentIndex is read on resume; while it is null, resuming does not scroll.
     */
    public CrosswordGame appState;
    public RecyclerView questionList;
    /**
     * Attached only in onViewCreated, so this code does not show an adapter assigned after that
     * point.
     */
    public QuestionListAdapter listAdapter;
    public LinearLayoutManager layoutManager;
    public int headerWidth;

    public QuestionListFragment() {
        super();
        this.appState = null;
        this.questionList = null;
        this.listAdapter = null;
        this.layoutManager = null;
        this.headerWidth = 0;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Context context = this.getContext();
        if(context == null) {
            return;
        }
        RecyclerView list = view.findViewById(R.id.cp_question_list);
        this.questionList = list;
        // questionList and layoutManager are set together here, so the questionList check in onResume
        // also covers the manager.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        this.layoutManager = manager;
        list.setLayoutManager(manager);
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable drawable = context.getResources().getDrawable(R.drawable.list_divider_for_dark_background);
        // A missing divider drawable stops view setup with an exception, so the list is never
        // shown without separators.
        if(drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }

        divider.setDrawable(drawable);
        list.addItemDecoration(divider);
        if(this.listAdapter != null) {
            list.setAdapter(this.listAdapter);
        }

        // Offset for the resume scroll: a screen height of 1920 pixels gives 480.
        this.headerWidth = PageLayout.getInstance(context).screenHeight / 4;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.question_list, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if(this.questionList != null && this.appState != null) {
            int position = this.appState.currentIndex;
            // A negative currentIndex is skipped, leaving the list where it was.
            if(position >= 0) {
                // Jump to the current question, dropping any pending saved scroll state
                // The question is placed headerWidth pixels from the top rather than at the very
                // top.
                this.layoutManager.scrollToPositionWithOffset(position, this.headerWidth);
                this.questionList.invalidate();
            }
        }
    }
}
