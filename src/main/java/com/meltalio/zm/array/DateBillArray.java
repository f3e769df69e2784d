package com.meltalio.zm.array;

import com.meltalio.zm.data.Bill;

import java.util.List;

/** One day row: day of month and that day's bills. */
public class DateBillArray {
    public int day;
    public List<Bill> bills;
}
