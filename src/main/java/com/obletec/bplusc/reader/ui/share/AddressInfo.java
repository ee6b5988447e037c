/*
 * Holds a contact entry for sharing: name, address, photo row id and three flags, parcelable so it
 * can be passed between components. The photo bitmap is not stored; getPhoto fetches it from the
 * contacts provider on every call.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

public class AddressInfo implements Parcelable
{
	/**
	 * Set only by the one-argument constructor and never written to a parcel; getPhoto passes it
	 * to the provider query whenever photoId is non-empty.
	 */
	private Context context;
	private String  name;
	private String  address;
	private String  photoId;
	private boolean selected                  = false;
	private boolean checked                   = false;
	private boolean primary                   = false;

	public AddressInfo(Context dContext)
	{
		this.context = dContext;
	}
	
	public AddressInfo(String cName, String cAddress, String cPhotoId, boolean cSelected, boolean cChecked, boolean cPrimary)
    {
        this.name = cName;
        this.address = cAddress;
        this.photoId = cPhotoId;
        this.selected = cSelected;
        this.checked = cChecked;
        this.primary = cPrimary;
    }

	public final String getName()
	{
		return name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final String getAddress()
	{
		return address;
	}

	public final void setAddress(String address)
	{
		this.address = address;
	}

	public final void setPhotoId(String mPhotoId)
	{
		this.photoId = mPhotoId;
	}

	/**
	 * Runs a provider query and a decode on each call; no result is kept on the instance.
	 */
	public final Bitmap getPhoto()
	{
		Bitmap photo = AddressInfo.loadContactPhoto(this.context, this.photoId);
		return photo;
	}

	/**
	 * Static and synchronized, so photo loads from all instances run one at a time. A null or
	 * empty id returns null without a query; otherwise the PHOTO blob of the Data row whose _ID
	 * matches is decoded.
	 */
	private static synchronized Bitmap loadContactPhoto(Context  context, final String photoId)
	{
		Bitmap photoBitmap = null;
		if (photoId == null || photoId.equals(""))
		{
			return photoBitmap;
		}
        final String[] projection = {ContactsContract.CommonDataKinds.Photo.PHOTO};
        final String selection = ContactsContract.Data._ID + " = ?";
        final String[] selectionArgs = {photoId};
		Cursor c = context.getContentResolver().query( ContactsContract.Data.CONTENT_URI, projection,
						selection, selectionArgs, null);
		try
		{
			// Any exception, such as reading a cursor that has no rows, is printed and null is
			// returned; the cursor is closed either way.
			if (c != null)
			{
				c.moveToFirst();
				if (c.getBlob(c.getColumnIndex(
						ContactsContract.CommonDataKinds.Photo.PHOTO)) != null)
				{
					byte[] photoData = c.getBlob(c.getColumnIndex(
							ContactsContract.CommonDataKinds.Photo.PHOTO));
					photoBitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
		return photoBitmap;
	}

	public final boolean isSelected()
	{
		return selected;
	}

	public final void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public final boolean isChecked()
	{
		return checked;
	}

	public final void setChecked(boolean checked)
	{
		this.checked = checked;
	}

    public static final Parcelable.Creator CREATOR = new AddressInfoCreator();
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order is the parcel format: three strings, then selected, checked and primary
        // as 1/0 ints. The creator must read them back in this order, and context is not written.
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(photoId);
        dest.writeInt(selected?1:0);
        dest.writeInt(checked?1:0);
        dest.writeInt(primary?1:0);
    }

}
