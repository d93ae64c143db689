/*
 * Lists payment methods, each with a name, an image and a selection icon, and lets the user pick
 * one. A click records the row in selectedPosition and redraws every row, so only that row shows
 * the selected icon. It then reveals the send button and hands the method name to the listener.
 * Last, it sets up the host screen's input field and label for a phone number when the method type
 * is "phone", and for an email address otherwise.
 */
package com.rentario.bitern.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rentario.bitern.R;
import com.rentario.bitern.model.Method_Model;

import java.util.List;

public class MethodAdapter extends RecyclerView.Adapter<MethodAdapter.ViewHolder> {

    private final List<Method_Model> paymentMethodList;
    private final Context context;
    private final EditText Input ;
    private  final TextView method_type ;
    private final MethodSelectionListener listener;
    private  final LinearLayout sendBtn;
    /**
     * Adapter position of the chosen row; -1 means no row is selected yet, so every row starts
     * with the unselected icon.
     */
    private int selectedPosition = -1;

    /**
     * The input, label and send button are views owned by the caller; the adapter only changes
     * their visibility, hint, input type and text.
     */
    public MethodAdapter(List<Method_Model> paymentMethodList, Context context, EditText Input, TextView method_type, MethodSelectionListener listener, LinearLayout sendBtn) {
        this.paymentMethodList = paymentMethodList;
        this.context = context;
        this.Input = Input;
        this.method_type = method_type;
        this.listener = listener;
        this.sendBtn = sendBtn;

    }

    @NonNull
    @Override
    public MethodAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_method, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MethodAdapter.ViewHolder holder, int position) {
        Method_Model method = paymentMethodList.get(position);

        holder.methodName.setText(method.getName());
        Glide.with(context).load(method.getImageUrl()).into(holder.methodImage);

        int currentPosition = holder.getAdapterPosition(); // Use adapter position safely

        if (selectedPosition == currentPosition) {
            holder.methodSelector.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.selected_icon));
        } else {
            holder.methodSelector.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.unselected));
        }

        holder.methodLayout.setOnClickListener(v -> {
            // The position captured at bind time is used here; notifyDataSetChanged then rebinds
            // all rows, so the row chosen before drops back to the unselected icon.
            selectedPosition = currentPosition;
            notifyDataSetChanged();
            sendBtn.setVisibility(View.VISIBLE);
            String selectedMethodName = method.getName();
            listener.onMethodSelected(selectedMethodName);
            String selectedMethodType = method.getType();
            // Only the exact string "phone" selects phone entry; any other type value gets the
            // email setup, and both branches make the input and label visible.
            if (selectedMethodType.equals("phone")) {
                Input.setVisibility(View.VISIBLE);
                Input.setInputType(InputType.TYPE_CLASS_PHONE);
                Input.setHint("Enter Your Phone Number");
                method_type.setText(context.getResources().getString(R.string.phone_number_label));
                method_type.setVisibility(View.VISIBLE);
            }else {
                Input.setVisibility(View.VISIBLE);
                method_type.setVisibility(View.VISIBLE);
                Input.setHint("Enter Your Email Address");
                Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                method_type.setText(context.getResources().getString(R.string.email_address_label));
            }
        });
    }


    @Override
    public int getItemCount() {
        return paymentMethodList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView methodName;
        ImageView methodImage, methodSelector ;
        LinearLayout methodLayout ;

        /**
         * Looks up the row's views once, so each later bind reuses them instead of searching the
         * layout again.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            methodName = itemView.findViewById(R.id.method);
             methodImage = itemView.findViewById(R.id.method_image);
             methodSelector = itemView.findViewById(R.id.selector);
             methodLayout = itemView.findViewById(R.id.method_layout);
        }
    }

    /**
     * Receives the name of the clicked method; it is called after the send button is shown and
     * before the input is set up.
     */
    public interface MethodSelectionListener {
        void onMethodSelected(String methodName);
    }


}
