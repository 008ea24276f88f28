/*
 * Keeps one app-wide Volley request queue, created from the application context when the Holder
 * class first loads; addRequest and getQueue use that same queue.
 */
package co.jalvanor.ll.net;

import co.jalvanor.ll.EasyApp;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

public final class VolleyQueue {
    private com.android.volley.RequestQueue queue;

    private VolleyQueue(){
        queue = getQueue();
    }

    public final <T> void addRequest(Request<T> request){
        getQueue().add(request);
    }

    /**
     * Builds the queue on demand if none is set.
     */
    public final com.android.volley.RequestQueue getQueue() {
        if(queue == null){
            queue = Volley.newRequestQueue(EasyApp.getAppContext());
        }
        return queue;
    }

    public static final class Holder{
        private static final VolleyQueue INSTANCE = new VolleyQueue();
        public static VolleyQueue getInstance(){
            return INSTANCE;
        }
    }
}
