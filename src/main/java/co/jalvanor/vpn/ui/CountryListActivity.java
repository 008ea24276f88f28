/*
 * Shows a country picker whose first row stands for all countries, followed by the model's
 * countries, filtered to available ones unless showAll is set. In onResume the activity registers
 * modelObserver on the shared CountryListModel and rebuilds the model's country weights on a
 * background thread. When the model notifies its observers, reloadList is posted to the UI thread
 * and refills the adapter. An UpdateEvent from the event bus triggers another load and header
 * update, and refreshes go through RpcService, from the menu or automatically on first use.
 * Tapping a row stores the choice in the model, returns RESULT_OK and finishes.
 */
package co.jalvanor.vpn.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.jalvanor.ads.mopub.BannerAdController;
import co.jalvanor.lib.util.ActivityNavigator;
import co.jalvanor.ll.Analytics;
import co.jalvanor.ll.cache.AdEventTracker;
import co.jalvanor.ll.cache.CountryAdConfig;
import co.jalvanor.ll.core.RpcService;
import co.jalvanor.ll.core.VpnState;
import co.jalvanor.ll.event.UpdateEvent;
import co.jalvanor.ll.model.CountryListModel;
import co.jalvanor.ll.model.CountryPrefs;
import co.jalvanor.ll.net.CountryData;
import co.jalvanor.ll.net.RandomUtils;

