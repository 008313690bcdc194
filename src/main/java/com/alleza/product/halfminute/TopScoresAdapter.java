/*
 * RecyclerView adapter for the top-scores list built by ScoreBoardActivity. Each row shows a rank
 * taken from its position, a user name and a best score. The row that belongs to the signed-in
 * user is given the current level's colour. The signed-in user and the level are fixed when the
 * adapter is created, and ScoreBoardActivity creates a new adapter on every load.
 */
package com.alleza.product.halfminute;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.List;

class TopScoresAdapter extends RecyclerView.Adapter<TopScoresAdapter.ViewHolder> {
    FirebaseAuth mAuth;
    FirebaseUser currentUser;

    private List<TopScore> topScoresList;
    private Context context;
    private String difficultyLevelString;

    Drawable drawable_pink_rounded_button, drawable_blue_rounded_button, drawable_yellow_rounded_button, drawable_red_rounded_button;

    TopScoresAdapter(Context context, List<TopScore> topScoresList, String difficultyLevelString) {
        this.context = context;
        this.topScoresList = topScoresList;
        this.difficultyLevelString = difficultyLevelString;
        mAuth = FirebaseAuth.getInstance();
        // Read once; a user who is null here means no row is ever highlighted by this adapter.
        currentUser = mAuth.getCurrentUser();

        // Preloaded so that binding a row does not load a drawable each time; each colour matches
        // the one the level buttons use.
        drawable_pink_rounded_button = context.getResources().getDrawable(R.drawable.pink_rounded_button);
        drawable_blue_rounded_button = context.getResources().getDrawable(R.drawable.blue_rounded_button);
        drawable_yellow_rounded_button = context.getResources().getDrawable(R.drawable.yellow_rounded_button);
        drawable_red_rounded_button = context.getResources().getDrawable(R.drawable.red_rounded_button);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_top_score, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TopScore item = topScoresList.get(position);
        // A reused holder may still carry the highlight of the row it showed before.
        holder.ll_itemTopScore.setBackground(null);

        if (currentUser != null) {
            // Rows are matched to the user by uid, ignoring case.
            if (item.getuID().equalsIgnoreCase(currentUser.getUid())) {
                //if item belongs to the signed in user...
                if (difficultyLevelString.equalsIgnoreCase("Toddler")) {
                    holder.ll_itemTopScore.setBackground(drawable_pink_rounded_button);
                } else if (difficultyLevelString.equalsIgnoreCase("Newbie")) {
                    holder.ll_itemTopScore.setBackground(drawable_blue_rounded_button);
                } else if (difficultyLevelString.equalsIgnoreCase("Pro")) {
                    holder.ll_itemTopScore.setBackground(drawable_yellow_rounded_button);
                } else if (difficultyLevelString.equalsIgnoreCase("Expert")) {
                    holder.ll_itemTopScore.setBackground(drawable_red_rounded_button);
                }
            }
        }
        // Rank counts from 1 in list order; for example, the third item in the list shows 3.
        holder.tv_position.setText(String.valueOf(position + 1));
        holder.tv_userName.setText(item.getUserName());
        holder.tv_bestScore.setText(String.valueOf(item.getBestScore()));
    }

    @Override
    public int getItemCount() {
        return topScoresList.size();
    }

    /**
     * Returns the same element that onBindViewHolder binds at that position.
     */
    TopScore getItem(int position) {
        return topScoresList.get(position);
    }

    /**
     * Looks up the row's views once per inflated item, so rebinding a recycled row does not search
     * the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_position, tv_userName, tv_bestScore;
        LinearLayout ll_itemTopScore;

        ViewHolder(View itemView) {
            super(itemView);
            ll_itemTopScore = itemView.findViewById(R.id.ll_itemTopScore);
            tv_position = itemView.findViewById(R.id.tv_position);
            tv_userName = itemView.findViewById(R.id.tv_userName);
            tv_bestScore = itemView.findViewById(R.id.tv_bestScore);
        }
    }
}
