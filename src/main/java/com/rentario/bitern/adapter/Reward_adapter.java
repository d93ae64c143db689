/*
 * Shows reward tiers, each with its coin cost, its payout amount and a progress bar of the user's
 * balance toward that cost. When the balance reaches the cost, the row shows a full bar, an
 * approved icon and a button. That button opens RequestActivity with the tier's coin and amount
 * and closes the current screen. Otherwise the bar shows balance out of cost, with a lock icon and
 * a notice, and the button is hidden.
 */
package com.rentario.bitern.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rentario.bitern.R;
import com.rentario.bitern.RequestActivity;
import com.rentario.bitern.model.Reward_model;

import java.util.List;

public class Reward_adapter extends RecyclerView.Adapter<Reward_adapter.ViewHolder> {

    public List<Reward_model> rewardList;
    /**
     * Must be an Activity, since the payment click casts it to finish the screen and set the
     * transition.
     */
    public Context context;

    public Reward_adapter(List<Reward_model> rewardList, Context context) {
        this.rewardList = rewardList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Reward_model model = rewardList.get(position);
        // getPoints is the user's balance and getCoin is the tier's cost.
        int currentCoin = model.getPoints();           // Current user coins
        int requiredCoin = model.getCoin();            // Coins needed
        // From API 26 the platform shrinks the coin text to fit its view; older versions fall back
        // to a size chosen by digit count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            holder.coin.setAutoSizeTextTypeUniformWithConfiguration(
                    10, // Min size in sp
                    38, // Max size in sp
                    1,  // Granularity (smallest step)
                    TypedValue.COMPLEX_UNIT_SP
            );
        } else {
            // For API < 26, manually simulate with TextSize adjust
            String text = String.valueOf(model.getCoin());
            // The size depends on how many characters the cost has: 1500000 has 7 and gets 10 sp,
            // 25000 has 5 and gets 14 sp, and 500 has 3 and gets 18 sp.
            if (text.length() > 6) {
                holder.coin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }else if (text.length() > 4) {
                holder.coin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                holder.coin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }
        // A balance equal to the cost already counts as ready, for example 500 of 500.
        if (currentCoin >= requiredCoin) {
            // ✅ Payment Ready
            holder.coin.setText(String.valueOf(model.getCoin()));
            holder.amount.setText(model.getAmount());

            // Max and progress are both 100, so the bar is drawn full whatever the cost.
            holder.progressBar.setMax(100);
            holder.progressBar.setProgress(100);
            holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_gradient));
            holder.status.setImageResource(R.drawable.icon_approved);

            // Both branches set the notice and button visibility, because a recycled holder may
            // still show the other state from its previous row.
            holder.notice.setVisibility(View.GONE);
            holder.payment_button.setVisibility(View.VISIBLE);

            holder.payment_button.setOnClickListener(v -> {
                Intent intent = new Intent(context, RequestActivity.class);
                // The coin is sent as a string extra and the amount as getAmount returns it.
                intent.putExtra("coin", String.valueOf(model.getCoin()));
                intent.putExtra("amount", model.getAmount());
                context.startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            });

        } else {
            // ❌ Not enough coins
            holder.coin.setText(String.valueOf(model.getCoin()));
            holder.amount.setText(model.getAmount());

            // The cost is the bar's max and the balance is its progress, so 120 coins toward a 500
            // cost fills 24% of the bar.
            holder.progressBar.setMax(model.getCoin());
            holder.progressBar.setProgress(currentCoin);
            holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.custom_progress_bar));

            holder.status.setImageResource(R.drawable.ic_lock);

            holder.notice.setVisibility(View.VISIBLE);
            holder.payment_button.setVisibility(View.GONE);
        }

    }




    @Override
    public int getItemCount() {
        return rewardList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView amount , coin , notice ;
        LinearLayout payment_button ;
        ProgressBar progressBar ;
        ImageView status ;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressLevel) ;
            status = itemView.findViewById(R.id.status) ;
            payment_button = itemView.findViewById(R.id.request) ;
            coin = itemView.findViewById(R.id.coin_number) ;
            amount = itemView.findViewById(R.id.amount_number) ;
            notice = itemView.findViewById(R.id.not_payout_txt) ;
        }
    }
}
