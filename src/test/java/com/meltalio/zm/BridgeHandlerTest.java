package com.meltalio.zm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.meltalio.zm.service.DoublePressAccessibilityService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import app.bridge.BridgeHandler;
import app.bridge.DataHolder;
import app.bridge.StoreHolder;
import app.bridge.TupleHolder;
import app.shortcut.TodoCounters;
import backend.CctBackend;
import backend.SendResponse;
import backendmodel.BatchedLogRequest;
import billing.HeaderPayload;
import billing.PurchaseHistoryMessage;
import billing.PurchaseRecordMessage;
import billing.PurchasesMessage;
import billing.ResultMessage;
import billingapi.BillingOutcome;
import channel.MethodChannel;
import channel.MethodInvocation;
import encoders.EncoderHolder;
import eventstore.LocalEventStore;
import insets.InsetsDispatcher;
import jsonencoding.EncoderConfig;
import metrics.MetricsReport;
import okhttp3.Call;
import okhttp3.EventListener;
import org.apache.commons.io.filefilter.MagicNumberFileFilter;
import org.apache.commons.io.input.SequenceReader;
import org.apache.commons.io.input.UncheckedBufferedReader;
import org.apache.commons.io.input.UncheckedFilterInputStream;
import org.apache.commons.io.input.UncheckedFilterReader;
import org.apache.commons.io.output.ThresholdingOutputStream;
import org.apache.commons.io.output.UncheckedFilterOutputStream;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;
import plugin.ChannelResult;

