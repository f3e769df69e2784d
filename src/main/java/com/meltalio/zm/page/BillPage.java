/*
 * Pages through bills month by month and accepts new bills as a BillChangeCallBack. initData reads
 * all bills on a background thread, and handleMessage fills the pager with one page per month in
 * ascending order. About 600 ms later the pager jumps near the current month. onInsert writes the
 * bill on its own thread and, separately, updates the visible adapters. It finds or creates the
 * month page, switches to it if needed, then finds or creates the day row and puts the bill at its
 * top. Each selected page's month is reported to the PageChange listener.
 */
package com.meltalio.zm.page;

import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.meltalio.zm.R;
import com.meltalio.zm.adapter.BillAdapter;
import com.meltalio.zm.adapter.DateBillAdapter;
import com.meltalio.zm.adapter.ViewpagerAdapter;
import com.meltalio.zm.array.DateBillArray;
import com.meltalio.zm.array.MonthBillArray;
import com.meltalio.zm.data.Bill;
import com.meltalio.zm.data.BillChangeCallBack;
import com.meltalio.zm.data.BillDataBase;
import com.meltalio.zm.data.BillSort;
import com.meltalio.zm.data.BillViewModel;
import com.meltalio.zm.data.DataBaseHelper;
import com.meltalio.zm.data.DateConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillPage extends AbstractFragment implements BillChangeCallBack {
    ViewPager2 viewPager;
    ViewpagerAdapter viewpagerAdapter;
    BillViewModel billViewModel;
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if(msg.what == 0){
            BillSort billSort = new BillSort();
            Map<Integer, Map<Integer,List<Bill>>> billDate = billSort.sortBill((List<Bill>) msg.obj);
            Set<Integer> mapKeys = billDate.keySet();
            List<Integer> result = new ArrayList<>(mapKeys);
            // Months are sorted descending and each is inserted at index 0, so pages end
            // ascending: 3, 2, 1 yields pages 1, 2, 3.
            Collections.sort(result,Collections.reverseOrder());
            for (Integer month: result){
                MonthBillArray monthBillArray = new MonthBillArray();
                monthBillArray.month = month;
                monthBillArray.bills = billDate.get(month);
                viewpagerAdapter.insertData(0,monthBillArray);
            }
            // Clearing the key-set view also empties billDate; the day maps already given to the
            // adapter are untouched.
            mapKeys.clear();
            result.clear();
        }
        return false;
    }
    /**
     * Receives the month number of the newly selected page, as an Object.
     */
    public interface PageChange{
        void onChange(Object data);
    }
    PageChange pageChange;
    public void setPageChange(PageChange pageChange){
        this.pageChange = pageChange;
    }
    public BillPage(){
        super(R.layout.bill_page_layout);
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.viewpager);
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = DateConverter.toCalendar(System.currentTimeMillis());
        calendar.setTime(date);
        viewpagerAdapter = new ViewpagerAdapter(context);
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if(pageChange != null){
                    pageChange.onChange(viewpagerAdapter.getData(position).month);
                }
            }
        });
    }
    private void initDataBase(){
        BillDataBase billDataBase = DataBaseHelper.getBillDataBase(context);
        // This runs on the thread started in initData; handleMessage runs on the main thread.
        sendMessage(0,billDataBase.billDao().getAll());
    }
    @Override
    public void initData() {
        new Thread(this::initDataBase).start();
        // The check runs once, 600 ms later. If the pages have not been inserted by then, the loop
        // sees none and the pager keeps its first page.
        viewPager.postDelayed(()->{
            int viewPage_count = viewpagerAdapter.getItemCount();
            Calendar calendar = Calendar.getInstance();
            int currentMonth = calendar.get(Calendar.MONTH)+1;
            for (int i = 0; i < viewPage_count; i++) {
                MonthBillArray monthBillArray = viewpagerAdapter.getData(i);
                // Finds the first page whose month is not earlier than today's. Example: with
                // pages 1, 2, 5 and current month 3, i=2 holds 5, so it selects page 1 (month 2).
                // With current month 2, it selects page 1 exactly. If every month is earlier,
                // nothing changes.
                if(monthBillArray.month>=currentMonth){
                    // show the current month, or the page before the first later month
                    int removeID = 1;
                    if(monthBillArray.month == currentMonth){
                        removeID = 0;
                    }
                    viewPager.setCurrentItem(Math.max(i - removeID, 0));
                    break;
                }
            }
        },600);
    }
    /**
     * The write runs on its own thread; onInsert updates the screen without waiting for it.
     */
    public void insertBill(Bill bill){
        BillDataBase billDataBase = DataBaseHelper.getBillDataBase(getContext());
        new Thread(()->{
            billDataBase.billDao().insert(bill);
        }).start();
    }

    @Override
    public void onInsert(Bill bill) {
        insertBill(bill);
        updateViewPager(bill);
    }
    /**
     * Either lookup returns null when it has already shown the bill by adding a new page or day
     * row. It also returns null when a page switch is under way and a retry is scheduled. In those
     * cases nothing more is done here.
     */
    private void updateViewPager(Bill bill){
        DateBillAdapter adapter = getDateAdapter(bill);
        if(adapter == null){
            return;
        }
        BillAdapter billAdapter = getBillAdapter(adapter,bill);
        if(billAdapter == null){
            return;
        }
        billAdapter.insertData(0,bill);
    }
    /**
     * Matches the bill's day of the month against the page's day rows. A laid-out row yields its
     * inner RecyclerView's adapter, and an off-screen row yields the adapter from
     * getBillAdapter(i). With no matching day, a new row holding only this bill is put at the top,
     * and null is returned.
     */
    private BillAdapter getBillAdapter(DateBillAdapter dateBillAdapter, Bill bill){
        Date date = DateConverter.toDate(bill.date);
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        int dayCount = dateBillAdapter.getItemCount();
        for (int i = 0; i < dayCount; i++) {
            if(dateBillAdapter.getData(i).day==dateCalendar.get(Calendar.DAY_OF_MONTH)){
                LinearLayoutManager viewPagerChild = (LinearLayoutManager) dateBillAdapter.getRecyclerView().getLayoutManager();
                View dateRecyclerView = viewPagerChild.findViewByPosition(i);
                if(dateRecyclerView == null){
                    // The row is off screen: hand back the adapter it is bound to when shown.
                    return dateBillAdapter.getBillAdapter(i);
                }
                RecyclerView billRecyclerView = dateRecyclerView.findViewById(R.id.date_recyclerview_item);
                return (BillAdapter) billRecyclerView.getAdapter();
            }
        }
        DateBillArray dateBillArray = new DateBillArray();
        dateBillArray.day = dateCalendar.get(Calendar.DAY_OF_MONTH);
        dateBillArray.bills = Collections.singletonList(bill);
        dateBillAdapter.insertData(0,dateBillArray);
        return null;
    }
    private DateBillAdapter getDateAdapter(Bill bill){
        Date date = DateConverter.toDate(bill.date);
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        int adapterCount = viewpagerAdapter.getItemCount();
        for (int i = 0;i<adapterCount;i++){
            if(viewpagerAdapter.getData(i).month == (dateCalendar.get(Calendar.MONTH)+1)) {
                // When the bill's month is not the current page, the pager scrolls there and
                // updateViewPager runs again 800 ms later. Returning null ends this attempt.
                if (viewPager.getCurrentItem() != i) {
                    viewPager.setCurrentItem(i, true);
                    viewPager.postDelayed(()->{
                        updateViewPager(bill);
                    },800);
                    return null;
                }
                // ViewPager2's first child is its internal RecyclerView; the current page's view
                // is looked up in it by position.
                RecyclerView viewPagerAdapter = ((RecyclerView) viewPager.getChildAt(0));
                RecyclerView.LayoutManager viewPagerChild = viewPagerAdapter.getLayoutManager();
                View dateRecyclerView = viewPagerChild.findViewByPosition(i);
                RecyclerView dateRecyclerView1 = dateRecyclerView.findViewById(R.id.month_recyclerview);
                return (DateBillAdapter) dateRecyclerView1.getAdapter();
            }
        }
        // No page has this month. Its index is the count of leading pages whose month is not
        // later, e.g. pages 1, 2, 5 with month 4 give index 2, before 5.
        int month = dateCalendar.get(Calendar.MONTH)+1;
        // insert before the first page with a later month
        int addCount = 0;
        for (int i = 0;i<adapterCount && viewpagerAdapter.getData(i).month <= month;i++){
            addCount++;
        }
        MonthBillArray monthBillArray = new MonthBillArray();
        Map<Integer,List<Bill>> listMap = new HashMap<>();
        // The new page holds a single day with this bill only.
        listMap.put(dateCalendar.get(Calendar.DAY_OF_MONTH),List.of(bill));
        monthBillArray.month = month;
        monthBillArray.bills =listMap;
        insertPage(addCount,monthBillArray);
        return null;
    }
    /**
     * Negative indexes are clamped to 0; the page is inserted and the pager scrolls smoothly to
     * it.
     */
    private void insertPage(int index,MonthBillArray monthBillArray){
        if(index < 0){
            index = 0;
        }
        viewpagerAdapter.insertData(index,monthBillArray);
        viewPager.setCurrentItem(index,true);
    }
}
