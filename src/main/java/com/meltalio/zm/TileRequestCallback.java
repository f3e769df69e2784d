package com.meltalio.zm;

import android.util.Log;

import java.util.function.Consumer;

/** Logs the answer to the request that adds the capture tile. */
public class TileRequestCallback implements Consumer<Integer> {
    public final int kind;

    public TileRequestCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Integer resultCode) {
        Log.i("TileRequestCallback", "add tile result " + resultCode);
    }
}
