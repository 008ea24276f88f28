/*
 * Runs VPN connection and country-list work as a started service: each start intent carries a
 * NEW_ACTION code, which onStartCommand turns into a message for ControlHandler on a background
 * HandlerThread. A connect either uses the servers already stored for the country, or fetches the
 * server list through Volley from hosts rotated out of DomainPool and queues one config download
 * per server. Each saved server schedules connectNext, which builds a VpnProfile from a stored
 * server and launches OpenVPN. As a VpnStatus listener, updateState arms retry timers and records
 * timing; the static running flag makes late callbacks do nothing after a stop.
 */
package co.jalvanor.ll.core;

import android.app.AlarmManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.android.volley.NoConnectionError;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.softevolution.vpning.R;

import co.jalvanor.ll.Analytics;
import co.jalvanor.ll.ToastUtil;
import co.jalvanor.ll.TitleFormatter;
import co.jalvanor.ll.core.server.ServerEntry;
import co.jalvanor.ll.event.UpdateEvent;
import co.jalvanor.ll.event.VpnNameEvent;
import co.jalvanor.ll.model.CountryPrefs;
import co.jalvanor.ll.model.ServerDao;
import co.jalvanor.ll.model.ServerList;
import co.jalvanor.ll.net.VolleyQueue;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

import uk.co.chrisjenx.calligraphy.DZ;

public class RpcService extends Service implements VpnStatus.StateListener {
    private static final String TAG = RpcService.class.getSimpleName();
    /**
     * Set true by connect, updateCountries and onStartCommand, and set false by stopVpn, shutdown,
     * onDestroy and unknown actions. Network callbacks, saveServer, connectNext and updateState
     * check it, so work that arrives after a stop is dropped.
     */
    static boolean running = false;
    /**
     * Country taken from the last connect action; requestServerList captures it when its request
     * is built, while connectNext reads it on each call.
     */
    static String countryCode;
    private VpnProfile vpnProfile;
    /**
     * Hosts not yet tried in the current round; only nextDomain fills it, and the error callbacks
     * treat an empty queue as every host having failed.
     */
    private Queue<String> pendingDomains;
    /**
     * Uptime at the start of a connect action, used as the base for the setup durations sent to
     * Analytics.
     */
    private long connectStartMillis;
    /**
     * Uptime when the tunnel last reached LEVEL_CONNECTED, reset to 0 at each connect action; a
     * nonzero value means a disconnect duration can be logged.
     */
    private static volatile long connectedAtMillis;

    private volatile Looper looper;

    volatile ControlHandler handler;

    /**
     * Runs every control message on the service's background looper, so connection steps never
     * overlap: 10 moves to another server, 11 connects only when no profile is set yet, 3
     * refreshes countries, 4 fetches servers for a connect, and 1 stops.
     */
    private final class ControlHandler extends Handler {

