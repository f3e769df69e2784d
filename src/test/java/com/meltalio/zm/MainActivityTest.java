package com.meltalio.zm;

import static com.meltalio.zm.Screens.bill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.meltalio.zm.adapter.ViewpagerAdapter;
import com.meltalio.zm.data.Bill;
import com.meltalio.zm.data.BillSort;
import com.meltalio.zm.data.ConfigManager;
import com.meltalio.zm.data.DateConverter;
import com.meltalio.zm.page.BillAnalysisPage;
import com.meltalio.zm.page.BillPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private Calendar now;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Screens.freshDatabase();
        now = Calendar.getInstance();
    }

    private long at(int monthsBack, int day, int hour) {
        Calendar calendar = (Calendar) now.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -monthsBack);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTimeInMillis();
    }

    private int monthOf(long time) {
        return DateConverter.toCalendar(time).get(Calendar.MONTH) + 1;
    }

    private MainActivity launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> activity.getTitle().toString().endsWith("月"));
        return activity;
    }

    private ViewpagerAdapter pages(MainActivity activity) {
        return (ViewpagerAdapter) ((ViewPager2) activity.findViewById(R.id.viewpager)).getAdapter();
    }

    @Test
    public void startShowsMonthPagesAscendingWithTheCurrentMonth() throws Exception {
        long earlier = at(2, 3, 10);
        Screens.store(app, bill(now.getTimeInMillis(), 8, "咖啡", 0), bill(earlier, 50, "书", 0));
        MainActivity activity = launch();

        ViewpagerAdapter pages = pages(activity);
        int current = now.get(Calendar.MONTH) + 1;
        List<Integer> months = Arrays.asList(pages.getData(0).month, pages.getData(1).month);
        List<Integer> expected = Arrays.asList(Math.min(current, monthOf(earlier)), Math.max(current, monthOf(earlier)));
        assertEquals(expected, months);
        assertEquals(current + "月", activity.getTitle().toString());
        List<String> texts = Screens.texts(activity.findViewById(R.id.viewpager));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(now.get(Calendar.DAY_OF_MONTH) + "日", "咖啡", "-8.0")));
    }

    @Test
    public void addSheetChecksInputAndSavesTheBillFirstInTodaysRow() throws Exception {
        Screens.store(app, bill(at(0, now.get(Calendar.DAY_OF_MONTH), 0), 8, "咖啡", 0));
        MainActivity activity = launch();
        activity.findViewById(R.id.add_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();

        String weekday = DateConverter.toWeek(now.getTime());
        assertEquals(weekday + " , " + now.get(Calendar.DAY_OF_MONTH) + " 日", ((TextView) sheet.findViewById(R.id.date)).getText().toString());
        EditText description = sheet.findViewById(R.id.description);
        EditText count = sheet.findViewById(R.id.count);
        View save = sheet.findViewById(R.id.save_button);
        save.performClick();
        assertEquals(app.getString(R.string.must_input_notice), description.getError());
        description.setText("晚饭");
        save.performClick();
        assertEquals(app.getString(R.string.must_input_notice), count.getError());
        for (String key : new String[]{"1", ".", "2", ".", "3"}) {
            press(sheet, key);
        }
        assertEquals("1.2.3", count.getText().toString());
        save.performClick();
        assertEquals(app.getString(R.string.format_error_notice), count.getError());
        for (int i = 0; i < 5; i++) {
            press(sheet, "←");
        }
        press(sheet, "3");
        press(sheet, "0");

        MaterialButton type = sheet.findViewById(R.id.type_button);
        assertEquals(R.drawable.round_remove_24, shadowOf(type.getIcon()).getCreatedFromResId());
        type.performClick();
        assertEquals(R.drawable.round_add_24, shadowOf(type.getIcon()).getCreatedFromResId());
        save.performClick();
        assertTrue(!sheet.isShowing());
        Screens.idleUntil(() -> false);

        List<Bill> stored = Screens.storedBills(app);
        assertEquals(2, stored.size());
        Bill saved = stored.get(1);
        assertEquals("晚饭", saved.description);
        assertEquals(30.0, saved.count, 0);
        assertEquals(1, saved.type);
        List<String> texts = Screens.texts(activity.findViewById(R.id.viewpager));
        assertEquals(Arrays.asList(now.get(Calendar.DAY_OF_MONTH) + "日", "晚饭", "+30.0", "咖啡", "-8.0"), texts);
    }

    private void press(android.app.Dialog sheet, String key) {
        ViewGroup keypad = sheet.findViewById(R.id.multiple_picker);
        for (int i = 0; i < keypad.getChildCount(); i++) {
            if (((TextView) keypad.getChildAt(i)).getText().toString().equals(key)) {
                keypad.getChildAt(i).performClick();
            }
        }
    }

    /** Saves "房租 900" (an expense) from the add sheet. */
    private void saveRent(MainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.add_button).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.description)).setText("房租");
        ((EditText) sheet.findViewById(R.id.count)).setText("900");
        sheet.findViewById(R.id.save_button).performClick();
        Screens.idleUntil(() -> false);
    }

    @Test
    public void savedBillOfAMonthWithoutPageGetsANewPage() throws Exception {
        Screens.store(app, bill(at(1, 2, 10), 5, "早饭", 0));
        MainActivity activity = launch();
        saveRent(activity);

        ViewpagerAdapter pages = pages(activity);
        assertEquals(2, pages.getItemCount());
        int current = now.get(Calendar.MONTH) + 1;
        int index = current == 1 ? 0 : 1;
        assertEquals(current, pages.getData(index).month);
        assertEquals(index, ((ViewPager2) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(Screens.texts(activity.findViewById(R.id.viewpager)).containsAll(Arrays.asList("房租", "-900.0")));
    }

    @Test
    public void analysisShowsMonthsAscendingWithDayNetsAndTotals() throws Exception {
        Screens.store(app,
                bill(at(1, 3, 9), 100, "工资", 1),
                bill(at(1, 5, 10), 30.7, "退款", 1),
                bill(at(1, 5, 12), 10.5, "午饭", 0),
                bill(at(0, 2, 9), 35, "书", 0));
        MainActivity activity = launch();
        activity.findViewById(R.id.analysis_button).performClick();
        Screens.idleUntil(() -> activity.findViewById(R.id.container_layout) != null
                && ((ViewGroup) activity.findViewById(R.id.container_layout)).getChildCount() == 2);

        ViewGroup container = activity.findViewById(R.id.container_layout);
        int previous = monthOf(at(1, 3, 9));
        int current = now.get(Calendar.MONTH) + 1;
        List<String> previousBlock = Arrays.asList(previous + "月", "5日", "+20.2", "3日", "+100.0", "合计", "+120.2");
        List<String> currentBlock = Arrays.asList(current + "月", "2日", "-35.0", "合计", "-35.0");
        boolean previousFirst = previous < current;
        assertEquals(previousFirst ? previousBlock : currentBlock, Screens.texts(container.getChildAt(0)));
        assertEquals(previousFirst ? currentBlock : previousBlock, Screens.texts(container.getChildAt(1)));
    }

    @Test
    public void savedBillReachesTodaysRowWhenItIsScrolledOffScreen() throws Exception {
        int days = now.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Bill> bills = new ArrayList<>();
        for (int day = 1; day <= days; day++) {
            bills.add(bill(at(0, day, 9), day, "d" + day, 0));
        }
        Screens.store(app, bills.toArray(new Bill[0]));
        MainActivity activity = launch();
        RecyclerView month = activity.findViewById(R.id.month_recyclerview);
        int today = days - now.get(Calendar.DAY_OF_MONTH);
        month.scrollToPosition(today < days / 2 ? days - 1 : 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, month.getLayoutManager().findViewByPosition(today));

        saveRent(activity);
        month.scrollToPosition(today);
        Screens.idleUntil(() -> false);
        List<String> row = Screens.texts(month.getLayoutManager().findViewByPosition(today));
        assertEquals(Arrays.asList(now.get(Calendar.DAY_OF_MONTH) + "日", "房租", "-900.0"), row.subList(0, 3));
    }

    /** Pages that note whether their loaded bills reach them on the main thread. */
    static final List<Boolean> LOADS_ON_MAIN = new ArrayList<>();

    public static class NotedBillPage extends BillPage {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            LOADS_ON_MAIN.add(Looper.myLooper() == Looper.getMainLooper());
            return super.handleMessage(msg);
        }
    }

    public static class NotedAnalysisPage extends BillAnalysisPage {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            LOADS_ON_MAIN.add(Looper.myLooper() == Looper.getMainLooper());
            return super.handleMessage(msg);
        }
    }

    @Test
    public void pagesTakeTheirLoadedBillsOnTheMainThread() throws Exception {
        Screens.store(app, bill(now.getTimeInMillis(), 8, "咖啡", 0));
        MainActivity activity = launch();
        LOADS_ON_MAIN.clear();
        for (Fragment page : new Fragment[]{new NotedBillPage(), new NotedAnalysisPage()}) {
            int loads = LOADS_ON_MAIN.size();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.page_container, page).commit();
            Screens.idleUntil(() -> LOADS_ON_MAIN.size() > loads);
        }
        assertEquals(Arrays.asList(true, true), LOADS_ON_MAIN);
    }

    @Test
    public void configDataIsLoadedAtStartAndOtherFilesLeaveIt() throws Exception {
        File file = new File(app.getExternalFilesDir(""), "config.json");
        Map<String, Object> before = new HashMap<>();
        ConfigManager.instance.config = before;
        launch();
        assertSame("no file", before, ConfigManager.instance.config);

        Files.writeString(file.toPath(), "{\"other\": {\"a\": 1}}");
        launch();
        assertSame("no data", before, ConfigManager.instance.config);

        Files.writeString(file.toPath(), "{\"data\": {\"server\": \"local\", \"size\": 2}}");
        launch();
        assertNotSame(before, ConfigManager.instance.config);
        assertEquals("local", ConfigManager.instance.config.get("server"));
        assertEquals(2.0, ConfigManager.instance.config.get("size"));
        assertTrue(new File(app.getExternalFilesDir(""), "screen").isDirectory());
    }

    @Test
    public void billsGroupByMonthAndDayWhateverTheYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2025, Calendar.JANUARY, 31, 23, 0);
        Bill lastYear = bill(calendar.getTimeInMillis(), 1, "a", 0);
        calendar.set(2026, Calendar.JANUARY, 31, 8, 0);
        Bill thisYear = bill(calendar.getTimeInMillis(), 2, "b", 0);
        calendar.set(2026, Calendar.FEBRUARY, 1, 0, 30);
        Bill february = bill(calendar.getTimeInMillis(), 3, "c", 0);

        Map<Integer, Map<Integer, List<Bill>>> sorted = new BillSort().sortBill(Arrays.asList(lastYear, february, thisYear));
        assertEquals(Arrays.asList(thisYear, lastYear), sorted.get(1).get(31));
        assertEquals(Arrays.asList(february), sorted.get(2).get(1));
        assertEquals(2, sorted.size());
    }
}
