/*
 * Holds one notification sound's Ringtone and Uri, as filled in by Ringtones.getRingtones.
 */
package com.alberia.util;

import android.media.Ringtone;
import android.net.Uri;

public class RingtoneItem {
	public Ringtone ringtone;
	public Uri uri;
}
