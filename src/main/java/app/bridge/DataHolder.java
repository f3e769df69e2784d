package app.bridge;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import backend.SendResponse;
import backendmodel.BatchedLogRequest;
import eventstore.LocalEventStore;
import transport.ContextInfo;
import transportutil.PriorityMapping;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Three values by role. Building a ContextInfo: first the backend name, second the extras, third
 * the priority. A log request: first the URL, second the BatchedLogRequest, third the API key. An
 * uploader: first the URL, second the LocalEventStore, third the BridgeHandler of the backend.
 */
public class DataHolder {
    public Object first;
    public Object second;
    public Object third;

    public DataHolder setBackendName(String backendName) {
        first = backendName;
        return this;
    }

    public ContextInfo build() {
        return new ContextInfo((String) first, (byte[]) second, (PriorityMapping) third);
    }

    /** Sends the context's events to the backend and deletes them once it answers 200. */
    public SendResponse upload(ContextInfo context, int attempt, boolean force) {
        SQLiteDatabase database = ((LocalEventStore) second).getDatabase();
        String[] args = {context.backendName, String.valueOf(context.priority.ordinal())};
        List<Long> ids = new ArrayList<>();
        List<String> payloads = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT e._id, e.payload FROM events AS e, transport_contexts AS t"
                + " WHERE e.context_id = t._id AND t.backend_name = ? AND t.priority = ?", args)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                payloads.add(cursor.getString(1));
            }
        }
        DataHolder request = new DataHolder();
        request.first = first;
        request.second = new BatchedLogRequest(payloads);
        SendResponse response;
        try {
            response = ((BridgeHandler) third).sendRequest(request);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (response.code == 200) {
            for (Long id : ids) {
                database.delete("events", "_id = ?", new String[]{String.valueOf(id)});
            }
        }
        return response;
    }
}
