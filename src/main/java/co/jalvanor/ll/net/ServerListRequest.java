package co.jalvanor.ll.net;

public final class ServerListRequest extends com.android.volley.toolbox.e {
}
