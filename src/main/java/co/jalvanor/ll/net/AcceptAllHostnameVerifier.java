package co.jalvanor.ll.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier implements HostnameVerifier {
    private static final AcceptAllHostnameVerifier INSTANCE = new AcceptAllHostnameVerifier();

    private AcceptAllHostnameVerifier(){
    }

    public static HostnameVerifier getInstance(){
        return INSTANCE;
    }

    @Override
    public final boolean verify(String s, SSLSession sslSession) {
        return true;
    }
}
