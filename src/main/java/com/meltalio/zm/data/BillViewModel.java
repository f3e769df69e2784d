package com.meltalio.zm.data;

public class BillViewModel {
}
