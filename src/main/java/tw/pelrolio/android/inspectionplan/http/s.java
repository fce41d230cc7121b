package tw.pelrolio.android.inspectionplan.http;

import android.app.Application;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The inspection-plan module's own entry to the HTTP stack, in the manner of xUtils' x: Ext.init
 * keeps the application, http() gives the request manager that knows the service base URL. Requests
 * are carried by xUtils (x.http()); a relative request URI is resolved against the base URL.
 */
public final class s {

    private static Application app;
    private static final HttpManager httpManager = new HttpManager();

    private s() {
    }

    public static Application app() {
        if (app == null) {
            throw new IllegalStateException("call s.Ext.init(Application) first");
        }
        return app;
    }

    public static HttpManager http() {
        return httpManager;
    }

    public static class Ext {
        private Ext() {
        }

        public static void init(Application application) {
            if (app == null) {
                app = application;
            }
        }
    }

    public static class HttpManager {

        private String baseUrl = "";

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl == null ? "" : baseUrl;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        /**
         * @return the full address of a service method (for example "UploadTaskPlan") or the given
         * address when it is already absolute
         */
        public String getUrl(String uri) {
            if (uri == null || uri.startsWith("http://") || uri.startsWith("https://")) {
                return uri;
            }
            return baseUrl + uri;
        }

        public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
            params.setUri(getUrl(params.getUri()));
            return x.http().post(params, callback);
        }

        public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
            params.setUri(getUrl(params.getUri()));
            return x.http().get(params, callback);
        }
    }
}
