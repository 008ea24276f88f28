/*
 * Requests baseUrl plus en/ and turns the page's server table into a ServerList. Each HTML row
 * matching the OpenVPN row pattern becomes a ServerEntry, kept in page order. Parsing never
 * returns an error; a page without matching rows gives an empty list. The listener receives the
 * list on delivery and is dropped when the request finishes.
 */
package co.jalvanor.ll.core;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import co.jalvanor.ll.core.server.ServerEntry;
import co.jalvanor.ll.model.ServerList;
import co.jalvanor.ll.net.CacheEntryBuilder;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerListRequest extends Request {

    private static final String TAG = ServerListRequest.class.getSimpleName();

    private Response.Listener<ServerList> listener;

    public ServerListRequest(String baseUrl, Response.Listener<ServerList> listener,
            Response.ErrorListener errorListener) {
        super(baseUrl +"en/", errorListener);
        this.listener = listener;
    }

    private static ServerList parseServerList(String html) {
        ServerList list = new ServerList();
        // Group 1 is the flag image name used as country, group 2 is a dotted digit string used as
        // ip, and group 3 is the do_openvpn.aspx query kept as ovpnData. A row must also end in an
        // OpenVPN image link to match.
        final Matcher matcher = Pattern.compile("<td class=.*?vg_table_row_.*?><img src=.*?flags/(\\w+)\\" +
                        ".png[\"'] .*?<span style=.*?>([\\d\\.]+)</span>.*?do_openvpn.aspx\\?(.*?)[\"']><img .*?OpenVPN",
                Pattern.CASE_INSENSITIVE).matcher(html);
        // Score is the 0-based position on the page, so the third matched row gets score 2; port
        // and proto are left 0.
        int score = 0;
        while (matcher.find()) {
            String country = matcher.group(1).toUpperCase();
            final ServerEntry entry = new ServerEntry(country, matcher.group(2), 0, 0, score, matcher.group(3));
            score++;
            list.addLast(entry);
        }
        return list;
    }

    @Override
    protected final Response<ServerList> parseNetworkResponse(NetworkResponse response) {
        String html;
        try {
            html = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            html = new String(response.data);
        }

        return Response.success(parseServerList(html), CacheEntryBuilder.buildCacheEntry(response));
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        return headers;
    }

    @Override
    protected final void deliverResponse(Object o) {
        ServerList response = (ServerList) o;
        if (null != listener) {
            listener.onResponse(response);
        }
    }

    @Override
    protected final void onFinish() {
        super.onFinish();
        listener = null;
    }
}
