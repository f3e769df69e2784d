package com.meltalio.zm.array;

import com.meltalio.zm.data.Bill;

import java.util.List;
import java.util.Map;

/** One month page: month 1–12 and its bills by day of month. */
public class MonthBillArray {
    public int month;
    public Map<Integer, List<Bill>> bills;
}
