// Stand-in for the Realm database (the real one needs native Android libraries): objects kept in memory per store and saved as JSON under the app's files dir.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Gson gson = new Gson();
    private static final Map<String, Realm> instances = new HashMap<>();
    private static Context context;
    private final Map<Class<?>, List<Object>> store = new HashMap<>();
    private final File file;
    private final String name;
    private int count;

    private Realm(String name) throws Exception {
        this.name = name;
        file = new File(context.getFilesDir(), name + ".json");
        if (!file.exists()) return;
        try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                Class<?> cls = Class.forName(e.getKey());
                List<Object> list = new ArrayList<>();
                for (JsonElement item : e.getValue().getAsJsonArray()) list.add(gson.fromJson(item, cls));
                store.put(cls, list);
            }
        }
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        instances.clear();
    }

    /**
     * Instances are shared by store name across all threads with one open count, whereas real
     * Realm keeps a separate instance and count per thread.
     */
    public static synchronized Realm getInstance(RealmConfiguration config) {
        Realm realm = instances.get(config.name);
        if (realm == null) {
            try {
                realm = new Realm(config.name);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            instances.put(config.name, realm);
        }
        realm.count++;
        return realm;
    }

    /** Each getInstance is matched by one close; the last close drops the instance, and a later getInstance reads the saved file again. */
    public void close() {
        if (count > 0 && --count == 0) instances.remove(name, this);
    }

    public static int getLocalInstanceCount(RealmConfiguration config) {
        Realm realm = instances.get(config.name);
        return realm == null ? 0 : realm.count;
    }

    private List<Object> objects(Class<?> cls) {
        return store.computeIfAbsent(cls, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public <E> RealmQuery<E> where(Class<E> cls) {
        if (count == 0) throw new IllegalStateException("This Realm instance has already been closed");
        return new RealmQuery<>((List<E>) objects(cls));
    }

    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        commitTransaction();
    }

    /**
     * Runs the transaction at once on the calling thread, not on a background thread as Realm
     * does; only onSuccess is posted to the main looper.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransaction(transaction);
        new Handler(Looper.getMainLooper()).post(onSuccess::onSuccess);
    }

    /**
     * Does nothing, and no write checks for an open transaction, unlike Realm, which throws;
     * changes reach the file only at commitTransaction.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        Map<String, List<Object>> out = new HashMap<>();
        for (Map.Entry<Class<?>, List<Object>> e : store.entrySet()) out.put(e.getKey().getName(), e.getValue());
        try (FileWriter writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            gson.toJson(out, writer);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public <E> E createObject(Class<E> cls) {
        try {
            E object = cls.getDeclaredConstructor().newInstance();
            objects(cls).add(object);
            return object;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void insert(Collection<?> objects) {
        for (Object o : objects) objects(o.getClass()).add(copyFromRealm(o));
    }

    public void delete(Class<?> cls) {
        store.remove(cls);
    }

    @SuppressWarnings("unchecked")
    public <E> E copyFromRealm(E object) {
        return (E) gson.fromJson(gson.toJson(object), object.getClass());
    }

    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> list = new ArrayList<>();
        for (E o : objects) list.add(copyFromRealm(o));
        return list;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }
}
