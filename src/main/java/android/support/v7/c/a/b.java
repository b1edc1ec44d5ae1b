package android.support.v7.c.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ColorStateListInflaterCompat;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class b {
    private static final ThreadLocal<TypedValue> threadTypedValue = new ThreadLocal<>();
    /**
     * Weak keys let a Context's cached lists be dropped once that Context is collected. Each value
     * maps resource id to cached entry.
     */
    private static final WeakHashMap<Context, SparseArray<CacheEntry>> colorStateCaches = new WeakHashMap<>(0);
    private static final Object cacheLock = new Object();

    // Cached color state list together with the configuration it was inflated for
    private static class CacheEntry {
        final ColorStateList value;
        final Configuration configuration;

        CacheEntry(ColorStateList colorStateList, Configuration configuration) {
            this.value = colorStateList;
            this.configuration = configuration;
        }
    }

    // Loads a color state list, using the framework on API 23+ and a cached inflation below
    public static ColorStateList a(Context context, int r) {
        // API 23+ resolves themed color lists in the framework, so the cache below is used only on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(r);
        }
        ColorStateList csl = getCachedColorStateList(context, r);
        if (csl != null) {
            return csl;
        }
        csl = inflateColorStateList(context, r);
        if (csl != null) {
            addColorStateListToCache(context, r, csl);
            return csl;
        }
        return ContextCompat.getColorStateList(context, r);
    }

    // Inflates the color state list from XML unless the resource is a plain color
    private static ColorStateList inflateColorStateList(Context context, int resId) {
        ColorStateList csl = null;
        // Plain color values skip XML parsing. The null return sends the caller on to
        // ContextCompat.getColorStateList.
        if (!isColorInt(context, resId)) {
            Resources r = context.getResources();
            XmlResourceParser xml = r.getXml(resId);
            try {
                csl = ColorStateListInflaterCompat.createFromXml(r, xml, context.getTheme());
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
        }
        return csl;
    }

    // Returns the cached list if it was inflated for the current configuration
    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized (cacheLock) {
            SparseArray<CacheEntry> entries = colorStateCaches.get(context);
            if (entries != null && entries.size() > 0) {
                CacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // An entry made under another configuration is dropped, so the list is
                    // inflated again.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.value;
                    }
                    entries.remove(resId);
                }
            }
            return null;
        }
    }

    // Stores the inflated list in the per-context cache
    private static void addColorStateListToCache(Context context, int resId, ColorStateList entry) {
        synchronized (cacheLock) {
            SparseArray<CacheEntry> entries = colorStateCaches.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorStateCaches.put(context, entries);
            }
            entries.append(resId, new CacheEntry(entry, context.getResources().getConfiguration()));
        }
    }

    // True when the resource resolves to a color integer value
    private static boolean isColorInt(Context context, int resId) {
        Resources r = context.getResources();
        TypedValue value = getTypedValue();
        // Passing true resolves references, so a reference to a color counts as a color.
        r.getValue(resId, value, true);
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    // Per-thread reusable TypedValue
    private static TypedValue getTypedValue() {
        // One TypedValue is reused per thread, so a caller must finish reading it before calling
        // again.
        TypedValue tv = threadTypedValue.get();
        if (tv != null) {
            return tv;
        }
        tv = new TypedValue();
        threadTypedValue.set(tv);
        return tv;
    }
}
