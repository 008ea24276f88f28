/*
 * Downloads one server's OpenVPN config in two steps: Volley fetches the server's listing page,
 * then parseNetworkResponse extracts the download links from the HTML, lets
 * ServerSelector.selectConfigs pick among them and fetches the first pick with
 * PageFetcher.fetchText. The text is stored in server.config and delivered to the listener. If
 * there are no links or the fetch returns null, the result is a VolleyError.
 */
package co.jalvanor.ll.core;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import co.jalvanor.ll.core.server.ServerEntry;
import co.jalvanor.ll.model.ServerSelector;
import co.jalvanor.ll.net.CacheEntryBuilder;
import co.jalvanor.ll.net.PageFetcher;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigDownloadRequest extends Request {

    private static final String TAG = ConfigDownloadRequest.class.getSimpleName();

    private String baseUrl;
    private ServerEntry server;
    private Response.Listener<String> listener;
    private boolean tcpOnly;

    public ConfigDownloadRequest(String baseUrl, ServerEntry server, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        // ovpnData is the query string that ServerListRequest captured from a do_openvpn.aspx
        // link, so server must be non-null here.
        super(baseUrl + "/en/do_openvpn.aspx?" + server.ovpnData, errorListener);
        this.baseUrl = baseUrl;
        this.server = server;
        this.listener = listener;
        this.tcpOnly = false;
    }

    private static String[] parseDownloadLinks(String html) {
        // Group 1 is the query string after openvpn_download.aspx? up to the closing quote; a page
        // without such links yields an empty array.
        final Matcher matcher = Pattern.compile("<a href.*?common/openvpn_download.aspx\\?(.*?)[\"']",
                Pattern.CASE_INSENSITIVE).matcher(html);
        final ArrayList<String> links = new ArrayList<String>();
        while (matcher.find()) {
            links.add(matcher.group(1));
        }
        return links.toArray(new String[links.size()]);
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        String downloadPage;
        try {
            downloadPage = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            downloadPage = new String(response.data);
        }
        String[] links = ServerSelector.selectConfigs(server, parseDownloadLinks(downloadPage), tcpOnly);
        if (links.length > 0) {
            String result;
            String fetchUrl = baseUrl + "/common/openvpn_download.aspx?" + links[0];
            // Hrefs in the page carry HTML-escaped ampersands, so a=1&amp;b=2 must become a=1&b=2
            // before the URL is requested.
            fetchUrl = fetchUrl.replace("&amp;", "&");
            // This second fetch runs synchronously inside parsing, so it holds Volley's worker
            // thread until it returns.
            result = PageFetcher.fetchText(fetchUrl);
            if (result != null) {
                server.config = result;
                return Response.success(result, CacheEntryBuilder.buildCacheEntry(response));
            }
        }
        return Response.error(new VolleyError());
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Volley's default headers are an immutable empty map, so they are replaced with a HashMap
        // before put.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        headers.put("User-Agent", PageFetcher.getUserAgent());

        return headers;
    }

    @Override
    protected final void deliverResponse(Object o) {
        String response = (String) o;
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected final void onFinish() {
        super.onFinish();
        // Releases the listener once the request finishes; deliverResponse checks for null.
        listener = null;
    }
}
