/*
 * Parcelable creator that rebuilds f_2.g_2 objects through their Parcel constructor and allocates
 * f_2.g_2 arrays of the requested length for the parcel framework.
 */
package android.support.v4.media.session;

import android.os.Parcel;
import android.os.Parcelable;

final class j implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel parcel)
	{
		return a(parcel);
	}

	@Override
	public Object[] newArray(int size)
	{
		return a(size);
	}

	public f_2.g_2 a(Parcel parcel)
	{
		return new f_2.g_2(parcel);
	}

	public f_2.g_2[] a(int size)
	{
		return new f_2.g_2[size];
	}
}
