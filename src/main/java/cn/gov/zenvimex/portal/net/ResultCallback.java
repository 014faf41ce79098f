package cn.gov.zenvimex.portal.net;

import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of a request; the response body (JSON) is parsed into the type argument T of the
 * subclass. Both methods run on the main thread.
 */
public abstract class ResultCallback<T> {

    Type mType;

    public ResultCallback() {
        mType = getSuperclassTypeParameter(getClass());
    }

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            // used raw, e.g. new ResultCallback<Response>() with a raw Response
            Class<?> parent = subclass.getSuperclass();
            return parent == null || parent == Object.class ? Object.class : getSuperclassTypeParameter(parent);
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
