/*
 * Tests the model layer. It covers ServerSelector's choice of config link, ServerList's country
 * filter and country codes, the server ContentProvider with ServerDao on top of it,
 * DatabaseHelper's upgrade, and CountryListModel's history weighting and its XML file. The
 * DatabaseHelper and CountryListModel singletons are static. resetSingletons runs before and after
 * each test, closing the helper it removes and dropping both so every test opens its own.
 */
package co.jalvanor.ll.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.jalvanor.host.Fields;
import co.jalvanor.ll.core.server.ServerEntry;
import co.jalvanor.ll.net.CountryData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void resetSingletons() throws Exception {
        // Fields.set returns the helper it replaced; closing it keeps its open database from
        // carrying into the next test.
        DatabaseHelper db = (DatabaseHelper) Fields.set(null, DatabaseHelper.class, "instance", null);
        if (db != null) {
            db.close();
        }
        Fields.set(null, CountryListModel.class, "instance", null);
    }

    @Test
    public void selectorTakesFirstNumericHostHonouringTcpFlag() {
        // One link names a host, while the UDP and TCP links give numeric hosts with ports 1195
        // and 443.
        String named = "sid=1&amp;tcp=1&amp;host=vpn.example.org&amp;port=1&amp;/a.ovpn";
        String udp = "sid=2&amp;udp=1&amp;host=10.0.0.2&amp;port=1195&amp;/b.ovpn";
        String tcp = "sid=3&amp;tcp=1&amp;host=10.0.0.3&amp;port=443&amp;/c.ovpn";
        ServerEntry e = new ServerEntry("JP", "", 7, 9, 0, "");
        // Asking for TCP when only the named link is TCP yields nothing and leaves the entry's
        // port 7 and proto 9 untouched.
        assertArrayEquals(new String[0], ServerSelector.selectConfigs(e, new String[]{named, udp}, true));
        assertEquals(7, e.port);
        assertEquals(9, e.proto);
        // Asking for UDP picks the numeric UDP link, setting port 1195 and proto 0.
        assertArrayEquals(new String[]{udp}, ServerSelector.selectConfigs(e, new String[]{named, udp, tcp}, false));
        assertEquals(1195, e.port);
        assertEquals(0, e.proto);
        // Asking for TCP now reaches the numeric TCP link: port 443, proto 1.
        assertArrayEquals(new String[]{tcp}, ServerSelector.selectConfigs(e, new String[]{named, udp, tcp}, true));
        assertEquals(443, e.port);
        assertEquals(1, e.proto);
        // A link with neither flag nor port still resets the entry's port to 0.
        ServerSelector.selectConfigs(e, new String[]{"sid=4&amp;host=10.0.0.4&amp;/d.ovpn"}, false);
        assertEquals(0, e.port);
    }

    @Test
    public void filterSamplesTenOfTheCountryInOrder() {
        ServerList all = new ServerList();
        for (int i = 0; i < 15; i++) {
            // i % 5 == 0 marks i = 0, 5 and 10 as DE, so there are 3 DE and 12 JP entries, each
            // scored by its index.
            all.addLast(new ServerEntry(i % 5 == 0 ? "DE" : "JP", "", 0, 0, i, ""));
        }
        // Twenty rounds, because the ten are a sample: whichever ten are drawn must keep rising
        // scores.
        for (int round = 0; round < 20; round++) {
            ServerList jp = ServerList.filterByCountry(all, "JP");
            assertEquals(10, jp.size());
            int last = -1;
            for (ServerEntry e : jp) {
                assertEquals("JP", e.country);
                assertTrue(e.score > last);
                last = e.score;
            }
        }
        assertEquals(3, ServerList.filterByCountry(all, "DE").size());
        // An empty country filters nothing, yet still caps the result at 10 of the 15.
        assertEquals(10, ServerList.filterByCountry(all, "").size());
        assertEquals(new HashSet<>(Arrays.asList("DE", "JP")),
                new HashSet<>(Arrays.asList(ServerList.getCountryCodes(all))));
    }

    private static ContentValues server(String country, String ip, int port, int proto, String ovpn) {
        ContentValues v = new ContentValues();
        v.put("country", country);
        v.put("ip", ip);
        v.put("port", port);
        v.put("proto", proto);
        v.put("score", 0);
        v.put("ovpn", ovpn);
        return v;
    }

    /**
     * Passes only on IllegalArgumentException; any other exception escapes and fails the test.
     */
    private static void assertRejected(Runnable call) {
        try {
            call.run();
            fail("accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void providerWorksByUriAndDaoOnTop() {
        ContentResolver cr = context.getContentResolver();
        Uri list = ServerDao.ServerUri.getContentUri();
        // Inserting on the list URI returns the new row's URI, whose last segment is the id.
        Uri jp = cr.insert(list, server("JP", "10.0.0.1", 1194, 0, "cfg-jp"));
        Uri de = cr.insert(list, server("DE", "10.0.0.2", 443, 1, "cfg-de"));
        long jpId = Long.parseLong(jp.getLastPathSegment());
        assertEquals(ServerDao.ServerUri.getServerUri(jpId), jp);
        Uri other = Uri.parse("content://co.jalvanor.lling/country");
        // Insert is accepted only on the list URI, update only on a row URI, and any URI outside
        // the server paths is rejected.
        assertRejected(() -> cr.insert(jp, server("FR", "1.1.1.1", 1, 0, "")));
        assertRejected(() -> cr.insert(other, server("FR", "1.1.1.1", 1, 0, "")));
        assertRejected(() -> cr.query(other, null, null, null, null));
        assertRejected(() -> cr.update(list, server("FR", "1.1.1.1", 1, 0, ""), null, null));
        assertRejected(() -> cr.delete(other, null, null));

        try (Cursor c = cr.query(de, new String[]{"country"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("DE", c.getString(0));
        }
        // A null country counts every row.
        assertEquals(2, ServerDao.countServers(context, null));
        assertEquals(1, ServerDao.countServers(context, "JP"));

        // update of one row ignores the caller's selection
        ContentValues port = new ContentValues();
        port.put("port", 1195);
        // The selection would match no row, yet the row URI alone decides, so 1 row is updated.
        assertEquals(1, cr.update(jp, port, "country=?", new String[]{"XX"}));
        ServerEntry probe = new ServerEntry("", "10.0.0.1", 1195, 0, 0, "");
        // The probe's empty country still matches on IP, port 1195 and proto; changing proto to 1
        // gives -1.
        assertEquals(jpId, ServerDao.findServerId(cr, probe));
        probe.proto = 1;
        assertEquals(-1, ServerDao.findServerId(cr, probe));
        ServerEntry found = ServerDao.findServer(context, "DE");
        assertEquals("10.0.0.2", found.ip);
        assertEquals(443, found.port);
        assertEquals(1, found.proto);
        assertEquals("cfg-de", found.config);
        // findServer returns null when no row has the country.
        assertNull(ServerDao.findServer(context, "FR"));

        // deleting one row ANDs the caller's selection with its id
        assertEquals(0, cr.delete(jp, "country='DE'", null));
        // Without a selection the row goes, and the list delete then removes the single DE row
        // left.
        assertEquals(1, cr.delete(jp, null, null));
        assertEquals(1, cr.delete(list, null, null));
        assertEquals(0, ServerDao.countServers(context, null));
    }

    @Test
    public void upgradeFromOneRecreatesTheTable() {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.insert("server", null, server("JP", "10.0.0.1", 1194, 0, ""));
        // Upgrading from 1 to 1 keeps the row. From 1 to 2 the table is dropped and created empty,
        // and it still accepts inserts.
        DatabaseHelper.getInstance(context).onUpgrade(db, 1, 1);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "server"));
        DatabaseHelper.getInstance(context).onUpgrade(db, 1, 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "server"));
        assertTrue(db.insert("server", null, server("JP", "10.0.0.1", 1194, 0, "")) > 0);
    }

    /**
     * Queues a latch on the model's executor and waits up to 10 s for it, then idles the main
     * looper so work posted back from that thread runs.
     */
    private static void drainHistoryExecutor() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        ((Executor) Fields.get(null, CountryListModel.class, "executor")).execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> weights(CountryListModel model) {
        List<String> out = new ArrayList<>();
        // Renders each weight as CODE=weight in list order, so one list comparison checks both
        // order and values.
        for (CountryListModel.CountryWeight w : model.countryWeights) {
            out.add(w.country.code + "=" + w.weight);
        }
        return out;
    }

    private static CountryListModel model(Context context) {
        CountryListModel model = CountryListModel.getInstance(context, "trules_history");
        for (String code : new String[]{"FR", "JP", "US", "DE"}) {
            // Four countries start with weight 0, in the order FR, JP, US, DE.
            model.countryWeights.add(model.new CountryWeight(
                    new CountryData.CountryItem(code, code, null, (byte) 0)));
        }
        return model;
    }

    @Test
    public void historyIsTrimmedWeightedAndReadBack() throws Exception {
        File file = context.getFileStreamPath("trules_history.xml");
        file.delete();
        CountryListModel model = model(context);
        // oldest first: the two FR records fall out when the history grows past 10
        String[] codes = {"FR", "FR", "DE", "DE", "DE", "DE", "DE", "DE", "DE", "DE", "DE", "US"};
        for (int i = 0; i < codes.length; i++) {
            model.addHistoricalRecord(new CountryListModel.HistoryEntry(codes[i], 1000 + i, 1f));
        }
        // The newest record, US, weighs 1.0 and the nine DE records before it weigh 0.95, 0.95², …
        // 0.95⁹, about 7.03 in all. The sum is built in float so its string can match.
        float de = 0, factor = 0.95f;
        for (int i = 0; i < 9; i++) {
            de += factor;
            factor *= 0.95f;
        }
        // Countries with equal weight 0 keep the order model() gave them, FR before JP.
        List<String> expected = Arrays.asList("DE=" + de, "US=1.0", "FR=0.0", "JP=0.0");
        assertEquals(expected, weights(model));

        drainHistoryExecutor();
        String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // Splitting with limit -1 yields one more piece than there are tags, so this counts ten
        // records.
        assertEquals(10, xml.split("<historical-record ", -1).length - 1);
        assertFalse(xml.contains("\"FR\""));
        // The oldest kept record is DE at time 1002 and the newest is US at 1011, written in that
        // order.
        assertTrue(xml.matches("(?s).*country_code=\"DE\" time=\"1002\" weight=\"1.0\".*"
                + "country_code=\"US\" time=\"1011\".*"));

        // Dropping the singleton makes model() build a new one that loads the history from the
        // file.
        Fields.set(null, CountryListModel.class, "instance", null);
        CountryListModel reread = model(context);
        drainHistoryExecutor();
        assertEquals(expected, weights(reread));
        file.delete();
    }
}
