package com.meltalio.zm.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored bill. date is epoch milliseconds; type 1 adds count and type 0 subtracts it.
 */
@Entity
public class Bill {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public long date;
    public double count;
    public String description;
    public int type;
}
