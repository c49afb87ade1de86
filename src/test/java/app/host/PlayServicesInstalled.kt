package app.host

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The phone's Google Play services, as Robolectric stands in for the phone: installed and up to
 * date. Robolectric's package manager can't hold them (the library checks Google's own signature),
 * so the availability check answers for the device. Named in robolectric.properties.
 */
@Implements(GoogleApiAvailability::class)
class PlayServicesInstalled {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}
