/*
 * Shows a per-month summary of every bill. initData loads all bills on a background thread and
 * posts them as message 0. handleMessage groups them with BillSort into month then day. addView
 * then builds one card per month in ascending order: each card lists day net totals, newest day
 * first, plus a footer with the month total. getMonthAnalysis and addView share month_temp_count,
 * so the footer for a month must be written after that month's getMonthAnalysis call.
 */
package com.meltalio.zm.page;

import android.os.Message;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.zm.R;
import com.meltalio.zm.adapter.BillAnalysisDateAdapter;
import com.meltalio.zm.array.BillAnalysisDateArray;
import com.meltalio.zm.data.Bill;
import com.meltalio.zm.data.BillSort;
import com.meltalio.zm.data.DataBaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillAnalysisPage extends AbstractFragment{
    /**
     * Net total of the month being built; getMonthAnalysis resets it and addView reads it for the
     * footer.
     */
    private double month_temp_count = 0;
    private Map<Integer, Integer> monthAnalysisData;
    public BillAnalysisPage(){
        super(R.layout.bill_analysis_page_layout);
    }
    private LinearLayoutCompat container_layout;
    @Override
    public void initView(){
        container_layout = findViewById(R.id.container_layout);
    }

    @Override
    public void initData() {
        // The database read runs off the main thread; handleMessage runs on the main thread.
        new Thread(()->{
            sendMessage(0,DataBaseHelper.getBillDataBase(context).billDao().getAll());
        }).start();
    }

    private void addView(Map<Integer, Map<Integer, List<Bill>>> bills){
        Set<Integer> mapKeys = bills.keySet();
        List<Integer> result = new ArrayList<>(mapKeys);
        // Months go in ascending order, e.g. keys {3, 1, 2} become 1, 2, 3.
        Collections.sort(result);
        Transition transition = new AutoTransition();
        // Layout changes to container_layout after this call are animated.
        TransitionManager.beginDelayedTransition(container_layout, transition);
        for (Integer month: result){
            View layout = LayoutInflater.from(context).inflate(R.layout.date_bill_item_layout,container_layout,false);
            TextView month_item = layout.findViewById(R.id.date_item);
            month_item.setText(month+ getString(R.string.month));
            RecyclerView billDateRecyclerView = layout.findViewById(R.id.date_recyclerview_item);
            BillAnalysisDateAdapter dateAdapter = new BillAnalysisDateAdapter(billDateRecyclerView);
            // This call refills month_temp_count, which the footer text below depends on.
            dateAdapter.insertDatas(getMonthAnalysis(bills.get(month)));
            View footerView = LayoutInflater.from(context).inflate(R.layout.bill_analysis_item_layout_footer,container_layout,false);
            TextView monthDescription = footerView.findViewById(R.id.description_item);
            TextView monthCount = footerView.findViewById(R.id.count_item);
            monthDescription.setText(R.string.total);
            // Positive totals get an explicit sign, e.g. "+120.5". Zero and negative totals print as
            // they are, e.g. "-35.0".
            if(month_temp_count>0){
                monthCount.setText(String.format("+%s",month_temp_count));
            }
            else {
                monthCount.setText(String.valueOf(month_temp_count));
            }
            LinearLayout linearLayout = layout.findViewById(R.id.container_layout_item);
            linearLayout.addView(footerView);
            billDateRecyclerView.setAdapter(dateAdapter);
            // Posted, so the row is attached after this loop.
            container_layout.post(()->{
                container_layout.addView(layout);
            });
        }

    }
    /**
     * Returns one entry per day, days in descending order, holding the day's net amount. Example:
     * day 5 has a type 1 bill of 100 and a type 0 bill of 30, giving 70 with type 1. Day 4 has a
     * type 0 bill of 50, giving -50, stored as 50. The month total becomes 20, and the footer
     * shows "+20.0".
     */
    private List<BillAnalysisDateArray> getMonthAnalysis(Map<Integer, List<Bill>> data){
        List<BillAnalysisDateArray> result = new ArrayList<>();
        List<Integer> mapKeys = new ArrayList<>(data.keySet());
        mapKeys.sort(Collections.reverseOrder());
        month_temp_count = 0;
        for (Integer temp:mapKeys){
            List<Bill> bills = data.get(temp);
            BillAnalysisDateArray billAnalysisDateArray = new BillAnalysisDateArray();
            double count = 0;
            for (Bill bill:bills){
                // type 1 adds and any other type subtracts.
                count = (bill.type==1)?(count + bill.count):(count - bill.count);
            }
            billAnalysisDateArray.date = temp;
            // Only the size is stored; a positive net sets type 1, while zero or negative nets
            // keep the default type.
            billAnalysisDateArray.count = Math.abs(count);
            if(count>0){
                billAnalysisDateArray.type = 1;
            }
            result.add(billAnalysisDateArray);
            // The month total is the sum of the day nets.
            month_temp_count +=count;
        }
        return result;
    }
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Only code 0 is handled, and its obj is expected to be the List<Bill> sent from initData.
        if(msg.what == 0){
            BillSort billSort = new BillSort();
            addView(billSort.sortBill((List<Bill>) msg.obj));
        }
        return false;
    }
}
