/*
 * Supplies the "add" variant of the AppAction used by AddOrRemoveAppActivity. Its label and
 * description are read from the activity's resources on each call, and its states are fixed
 * numbers. It mirrors RemoveActionItem: this action moves an entry from state 0 to state 1, and
 * SelectedAppsRunnable applies getTargetState to each selected app.
 */
package com.talletia.eltalor.ui;

import com.talletia.eltalor.R;
import com.talletia.eltalor.component.AppAction;

class AddActionItem implements AppAction
{
	final AddOrRemoveAppActivity activity;

	AddActionItem(AddOrRemoveAppActivity addOrRemoveAppActivity)
	{
		activity = addOrRemoveAppActivity;
	}

	/* (non-Javadoc)
	 * @see com.talletia.eltalor.component.AppAction#getActionText()
	 */
	@Override
	public String getActionText()
	{
		return activity.getResources()
				.getString(R.string.add);
	}

	/* (non-Javadoc)
	 * @see com.talletia.eltalor.component.AppAction#getTargetState()
	 */
	@Override
	public int getTargetState()
	{
		return 1;
	}

	/* (non-Javadoc)
	 * @see com.talletia.eltalor.component.AppAction#getSourceState()
	 */
	@Override
	public int getSourceState()
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.talletia.eltalor.component.AppAction#getDescription()
	 */
	@Override
	public String getDescription()
	{
		return activity.getResources().getString(
				R.string.all_app_igonore_notify);
	}
	
    
}
