/*
 * Keeps one shared model of country entries ranked by how often and how recently each was picked,
 * and stores the pick history as an XML file in app-private storage. getInstance creates the model
 * and queues a HistoryReader on a single background thread. addHistoricalRecord appends a pick,
 * trims the history, queues a HistoryWriter, then reranks through the WeightUpdater. The reader
 * merges the file into memory and posts trimming and reranking back to the handler's thread. Lists
 * and flags are guarded by the public lock, and observers registered on this DataSetObservable are
 * notified after each rerank.
 */
package co.jalvanor.ll.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObservable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import co.jalvanor.ll.TitleFormatter;
import co.jalvanor.ll.net.CountryData;

/**
 * Observable model for selecting countries from list. It wraps the list of all
 * countries and maintains a list of historical selection records (within {@link #maxHistorySize}).
 */
public final class CountryListModel extends DataSetObservable {
	
	private static final Object instanceLock = new Object();
	/**
	 * There is one worker thread, so reads and writes of the history file run one at a time, in
	 * the order they were queued.
	 */
	private static final Executor executor = Executors.newSingleThreadExecutor();
	
	private static CountryListModel instance;
	
	public final Object lock = new Object();
	
	/**
	 * After recalculateWeights this list is in display order, highest weight first. This class
	 * never adds to it, so reranking does nothing while it is empty.
	 */
	public final List<CountryWeight> countryWeights = new ArrayList<CountryWeight>();
	private final List<HistoryEntry> historyRecords = new ArrayList<HistoryEntry>();
	private final String historyFileName;
	
	public final Context context;
	
	/**
	 * The history keeps the oldest pick at index 0 and the newest at the end. With a cap of 10,
	 * adding a twelfth record drops the two oldest.
	 */
	private int maxHistorySize = 10;
	private boolean dirty = true;
	/**
	 * getInstance queues a read only when this flag and dirty are both set. It starts true, is
	 * cleared when that read is queued, and is set again each time a write is queued.
	 */
	private boolean loadPending = true;
	private boolean historyLoaded = false;
	
	private WeightUpdater weightUpdater = new WeightSorter();
	/**
	 * The handler is bound to the Looper of the thread that builds the model, so that thread must
	 * have one. The reader posts its follow-up work there.
	 */
	private final Handler handler = new Handler();
	
	private CountryListModel(Context c, String historyFileName) {
		this.context = c.getApplicationContext();

		// The name gets an .xml suffix, so history becomes history.xml while history.xml stays as
		// it is. An empty or null name is kept, and then no read or write is ever queued.
		if (TextUtils.isEmpty(historyFileName) || historyFileName.endsWith(".xml")) {
			this.historyFileName = historyFileName;
		} else {
			this.historyFileName = historyFileName + ".xml";
		}
	}
	
	public static final CountryListModel getInstance(Context c, String historyFileName) {
		synchronized (instanceLock) {
			if (null == instance) {
				instance = new CountryListModel(c, historyFileName);
			}
			
			CountryListModel model = instance;
			synchronized(model.lock) {
				// Both flags hold on the first call, so that call queues a read. A later call
				// queues another only if a write has since set loadPending and a later change set
				// dirty.
				if (model.loadPending) {
					if (model.dirty) {
						model.loadPending = false;
						model.historyLoaded = true;
						if (!TextUtils.isEmpty(model.historyFileName)) {
							executor.execute(model.new HistoryReader());
						}
					}
				}
			}
			
			return instance;
		}
	}
	
	/**
	 * Removes size minus maxHistorySize records from the front. Every caller holds lock. dirty is
	 * set only when something is removed.
	 */
	private void trimHistory() {
		final List<HistoryEntry> historyRecords = this.historyRecords;
		int pruneCount = historyRecords.size() - maxHistorySize;
		if (pruneCount > 0) {
			dirty = true;
			for (int i = 0; i < pruneCount; i++) {
				historyRecords.remove(0);
			}
		}
	}
	
