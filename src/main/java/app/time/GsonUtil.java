/*
 * Every public method first calls initGson, then reads the static gson field, asserts it is
 * non-null with Intrinsics.checkNotNull and delegates to the matching Gson method. No other state
 * is kept, so INSTANCE holds no data of its own.
 */
package app.time;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lazily creates one shared Gson instance. The methods are static; Java callers may still reach
 * them through INSTANCE.
 */
public final class GsonUtil {

    @Nullable
    public static Gson gson = null;

    @NotNull
    public static final GsonUtil INSTANCE;


    /**
     * The outer unsynchronized test skips the lock once the instance exists. The inner test, under
     * the class lock, stops two threads that both saw null from each creating a Gson.
     */
    private static void initGson() {
        if (gson == null) {
            synchronized (GsonUtil.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }

    }


    @NotNull
    public static String toJson(@Nullable Object obj) {
        initGson();
        // initGson guarantees the static field is non-null here.
        Gson gson = GsonUtil.gson;
        Intrinsics.checkNotNull(gson);
        String json = gson.toJson(obj);
        Intrinsics.checkNotNullExpressionValue(json, "mGson!!.toJson(obj)");
        return json;
    }


    /**
     * Malformed input throws JsonSyntaxException; a null json string makes Gson return null.
     */
    public static <T> T fromJson(@Nullable String json, @Nullable Class<T> clazz) throws JsonSyntaxException {
        initGson();
        Gson gson = GsonUtil.gson;
        Intrinsics.checkNotNull(gson);
        return gson.fromJson(json, clazz);
    }

    /**
     * Takes a reflective Type, so generic targets such as a list of a given element class keep
     * their type argument, which the Class overload cannot carry.
     */
    public static <T> T fromJson(@Nullable String json, @Nullable Type typeOfT) throws JsonSyntaxException {
        initGson();
        Gson gson = GsonUtil.gson;
        Intrinsics.checkNotNull(gson);
        return gson.fromJson(json, typeOfT);
    }

    static {
        INSTANCE = new GsonUtil();
    }
}
