package com.meltalio.zm.data;

public interface BillChangeCallBack {
    void onInsert(Bill bill);
}