	public final int size() {
		synchronized (lock) {
			return countryWeights.size();
		}
	}
	
	public final CountryData.CountryItem getCountry(int index) {
		synchronized (lock) {
			return countryWeights.get(index).country;
		}
	}

	/**
	 * Returns an empty string when nothing was saved. That is also what setLastChosenCountryCode
	 * stores for null, so the two cases read the same.
	 */
	public static String getLastChosenCountryCode(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getString("last_chosen_country_code", "");
	}
	
	public final void setLastChosenCountryCode(String countryCode) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (countryCode == null) {
			prefs.edit().putString("last_chosen_country_code", "").commit();
		} else {
			prefs.edit().putString("last_chosen_country_code", countryCode).commit();
		}
	}
	
	/**
	 * ArrayList.add always returns true, so every call appends, trims, queues a write when a file
	 * name is set, and reranks. Duplicates are kept. If getInstance has never run, the record is
	 * appended and then IllegalStateException is thrown.
	 */
	public final boolean addHistoricalRecord(HistoryEntry historyRecord) {
		synchronized (lock) {
			final boolean added = historyRecords.add(historyRecord);
			if (added) {
				dirty = true;
				
				trimHistory();
				
				synchronized(lock) {
					if (!historyLoaded) {
						throw new IllegalStateException("No preceding call to #readHistoricalData");
					}
					
					if (dirty) {
						// Clearing dirty and setting loadPending here means a later getInstance
						// rereads only after something marks the history dirty again.
						dirty = false;
						loadPending = true;
						if (!TextUtils.isEmpty(historyFileName)) {
							// The writer copies the list when it runs, not when it is queued, so
							// records added before it starts are written too.
							executor.execute(new HistoryWriter());
						}
					}
				}
				
				recalculateWeights();
				
			}
			return added;
		}
	}
	
	/**
	 * Does nothing when there is no updater or no entries. Otherwise it reranks in place, giving
	 * the updater a read-only view of the history, and then notifies observers.
	 */
	public final void recalculateWeights() {
		synchronized (lock) {
			if (weightUpdater != null && !countryWeights.isEmpty()) {
				weightUpdater.update(countryWeights, 
						Collections.unmodifiableList(historyRecords));
				notifyChanged();
			}
		}
	}
	
	/**
	 * Walks the history from newest to oldest. Each match adds the record's weight times a factor
	 * that starts at 1 and shrinks by 5% after every match. Take the history A, B, A, each with
	 * weight 1 and newest last: A gets 1, B gets 0.95, then A gets 0.9025 more. A totals 1.9025
	 * and is sorted first.
	 */
	private final class WeightSorter implements WeightUpdater {
		
		@Override
		public final void update(List<CountryWeight> countryWeights, List<HistoryEntry> historyRecords) {
				final int countryCount = countryWeights.size();
				for (int i = 0; i < countryCount; i++) {
					CountryWeight countryWeight = countryWeights.get(i);
					countryWeight.weight = 0.0f;
				}
				
				final int lastOffset = historyRecords.size() - 1;
				float factor = 1.0f;
				
				for (int i = lastOffset; i >= 0; i--) {
					final HistoryEntry historicalRecord = historyRecords.get(i);
					final String countryCode = historicalRecord.countryCode;
					
					for (int j = 0; j < countryCount; j++) {
						final CountryWeight cw = countryWeights.get(j);
						if (cw.country.code.equals(countryCode)) {
							cw.weight += historicalRecord.weight * factor;
							factor *= 0.95f;
						}
					}
				}
				
				// sort the countries descending
				Collections.sort(countryWeights);
		}
	}
	
	/**
	 * Writes a historical-records element holding one historical-record element per entry, with
	 * country_code, time and weight attributes. This is the format HistoryReader checks for.
	 */
	private final class HistoryWriter implements Runnable {
		
		@Override
		public final void run() {
			
			final List<HistoryEntry> oldHistoryRecords;
			
			synchronized (lock) {
				oldHistoryRecords = new ArrayList<HistoryEntry>(historyRecords);
			}
			
			FileOutputStream fos = null;
			
			try {
				fos = context.openFileOutput(historyFileName, Context.MODE_PRIVATE);
			} catch (FileNotFoundException fnfe) {
				TitleFormatter.formatTitle("CountryChooserModel", "Error writing historical recrod file: " + historyFileName);
				return;
			}
					
			XmlSerializer serializer = Xml.newSerializer();
			try {
				serializer.setOutput(fos, null);
				serializer.startDocument("UTF-8", true);
				serializer.startTag(null, "historical-records");
				final int size = oldHistoryRecords.size();
				for (int i = 0; i < size; i++) {
					// Taking index 0 each time walks the copy from oldest to newest.
					HistoryEntry historicalRecord = oldHistoryRecords.remove(0);
					serializer.startTag(null, "historical-record");
					serializer.attribute(null, "country_code", historicalRecord.countryCode);
					serializer.attribute(null, "time", String.valueOf(historicalRecord.time));
					serializer.attribute(null, "weight", String.valueOf(historicalRecord.weight));
					serializer.endTag(null, "historical-record");
				}
				serializer.endTag(null, "historical-records");
				serializer.endDocument();
			} catch (IllegalArgumentException iae) {
				TitleFormatter.formatTitle("CountryChooserModel", "Error writing historical recrod file: " + historyFileName);
			} catch (IllegalStateException ise) {
				TitleFormatter.formatTitle("CountryChooserModel", "Error writing historical recrod file: " + historyFileName);
			} catch (IOException ioe) {
				TitleFormatter.formatTitle("CountryChooserModel", "Error writing historical recrod file: " + historyFileName);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ioe) {
						/* ignore */
					}
				}
			}
		}
	}
	
	private final class HistoryReader implements Runnable {
		
		@Override
		public final void run() {

			FileInputStream fis = null;
			
			try {
				fis =  context.openFileInput(historyFileName);
			} catch (FileNotFoundException noe) {
				return;
			}

			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(fis, null);
				int type;
				// Skips everything up to the first start tag, which must be historical-records.
				// After it, every start tag must be historical-record.
				while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
						&& type != XmlPullParser.START_TAG) {
					/* ignore */
				}

				final String nodeName = parser.getName();
				if (!"historical-records".equals(nodeName)) {
					throw new XmlPullParserException(
							"Share records file does not start with historical-records tag.");
				}

				final List<HistoryEntry> historyRecords = new ArrayList<HistoryEntry>();

				while (true) {
					type = parser.next();
					if (type == XmlPullParser.END_DOCUMENT) {
						break;
					}

					if (type == XmlPullParser.END_TAG
							|| type == XmlPullParser.TEXT) {
						continue;
					}

					final String tagName = parser.getName();
					if ("historical-record".equals(tagName)) {
						final String countryCode = parser.getAttributeValue(
								null, "country_code");
						final long time = Long.parseLong(parser
								.getAttributeValue(null, "time"));
						final float weight = Float.parseFloat(parser
								.getAttributeValue(null, "weight"));
						historyRecords.add(new HistoryEntry(countryCode, time,
								weight));
					} else {
						throw new XmlPullParserException(
								"Share records file not well-formed.");
					}
				}

				synchronized (lock) {
					// The set starts with the file's records in file order, then adds the
					// in-memory records from newest to oldest. Records equal in code, time and
					// weight appear once. For example, file A, B plus memory B, C gives A, B, C.
					final Set<HistoryEntry> newHistoryRecords = new LinkedHashSet<HistoryEntry>(
							historyRecords);

					final List<HistoryEntry> oldHistoryRecords = CountryListModel.this.historyRecords;
					
					final int lastOffset = oldHistoryRecords.size() - 1;
					for (int i = lastOffset; i >= 0; i--) {
						final HistoryEntry historicalRecord = oldHistoryRecords
								.get(i);
						newHistoryRecords.add(historicalRecord);
					}

					// empty old and add the latest records
					if (oldHistoryRecords.size() != newHistoryRecords.size()) {
						oldHistoryRecords.clear();
						oldHistoryRecords.addAll(newHistoryRecords);
						dirty = true;

						// The lock is released before recalculateWeights, which takes the lock
						// itself.
						handler.post(new Runnable() {

							@Override
							public void run() {
								synchronized (lock) {
									trimHistory();
								}
								recalculateWeights();
							}
						});
					}
				}
			} catch (XmlPullParserException xppe) {
				TitleFormatter.formatTitle("CountryChooserModel",
						"Error reading historical recrod file: " + historyFileName);
			} catch (IOException ioe) {
				TitleFormatter.formatTitle("CountryChooserModel",
						"Error reading historical recrod file: " + historyFileName);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException ioe) {
						/* ignore */
					}
				}
			}
		}
	}
	
	public static final class HistoryEntry {
		
		public final String countryCode;
		public final long time;
		public final float weight;
		
		public HistoryEntry(String countryCode, long time, float weight) {
			this.countryCode = countryCode;
			this.time = time;
			this.weight = weight;
		}
		
		@Override
		public boolean equals(Object object) {
			if (this == object) {
				return true;
			}

			if (object == null) {
				return false;
			}
			
			if (getClass() != object.getClass()) {
				return false;
			}
			
			HistoryEntry other = (HistoryEntry) object;
			
			if (countryCode == null) {
				if (other.countryCode != null) {
					return false;
				}
			} else if (!countryCode.equals(other.countryCode)) {
				return false;
			}
			
			if (time != other.time) {
				return false;
			}
			
			// Comparing bit patterns makes NaN equal to itself and 0.0 differ from -0.0, which
			// matches hashCode.
			if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) {
				return false;
			}
		
			return true;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((countryCode == null) ? 0 : countryCode.hashCode());
			result = prime * result + (int) (time ^ (time >>> 32));
			result = prime * result + Float.floatToIntBits(weight);
			return result;
		}
		
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			builder.append("countryCode:").append(countryCode);
			builder.append("; time:").append(time);
			builder.append("; weight:").append(new BigDecimal(weight));
			builder.append("]");
			return builder.toString();
		}
	}
	
	/**
	 * This is an inner class, so each instance belongs to a model. equals and hashCode use only
	 * weight, so two countries with the same score compare equal.
	 */
	public final class CountryWeight implements Comparable {
		public CountryData.CountryItem country;
		public float weight;
		
		public CountryWeight(CountryData.CountryItem country) {
			this.country = country;
		}
		
		@Override
        public final int compareTo(Object another) {
            // For non-negative floats the bit pattern grows with the value. Subtracting this
            // entry's bits from the other's therefore sorts higher weights first: an entry at 2.0
            // compared with one at 1.0 gets a negative result.
            return Float.floatToIntBits(((CountryWeight)another).weight)
            		- Float.floatToIntBits(weight);
        }
		
		@Override
		public final boolean equals(Object object) {
			if (this == object) {
				return true;
			}

			if (object == null) {
				return false;
			}
			
			if (getClass() != object.getClass()) {
				return false;
			}
			
			CountryWeight other = (CountryWeight) object;
			
			if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) {
				return false;
			}
		
			return true;
		}
		
		@Override
		public final int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + Float.floatToIntBits(weight);
			return result;
		}
		
		@Override
		public final String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			builder.append("countryCode:").append(country.code);
			builder.append("; weight:").append(new BigDecimal(weight));
			builder.append("]");
			return builder.toString();
		}
	}
	
	/**
	 * Command for sorting the countries based on countryWeights
	 * and historical records.
	 */
	public interface WeightUpdater {
		
		/**
		 * Reorders the countries based on countryWeights and historical records.
		 * 
		 * @param countryWeights The countries countryWeights.
		 * @param historyRecords The historical records.
		 */
		public void update(List<CountryWeight> countryWeights, List<HistoryEntry> historyRecords);
	}
	
}
