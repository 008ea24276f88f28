/*
 * Downloads a text resource with a plain GET and returns it cleaned up line by line, or null on
 * any failure. The request uses a user agent picked at random once per process, a 10 s connect
 * timeout, a 20 s read timeout and no caches. The body is gunzipped when the server says gzip, and
 * is read as UTF-8.
 */
package co.jalvanor.ll.net;

import android.text.TextUtils;

import co.jalvanor.ll.TitleFormatter;
import co.jalvanor.lib.util.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public final class PageFetcher {
    private static final String TAG = PageFetcher.class.getSimpleName();
    private static final String[] USER_AGENTS = new String[]{
            "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)",
            "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.0; Trident/5.0)",
            "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.0)",
            "Mozilla/5.0 (compatible)"
    };
    private static String userAgent;

    private PageFetcher() {
    }

    /**
     * The first call picks one of the four agents, and every later call returns that same one.
     */
    public static String getUserAgent() {
        if (userAgent == null) {
            userAgent = USER_AGENTS[RandomUtils.nextRandom(USER_AGENTS.length)];
        }
        return userAgent;
    }

    /**
     * Returns null for any status other than 200, and for malformed URLs or read failures, which
     * are caught here.
     */
    public static String fetchText(String api) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            URL url = new URL(api);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setUseCaches(false);
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.setRequestProperty("User-Agent", getUserAgent());
            conn.setRequestProperty("Accept", "*/*");
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Only a Content-Encoding of exactly gzip is unwrapped; any other body is read as
                // it comes.
                if(TextUtils.equals(conn.getHeaderField("Content-Encoding"), "gzip")){
                    in = new GZIPInputStream(conn.getInputStream());
                }else{
                    in = conn.getInputStream();
                }
                StringBuilder sb = new StringBuilder(2048);
                BufferedReader br = new BufferedReader(new InputStreamReader(in, "utf-8"));
                String rawLine = br.readLine();
                while (rawLine != null) {
                    // The # test runs before trimming, so an indented # line is kept. For the
                    // lines '# head', '  a,b  ' and '' the result is 'a,b\n'.
                    if (!rawLine.startsWith("#")) {
                        String line = rawLine.trim();
                        if (line.length() > 0) {
                            sb.append(line).append("\n");
                        }
                    }
                    rawLine = br.readLine();
                }
                return sb.toString();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            TitleFormatter.formatTitle(TAG, "");
        } catch (Exception e) {
            TitleFormatter.formatTitle(TAG, "");
        } finally {
            // Stream and connection are released on every path, including the early return.
            StreamUtils.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}
