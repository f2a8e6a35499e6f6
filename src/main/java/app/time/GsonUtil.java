package app.time;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lazily creates one shared Gson instance behind a singleton.
 */
public final class GsonUtil {

    @Nullable
    public static Gson gson = null;

    @NotNull
    public static final GsonUtil INSTANCE;


    /**
     * Double-checked locking; gson is not volatile, so visibility across threads relies on the
     * lock.
     */
    private final void initGson() {
        if (gson == null) {
            synchronized (GsonUtil.class) {
                if (gson == null) {
                    gson = new Gson();
                }

                Unit unit = Unit.INSTANCE;
            }
        }

    }


    @NotNull
    public final String toJson2(@Nullable Object o) {
        this.initGson();
        // Reads the static field through the instance; initGson guarantees it is non-null here.
        Gson gson = this.gson;
        Intrinsics.checkNotNull(gson);
        String json = gson.toJson(o);
        Intrinsics.checkNotNullExpressionValue(json, "mGson!!.toJson(obj)");
        return json;
    }


    /**
     * Returns null for null input; malformed JSON throws JsonSyntaxException.
     */
    public final <T> T fromJson(@Nullable String json, @Nullable Class<T> clazz) throws JsonSyntaxException {
        this.initGson();
        Gson gson = this.gson;
        Intrinsics.checkNotNull(gson);
        return gson.fromJson(json, clazz);
    }

    /**
     * Use this overload for generic types, such as lists, that a Class cannot express.
     */
    public final <T> T fromJson(@Nullable String json, @Nullable Type typeOfT) throws JsonSyntaxException {
        this.initGson();
        Gson gson = this.gson;
        Intrinsics.checkNotNull(gson);
        return gson.fromJson(json, typeOfT);
    }

    static {
        INSTANCE = new GsonUtil();
    }
}
