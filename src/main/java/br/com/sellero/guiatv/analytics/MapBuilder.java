/*
 * Builds an analytics event hit from category, action and label, and sets the numeric value only
 * when one is given, so a null value leaves it unset.
 */
package br.com.sellero.guiatv.analytics;

import com.google.android.gms.analytics.HitBuilders;

public class MapBuilder {

	public static HitBuilders.EventBuilder createEvent(String category, String action, String label, Long value) {
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label);
		if (value != null) {
			eventBuilder.setValue(value);
		}
		return eventBuilder;
	}

}
