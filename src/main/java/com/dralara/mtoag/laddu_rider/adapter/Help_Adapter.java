/*
 * Shows help questions with expandable answers in a RecyclerView. Each row shows a question and an
 * add icon, which reveals the answer and a less icon that hides it again. onBindViewHolder sets
 * the text, resets the row to collapsed and installs both click listeners. The listeners change
 * only view visibility on that holder, so the expanded state lives in the views and is lost
 * whenever a row is rebound.
 */
package com.dralara.mtoag.laddu_rider.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralara.mtoag.laddu_rider.R;
import com.dralara.mtoag.laddu_rider.model.Help_Details;

import java.util.List;

public class Help_Adapter extends RecyclerView.Adapter<Help_Adapter.ViewHolder> {

    Context context;
    private List<Help_Details> help_details;

    public Help_Adapter(List<Help_Details> help_detailsList) {
        this.help_details = help_detailsList;
    }

    @Override
    public Help_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.help_adapter, parent, false);
        context = parent.getContext();
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Help_Details list = help_details.get(position);

        holder.question.setText(list.getQuestion());
        holder.answer.setText(list.getAnswer());
        // A recycled row may have been left open: each row starts collapsed.
        holder.answer.setVisibility(View.GONE);
        holder.less.setVisibility(View.GONE);
        holder.add.setVisibility(View.VISIBLE);
        
        // The listener captures the holder, not the position, so it keeps acting on the same row
        // views after recycling; each bind replaces both listeners.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding makes the answer and the less icon visible and hides add, so only one
                // of the two icons shows at a time.
                holder.question.setVisibility(View.VISIBLE);
                holder.answer.setVisibility(View.VISIBLE);

                holder.less.setVisibility(View.VISIBLE);
                holder.add.setVisibility(View.GONE);
            }
        });
        
        // Collapsing reverses the expand step: the answer and less are hidden and add is shown
        // again, leaving the row as onBindViewHolder first set it.
        holder.less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.add.setVisibility(View.GONE);
                holder.less.setVisibility(View.GONE);

                holder.answer.setVisibility(View.GONE);
                holder.add.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return help_details.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView question,answer;
        public ImageView add, less;

        public ViewHolder(View view) {
            super(view);

            question = (TextView) view.findViewById(R.id.question);
            answer = (TextView) view.findViewById(R.id.answer);

            add = (ImageView) view.findViewById(R.id.add);
            less = (ImageView) view.findViewById(R.id.less);

        }
    }


}
