package com.meltalio.zm.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups bills by month (1–12) and day of month in the default time zone; the year is not
 * compared. Within a day the newest bill comes first.
 */
public class BillSort {
    public Map<Integer, Map<Integer, List<Bill>>> sortBill(List<Bill> bills) {
        List<Bill> sorted = new ArrayList<>(bills);
        sorted.sort((a, b) -> Long.compare(b.date, a.date));
        Map<Integer, Map<Integer, List<Bill>>> result = new HashMap<>();
        for (Bill bill : sorted) {
            Calendar calendar = DateConverter.toCalendar(bill.date);
            result.computeIfAbsent(calendar.get(Calendar.MONTH) + 1, month -> new HashMap<>())
                    .computeIfAbsent(calendar.get(Calendar.DAY_OF_MONTH), day -> new ArrayList<>())
                    .add(bill);
        }
        return result;
    }
}
