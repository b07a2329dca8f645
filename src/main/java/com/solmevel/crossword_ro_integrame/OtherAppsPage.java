/*
 * Shows the entries of Constants.appPackages as a list of icon and title rows. Tapping a row opens
 * the package at that row's position. Rows index appTitles, appIcons and appPackages by the same
 * position, with the count taken from appPackages, so the other two arrays must be at least that
 * long.
 */
package com.solmevel.crossword_ro_integrame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.ActivityHost;

import common.Constants;

import crossword.game.AppLinks;
import crossword.game.AppTypefaces;

@SuppressWarnings("NullableProblems")
public class OtherAppsPage extends ActivityHost {
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.other_apps_layout);

    final AppTypefaces typefaces = AppTypefaces.getInstance(this);
    final TextView title = findViewById(R.id.other_apps_text);
    title.setTypeface(typefaces.regularTypeface);

    findViewById(R.id.hac_back_arrow).setOnClickListener(new BackClickListener(this));

    final RecyclerView recyclerView = findViewById(R.id.other_apps_list);

    final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);

    final AppsAdapter adapter = new AppsAdapter(this);
    recyclerView.setAdapter(adapter);

    DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
    Drawable drawable = getResources().getDrawable(R.drawable.other_apps_divider_dark);
    if (drawable == null) {
      // A missing divider drawable stops creation with an exception instead of adding a divider
      // that has none.
      throw new IllegalArgumentException("Drawable cannot be null.");
    }
    itemDecoration.setDrawable(drawable);
    recyclerView.addItemDecoration(itemDecoration);
  }

  /**
   * Uses a raw RecyclerView.Adapter, so holders are cast to AppViewHolder where they are used.
   */
  public static final class AppsAdapter extends RecyclerView.Adapter {
    public Context context = null;
    public static final class AppViewHolder extends RecyclerView.ViewHolder {
      public final ConstraintLayout itemView;

      public AppViewHolder(ConstraintLayout itemView) {
        super(itemView);
        this.itemView = itemView;
      }
    }

    /**
     * One listener serves every row. It finds the row's holder through the view tag set when the
     * holder is created.
     */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final AppViewHolder viewHolder = (AppViewHolder) v.getTag();
        final Context context = AppsAdapter.this.context;
        // The holder's current adapter position picks the package.
        AppLinks.openApp(context, Constants.appPackages[viewHolder.getAbsoluteAdapterPosition()]);
      }
    };

    public AppsAdapter(Context context) {
      this.context = context;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // Not attached to the parent here, because RecyclerView adds the row itself.
      final ConstraintLayout item = (ConstraintLayout) inflater.inflate(R.layout.other_apps_item, parent, false);
      final TextView title = item.findViewById(R.id.app_title);
      title.setTypeface(AppTypefaces.getInstance(context).mediumTypeface);
      final TextView download = item.findViewById(R.id.app_download);
      download.setTypeface(AppTypefaces.getInstance(context).mediumTypeface);
      AppViewHolder holder = new AppViewHolder(item);
      // The tag lets the shared click listener get back to this holder.
      item.setTag(holder);
      item.setOnClickListener(itemClickListener);
      return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Fills only the title and logo. The fonts were set once when the holder was created.
      final AppViewHolder viewHolder = (AppViewHolder) holder;
      final View view = viewHolder.itemView;
      final TextView title = view.findViewById(R.id.app_title);
      title.setText(Constants.appTitles[position]);
      final ImageView logo = view.findViewById(R.id.app_logo);
      logo.setImageResource(Constants.appIcons[position]);
    }

    @Override
    public final int getItemCount() {
      // The number of rows follows appPackages only.
      return Constants.appPackages.length;
    }
  }
}