import com.softevolution.vpning.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CountryListActivity extends BaseNetworkActivity {
    private static final String logTag = CountryListActivity.class.getSimpleName();
    /**
     * Built in onCreate and torn down in onDestroy, where its ad view is destroyed and its context
     * cleared.
     */
    BannerAdController bannerController;
    ViewGroup adHolder;
    private TextView timeText;
    private ListView listView;
    private CountryAdapter adapter;
    private MenuItem refreshItem;
    private MenuItem filterItem;
    /**
     * Shared with the click listener, which sets it to null after recording a choice, so onPause
     * and onDestroy then skip unregistering the observer.
     */
    CountryListModel model;
    /**
     * When false, reloadList keeps only countries marked available; onResume reads it from the
     * "country_show_all" preference, and the filter menu item flips it.
     */
    private boolean showAll;
    /**
     * The same history file name is passed to every CountryListModel.getInstance call here.
     */
    private String historyFile = "country_chooser_model_history.xml";
    /**
     * Code of the currently selected country
     */
    private String selectedCountry;
    private Handler handler = new Handler();
    /**
     * Posting with zero delay moves reloadList onto the handler's thread, the UI thread that built
     * this activity, whatever thread calls onChanged, and runs it after the current message
     * finishes.
     */
    final DataSetObserver modelObserver = new DataSetObserver() {
        public final void onChanged() {
            super.onChanged();
            handler.postDelayed(new Runnable() {
                public final void run() {
                    reloadList();
                }
            }, 0);
        }
    };

    private void loadCountries() {
        // The list is rebuilt on the thread pool while holding the model's lock, so code
        // synchronizing on that lock never sees a half-filled countryWeights list; any exception
        // is ignored.
        new AsyncTask() {
            private Void load() {
                if (model != null) {
                    try {
                        CountryListModel countryModel = model;
                        synchronized (countryModel.lock) {
                            countryModel.countryWeights.clear();
                            List<CountryData.CountryItem> countries = CountryData.loadCountries(countryModel.context);
                            // Countries that currently have servers, as a comma separated list
                            List<String> availableCodes = Arrays.asList((!TextUtils.isEmpty(CountryPrefs.countriesCache)
                                    ? CountryPrefs.countriesCache
                                    : PreferenceManager.getDefaultSharedPreferences(countryModel.context).getString("countries", ""))
                                    .split(","));
                            for (CountryData.CountryItem country : countries) {
                                if (availableCodes.contains(country.code)) {
                                    country.available = true;
                                }
                                countryModel.countryWeights.add(countryModel.new CountryWeight(country));
                            }
                            // Weights are recalculated once, after every country has been added.
                            countryModel.recalculateWeights();
                        }
                    } catch (Exception ignored) {
                    }
                }
                return null;
            }

            protected final Object doInBackground(Object[] params) {
                return load();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void refreshCountries() {
        // A refresh starts only when RpcService is not already running, so repeated taps do not
        // queue duplicate updates; updateHeader then shows the progress spinner.
        if (!RpcService.isRunning()) {
            RpcService.updateCountries(this);
            updateHeader();
            Analytics.logCountryAction(this, "refresh");
        }
    }

    private void updateHeader() {
        updateMenuState();
        timeText.setText(CountryPrefs.getLastUpdateText(this));
    }

    private void updateMenuState() {
        // refreshItem stays null until onCreateOptionsMenu runs, so calls made before the menu
        // exists do nothing.
        if (refreshItem != null) {
            // While connected, the refresh item is hidden and its spinner removed.
            if (VpnState.isConnected()) {
                refreshItem.setActionView(null);
                refreshItem.setVisible(false);
            } else {
                refreshItem.setVisible(true);
            }
            if (RpcService.isRunning()) {
                // The progress layout is set only if no action view is present, so repeated calls
                // during one update do not inflate it again.
                if (refreshItem.getActionView() == null) {
                    refreshItem.setActionView(R.layout.progress_action);
                }
            } else {
                refreshItem.setActionView(null);
            }
        }
    }

    private void reloadList() {
        if (listView != null && adapter != null) {
            adapter.clear();
            // The model is fetched through getInstance rather than the model field, which the
            // click listener may already have set to null.
            CountryListModel listModel = CountryListModel.getInstance(this, historyFile);
            int count = listModel.size();
            // The first row is "all countries" with an empty code, which the click listener treats
            // as clearing the last chosen country.
            adapter.add(new CountryData.CountryItem(getString(R.string.country_all),
                    "", CountryData.getAllCountriesIcon(this), (byte) 0)
            );
            CountryData.CountryItem item;
            for (int i = 0; i < count; i++) {
                item = listModel.getCountry(i);
                // Example: with showAll false and three model countries of which one is available,
                // the adapter ends with two rows, the "all" row and that one country.
                if (showAll || item.available) {
                    adapter.add(item);
                }
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        adHolder = findViewById(R.id.ad_holder);
        timeText = findViewById(R.id.text_time);

        // Called from onCreate on the UI thread, this runnable runs at once, so the banner is set
        // up before the rest of onCreate continues.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                bannerController = new BannerAdController(CountryListActivity.this); // CountryListActivity - context
                BannerAdController banner = bannerController;
                banner.adConfig = new CountryAdConfig();
                banner.container = adHolder; //ViewGroup for ads
                banner.eventTracker = AdEventTracker.InstanceHolder.getInstance();
                // Adds and loads the MoPub banner when the ad config enables it
                banner.loadAd();
            }
        });

        model = CountryListModel.getInstance(this, historyFile);
        // This code decides which row shows its checkbox in the adapter.
        selectedCountry = CountryListModel.getLastChosenCountryCode(model.context);
        listView = findViewById(android.R.id.list);
        if (adapter == null) {
            adapter = new CountryAdapter(this, new ArrayList<CountryData.CountryItem>());
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CountryAdapter.ViewHolder viewHolder = (CountryAdapter.ViewHolder) view.getTag();
                if (model != null) {
                    try {
                        // The observer is removed first, so no queued model change reloads the
                        // list while the activity is finishing.
                        model.unregisterObserver(modelObserver);
                    } catch (Exception ignored) {
                    }
                    CountryListModel chooserModel = model;
                    String countryCode = viewHolder.countryCode;
                    if (TextUtils.isEmpty(countryCode)) {
                        chooserModel.setLastChosenCountryCode(null);
                    } else {
                        // A chosen country is recorded in the history with the current time and a
                        // weight of 1.0 before it becomes the last chosen code.
                        chooserModel.addHistoricalRecord(new CountryListModel.HistoryEntry(
                                countryCode, System.currentTimeMillis(), 1.0F));
                        chooserModel.setLastChosenCountryCode(countryCode);
                    }
                    model = null;
                }
                // RESULT_OK tells the caller a choice was made.
                setResult(RESULT_OK);
                finish();
            }
        });
        // An automatic refresh happens only on first use, when no last update text exists yet, and
        // only when a network is available.
        if ((ActivityNavigator.isNetworkAvailable(this)) &&
                TextUtils.isEmpty(CountryPrefs.getLastUpdateText(this))) {
            refreshCountries();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_country, menu);
        refreshItem = menu.findItem(R.id.menu_refresh);
        filterItem = menu.findItem(R.id.menu_filter);
        updateMenuState();
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        if (bannerController != null) {
            BannerAdController banner = bannerController;
            if (banner.adView != null)
                try {
                    banner.adView.removeAllViews();
                    banner.adView.destroy();
                    banner.adView = null;
                } catch (Exception ignored) {
                }
            banner.context = null;
            bannerController = null;
        }
        if (model != null) {
            try {
                model.unregisterObserver(modelObserver);
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving through the up arrow reports RESULT_CANCELED, unlike a row click, which
                // reports RESULT_OK.
                setResult(BaseActivity.RESULT_CANCELED, null);
                super.onBackPressed();
                handled = true;
                break;
            case R.id.menu_filter:
                if (showAll) {
                    showAll = false;
                    Toast.makeText(this, R.string.filter_available, Toast.LENGTH_SHORT).show();
                } else {
                    showAll = true;
                    Toast.makeText(this, R.string.filter_all, Toast.LENGTH_SHORT).show();
                }
                // The new mode is saved so the next onResume restores it.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("country_show_all", showAll).apply();
                updateMenuState();
                reloadList();
                handled = true;
                break;
            case R.id.menu_refresh:
                refreshCountries();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    protected void onPause() {
        super.onPause();
        // Stopping observation while paused keeps model changes from reloading a list that is not
        // visible; onResume registers the observer again.
        if (model != null) {
            try {
                model.unregisterObserver(modelObserver);
            } catch (Exception ignored) {
            }
        }
    }

    protected void onResume() {
        super.onResume();
        updateHeader();
        model.registerObserver(modelObserver);
        loadCountries();
        // showAll is read after loadCountries starts, yet still before any reload from the model
        // observer, because that observer only posts reloadList to this UI thread's queue.
        showAll = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("country_show_all", false);
        Analytics.logPageView(this, CountryListActivity.class.getSimpleName());
        Analytics.logCountryAction(this, "enter");
    }

    protected void onStart() {
        super.onStart();
        // Registration here is paired with unregistration in onStop, so an UpdateEvent reaches
        // this activity only while it is started.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    protected void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onUpdateCountryList(UpdateEvent event) {
        // The handler moves the reload and the header update onto the UI thread, half a second
        // later, whatever thread posted the event.
        handler.postDelayed(new Runnable() {
            public final void run() {
                loadCountries();
                updateHeader();
            }
        }, 500);
    }

    final class CountryAdapter extends ArrayAdapter<CountryData.CountryItem> {
        private final LayoutInflater inflater;

        public CountryAdapter(Context context,
                              List<CountryData.CountryItem> countries) {
            super(context, 0, countries);
            inflater = LayoutInflater.from(context);
        }

        public final View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
            // takes its holder back from that tag.
            if (view == null) {
                view = inflater.inflate(R.layout.view_country, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.titleView = view.findViewById(R.id.title);
                viewHolder.flagView = view.findViewById(R.id.img);
                viewHolder.checkBox = view.findViewById(R.id.checkbox);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            CountryData.CountryItem countryItem = getItem(position);
            viewHolder.titleView.setText(countryItem.name);
            viewHolder.flagView.setImageBitmap(countryItem.flag);
            // The click listener reads this code from the holder to know which country was tapped.
            viewHolder.countryCode = countryItem.code;
            // Only a row whose code equals selectedCountry shows a checked checkbox; every other
            // row hides it with GONE.
            if (TextUtils.equals(countryItem.code, selectedCountry)) {
                viewHolder.checkBox.setChecked(true);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkBox.setChecked(false);
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            // Unavailable countries are dimmed, with flag alpha 100 of 255 and a gray title, while
            // available ones get full alpha and a white title.
            if (countryItem.available) {
                RandomUtils.setImageAlphaCompat(viewHolder.flagView, 255);
                viewHolder.titleView.setTextColor(Color.WHITE);
            } else {
                RandomUtils.setImageAlphaCompat(viewHolder.flagView, 100);
                viewHolder.titleView.setTextColor(Color.GRAY);
            }
            return view;
        }

        final class ViewHolder {
            ImageView flagView;
            TextView titleView;
            String countryCode;
            CheckBox checkBox;
        }
    }
}
