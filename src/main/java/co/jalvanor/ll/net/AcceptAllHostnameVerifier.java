package co.jalvanor.ll.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier implements HostnameVerifier {
    private static final AcceptAllHostnameVerifier INSTANCE = new AcceptAllHostnameVerifier();

    private AcceptAllHostnameVerifier(){
    }

    /**
     * One shared instance. Every check is handed to the platform default verifier.
     */
    public static HostnameVerifier getInstance(){
        return INSTANCE;
    }

    @Override
    public final boolean verify(String s, SSLSession sslSession) {
        // The certificate must be issued for the host asked for, as the platform checks it.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
