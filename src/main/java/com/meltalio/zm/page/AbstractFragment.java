/*
 * Base page fragment that inflates its layout resource once and caches the root view and context.
 * It then calls initView and initData, in that order, on that first creation only. It also gives
 * every page Y-axis shared-axis transitions, and lets subclasses post Messages that arrive in
 * their own handleMessage.
 */
package com.meltalio.zm.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.transition.platform.MaterialSharedAxis;

public  abstract class AbstractFragment extends Fragment implements Handler.Callback{
    public View view;
    public Context context;
    /**
     * The send methods below post through this handler, so handleMessage runs on the thread that
     * created the page (the main thread), whichever thread sends.
     */
    private Handler handler = new Handler(this);
    public AbstractFragment(int resourceID){
        super(resourceID);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExitTransition(new MaterialSharedAxis(MaterialSharedAxis.Y, true));
        setReenterTransition(new MaterialSharedAxis(MaterialSharedAxis.Y, true));
        setEnterTransition(new MaterialSharedAxis(MaterialSharedAxis.Y, true));
        setReturnTransition(new MaterialSharedAxis(MaterialSharedAxis.Y, true));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // After the first call the cached view is returned, so initView and initData do not run
        // again when the page is recreated.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            context = getContext();
            initView();
            initData();
        }
        return view;
    }
    /**
     * Looks only inside the cached root view, and requireViewById throws if the id is absent, so
     * use it from initView onward.
     */
    public<T extends View> T findViewById(int id) {
        return ViewCompat.requireViewById(view, id);
    }

    public void sendMessage(int code, Object object) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = object;
        handler.sendMessage(msg);
    }

    public void sendEmptyMessage(int code) {
        Message msg = new Message();
        msg.what = code;
        handler.sendMessage(msg);
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }
    /**
     * Runs after initView; by default it does nothing.
     */
    public void initData(){

    }

    public abstract void initView();
}
