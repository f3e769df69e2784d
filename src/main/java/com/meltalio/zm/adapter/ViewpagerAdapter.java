package com.meltalio.zm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.zm.R;
import com.meltalio.zm.array.DateBillArray;
import com.meltalio.zm.array.MonthBillArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page per month: a RecyclerView (month_recyclerview) of that month's days, newest first.
 */
public class ViewpagerAdapter extends RecyclerView.Adapter<BillAdapter.Holder> {
    private final Context context;
    private final List<MonthBillArray> months = new ArrayList<>();
    private final Map<MonthBillArray, DateBillAdapter> dateAdapters = new HashMap<>();

    public ViewpagerAdapter(Context context) {
        this.context = context;
    }

    public void insertData(int index, MonthBillArray month) {
        months.add(index, month);
        notifyItemInserted(index);
    }

    public MonthBillArray getData(int index) {
        return months.get(index);
    }

    @NonNull
    @Override
    public BillAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView days = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.month_page_layout, parent, false);
        days.setLayoutManager(new LinearLayoutManager(context));
        return new BillAdapter.Holder(days);
    }

    @Override
    public void onBindViewHolder(@NonNull BillAdapter.Holder holder, int position) {
        ((RecyclerView) holder.itemView).setAdapter(dateAdapters.computeIfAbsent(months.get(position), this::createDateAdapter));
    }

    private DateBillAdapter createDateAdapter(MonthBillArray month) {
        List<Integer> dayKeys = new ArrayList<>(month.bills.keySet());
        dayKeys.sort(Collections.reverseOrder());
        List<DateBillArray> days = new ArrayList<>();
        for (Integer day : dayKeys) {
            DateBillArray dateBillArray = new DateBillArray();
            dateBillArray.day = day;
            dateBillArray.bills = month.bills.get(day);
            days.add(dateBillArray);
        }
        return new DateBillAdapter(days);
    }

    @Override
    public int getItemCount() {
        return months.size();
    }
}
