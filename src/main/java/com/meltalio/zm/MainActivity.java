package com.meltalio.zm;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.bridge.BridgeHandler;
import channel.MethodChannel;

import com.meltalio.zm.data.ConfigManager;
import com.meltalio.zm.dialog.BillAddSheetDialog;
import com.meltalio.zm.page.BillAnalysisPage;
import com.meltalio.zm.page.BillPage;

import java.io.File;

/**
 * Launcher: the month pages of bills, the analysis page, and the sheet that adds a bill.
 */
public class MainActivity extends AppCompatActivity {
    BillPage billPage;
    public MethodChannel channel;
    public BridgeHandler channelHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigManager.instance.loadConfig(this);
        // TransparentCaptureActivity writes shared images here.
        new File(getExternalFilesDir(""), "screen").mkdirs();
        channel = new MethodChannel(this);
        channelHandler = new BridgeHandler(this, 0);
        channel.setMethodCallHandler(channelHandler);
        setContentView(R.layout.main_layout);
        billPage = new BillPage();
        billPage.setPageChange(month -> setTitle(month + getString(R.string.month)));
        showPage(billPage);
        findViewById(R.id.bill_button).setOnClickListener(v -> showPage(billPage));
        findViewById(R.id.analysis_button).setOnClickListener(v -> showPage(new BillAnalysisPage()));
        findViewById(R.id.add_button).setOnClickListener(v -> {
            BillAddSheetDialog dialog = new BillAddSheetDialog(this);
            dialog.setBillChangeCallBack(billPage);
            dialog.setHeight(getWindow().getDecorView().getHeight());
            dialog.show();
        });
    }

    private void showPage(Fragment page) {
        getSupportFragmentManager().beginTransaction().replace(R.id.page_container, page).commit();
    }
}
