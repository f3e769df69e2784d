package com.meltalio.zm.array;

/** One day's net: date is the day of month, count the magnitude, type 1 for a positive net. */
public class BillAnalysisDateArray {
    public int date;
    public double count;
    public int type;
}
