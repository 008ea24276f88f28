/*
 * Decides when to refresh OTA settings and fetches them off the main thread. check gates on
 * network availability and the stored interval. An AsyncTask then downloads the config URL and
 * saves it through ConfigStore. Only when that reports a change does it download and save the
 * params and the request time. The task records failure in status, and onPostExecute reads status
 * to set loaded and to call the listener's onFailure or onConfigLoaded.
 */
package app.ota;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;

import co.jalvanor.lib.util.ActivityNavigator;
import co.jalvanor.ll.net.PageFetcher;

public final class UpdateChecker {
  private final Context context;
  final String configUrl;
  final String paramsUrl;
  boolean cacheInvalidated = false;
  private UpdateChecker.Config config = new UpdateChecker.Config();
  UpdateChecker.Listener listener;
  UpdateChecker.Result status = null;
  /**
   * Set to 0 in the constructor and checked by check before starting a task.
   */
  private final int state;
  boolean loaded;

  public UpdateChecker(Context context, String baseUrl) {
    this.context = context;
    this.state = 0;
    this.configUrl = String.format("%s/ota/config", baseUrl);
    this.paramsUrl = String.format("%s/ota/params", baseUrl);
  }

  public final void invalidateCache() {
    this.cacheInvalidated = true;
  }

  public final void setListener(UpdateChecker.Listener listener) {
    this.listener = listener;
  }

  /**
   * Without a network this does nothing and calls no listener. Otherwise it requests when
   * cacheInvalidated is true, when no request time is stored, or when the interval has passed.
   */
  public final void check() {
    boolean shouldRequest = false;
    if (ActivityNavigator.isNetworkAvailable(context)) {
      if (!this.cacheInvalidated) {
        long lastRequestTime = ConfigStore.getLastRequestTime(context);
        if (lastRequestTime != 0L) {
          // the check interval is stored in hours
          if (System.currentTimeMillis() - lastRequestTime < ConfigStore.getCheckInterval(this.context) * DateUtils.HOUR_IN_MILLIS) {
            shouldRequest = false;
          } else {
            shouldRequest = true;
          }
        } else {
          shouldRequest = true;
        }
      } else {
        shouldRequest = true;
      }

      // The task runs on the shared thread pool, so fetches never block the calling thread, while
      // onPostExecute runs on the main thread.
      if (shouldRequest && this.state == 0) {
        (new AsyncTask<Void, Void, Void>() {
          @Override
          protected final Void doInBackground(Void[] params) {
            boolean paramsLoaded = true;
            // Clears the results of any earlier run so a stale status or payload does not carry
            // into this one.
            UpdateChecker.this.reset();
            UpdateChecker checker = UpdateChecker.this;
            String response = PageFetcher.fetchText(checker.configUrl);
            boolean configLoaded;
            if (!TextUtils.isEmpty(response)) {
              checker.getConfig().updateInfo = response;
              configLoaded = true;
            } else {
              checker.reset();
              checker.status = UpdateChecker.Result.NETWORK_ERROR;
              configLoaded = false;
            }

            // Params are fetched only when saveUpdateInfo reports a changed URL or interval. An
            // unchanged config ends the task with status still null, so it is reported as loaded.
            if (configLoaded && ConfigStore.saveUpdateInfo(context, UpdateChecker.this.getConfig().updateInfo)) {
              response = PageFetcher.fetchText(checker.paramsUrl);
              if (!TextUtils.isEmpty(response)) {
                checker.getConfig().params = response;
              } else {
                checker.reset();
                checker.status = UpdateChecker.Result.NETWORK_ERROR;
                paramsLoaded = false;
              }

              if (paramsLoaded) {
                ConfigStore.saveConfig(context, UpdateChecker.this.getConfig().params);
                // The request time is stored only after both downloads succeed, and check measures
                // the interval from it.
                ConfigStore.saveLastRequestTime(context, System.currentTimeMillis());
              }
            }

            return null;
          }

          @Override
          protected final void onPostExecute(Void aVoid) {
            // Only NETWORK_ERROR is ever assigned to status in this class, so any non-null status
            // means a fetch came back empty.
            if (UpdateChecker.this.status != null) {
              UpdateChecker.this.loaded = false;
              if (UpdateChecker.this.listener != null) {
                UpdateChecker.this.getConfig();
                UpdateChecker.this.listener.onFailure(UpdateChecker.this.status);
              }
            } else {
              UpdateChecker.this.loaded = true;
              if (UpdateChecker.this.listener != null) {
                UpdateChecker.this.listener.onConfigLoaded(UpdateChecker.this.getConfig());
              }
            }

          }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
      }
    }

  }

  /**
   * Recreates the holder if it is null. reset only clears its fields, so the same Config object is
   * handed to the listener across runs.
   */
  final UpdateChecker.Config getConfig() {
    if (this.config == null) {
      this.config = new UpdateChecker.Config();
    }

    return this.config;
  }

  final void reset() {
    if (this.config != null) {
      this.config.updateInfo = null;
      this.config.params = null;
    }

    this.status = null;
    this.loaded = false;
  }

  public enum Result {
    SUCCESS,
    NETWORK_ERROR,
    INTERNAL_ERROR
  }

  public interface Listener {
    void onFailure(UpdateChecker.Result result);

    void onConfigLoaded(UpdateChecker.Config config);
  }

  public static final class Config {
    public String updateInfo;
    public String params;
  }
}
