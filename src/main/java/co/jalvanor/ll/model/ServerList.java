package co.jalvanor.ll.model;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.LinkedList;

import co.jalvanor.ll.core.server.ServerEntry;
import co.jalvanor.ll.net.RandomUtils;

/**
 * This class should provide methods need for server list operations.
 */
public final class ServerList extends LinkedList<ServerEntry> {

    /**
     * Create a new server list with that matches specified country. If the list has more than 10
     * servers, a sampling of its indexes will be used.
     *
     * @param servers The original server list.
     * @param country Country code used to filter original list.
     * @return A new server list.
     */
    public static ServerList filterByCountry(ServerList servers, final String country) {
        // With no country, the same list instance is passed on, not a copy.
        ServerList filtered = servers;

        if (!TextUtils.isEmpty(country)) {
            filtered = new ServerList();

            for (ServerEntry entry : servers) {
                if (TextUtils.equals(country, entry.country)) {
                    filtered.addLast(entry);
                }
            }
        }

        final int size = filtered.size();
        // Lists of 10 or fewer are returned whole. Larger ones are replaced by the entries at the
        // indices from RandomUtils.sampleIndices.
        if (size > 10) {
            final int[] pickedIndexes = RandomUtils.sampleIndices(size);
            final ServerList sampled = new ServerList();
            for (int idx : pickedIndexes) {
                // get on a LinkedList walks from one end, so each pick costs up to size/2 steps.
                sampled.add(filtered.get(idx));
            }

            filtered = sampled;
        }

        return filtered;
    }

    /**
     * Just a helper method to extract an array of country code from specified server list.
     *
     * @param servers The original server list.
     * @return an array of country code.
     */
    public static String[] getCountryCodes(final ServerList servers) {
        // Each code appears once, including a single null, in no fixed order.
        final HashSet<String> countrySet = new HashSet<String>();

        for (ServerEntry server : servers) {
            countrySet.add(server.country);
        }

        return countrySet.toArray(new String[countrySet.size()]);
    }
}
