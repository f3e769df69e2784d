/*
 * Shows a bottom sheet where the user enters a bill's description and amount. On save it checks
 * the input, builds a Bill stamped with the current time and the chosen type, and hands it to the
 * registered BillChangeCallBack before closing. setHeight and setBillChangeCallBack must be called
 * before the dialog is first shown, because onCreate reads the height only once. The type button
 * flips the shared type field between 0 and 1, and every saved bill copies that field.
 */
package com.meltalio.zm.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.meltalio.zm.R;
import com.meltalio.zm.data.Bill;
import com.meltalio.zm.data.BillChangeCallBack;
import com.meltalio.zm.data.DateConverter;
import com.meltalio.zm.ui.MultipleNumberPickerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.util.Calendar;
import java.util.TimeZone;

public class BillAddSheetDialog extends BottomSheetDialog {
    /**
     * Starts at 0 and is toggled only by the type button; its icon is remove for 0 and add for 1.
     */
    int type = 0;
    public BillAddSheetDialog(Context context) {
        super(context);
    }
    private BillChangeCallBack billChangeCallBack;
    public void setBillChangeCallBack(BillChangeCallBack billChangeCallBack) {
        this.billChangeCallBack = billChangeCallBack;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_add_layout);
        View bottomSheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // Stays 0 unless setHeight ran before onCreate; otherwise the sheet is 400 px shorter than
        // the given height, e.g. 2000 gives 1600.
        if(height != 0){
            bottomSheet.getLayoutParams().height = height - 400;
        }
        BottomSheetBehavior<FrameLayout> behavior = getBehavior();
        BottomSheetBehavior
                .from(bottomSheet)
                .setState(BottomSheetBehavior.STATE_EXPANDED);
        // With dragging off and the state forced to expanded, swiping cannot collapse or resize
        // the sheet.
        behavior.setDraggable(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        MaterialButton save_button = findViewById(R.id.save_button);
        TextView date = findViewById(R.id.date);
        AppCompatEditText description = findViewById(R.id.description);
        AppCompatEditText count = findViewById(R.id.count);
        MultipleNumberPickerView multipleNumberPickerView = findViewById(R.id.multiple_picker);
        save_button.setOnClickListener(v->{
            // Checks run in order: empty description, empty amount, then an unparsable amount.
            // Each failure marks its field and returns without saving, e.g. "12.5" passes but
            // "abc" gets the format error.
            if(description.getText().toString().length() == 0){
                description.setError(getContext().getString(R.string.must_input_notice));
                return;
            }
            if(count.getText().toString().length() == 0){
                count.setError(getContext().getString(R.string.must_input_notice));
                return;
            }
            try {
                // This parse only decides whether the text is a number; the stored value is parsed
                // again below.
                double test = Double.parseDouble(count.getText().toString());
            } catch (Exception e) {
                count.setError(getContext().getString(R.string.format_error_notice));
                return;
            }
            Bill bill = new Bill();
            // Epoch milliseconds do not depend on the time zone, so this is simply the current
            // instant.
            bill.date = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
            bill.count =Double.parseDouble(count.getText().toString());
            bill.description = description.getText().toString();
            bill.type = type;
            // The callback gets the bill before the dialog is cancelled; with no callback set, the
            // bill goes nowhere.
            insertBill(bill);
            cancel();
        });
        multipleNumberPickerView.bindEditText(count);
        // The header shows the weekday from DateConverter and today's day of the month.
        date.setText(String.format("%1$s , %2$s 日",DateConverter.toWeek(DateConverter.toDate(System.currentTimeMillis())),DateConverter.toCalendar(System.currentTimeMillis()).get(Calendar.DAY_OF_MONTH)));
        MaterialButton type_button = findViewById(R.id.type_button);
        type_button.setOnClickListener(v->{
            type = ((type==0) ? 1:0);
            if(type == 0){
                type_button.setIcon(ContextCompat.getDrawable(getContext(),R.drawable.round_remove_24));
            }else {
                type_button.setIcon(ContextCompat.getDrawable(getContext(),R.drawable.round_add_24));
            }
        });
        MaterialButton cancel_button = findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(v->{
            cancel();
        });
    }
    /**
     * Screen height in pixels; it is read only in onCreate.
     */
    int height;
    public void setHeight(int height){
        this.height = height;
    }
    private void insertBill(Bill bill){
        if(billChangeCallBack != null){
            billChangeCallBack.onInsert(bill);
        }
    }
}
