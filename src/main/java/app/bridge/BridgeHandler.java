/*
 * Acts as one multi-purpose callback object. A single final payload plus an integer kind let the
 * same class serve as a view matcher, I/O function adapters, an HTTP event listener factory, a
 * key-event reply, a database unit of work, a window insets listener, a log-upload sender, a
 * method-channel handler, billing result emitters and a rich-content receiver. Each entry point
 * casts payload to the type it needs and, where several behaviours share one method, switches on
 * kind to pick the branch. The caller must pair the payload type with the kind and entry point it
 * will invoke, since a mismatch fails with ClassCastException at the cast.
 */
package app.bridge;

import android.app.StatusBarManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.Insets;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.meltalio.zm.MainActivity;
import com.meltalio.zm.R;
import com.meltalio.zm.TileRequestCallback;
import com.meltalio.zm.service.CaptureTileService;

import app.shortcut.TodoCounters;
import app.shortcut.DoublePressReceiverInitializer;
import app.shortcut.ShellCallback;
import app.shortcut.TaskRunner;

import backend.CctBackend;
import backend.SendResponse;
import backendmodel.BatchedLogRequest;
import backendmodel.LogResponseParser;
import billing.HeaderPayload;
import billing.KeyPayload;
import billing.PurchaseHistoryMessage;
import billing.PurchaseRecordMessage;
import billing.PurchasesMessage;
import billing.ReplySink;
import billing.ResultMessage;
import billingapi.BillingOutcome;
import channel.MessageReply;
import channel.MethodHandler;
import channel.MethodInvocation;
import channel.MethodResult;
import common.CommonUtils;
import encoders.EncoderHolder;
import encodingerrors.EncodingFailure;
import eventstore.DroppedEventsReader;
import eventstore.LocalEventStore;
import eventstore.OldEventsCleaner;
import eventsync.CriticalWork;
import executors.InlineExecutor;
import insets.InsetsDispatcher;
import jsonencoding.EncoderConfig;
import jsonencoding.JsonEncoderContext;
import keyevents.KeyEventResponse;
import metrics.MetricsReport;
import plugin.CastChecks;
import shizuku.ShizukuAccess;
import shizukuservice.ShizukuService;
import shizukuservice.ShizukuServiceProxy;
import transport.ContextInfo;
import transportutil.PriorityMapping;
import viewmatch.ViewMatcher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal._UtilJvmKt;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.MagicNumberFileFilter;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.IOTriConsumer;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.input.SequenceReader;
import org.apache.commons.io.input.UncheckedBufferedReader;
import org.apache.commons.io.input.UncheckedFilterInputStream;
import org.apache.commons.io.input.UncheckedFilterReader;
import org.apache.commons.io.output.ThresholdingOutputStream;
import org.apache.commons.io.output.UncheckedFilterOutputStream;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements many unrelated interfaces so one instance type can be handed to any of them. Which
 * methods are meaningful depends entirely on the payload passed in; the others would fail at their
 * first cast.
 */
