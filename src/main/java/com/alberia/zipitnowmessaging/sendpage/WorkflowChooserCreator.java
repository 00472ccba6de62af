/*
 * Rebuilds AccountWorkflow objects from a Parcel through their Parcel constructor and allocates
 * typed arrays of a given size, as Parcelable.Creator requires.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.os.Parcel;
import android.os.Parcelable;

final class WorkflowChooserCreator implements Parcelable.Creator<WorkflowChooser.AccountWorkflow>
{
	public WorkflowChooser.AccountWorkflow createFromParcel(Parcel source)
	{
		return new WorkflowChooser.AccountWorkflow(source);
	}

	public WorkflowChooser.AccountWorkflow[] newArray(int size)
	{
		return new WorkflowChooser.AccountWorkflow[size];
	}
}
