package com.meltalio.zm.array;

/** A bill recognized in a screenshot: type 1 adds count, type 0 subtracts it. */
public class BillArray {
    public String description;
    public int type;
    public int count;
}
