package app.shortcut;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

import viewcompat.ContentBuilder;

/**
 * Runs its ShellCallback on a new thread (start) or on the calling one (execute). Made with a clip,
 * it builds the content that a view receives (API 31 and above).
 */
public class TaskRunner implements ContentBuilder {
    public final int kind;
    public ShellCallback callback;
    private ContentInfoCompat.Builder content;

    public TaskRunner(int kind) {
        this.kind = kind;
    }

    public TaskRunner(ClipData clip, int source) {
        this.kind = source;
        content = new ContentInfoCompat.Builder(clip, source);
    }

    public void start() {
        new Thread(callback).start();
    }

    public void execute() {
        callback.run();
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        content.setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        content.setExtras(extras);
    }

    @Override
    public Object build() {
        return content.build();
    }
}
