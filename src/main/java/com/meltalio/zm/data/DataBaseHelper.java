package com.meltalio.zm.data;

import android.content.Context;

import androidx.room.Room;

/**
 * Opens the bill database once per process and hands out that instance.
 */
public class DataBaseHelper {
    static BillDataBase billDataBase;

    public static synchronized BillDataBase getBillDataBase(Context context) {
        if (billDataBase == null) {
            billDataBase = Room.databaseBuilder(context.getApplicationContext(), BillDataBase.class, "bill.db").build();
        }
        return billDataBase;
    }
}
