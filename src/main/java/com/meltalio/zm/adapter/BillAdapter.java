package com.meltalio.zm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.zm.R;
import com.meltalio.zm.data.Bill;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one day's bills: description and amount, "+" for type 1 and "-" otherwise. The list is
 * copied, since callers hand in lists that can't grow.
 */
public class BillAdapter extends RecyclerView.Adapter<BillAdapter.Holder> {
    private final List<Bill> bills;

    public BillAdapter(List<Bill> bills) {
        this.bills = new ArrayList<>(bills);
    }

    public void insertData(int index, Bill bill) {
        bills.add(index, bill);
        notifyItemInserted(index);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_analysis_item_layout_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Bill bill = bills.get(position);
        ((TextView) holder.itemView.findViewById(R.id.description_item)).setText(bill.description);
        ((TextView) holder.itemView.findViewById(R.id.count_item)).setText((bill.type == 1 ? "+" : "-") + bill.count);
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