public final class BridgeHandler
        implements CriticalWork, ViewMatcher,
        MethodHandler, MessageReply, EventListener.Factory,
        IOSupplier, IOTriFunction, IOFunction, IOTriConsumer, OnApplyWindowInsetsListener {

    /**
     * Context object for whichever behaviour is used. Its runtime type must match the cast in the
     * method invoked, for example a Class array for matchesAnyClass or a LocalEventStore for
     * execute kinds 0 and 1.
     */
    public final Object payload;

    /**
     * Selects a branch inside multi-behaviour methods. execute uses 0, 1, 2 and any other value;
     * get uses 10, 15, 16, 17 and any other value; apply with one argument uses 12; apply with
     * three arguments uses 11. Every other method ignores it.
     */
    public final int kind;

    public BridgeHandler(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Returns true as soon as the view is an instance of any class in the payload array, checked
     * in array order. An empty array yields false, and so does a null view, because
     * Class.isInstance(null) is false.
     */
    @Override
    public boolean matchesAnyClass(View view) {
        Class[] classes = (Class[]) payload;
        int count = classes.length;

        for (int i = 0; i < count; ++i) {
            Class clazz = classes[i];
            if (clazz.isInstance(view)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Passes the payload stream, the byte array and the two Integer arguments, in that order, to
     * UncheckedFilterOutputStream.writeUnchecked. The boxed arguments are cast as given, so their
     * types must match exactly.
     */
    @Override
    public void accept(Object b, Object i1, Object i2) {
        UncheckedFilterOutputStream.writeUnchecked((UncheckedFilterOutputStream) payload, (byte[]) b, (Integer) i1, (Integer) i2);
    }

    /**
     * Kind 12 hands the payload buffer and the thresholding stream to IOUtils.bufferOf. Every
     * other kind treats the payload as a MagicNumberFileFilter and tests the RandomAccessFile with
     * it, returning that result.
     */
    @Override
    public Object apply(Object stream) {
        switch (kind) {
            case 12:
                return IOUtils.bufferOf((UnsynchronizedByteArrayOutputStream) payload, (ThresholdingOutputStream) stream);
            default:
                return MagicNumberFileFilter.matches((MagicNumberFileFilter) payload, (RandomAccessFile) stream);
        }
    }

    /**
     * Wraps the payload listener with asFactory and asks that factory for the listener to use for
     * this call, so every call receives whatever that factory yields.
     */
    @Override
    public EventListener create(Call call) {
        return _UtilJvmKt.asFactory((EventListener) payload).create(call);
    }

    /**
     * The payload is another BridgeHandler whose own payload is the KeyEventResponse to notify.
     * The result is expected to be a JSONObject with a boolean handled key; a null result, or one
     * that lacks the key or holds a non-boolean value, reports false.
     */
    @Override
    public void reply(Object result) {
        BridgeHandler handler = (BridgeHandler) payload;
        boolean handled = false;
        if (result != null) {
            try {
                JSONObject resultJson = (JSONObject) result;
                handled = resultJson.getBoolean("handled");
            } catch (JSONException ex) {
                // A parse failure is swallowed here, which leaves handled at false.
                ex.toString();
            }
        }
        ((KeyEventResponse) handler.payload).onHandled(handled);
    }

    /**
     * Runs one database unit of work chosen by kind. Kind 0 builds a dropped-events metrics
     * report, 1 deletes events older than the configured maximum age, 2 clears dropped-event
     * counts and stamps the upload time, and any other kind lists the transport contexts that
     * still have events and schedules an upload for each one.
     */
    @Override
    public Object execute() {
        switch (kind) {
            case 0: {
                LocalEventStore store = (LocalEventStore) payload;
                int marker = MetricsReport.initMarker;
                // Report builder seeded with an empty list in its second slot and an empty string
                // in its fourth. It is handed to DroppedEventsReader together with the per-source
                // map below.
                TupleHolder metricsBuilder = new TupleHolder(14, false);
                metricsBuilder.first = null;
                metricsBuilder.second = new ArrayList<>();
                metricsBuilder.third = null;
                metricsBuilder.fourth = "";
                // Dropped counts keyed by log source. The same map instance is shared with the
                // reader.
                HashMap droppedBySource = new HashMap<>();
                SQLiteDatabase database = store.getDatabase();
                // The query runs inside a transaction that is committed only if withCursor returns
                // normally. Any exception skips setTransactionSuccessful, so endTransaction in the
                // finally block rolls the transaction back.
                database.beginTransaction();

                MetricsReport report;
                try {
                    // The reader receives a cursor over the source, reason and count columns of
                    // log_event_dropped. Whatever withCursor returns is cast to the report.
                    report = (MetricsReport) LocalEventStore.withCursor(
                            database.rawQuery(
                                    "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                                    new String[0]),
                            new DroppedEventsReader(store, droppedBySource, metricsBuilder, 2));
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                return report;
            }
            case 1: {
                LocalEventStore store = (LocalEventStore) payload;
                // The cutoff is the current time minus the configured maximum age. For example, a
                // clock reading of 10,000,000 ms with maxAgeMs of 3,600,000 gives 6,400,000.
                // OldEventsCleaner runs through the store's own transaction helper, and that
                // helper's result is returned.
                long cutoff = store.clock.getTime() - store.config.maxAgeMs;
                return store.inTransaction(new OldEventsCleaner(store, cutoff));
            }
            case 2: {
                // Here the payload wraps the store rather than being the store itself.
                LocalEventStore store = ((StoreHolder) payload).store;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();

                try {
                    // Both statements share one transaction. The dropped-event rows are cleared
                    // only together with the new last_metrics_upload_ms stamp; if either statement
                    // throws, neither change is committed.
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The current clock reading is concatenated into the SQL as a numeric literal.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
            default: {
                // The payload is a tuple whose second slot holds the store and whose third slot
                // holds the uploader.
                TupleHolder holder = (TupleHolder) payload;
                SQLiteDatabase database = ((LocalEventStore) holder.second).getDatabase();
                database.beginTransaction();

                ArrayList contexts;
                try {
                    // The join against events keeps only contexts referenced by at least one
                    // event, and DISTINCT lists each of them once.
                    Cursor cursor = database.rawQuery(
                            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            new String[0]);

                    try {
                        contexts = new ArrayList();

                        while (cursor.moveToNext()) {
                            DataHolder contextBuilder = ContextInfo.builder();
                            contextBuilder.setBackendName(cursor.getString(1));
                            // The stored integer priority is mapped back to a priority value
                            // through PriorityMapping.
                            contextBuilder.third = PriorityMapping.fromValue(cursor.getInt(2));
                            String extras = cursor.getString(3);
                            // Extras are stored as Base64 text and decoded with the default
                            // flags. A NULL column stays null rather than becoming an empty array.
                            contextBuilder.second = (extras == null ? null : Base64.decode(extras, Base64.DEFAULT));
                            contexts.add(contextBuilder.build());
                        }
                    } finally {
                        // The cursor is closed before the transaction ends, even if building a
                        // context throws.
                        cursor.close();
                    }

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                // The upload calls run only after the read transaction has ended, so they operate
                // on the collected list and not on the open cursor.
                Iterator iterator = contexts.iterator();

                while (iterator.hasNext()) {
                    ContextInfo context = (ContextInfo) iterator.next();
                    DataHolder uploader = (DataHolder) holder.third;
                    // Every context receives the same fixed arguments, 1 and false.
                    uploader.upload(context, 1, false);
                }

                return null;
            }
        }
    }

    /**
     * Supplies a stream or reader chosen by kind. Kind 10 opens the payload URL, 15 takes the next
     * reader from a SequenceReader, 16 and 17 build unchecked buffered readers and input streams
     * from their builders, and any other kind builds an UncheckedFilterReader.
     */
    @Override
    public Object get() throws IOException {
        switch (kind) {
            case 10:
                return ((URL) payload).openStream();
            case 15:
                SequenceReader r = (SequenceReader) payload;
                return SequenceReader.nextReader(r);
            case 16:
                UncheckedBufferedReader.Builder ubrb = (UncheckedBufferedReader.Builder) payload;
                return UncheckedBufferedReader.Builder.build(ubrb);
            case 17:
                UncheckedFilterInputStream.Builder ufisb = (UncheckedFilterInputStream.Builder) payload;
                return UncheckedFilterInputStream.Builder.build(ufisb);
            default:
                UncheckedFilterReader.Builder ufrb = (UncheckedFilterReader.Builder) payload;
                return UncheckedFilterReader.Builder.build(ufrb);
        }
    }

    /**
     * Merges two inset types with Insets.max, which keeps the larger value on each edge. For
     * example, left/top/right/bottom values of 0,24,0,0 and 0,0,0,300 combine to 0,24,0,300. The
     * merge is done once for the current visibility and once ignoring visibility.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat snapshot) {
        InsetsDispatcher dispatcher = (InsetsDispatcher) payload;
        ArrayList list = dispatcher.listeners;
        Insets systemInset = Insets.max(snapshot.getInsets(519), snapshot.getInsets(64));
        Insets systemImeInset = Insets.max(snapshot.getInsetsIgnoringVisibility(519), snapshot.getInsetsIgnoringVisibility(64));
        // Dispatcher state changes only when either merged value differs from the stored one, so
        // repeated identical snapshots leave it untouched. The visible merge goes to insets and
        // the visibility-ignoring merge goes to stableInsets.
        if (!systemInset.equals(dispatcher.insets) || !systemImeInset.equals(dispatcher.stableInsets)) {
            dispatcher.insets = systemInset;
            dispatcher.stableInsets = systemImeInset;
            int last = list.size() - 1;
            if (last >= 0) {
                CastChecks.check(list.get(last));
                throw null;
            }
        }
        // The snapshot is returned as received and is not consumed.
        return snapshot;
    }

    /**
     * Posts one batched log request and maps the outcome to a SendResponse holding a status, an
     * optional redirect URL and a wait time. The request tuple supplies the URL in its first slot,
     * the batch in its second and an optional API key in its third. A 200 response is parsed for
     * the server's requested wait before the next request.
     */
    public SendResponse sendRequest(DataHolder request)
            throws IOException {
        CctBackend cctTransportBackend = (CctBackend) payload;
        URL url = (URL) request.first;

        if (Log.isLoggable(CommonUtils.logTag("CctTransportBackend"), Log.INFO)) {
            String.format("Making request to: %s", url);
        }

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(cctTransportBackend.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed automatically. The 3xx codes handled below are returned to
        // the caller together with their Location header instead.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
        // These headers declare the gzip body written below and allow a gzip reply. The reply is
        // decoded only if the server says it is gzipped.
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.third;
        if (apiKey != null) {
            // The API key header is sent only when the tuple carries a key.
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }

        // The request body is written as gzipped JSON.
        try (OutputStream outputStream = connection.getOutputStream();
             OutputStream gzippedOutputStream = new GZIPOutputStream(outputStream)) {
            EncoderHolder requestJsonEncoder = cctTransportBackend.encoder;
            BatchedLogRequest requests = (BatchedLogRequest) request.second;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gzippedOutputStream));
            EncoderConfig config = (EncoderConfig) requestJsonEncoder.config;
            // The JSON encoder context is built from the backend encoder's config and writes
            // through a buffered writer onto the gzip stream.
            JsonEncoderContext encoderContext = new JsonEncoderContext(writer, config.objectEncoders,
                    config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
            encoderContext.add(requests);
            // finish and flush push the buffered JSON into the gzip stream before
            // try-with-resources closes it, and closing the gzip stream writes its trailer.
            encoderContext.finish();
            encoderContext.jsonWriter.flush();
        } catch (ConnectException | UnknownHostException e) {
            CommonUtils.logTag("CctTransportBackend");
            return new SendResponse(500, null, 0L);
        } catch (EncodingFailure | IOException e) {
            CommonUtils.logTag("CctTransportBackend");
            return new SendResponse(400, null, 0L);
        }

        // The status is read outside the try block, so an IOException here propagates to the
        // caller instead of being mapped to a status code.
        int responseCode = connection.getResponseCode();

        if (Log.isLoggable(CommonUtils.logTag("CctTransportBackend"), Log.INFO)) {
            String.format("Status Code: %d", responseCode);
        }
        CommonUtils.logDebug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        CommonUtils.logDebug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        // 301, 302 and 307 are treated as redirects, and the Location header becomes the redirect
        // URL. A missing header makes the URL constructor throw MalformedURLException.
        if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == 307) {
            String newUrl = connection.getHeaderField("Location");
            return new SendResponse(responseCode, new URL(newUrl), 0L);
        } else if (responseCode != HttpURLConnection.HTTP_OK) {
            return new SendResponse(responseCode, null, 0L);
        } else {
            // The body is un-gzipped only when the response Content-Encoding is exactly gzip;
            // otherwise the raw stream is read.
            try (InputStream inputStream = connection.getInputStream();
                 InputStream responseStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                         ? new GZIPInputStream(inputStream)
                         : inputStream) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream));

                // Only the next-request wait is kept from the parsed response.
                long nextRequestWaitMillis = LogResponseParser.parse(reader).nextRequestWaitMillis;

                return new SendResponse(responseCode, null, nextRequestWaitMillis);
            }
        }
    }

    /**
     * Converts the billing outcome to a result message and sends it with no other data.
     */
    public void emitDefault(BillingOutcome request) {
        ((ReplySink) payload).send(CommonUtils.toResultMessage(request));
    }

    /**
     * Dispatches method-channel calls by name against the activity payload. Only
     * getDoublePressEnable, getBrand, getVolumeShortCutEnable, getLog and the two counter getters
     * answer the result. getBills, intentDoublePressEnable, initDoublePressReceiver,
     * enableADBScreen, enableVolumeShortCut and addTile return without calling result here, and
     * unknown names get notImplemented.
     */
    @Override
    public void onMethodCall(MethodInvocation methodCall, MethodResult result) {
        MainActivity context = (MainActivity) payload;
        String method = methodCall.method;

        if (method.equals("getBills")) {
            // The bills task runs on a new thread, so this call returns at once.
            new Thread(new BackgroundTask(1)).start();
        } else if ("getDoublePressEnable".equals(method)) {
            boolean enable = Settings.canDrawOverlays(context);
            result.success(enable);
        } else if ("intentDoublePressEnable".equals(method)) {
            // The settings screen opens only if overlay permission is missing. The intent data
            // names this app's package so the screen opens for it.
            if (!Settings.canDrawOverlays(context)) {
                Uri uri = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                context.startActivity(intent);
            }
        } else if ("initDoublePressReceiver".equals(method)) {
            DoublePressReceiverInitializer initializer = new DoublePressReceiverInitializer(context, false);
            initializer.initDoublePressReceiver();
        } else if ("getBrand".equals(method)) {
            result.success(Build.BRAND);
        } else if ("enableADBScreen".equals(method)) {
            // Calls the Shizuku service directly over its binder when it is reachable.
            IBinder binder = ShizukuAccess.binder;
            // The binder call runs only when the binder answers a ping and checkPermission returns
            // nonzero. Otherwise it is skipped, but the shell task below still starts.
            if (binder != null && binder.pingBinder() && ShizukuAccess.checkPermission() != 0) {
                try {
                    ShizukuService service = ShizukuAccess.service;
                    if (service == null) {
                        // A live binder without a service instance throws IllegalStateException,
                        // which the RemoteException handler does not catch.
                        throw new IllegalStateException("binder haven't been received");
                    }
                    ShizukuServiceProxy proxy = (ShizukuServiceProxy) service;
                    // Both parcels are recycled in the finally block whether transact succeeds or
                    // throws.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        // The interface token must precede the int argument. readException
                        // rethrows any exception the remote side wrote into the reply.
                        data.writeInterfaceToken("moe.shizuku.server.IShizukuService");
                        data.writeInt(0);
                        proxy.remote.transact(15, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    // Remote failures are rethrown unchecked and propagate out of onMethodCall.
                    throw new RuntimeException(e);
                }
            }
            TaskRunner shizukuTask = new TaskRunner(0);
            // The shell task uses callback variant 0 here; enableVolumeShortCut uses variant 1.
            shizukuTask.callback = new ShellCallback(shizukuTask, 0);
            shizukuTask.start();
        } else if ("enableVolumeShortCut".equals(method)) {
            // Same guarded binder call as in enableADBScreen; only the shell callback variant
            // below differs.
            IBinder binder = ShizukuAccess.binder;
            if (binder != null && binder.pingBinder() && ShizukuAccess.checkPermission() != 0) {
                try {
                    ShizukuService service = ShizukuAccess.service;
                    if (service == null) {
                        throw new IllegalStateException("binder haven't been received");
                    }
                    ShizukuServiceProxy proxy = (ShizukuServiceProxy) service;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("moe.shizuku.server.IShizukuService");
                        data.writeInt(0);
                        proxy.remote.transact(15, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            }
            TaskRunner shizukuTask = new TaskRunner(0);
            shizukuTask.callback = new ShellCallback(shizukuTask, 1);
            shizukuTask.start();
        } else if ("getVolumeShortCutEnable".equals(method)) {
            ContentResolver resolver = context.getContentResolver();
            int on = Settings.Secure.getInt(
                    resolver,
                    "accessibility_shortcut_enabled",
                    0
            );
            String target = Settings.Secure.getString(
                    resolver,
                    "accessibility_shortcut_target_service"
            );
            String packageName = context.getPackageName();
            // True only when the shortcut setting is exactly 1 and its target string contains this
            // package name. For example, a setting of 1 with a null target gives false.
            Boolean enable = (on == 1) && target != null && target.contains(packageName);
            result.success(enable);
        } else if ("getLog".equals(method)) {
            BufferedReader reader = null;
            // The log is read from a fixed external-storage path.
            String logFilePath = "/sdcard/android/data/com.example.todonote/files/todonote.log";
            StringBuilder logContent = new StringBuilder();

            String log;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(logFilePath)));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are appended without separators, so the line breaks are not kept in
                    // the returned text.
                    logContent.append(line);
                }
                log = logContent.toString();
            } catch (IOException e) {
                // A missing or unreadable file answers an empty string instead of an error.
                e.printStackTrace();
                log = "";
            } finally {
                // The reader is closed even after a read failure, and a failure while closing is
                // ignored.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            result.success(log);
        } else if ("getAutoTodoScreenCount".equals(method)) {
            // The counter is loaded from preferences once, defaulting to 0, and then cached in the
            // shared TodoCounters. Later calls return the cached value, not the stored preference.
            TodoCounters counters = TodoCounters.getInstance();
            Integer counter = counters.screenCounter;
            if (counter == null) {
                SharedPreferences prefs = context.getSharedPreferences("TodoAnalysisPrefs", Context.MODE_PRIVATE);
                counter = prefs.getInt("auto_todo_screen_counter", 0);
                counters.screenCounter = counter;
            }
            result.success(counter);
        } else if ("getAutoTodoCount".equals(method)) {
            // Same caching as the screen counter, but with its own preference key and cache field.
            TodoCounters counters = TodoCounters.getInstance();
            Integer counter = counters.todoCounter;
            if (counter == null) {
                SharedPreferences prefs = context.getSharedPreferences("TodoAnalysisPrefs", Context.MODE_PRIVATE);
                counter = prefs.getInt("auto_todo_counter", 0);
                counters.todoCounter = counter;
            }
            result.success(counter);
        } else if ("addTile".equals(method)) {
            // Tile requests need API 33 or later. On older versions nothing happens and no result
            // is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                StatusBarManager statusBarManager = context.getSystemService(StatusBarManager.class);
                // Asks the status bar to offer the capture tile with its label and icon. The
                // outcome is delivered to TileRequestCallback on the given executor.
                statusBarManager.requestAddTileService(new ComponentName(context, CaptureTileService.class), context.getString(R.string.scr_bill), Icon.createWithResource(context, R.drawable.outline_receipt_24), new InlineExecutor(0), new TileRequestCallback(0));
            }
        } else {
            result.notImplemented();
        }
    }

    /**
     * Sends the billing outcome wrapped with an empty string value.
     */
    public void emitHeaderPayload(BillingOutcome request) {
        ReplySink sink = (ReplySink) payload;
        ResultMessage requestInfo = CommonUtils.toResultMessage(request);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.result = requestInfo;
        headerPayload.value = "";

        sink.send(headerPayload);
    }

    /**
     * Same shape as emitHeaderPayload, but wrapped in a KeyPayload.
     */
    public void emitKeyPayload(BillingOutcome request) {
        ReplySink sink = (ReplySink) payload;
        ResultMessage requestInfo = CommonUtils.toResultMessage(request);

        KeyPayload keyType = new KeyPayload();
        keyType.result = requestInfo;
        keyType.value = "";

        sink.send(keyType);
    }

    /**
     * Converts content committed by the keyboard into a ContentInfoCompat and offers it to the
     * edit text. It returns true only when performReceiveContent consumes all of it by returning
     * null.
     */
    public boolean commitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        AppCompatEditText editText = (AppCompatEditText) payload;
        // When the read-permission flag is set on API 25 and above, read permission is requested
        // first. If that request throws, the content is refused with false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                return false;
            }

            // The unwrapped platform info is added to a copy of opts, so the caller's bundle is
            // left unchanged; a null opts gets a fresh bundle.
            Parcelable contentInfo = (Parcelable) inputContentInfo.unwrap();
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }

            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        }

        // The clip carries only the content URI, labelled with the content description. The link
        // URI and extras travel on the builder.
        ClipData clip = new ClipData(inputContentInfo.getDescription(),
                new ClipData.Item(inputContentInfo.getContentUri()));
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD);

        builder.setLinkUri(inputContentInfo.getLinkUri());
        builder.setExtras(opts);
        return ViewCompat.performReceiveContent(editText, builder.build()) == null;
    }

    /**
     * Turns history records into PurchaseRecordMessages read from each record's parsed JSON and
     * sends them with the result. A null list sends an empty list. A record missing originalJson
     * or signature throws IllegalStateException before anything is sent.
     */
    public void emitPurchases(BillingOutcome request, List purchasesResult) {
        ReplySink sink = (ReplySink) payload;
        ResultMessage requestInfo = CommonUtils.toResultMessage(request);
        List purchases;
        if (purchasesResult == null) {
            purchases = Collections.EMPTY_LIST;
        } else {
            ArrayList newList = new ArrayList();
            for (PurchaseHistoryRecord record : (List<PurchaseHistoryRecord>) purchasesResult) {
                JSONObject jsonObject = record.parsedJson;
                // optLong yields 0 when purchaseTime is absent.
                Long purchaseTime = jsonObject.optLong("purchaseTime");
                // token is preferred and purchaseToken is the fallback. optString gives an empty
                // string when both are missing, so the null check below does not trip on missing
                // keys.
                String purchaseToken = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
                String signature = record.signature;
                // 初始化 product list
                List<String> productIds = new ArrayList<>();

                // 检查是否有 "productIds"，如果有则将其转换为列表
                if (jsonObject.has("productIds")) {
                    // A productIds key whose value is not an array leaves the list empty.
                    // productId is then not consulted, because has() already matched.
                    JSONArray jsonArray = jsonObject.optJSONArray("productIds");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            productIds.add(jsonArray.optString(i));
                        }
                    }
                } else if (jsonObject.has("productId")) {
                    // 如果没有 "productIds"，尝试获取单个的 "productId"
                    String product = jsonObject.optString("productId");
                    productIds.add(product);
                }

                String developerPayload = jsonObject.optString("developerPayload");

                String originalJson = record.originalJson;
                // Quantity defaults to 1 when absent and is widened to long.
                Long quantity = (long) jsonObject.optInt("quantity", 1);

                PurchaseRecordMessage message = new PurchaseRecordMessage();
                message.quantity = quantity;
                message.purchaseTime = purchaseTime;
                message.developerPayload = developerPayload;
                if (originalJson == null) {
                    throw new IllegalStateException("Nonnull field \"originalJson\" is null.");
                }

                message.originalJson = originalJson;

                if (purchaseToken == null) {
                    throw new IllegalStateException("Nonnull field \"purchaseToken\" is null.");
                }

                message.purchaseToken = purchaseToken;
                if (signature == null) {
                    throw new IllegalStateException("Nonnull field \"signature\" is null.");
                }

                message.signature = signature;
                message.productIds = productIds;
                newList.add(message);
            }
            purchases = newList;
        }
        PurchaseHistoryMessage historyMessage = new PurchaseHistoryMessage();
        historyMessage.result = requestInfo;

        if (purchases == null) {
            throw new IllegalStateException("Nonnull field \"purchases\" is null.");
        }

        historyMessage.purchases = purchases;
        sink.send(historyMessage);
    }

    /**
     * Converts the purchases with CommonUtils.toPurchaseMessages and sends them with the result. A
     * null conversion result throws before anything is sent.
     */
    public void emitUnmodifiedPurchases(BillingOutcome request, List purchases) {
        ReplySink sink = (ReplySink) payload;
        ResultMessage requestInfo = CommonUtils.toResultMessage(request);
        List unmodifiedPurchases = CommonUtils.toPurchaseMessages(purchases);

        PurchasesMessage unmodifiedPurchasesPayload = new PurchasesMessage();
        unmodifiedPurchasesPayload.result = requestInfo;

        if (unmodifiedPurchases == null) {
            throw new IllegalStateException("Nonnull field \"purchases\" is null.");
        }

        unmodifiedPurchasesPayload.purchases = unmodifiedPurchases;

        sink.send(unmodifiedPurchasesPayload);
    }

    /**
     * Reads up to i2 bytes into b starting at offset i1. The payload is an InputStream for kind 11
     * or a RandomAccessFile otherwise. The count read is returned, which is -1 at end of input.
     */
    @Override
    public Object apply(Object b, Object i1, Object i2)
            throws IOException {
        int read;
        switch (kind) {
            case 11:
                read = ((InputStream) payload).read(
                        (byte[]) b,
                        ((Integer) i1).intValue(),
                        ((Integer) i2).intValue());
                break;
            default:
                read = ((RandomAccessFile) payload).read(
                        (byte[]) b,
                        ((Integer) i1).intValue(),
                        ((Integer) i2).intValue());
                break;
        }

        return read;
    }
}
