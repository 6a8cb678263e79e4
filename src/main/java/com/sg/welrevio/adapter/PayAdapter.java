/*
 * Lists the payment channels as rows with a checkbox, icon and name, and keeps a single row
 * checked. The icon list and the name list are paired by index. A row tap moves the check to that
 * row, redraws the list and reports the row's position and name to the registered listener.
 */
package com.sg.welrevio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sg.welrevio.R;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.MPayHolder> {
    private Context context;
    private List<Integer> images;
    private LayoutInflater inflater;
    private List<String> pay_name;
    /**
     * Index of the checked row; it starts at 0, so the first row is checked before any tap.
     */
    private int check = 0;

    public PayAdapter(Context context, List<Integer> images, List<String> pay_name) {
        this.context = context;
        // Stores the caller's lists without copying; images decides the row count, so pay_name
        // needs at least as many entries.
        this.images = images;
        this.pay_name = pay_name;
        inflater = LayoutInflater.from(context);

    }

    public interface OnClickItemListener{
        public void OnItemClick(int position,String pay_name);
    }
    private OnClickItemListener onClickItemListener;

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public MPayHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        return new MPayHolder(inflater.inflate(R.layout.item_pay, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MPayHolder mPayHolder, final int position) {
        // Holders are recycled, so every row is unchecked first and only the row at check is
        // checked again.
        mPayHolder.checkBox.setChecked(false);
        if (check == position) {
            mPayHolder.checkBox.setChecked(true);
        }
        mPayHolder.mImageView.setImageResource(images.get(position));
        mPayHolder.mTvPayView.setText(pay_name.get(position));
        // A listener set after a row was bound takes effect only when that row is bound again.
        if (onClickItemListener != null) {
            mPayHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check = position;
                    // Redraws every row so that the previously checked one is cleared.
                    notifyDataSetChanged();
                    onClickItemListener.OnItemClick(position, pay_name.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class MPayHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView mImageView;
        TextView mTvPayView;

        public MPayHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            mTvPayView = itemView.findViewById(R.id.tv_pay);
            mImageView = itemView.findViewById(R.id.image_pay);
        }
    }
}
