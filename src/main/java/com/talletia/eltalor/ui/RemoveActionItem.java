/*
 * Supplies the "remove" variant of AppAction for AddOrRemoveAppActivity, the reverse of
 * AddActionItem: it moves an entry from state 1 back to state 0. Its label and description are
 * read from the activity's resources on each call. SelectedAppsRunnable applies its target state
 * to every confirmed app.
 */
package com.talletia.eltalor.ui;

import com.talletia.eltalor.R;
import com.talletia.eltalor.component.AppAction;

class RemoveActionItem implements AppAction
{
	final AddOrRemoveAppActivity activity;
	
	RemoveActionItem(AddOrRemoveAppActivity addOrRemoveAppActivity)
	{
		activity = addOrRemoveAppActivity;		
	}
	
	/* (non-Javadoc)
	 * @see com.talletia.eltalor.component.AppAction#getActionText()
	 */
	@Override
	public String getActionText()
	{
		return activity.getResources().getString(
				R.string.remove);
	}

	/* (non-Javadoc)
	 * @see com.talletia.eltalor.component.AppAction#getTargetState()
	 */
	@Override
	public int getTargetState()
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.talletia.eltalor.component.AppAction#getSourceState()
	 */
	@Override
	public int getSourceState()
	{
		return 1;
	}

	/* (non-Javadoc)
	 * @see com.talletia.eltalor.component.AppAction#getDescription()
	 */
	@Override
	public String getDescription()
	{
		return activity.getResources().getString(
				R.string.all_app_not_igonore_notify);
	}

}
