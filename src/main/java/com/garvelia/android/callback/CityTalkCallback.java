/*
 * Callback that reports a tapped position, alone or with its ForumListModel.
 */
package com.garvelia.android.callback;

import com.garvelia.android.model.ForumListModel;

public interface CityTalkCallback {
	void mClickedPosition(int position);

	void ClickedPostionAndData(int mPosition, ForumListModel mForumListModel);
}
