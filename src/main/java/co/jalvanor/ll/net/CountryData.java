package co.jalvanor.ll.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.softevolution.vpning.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The country catalogue: every ISO 3166 country known to java.util.Locale, named in English. All
 * countries share one placeholder flag image; the "all countries" row has its own.
 */
public final class CountryData {
    /**
     * Decoded once on first use and shared by every item. No lock guards the decode, so concurrent
     * first calls may each decode.
     */
    private static Bitmap flagIcon;
    private static Bitmap allCountriesIcon;

    private CountryData() {
    }

    public static final class CountryItem {
        public final String name;
        /**
         * Upper-case ISO code, as the server list stores it; "" for the all-countries row.
         */
        public final String code;
        public final Bitmap flag;
        public final byte type;
        /**
         * True when the last server list had servers in this country.
         */
        public boolean available;

        public CountryItem(String name, String code, Bitmap flag, byte type) {
            this.name = name;
            this.code = code;
            this.flag = flag;
            this.type = type;
        }
    }

    /**
     * Returns new items on every call, sorted by name, all marked unavailable.
     */
    public static List<CountryItem> loadCountries(Context context) {
        if (flagIcon == null) {
            flagIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.flag_placeholder);
        }
        // These are two-letter upper-case codes.
        String[] codes = Locale.getISOCountries();
        List<CountryItem> countries = new ArrayList<CountryItem>(codes.length);
        for (String code : codes) {
            // Every country row gets type 0.
            countries.add(new CountryItem(getCountryName(code), code, flagIcon, (byte) 0));
        }
        Collections.sort(countries, new Comparator<CountryItem>() {
            @Override
            public int compare(CountryItem a, CountryItem b) {
                // String.compareTo orders by UTF-16 code unit, not by locale. For example, a name
                // starting with "Å" sorts after every name starting with "Z".
                return a.name.compareTo(b.name);
            }
        });
        return countries;
    }

    /**
     * English name of the country code; an unknown code comes back as it is.
     */
    public static String getCountryName(String code) {
        // Locale.ENGLISH keeps the names in English whatever the device language is.
        return new Locale("", code).getDisplayCountry(Locale.ENGLISH);
    }

    public static Bitmap getAllCountriesIcon(Context context) {
        if (allCountriesIcon == null) {
            allCountriesIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.flag_all_countries);
        }
        return allCountriesIcon;
    }
}
