/*
 * Renders PastDetails items as completed-trip rows from the past_adapter layout and opens trip
 * details when a row is tapped. onCreateViewHolder inflates the row and stores the parent's
 * Context. onBindViewHolder then uses that context for the currency string, the Picasso image load
 * and the tap Intent. Each tap starts TripHistory with the item's id under the "ride_booking_id"
 * extra, which tells that activity which booking to show.
 */
package com.dralara.mtoag.laddu_rider.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralara.mtoag.laddu_rider.R;
import com.dralara.mtoag.laddu_rider.TripHistory;
import com.dralara.mtoag.laddu_rider.model.PastDetails;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Past_Adapter extends RecyclerView.Adapter<Past_Adapter.MyViewHolder> {

    /**
     * Set from the parent view on each onCreateViewHolder. Binding, Picasso and the click listener
     * all need it set first, and RecyclerView always creates a holder before it binds it.
     */
    Context context;
    private List<PastDetails> past_details;

    public Past_Adapter(List<PastDetails> pastList) {
        this.past_details = pastList;
    }

    @Override
    public Past_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.past_adapter, parent, false);
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final PastDetails list = past_details.get(position);

        holder.date.setText(list.getDate());
        holder.time.setText(list.getTime());
        // Shows the currency string followed directly by the trip's currency value, so a value of
        // "120" appears right after the symbol with no space. Cancel_Trips_Adapter shows
        // cancel_charge in this slot instead.
        holder.currency.setText(context.getString(R.string.currency)+list.getCurrency());
        holder.source_address.setText(list.getSource_Address());
        holder.desti_address.setText(list.getDesti_Address());
        holder.rider_name.setText(list.getRider_nm());
        holder.rider_address.setText(list.getRider_add());
        holder.cash.setText(list.getCash());
        Picasso.with(context)
                .load(list.getRider_img())
                .error(R.drawable.dummy_icon)
                .placeholder(R.drawable.dummy_icon)
                .into(holder.rider_image);

        // The listener closes over the final item from this bind, so a tap opens the trip the row
        // currently shows; rebinding a recycled row installs a new listener with the new item.
        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent passdetails = new Intent(context,TripHistory.class);
                // The id is put as a String extra, so the receiving side has to read it as a
                // String under this exact key.
                passdetails.putExtra("ride_booking_id", list.getId());
                context.startActivity(passdetails);
            }
        });
    }

    @Override
    public int getItemCount() {
        return past_details.size();
    }

    /**
     * Holds the same view lookups as Cancel_Trips_Adapter.MyViewHolder, but against past_adapter;
     * main_layout is the tap target that onBindViewHolder wires up.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView date, time, currency, source_address, desti_address, rider_name, rider_address, cash;
        ImageView rider_image, cash_img;
        LinearLayout past_layout_ly, main_layout;

        public MyViewHolder(View view) {
            super(view);

            date = (TextView) view.findViewById(R.id.date);
            time = (TextView) view.findViewById(R.id.time);
            currency = (TextView) view.findViewById(R.id.currency);
            source_address = (TextView) view.findViewById(R.id.source_address);
            desti_address = (TextView) view.findViewById(R.id.desti_address);
            rider_name = (TextView) view.findViewById(R.id.rider_name);
            rider_address = (TextView) view.findViewById(R.id.rider_address);
            cash = (TextView) view.findViewById(R.id.cash);

            rider_image = (ImageView) view.findViewById(R.id.rider_image);
            cash_img = (ImageView) view.findViewById(R.id.cash_img);

            past_layout_ly = (LinearLayout) view.findViewById(R.id.past_layout_ly);
            main_layout = (LinearLayout) view.findViewById(R.id.main_layout);

        }
    }


}
