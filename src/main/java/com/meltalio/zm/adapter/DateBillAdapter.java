package com.meltalio.zm.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.zm.R;
import com.meltalio.zm.array.DateBillArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Day rows of one month page; each row lists its bills through a BillAdapter that is kept per
 * day, so bills added to it survive the row being bound again.
 */
public class DateBillAdapter extends RecyclerView.Adapter<BillAdapter.Holder> {
    private final List<DateBillArray> days;
    private final Map<DateBillArray, BillAdapter> billAdapters = new HashMap<>();
    private RecyclerView recyclerView;

    public DateBillAdapter(List<DateBillArray> days) {
        this.days = days;
    }

    public void insertData(int index, DateBillArray day) {
        days.add(index, day);
        notifyItemInserted(index);
    }

    public DateBillArray getData(int index) {
        return days.get(index);
    }

    /** The bills adapter of a day row, the one the row shows whenever it is bound. */
    public BillAdapter getBillAdapter(int index) {
        return billAdapters.computeIfAbsent(days.get(index), d -> new BillAdapter(d.bills));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public BillAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BillAdapter.Holder holder = new BillAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.date_bill_item_layout, parent, false));
        RecyclerView bills = holder.itemView.findViewById(R.id.date_recyclerview_item);
        bills.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BillAdapter.Holder holder, int position) {
        DateBillArray day = days.get(position);
        ((TextView) holder.itemView.findViewById(R.id.date_item)).setText(day.day + "日");
        RecyclerView bills = holder.itemView.findViewById(R.id.date_recyclerview_item);
        bills.setAdapter(getBillAdapter(position));
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}
