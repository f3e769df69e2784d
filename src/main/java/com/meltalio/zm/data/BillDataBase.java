package com.meltalio.zm.data;

import androidx.room.Dao;
import androidx.room.Database;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.RoomDatabase;

import java.util.List;

@Database(entities = {Bill.class}, version = 1, exportSchema = false)
public abstract class BillDataBase extends RoomDatabase {
    public abstract BillDao billDao();

    @Dao
    public interface BillDao {
        @Query("SELECT * FROM Bill")
        List<Bill> getAll();

        @Insert
        void insert(Bill bill);
    }
}
