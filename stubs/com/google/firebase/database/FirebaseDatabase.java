package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Small working replacement for the Firebase Realtime Database, a server that can't be had here.
 * One tree of values for the whole app, kept in memory: a node with children is a Map in key
 * order, whole numbers are Longs, and empty nodes vanish. A value listener gets the value at its
 * path once when added and again each time a write changes it, always later on the main thread,
 * the listeners of deeper paths first.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    /**
     * Everything lives in this process's memory and is lost when it ends, unlike Firebase, which
     * keeps data on its server.
     */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean once;

        Registration(List<String> path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }

    /**
     * No FirebaseApp is needed here, whereas Firebase throws IllegalStateException when the
     * default app was never initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>(Arrays.asList(path.split("/")));
        parts.removeAll(Collections.singleton(""));
        return parts;
    }

    static Object get(Object node, List<String> path) {
        for (String part : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    /** Returns a copy of node with value at path; the nodes it doesn't touch are shared. */
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * A Float stays a Float here, while Firebase reads any fractional number back as a Double.
     */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        return value;
    }

    void write(List<String> path, Object value) {
        Object newRoot = put(root, path, 0, normalize(value));
        List<Registration> changed = new ArrayList<>();
        for (Registration registration : registrations) {
            if (!Objects.equals(get(root, registration.path), get(newRoot, registration.path))) {
                changed.add(registration);
            }
        }
        root = newRoot;
        Collections.sort(changed, new Comparator<Registration>() {
            @Override
            public int compare(Registration a, Registration b) {
                return b.path.size() - a.path.size();
            }
        });
        for (Registration registration : changed) {
            deliver(registration);
        }
    }

    void register(List<String> path, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(path, listener, once);
        registrations.add(registration);
        deliver(registration);
    }

    void unregister(List<String> path, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).path.equals(path) && registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
    }

    private void deliver(final Registration registration) {
        List<String> path = registration.path;
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), get(root, path));
        post(new Runnable() {
            @Override
            public void run() {
                if (registrations.contains(registration)) {
                    if (registration.once) {
                        registrations.remove(registration);
                    }
                    registration.listener.onDataChange(snapshot);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
