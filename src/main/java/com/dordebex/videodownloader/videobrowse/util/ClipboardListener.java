/*
 * Abstract base for clipboard watchers; subclasses supply onPrimaryClipChanged, which runs when
 * the primary clip changes.
 */
package com.dordebex.videodownloader.videobrowse.util;

import android.content.ClipboardManager;

public abstract class ClipboardListener
        implements ClipboardManager.OnPrimaryClipChangedListener {
}