@RunWith(RobolectricTestRunner.class)
public class BridgeHandlerTest {
    private Application app;
    private HttpServer server;
    private final List<String> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Screens.freshDatabase();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            try (InputStream body = new GZIPInputStream(exchange.getRequestBody())) {
                received.add(exchange.getRequestHeaders().getFirst("Content-Encoding") + " " + new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] answer = "{\"nextRequestWaitMillis\": 1500}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.createContext("/moved", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/elsewhere");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/broken", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private URL url(String path) throws Exception {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    private static ChannelResult call(MethodChannel channel, String method) {
        ChannelResult result = new ChannelResult();
        channel.call(method, null, result);
        return result;
    }

    @Test
    public void channelAnswersFromMainActivity() throws Exception {
        Screens.store(app, Screens.bill(System.currentTimeMillis(), 9, "面包", 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MethodChannel channel = activity.channel;
        AtomicReference<MethodInvocation> toHost = new AtomicReference<>();
        channel.host = toHost::set;

        ChannelResult bills = call(channel, "getBills");
        assertNull(bills.value);
        assertFalse(bills.notImplemented);
        Screens.idleUntil(() -> toHost.get() != null);
        assertEquals("bills", toHost.get().method);
        assertEquals("面包", ((List<com.meltalio.zm.data.Bill>) toHost.get().arguments).get(0).description);

        assertEquals(Build.BRAND, call(channel, "getBrand").value);
        assertTrue(call(channel, "noSuchMethod").notImplemented);

        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(false, call(channel, "getDoublePressEnable").value);
        call(channel, "intentDoublePressEnable");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(true, call(channel, "getDoublePressEnable").value);
        call(channel, "intentDoublePressEnable");
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName service = new ComponentName(app, DoublePressAccessibilityService.class);
        app.getPackageManager().setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        call(channel, "initDoublePressReceiver");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(service));
    }

    @Test
    public void channelShortcutSettingsLogAndCounters() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MethodChannel channel = activity.channel;
        ContentResolver resolver = app.getContentResolver();
        assertEquals(false, call(channel, "getVolumeShortCutEnable").value);
        ShadowLog.clear();
        call(channel, "enableVolumeShortCut");
        call(channel, "enableADBScreen");
        Screens.idleUntil(() -> ShadowLog.getLogsForTag("ShellCallback").size() == 3);
        List<String> commands = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShellCallback")) {
            commands.add(item.msg.substring(0, item.msg.indexOf(" -> ")));
        }
        Collections.sort(commands);
        assertEquals(Arrays.asList("appops set com.meltalio.zm PROJECT_MEDIA allow",
                "settings put secure accessibility_shortcut_enabled 1",
                "settings put secure accessibility_shortcut_target_service com.meltalio.zm/com.meltalio.zm.service.DoublePressAccessibilityService"), commands);
        // What those commands set on a device:
        Settings.Secure.putString(resolver, "accessibility_shortcut_target_service", "com.meltalio.zm/com.meltalio.zm.service.DoublePressAccessibilityService");
        Settings.Secure.putInt(resolver, "accessibility_shortcut_enabled", 1);
        assertEquals(true, call(channel, "getVolumeShortCutEnable").value);

        File log = new File("/sdcard/android/data/com.example.todonote/files/todonote.log");
        assertEquals("", call(channel, "getLog").value);
        log.getParentFile().mkdirs();
        try {
            Files.writeString(log.toPath(), "line one\nline two\n");
            assertEquals("line oneline two", call(channel, "getLog").value);
        } finally {
            for (File made = log; made != null && made.delete(); made = made.getParentFile()) {
                // removes the file and the folders that only it needed
            }
        }

        TodoCounters.getInstance().screenCounter = null;
        TodoCounters.getInstance().todoCounter = null;
        app.getSharedPreferences("TodoAnalysisPrefs", 0).edit().putInt("auto_todo_screen_counter", 4).putInt("auto_todo_counter", 6).commit();
        assertEquals(4, call(channel, "getAutoTodoScreenCount").value);
        assertEquals(6, call(channel, "getAutoTodoCount").value);
        app.getSharedPreferences("TodoAnalysisPrefs", 0).edit().putInt("auto_todo_screen_counter", 5).commit();
        assertEquals("cached", 4, call(channel, "getAutoTodoScreenCount").value);

        // Robolectric's status bar service never answers: stand in for it and accept the tile.
        List<Object> tileRequest = new ArrayList<>();
        android.app.StatusBarManager statusBar = activity.getSystemService(android.app.StatusBarManager.class);
        java.lang.reflect.Field service = android.app.StatusBarManager.class.getDeclaredField("mService");
        service.setAccessible(true);
        service.set(statusBar, java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{com.android.internal.statusbar.IStatusBarService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("requestAddTile")) {
                        tileRequest.addAll(Arrays.asList(args));
                        ((com.android.internal.statusbar.IAddTileResultCallback) args[args.length - 1]).onTileRequest(2);
                    }
                    return null;
                }));
        call(channel, "addTile");
        assertTrue(tileRequest.contains(new ComponentName(app, com.meltalio.zm.service.CaptureTileService.class)));
        assertTrue(tileRequest.contains(app.getString(R.string.scr_bill)));
        assertEquals("add tile result 2", ShadowLog.getLogsForTag("TileRequestCallback").get(0).msg);
    }

    @Test
    public void keyEventReplyReadsHandled() throws Exception {
        List<Boolean> answers = new ArrayList<>();
        BridgeHandler reply = new BridgeHandler(new BridgeHandler((keyevents.KeyEventResponse) answers::add, 0), 0);
        reply.reply(new JSONObject("{\"handled\": true}"));
        reply.reply(new JSONObject("{\"other\": 1}"));
        reply.reply(null);
        assertEquals(Arrays.asList(true, false, false), answers);
    }

    private LocalEventStore store(long now) {
        return new LocalEventStore(new File(app.getCacheDir(), "events.db"), () -> now, new LocalEventStore.Config(600_000));
    }

    @Test
    public void eventStoreTasks() throws Exception {
        LocalEventStore store = store(1_000_000);
        SQLiteDatabase database = store.getDatabase();
        database.execSQL("INSERT INTO log_event_dropped VALUES ('a', 1, 3), ('a', 2, 4), ('b', 1, 5)");
        database.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 2, ?), (2, 'cct', 0, NULL), (3, 'idle', 0, NULL)",
                new Object[]{android.util.Base64.encodeToString(new byte[]{7}, 0)});
        database.execSQL("INSERT INTO events VALUES (1, 1, 100, 'old'), (2, 1, 500000, 'kept'), (3, 2, 900000, 'new')");

        MetricsReport report = (MetricsReport) new BridgeHandler(store, 0).execute();
        Map<String, Long> bySource = new HashMap<>();
        for (Object entry : report.sourceMetrics) {
            bySource.put(((Map.Entry<String, Long>) entry).getKey(), ((Map.Entry<String, Long>) entry).getValue());
        }
        assertEquals(Map.of("a", 7L, "b", 5L), bySource);
        assertEquals(12L, report.globalMetrics);

        assertEquals(1, new BridgeHandler(store, 1).execute());
        assertEquals(2, DatabaseUtils.queryNumEntries(database, "events"));

        new BridgeHandler(new StoreHolder(store(2_000_000)), 2).execute();
        assertEquals(0, DatabaseUtils.queryNumEntries(database, "log_event_dropped"));
        assertEquals(2_000_000, DatabaseUtils.longForQuery(database, "SELECT last_metrics_upload_ms FROM global_log_event_state", null));

        DataHolder uploader = new DataHolder();
        uploader.first = url("/ok");
        uploader.second = store;
        uploader.third = new BridgeHandler(new CctBackend(5000, new EncoderHolder(new EncoderConfig(Map.of(), Map.of(), null, true))), 0);
        TupleHolder work = new TupleHolder(0, false);
        work.second = store;
        work.third = uploader;
        new BridgeHandler(work, 3).execute();
        Collections.sort(received);
        assertEquals(Arrays.asList("gzip {\"logRequest\":[\"kept\"]}", "gzip {\"logRequest\":[\"new\"]}"), received);
        assertEquals(0, DatabaseUtils.queryNumEntries(database, "events"));
    }

    @Test
    public void sendRequestAnswersByStatus() throws Exception {
        BridgeHandler backend = new BridgeHandler(new CctBackend(5000, new EncoderHolder(new EncoderConfig(Map.of(), Map.of(), null, true))), 0);
        DataHolder request = new DataHolder();
        request.second = new BatchedLogRequest(List.of("e1"));

        request.first = url("/ok");
        SendResponse ok = backend.sendRequest(request);
        assertEquals(200, ok.code);
        assertEquals(1500, ok.nextRequestWaitMillis);
        assertEquals(List.of("gzip {\"logRequest\":[\"e1\"]}"), received);

        request.first = url("/moved");
        SendResponse moved = backend.sendRequest(request);
        assertEquals(302, moved.code);
        assertEquals(new URL("http://127.0.0.1/elsewhere"), moved.redirect);

        request.first = url("/broken");
        assertEquals(500, backend.sendRequest(request).code);

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        request.first = new URL("http://127.0.0.1:" + closedPort + "/ok");
        assertEquals(500, backend.sendRequest(request).code);
    }

    @Test
    public void billingEmittersCarryWhatTheyAreGiven() throws Exception {
        List<Object> sent = new ArrayList<>();
        BridgeHandler emitter = new BridgeHandler((billing.ReplySink) sent::add, 0);
        BillingOutcome outcome = new BillingOutcome(0, "ok");
        emitter.emitDefault(outcome);
        emitter.emitHeaderPayload(outcome);
        emitter.emitKeyPayload(outcome);
        assertEquals("ok", ((ResultMessage) sent.get(0)).debugMessage);
        assertEquals("", ((HeaderPayload) sent.get(1)).value);
        assertEquals(0, ((billing.KeyPayload) sent.get(2)).result.responseCode);

        PurchaseHistoryRecord many = new PurchaseHistoryRecord("{\"productIds\":[\"a\",\"b\"],\"token\":\"t1\",\"purchaseTime\":5}", "s1");
        PurchaseHistoryRecord one = new PurchaseHistoryRecord("{\"productId\":\"c\",\"purchaseToken\":\"t2\",\"quantity\":2}", "s2");
        emitter.emitPurchases(outcome, List.of(many, one));
        List<PurchaseRecordMessage> records = ((PurchaseHistoryMessage) sent.get(3)).purchases;
        assertEquals(List.of("a", "b"), records.get(0).productIds);
        assertEquals("t1", records.get(0).purchaseToken);
        assertEquals(Long.valueOf(1), records.get(0).quantity);
        assertEquals(List.of("c"), records.get(1).productIds);
        assertEquals("t2", records.get(1).purchaseToken);
        assertEquals(Long.valueOf(2), records.get(1).quantity);
        emitter.emitPurchases(outcome, null);
        assertTrue(((PurchaseHistoryMessage) sent.get(4)).purchases.isEmpty());
        assertThrows(IllegalStateException.class, () -> emitter.emitPurchases(outcome, List.of(new PurchaseHistoryRecord(null, "s"))));

        emitter.emitUnmodifiedPurchases(outcome, List.of(one));
        assertEquals("s2", ((PurchaseRecordMessage) ((PurchasesMessage) sent.get(5)).purchases.get(0)).signature);
        assertThrows(IllegalStateException.class, () -> emitter.emitUnmodifiedPurchases(outcome, null));
    }

    @Test
    public void commitContentIsOfferedToTheEditText() {
        AppCompatEditText editText = new AppCompatEditText(app);
        Uri uri = Uri.parse("content://com.meltalio.zm/bill.png");
        InputContentInfo info = new InputContentInfo(uri, new ClipDescription("bill", new String[]{"image/png"}), Uri.parse("https://example.com/b"));
        BridgeHandler handler = new BridgeHandler(editText, 0);
        // A text field leaves content from an input method unconsumed.
        assertFalse(handler.commitContent(InputContentInfoCompat.wrap(info), 0, null));

        List<ContentInfoCompat> offered = new ArrayList<>();
        ViewCompat.setOnReceiveContentListener(editText, new String[]{"image/*"}, (view, payload) -> {
            offered.add(payload);
            return null;
        });
        android.os.Bundle opts = new android.os.Bundle();
        assertTrue(handler.commitContent(InputContentInfoCompat.wrap(info), 1, opts));
        ContentInfoCompat payload = offered.get(0);
        assertEquals(uri, payload.getClip().getItemAt(0).getUri());
        assertEquals(2, payload.getSource());
        assertEquals(info.getLinkUri(), payload.getLinkUri());
        assertSame(info, payload.getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
        assertTrue("the caller's bundle is copied", opts.isEmpty());
    }

    @Test
    public void insetsAreStoredOnlyWhenChanged() {
        WindowInsets platform = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0))
                .setInsets(WindowInsets.Type.tappableElement(), Insets.of(0, 0, 0, 48)).build();
        WindowInsetsCompat snapshot = WindowInsetsCompat.toWindowInsetsCompat(platform);
        InsetsDispatcher dispatcher = new InsetsDispatcher();
        BridgeHandler handler = new BridgeHandler(dispatcher, 0);
        assertSame(snapshot, handler.onApplyWindowInsets(new View(app), snapshot));
        assertEquals(androidx.core.graphics.Insets.of(0, 24, 0, 48), dispatcher.insets);
        androidx.core.graphics.Insets stored = dispatcher.insets;
        dispatcher.listeners.add(handler);
        assertSame(snapshot, handler.onApplyWindowInsets(new View(app), snapshot));
        assertSame("unchanged insets are kept", stored, dispatcher.insets);
    }

    @Test
    public void smallCallbacks() throws Exception {
        BridgeHandler matcher = new BridgeHandler(new Class[]{TextView.class}, 0);
        assertTrue(matcher.matchesAnyClass(new EditText(app)));
        assertFalse(matcher.matchesAnyClass(new View(app)));

        Call call = (Call) java.lang.reflect.Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class}, (p, m, a) -> null);
        assertSame(EventListener.NONE, new BridgeHandler(EventListener.NONE, 0).create(call));

        ByteArrayOutputStream target = new ByteArrayOutputStream();
        new BridgeHandler(new UncheckedFilterOutputStream(target), 0).accept("abc".getBytes(), 1, 2);
        assertEquals("bc", target.toString());
        UnsynchronizedByteArrayOutputStream buffer = new UnsynchronizedByteArrayOutputStream();
        new ThresholdingOutputStream(new BridgeHandler(buffer, 12)).write('z');
        assertEquals("z", buffer.toString());

        File file = new File(app.getCacheDir(), "magic.bin");
        Files.write(file.toPath(), "..PNG".getBytes());
        try (RandomAccessFile random = new RandomAccessFile(file, "r")) {
            assertEquals(true, new BridgeHandler(new MagicNumberFileFilter("PNG".getBytes(), 2), 0).apply(random));
            assertEquals(false, new BridgeHandler(new MagicNumberFileFilter("PNG".getBytes(), 1), 0).apply(random));
            byte[] bytes = new byte[8];
            random.seek(0);
            assertEquals(5, new BridgeHandler(random, 0).apply(bytes, 0, 8));
        }
        try (InputStream in = (InputStream) new BridgeHandler(file.toURI().toURL(), 10).get()) {
            assertEquals(5, new BridgeHandler(in, 11).apply(new byte[8], 0, 8));
            assertEquals(-1, new BridgeHandler(in, 11).apply(new byte[8], 0, 8));
        }

        StringReader first = new StringReader("1");
        BridgeHandler sequence = new BridgeHandler(new SequenceReader(first), 15);
        assertSame(first, sequence.get());
        assertNull(sequence.get());
        assertEquals("x", ((UncheckedBufferedReader) new BridgeHandler(new UncheckedBufferedReader.Builder(new StringReader("x\ny")), 16).get()).readLine());
        assertEquals('q', ((UncheckedFilterInputStream) new BridgeHandler(new UncheckedFilterInputStream.Builder(new java.io.ByteArrayInputStream("q".getBytes())), 17).get()).read());
        assertEquals('r', ((UncheckedFilterReader) new BridgeHandler(new UncheckedFilterReader.Builder(new StringReader("r")), 0).get()).read());
    }
}
