package com.meltalio.zm.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.zm.R;
import com.meltalio.zm.array.BillAnalysisDateArray;

import java.util.ArrayList;
import java.util.List;

/** Rows of day and net amount: "+" for type 1, otherwise the negated magnitude. */
public class BillAnalysisDateAdapter extends RecyclerView.Adapter<BillAdapter.Holder> {
    private final List<BillAnalysisDateArray> days = new ArrayList<>();

    public BillAnalysisDateAdapter(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    public void insertDatas(List<BillAnalysisDateArray> data) {
        int start = days.size();
        days.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @NonNull
    @Override
    public BillAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BillAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_analysis_item_layout_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BillAdapter.Holder holder, int position) {
        BillAnalysisDateArray day = days.get(position);
        ((TextView) holder.itemView.findViewById(R.id.description_item)).setText(day.date + "日");
        ((TextView) holder.itemView.findViewById(R.id.count_item)).setText(day.type == 1 ? "+" + day.count : String.valueOf(-day.count));
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}