        public ControlHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            final RpcService service = RpcService.this;
            switch (msg.what) {
                case 10:
                    // arg1 == 1 keeps the current best server instead of dropping it first
                    connectNext(service, msg.arg1 != 1);
                    break;
                // Sent by saveServer. Once a profile exists, connectNext with reload false does
                // nothing, so the many 11 messages from one batch of downloads start only one
                // connection.
                case 11:
                    connectNext(service, false);
                    break;
                case 3:
                    // Each attempt takes the next untried host, so a retry after an error goes to
                    // a different host.
                    final String url = "https://" + service.nextDomain() + "/";
                    ServerListRequest request = new ServerListRequest(url, response -> {
                        if (running) {
                            CountryPrefs.saveCountries(service, ServerList.getCountryCodes(response));
                            EventBus.getDefault().post(new UpdateEvent());
                            service.shutdown();
                        }
                    }, error -> {
                            if (error instanceof NoConnectionError && url.indexOf(DomainPool.getDefaultHost()) > 0) {
                                TitleFormatter.formatTitle(TAG, "!!vpngate domain is blocked.");
                                DomainPool.enableFallback();
                            }
                            // An empty queue means every host of this round failed, and the task
                            // gives up here instead of refilling the queue.
                            if (service.pendingDomains.isEmpty()) {
                                VpnState.setState(4);
                                clearCache();
                                ToastUtil.showToast(service.getString(R.string.message_update_country_failure));
                                EventBus.getDefault().post(new UpdateEvent());
                                service.shutdown();
                            } else {
                                service.handler.sendEmptyMessage(3);
                            }
                    });
                    VolleyQueue.Holder.getInstance().addRequest(request);

                    break;
                case 4:
                    // A state of 3, the value set when the tunnel connected, is kept; any other
                    // state becomes 1 for the fetch.
                    if (VpnState.getState() != 3) {
                        VpnState.setState(1);
                    }
                    // The fetch starts on its own low-priority thread rather than on the handler
                    // thread.
                    Thread t = new Thread(RequestServerListRunnable.create(service), "getServerListConnect");
                    t.setPriority(Thread.MIN_PRIORITY);
                    t.start();
                    break;
                case 1:
                    service.shutdown();
                    break;
            }
        }
    }

    /**
     * Stays 0 from the start of a connect until the tunnel reports LEVEL_CONNECTED.
     */
    public static long getConnectedAtMillis() {
        return connectedAtMillis;
    }

    /**
     * Parses the server's OpenVPN config text and names the profile as the country, an underscore,
     * then ip:port. Returns null when parsing or reading fails.
     */
    private static VpnProfile buildVpnProfile(ServerEntry serverEntry) {
        ConfigParser cp = new ConfigParser();
        try {
            cp.parseConfig(new StringReader(serverEntry.config));
            VpnProfile profile = cp.convertProfile();
            profile.setName(String.format(Locale.ENGLISH, "%s_%s:%d", serverEntry.country, serverEntry.ip, serverEntry.port));
            return profile;
        } catch (ConfigParser.ConfigParseError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The stop intent is sent only while running; the flag is cleared in both cases, at once,
     * before the service handles the intent.
     */
    public static void stopVpn(Context context) {
        DZ.a(context);
        if (running) {
            Intent rpcIntent = new Intent(context, RpcService.class);
            rpcIntent.putExtra("NEW_ACTION", 1);
            context.startService(rpcIntent);
        }
        running = false;
    }

    /**
     * startService returns before onStartCommand runs, so running is set here straight away and
     * checks made before the service starts already see it.
     */
    public static void connect(Context context, String country) {
        Intent rpcIntent = new Intent(context, RpcService.class);
        rpcIntent.putExtra("NEW_ACTION", 4);
        rpcIntent.putExtra("COUNTRY_CODE", country);
        context.startService(rpcIntent);
        running = true;
    }

    /**
     * Fetches the server list from the next host. On success it stores every country code and
     * queues one config download per server of the captured country, each answered by a
     * ServerResponseListener. On error it rotates hosts as message 3 does, but retries through
     * message 4 and shows no toast.
     */
    static void requestServerList(final RpcService service) {
        final String url = "https://" + service.nextDomain() + "/";
        final String country = countryCode;
        ServerListRequest request = new ServerListRequest(url, response -> {
            if (running) {
                CountryPrefs.saveCountries(service, ServerList.getCountryCodes(response));
                for (ServerEntry entry : ServerList.filterByCountry(response, country)) {
                    ConfigDownloadRequest configRequest = new ConfigDownloadRequest(url, entry, new ServerResponseListener(service, entry), RpcErrorListener.getInstance());
                    VolleyQueue.Holder.getInstance().addRequest(configRequest);
                }
            }
        }, error -> {
            if (error instanceof NoConnectionError && url.indexOf(DomainPool.getDefaultHost()) > 0) {
                TitleFormatter.formatTitle(TAG, "!!vpngate domain is blocked.");
                DomainPool.enableFallback();
            }
            if (service.pendingDomains.isEmpty()) {
                VpnState.setState(4);
                clearCache();
                EventBus.getDefault().post(new UpdateEvent());
                service.shutdown();
            } else {
                service.handler.sendEmptyMessage(4);
            }
        });
        VolleyQueue.Holder.getInstance().addRequest(request);
    }

    /**
     * Stores a downloaded server. If a row is found for it, only the ovpn config of that row is
     * replaced. Otherwise a new row is inserted with flag 1, and the id comes from the returned
     * URI. The country is upper-cased, and a null config is stored as an empty string.
     */
    static void saveServer(RpcService service, ServerEntry entry) {
        Context appContext = service.getApplicationContext();
        if (ServerDao.findServerId(appContext.getContentResolver(), entry) > 0L) {
            ContentResolver resolver = appContext.getContentResolver();
            ContentValues values = new ContentValues(1);
            values.put("ovpn", entry.config);
            resolver.update(ServerDao.ServerUri.getServerUri(entry.id), values, null, null);
        } else {
            ContentResolver resolver = appContext.getContentResolver();
            ContentValues values = new ContentValues(8);
            values.put("country", entry.country != null ? entry.country.toUpperCase() : null);
            values.put("ip", entry.ip);
            values.put("port", entry.port);
            values.put("proto", entry.proto);
            values.put("score", entry.score);
            values.put("ovpn", entry.config == null ? "" : entry.config);
            values.put("flag", 1);
            Uri uri = resolver.insert(ServerDao.ServerUri.getContentUri(), values);
            if (uri != null) {
                entry.id = ContentUris.parseId(uri);
            }
        }
        // With a profile already set, any pending 11 is removed; while running, a new 11 is then
        // sent 500 ms later, so each save pushes the check back.
        if (service.hasVpnProfile()) {
            service.handler.removeMessages(11);
        }
        if (running) {
            service.handler.sendEmptyMessageDelayed(11, 500L);
        }
    }

    /**
     * Any failure to start OpenVPN is reported as a DISCONNECTED state that carries the profile
     * name.
     */
    static void launchProfile(RpcService service, VpnProfile profile) {
        ProfileManager.setTemporaryProfile(profile);
        try {
            VPNLaunchHelper.startOpenVpn(profile, service.getBaseContext());
        } catch (Exception e) {
            VpnStatus.updateStateString("DISCONNECTED", profile.getName());
        }
    }

    /**
     * With reload true, the stored server that findServer returns for the country is deleted
     * first, so the next lookup gives another one. For example, with three stored servers, a
     * timer-driven 10 drops the first and launches the second. With reload false, a server is
     * picked only when no profile is set. When none remain, the state reads No Servers. and
     * message 1 stops the service.
     */
    static void connectNext(RpcService service, boolean reload) {
        // After a stop, queued retry timers are cleared so that no further server is dropped.
        if (!running) {
            if (service.handler != null) {
                service.handler.removeMessages(10);
            }
        } else if (reload || !service.hasVpnProfile()) {
            if (reload) {
                ServerEntry oldServer = ServerDao.findServer(service, countryCode);
                if (oldServer != null) {
                    service.getContentResolver().delete(ServerDao.ServerUri.getServerUri(oldServer.id), null, null);
                }
            }
            final ServerEntry newServer = ServerDao.findServer(service, countryCode);
            if (newServer == null) {
                service.vpnProfile = null;
                VpnStatus.updateStateString("DISCONNECTED", "No Servers.");
                VpnState.setRunning(false);
                service.handler.sendEmptyMessage(1);
            } else {
                service.vpnProfile = buildVpnProfile(newServer);
                if (service.vpnProfile != null) {
                    final VpnProfile myProfile = service.vpnProfile;
                    // OpenVPN starts off the handler thread, and the profile name is posted on the
                    // event bus straight away.
                    new Thread(LaunchProfileRunnable.create(service, myProfile), "startOpenVpn").start();
                    EventBus.getDefault().post(new VpnNameEvent(myProfile.getName()));
                } else {
                    // A config that can't be read drops that server, and the next one is tried.
                    service.handler.sendEmptyMessage(10);
                }
            }
        }
    }

    /**
     * Requests a country-list refresh with action 3; as in connect, running is set at once.
     */
    public static void updateCountries(Context context) {
        Intent rpcIntent = new Intent(context, RpcService.class);
        rpcIntent.putExtra("NEW_ACTION", 3);
        context.startService(rpcIntent);
        running = true;
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Clearing the flag first makes callbacks that arrive while the service stops do nothing;
     * stopSelf then leads to onDestroy.
     */
    private void shutdown() {
        running = false;
        {
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VpnStatus.addStateListener(this);
        // Handler and looper are built here, before any onStartCommand call, so every action can
        // post to handler.
        HandlerThread t = new HandlerThread("RpcServiceThread", Process.THREAD_PRIORITY_BACKGROUND);
        t.start();
        looper = t.getLooper();
        handler = new ControlHandler(looper);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper discards retry timers and any other pending messages.
        looper.quit();
        VpnStatus.removeStateListener(this);
        {
            running = false;
        }
        VpnState.setRunning(false);
        VpnState.setState(0);
    }

    /**
     * START_NOT_STICKY: a killed service is not restarted, and every action arrives with its own
     * intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;
        switch (intent.getIntExtra("NEW_ACTION", -1)) {
            case 4:
                connectStartMillis = SystemClock.uptimeMillis();
                connectedAtMillis = 0L;
                long lastUpdate = PreferenceManager.getDefaultSharedPreferences(this).getLong("country_last_update", 0L);
                // INTERVAL_HOUR * 6 is 21,600,000 ms. When the stored country_last_update time is
                // older than that, every cached server is deleted, so the count below starts from
                // zero.
                if (System.currentTimeMillis() - lastUpdate > AlarmManager.INTERVAL_HOUR * 6) {
                    getContentResolver().delete(ServerDao.ServerUri.getContentUri(), null, null);
                }

                countryCode = intent.getStringExtra("COUNTRY_CODE");
                long count = ServerDao.countServers(this, countryCode);
                // If more servers are stored than the remote min_server_count, the service
                // connects from the cache, and arg1 of 1 keeps the current server. Otherwise the
                // profile is cleared and a fresh server list is fetched.
                if(count > FirebaseRemoteConfig.getInstance().getLong("min_server_count")){
                    Message msg = handler.obtainMessage(10, 1, 0);
                    handler.sendMessage(msg);
                }else{
                    vpnProfile = null;
                    handler.sendEmptyMessage(4);
                }
                break;
            case 3:
                handler.sendEmptyMessage(3);
                break;
            // Action 2 stops the same way as action 1. A session that reached CONNECTED logs its
            // length: connected at 100,000 ms and stopped at 190,500 ms gives 90 seconds.
            case 1:
            case 2:
                shutdown();
                if(connectedAtMillis != 0L){
                    long uptimeSec = (SystemClock.uptimeMillis() - connectedAtMillis) / 1000;
                    Analytics.logVpnDisconnect(this, countryCode, uptimeSec);
                }
                break;
            default:
                // An intent without a known action stops only this start request.
                running = false;
                stopSelf(startId);
                break;
        }
        return START_NOT_STICKY;
    }

    final boolean hasVpnProfile() {
        return vpnProfile != null;
    }

    /**
     * Empties Volley's response cache after every host has failed, so later requests are not
     * answered from cached responses.
     */
    static void clearCache() {
        com.android.volley.Cache cache = VolleyQueue.Holder.getInstance().getQueue().getCache();
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Hands out one host per call and refills from DomainPool.getHosts when the queue is empty.
     * With three hosts, calls one to three take them in order, and the fourth gets a freshly
     * shuffled list.
     */
    final String nextDomain() {
        if (pendingDomains == null) {
            pendingDomains = new LinkedList<>();
        }
        if (pendingDomains.size() <= 0) {
            pendingDomains.addAll(Arrays.asList(DomainPool.getHosts()));
        }

        return pendingDomains.poll();
    }

    /**
     * Ignores every update while not running.
     */
    @Override
    public final void updateState(String state, String logmessage, final int localizedResId, VpnStatus.ConnectionStatus level) {
        if (!running) {
            return;
        }
        switch (level) {
            // These levels drop the current server at once through message 10 and try the next
            // one.
            case LEVEL_AUTH_FAILED:
            case LEVEL_WAITING_FOR_USER_INPUT:
            case UNKNOWN_LEVEL:
                if (handler != null) {
                    handler.sendEmptyMessage(10);
                }

                VpnState.setState(2);
                break;
            case LEVEL_NONETWORK:
            case LEVEL_NOTCONNECTED:
            case LEVEL_VPNPAUSED:
                // Only when VpnState is not running is the attempt logged as a failed setup, with
                // the seconds since the connect began.
                if (!VpnState.isRunning()) {
                    VpnState.setState(0);
                    long uptimeSec = (SystemClock.uptimeMillis() - connectStartMillis) / 1000;
                    connectStartMillis = 0;
                    Analytics.logSetupVpn(this, countryCode, false, uptimeSec);
                }
                break;
            case LEVEL_CONNECTED:
                // Success cancels the retry timers, then records the connect time and the setup
                // duration.
                if (handler != null) {
                    handler.removeMessages(10);
                    VpnState.setRunning(false);
                }
                VpnState.setState(3);
                connectedAtMillis = SystemClock.uptimeMillis();
                long uptimeSec = (connectedAtMillis - connectStartMillis) / 1000;
                Analytics.logSetupVpn(this, countryCode, true, uptimeSec);
                break;
            // Each update of this kind replaces the pending retry. A server is therefore dropped
            // once 10 s pass without a newer update, or 7 s while no reply has come yet.
            case LEVEL_CONNECTING_SERVER_REPLIED:
                if (handler != null) {
                    handler.removeMessages(10);
                    handler.sendEmptyMessageDelayed(10, 10000L);
                }

                VpnState.setState(2);
                break;
            case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
                if (handler != null) {
                    handler.removeMessages(10);
                    handler.sendEmptyMessageDelayed(10, 7000L);
                }

                VpnState.setState(2);
                break;
        }
    }
}
