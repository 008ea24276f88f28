/*
 * Shows a country button and two text lines inflated from a layout, and passes country-button
 * clicks to an optional listener. setCountryCode shows the localized "all" label for a null or
 * empty code, otherwise the name that CountryData returns for the code.
 */
package co.jalvanor.ll.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.jalvanor.ll.net.CountryData;

import com.softevolution.vpning.R;

public class ConnectionStatus extends FrameLayout {
	private Button countryButton;
	private TextView lineOne, lineTwo;
	private StatusListener listener;

	public ConnectionStatus(Context context) {
		super(context);
		init();
	}

	public ConnectionStatus(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ConnectionStatus(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		Context context = getContext();
		// The layout is inflated with no parent and then added as this FrameLayout's only child,
		// so the root's layout attributes from XML are not applied.
		View view = inflate(context, R.layout.connection_status, null);
		countryButton = view.findViewById(R.id.btn_country);
		lineOne = view.findViewById(R.id.line_one);
		lineTwo = view.findViewById(R.id.line_two);
		countryButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View view) {
				// The listener is read at click time, so setListener may be called at any point
				// after construction, and a null listener makes clicks do nothing.
				if (listener != null) {
					listener.onCountryClick();
				}
			}
		});
		addView(view);
	}

	public final void setListener(StatusListener listener) {
		this.listener = listener;
	}

	public interface StatusListener {
		void onCountryClick();
	}

	public final void setCountryCode(String code) {
		// TextUtils.isEmpty is true for both null and "", so both show the country_all text.
		if (TextUtils.isEmpty(code)) {
			countryButton.setText(getContext().getString(R.string.country_all));
		} else {
			countryButton.setText(CountryData.getCountryName(code));
		}
	}
}
