/*
 * Reuses the post list but sends delete and like requests to the paike endpoints, using the
 * parent's listeners built for the row's index.
 */
package com.welravio.app.digitalcity.fragment;

import com.welravio.app.digitalcity.api.SendApi;

public class PaikeListContentFragment extends PostListContentFragment {
	
	@Override
	public void doDeletePost(int index, String id) {
		SendApi.deletePaike(mQueue, getDelPostListener(index), id);
	}

	@Override
	public void doLikePost(int index, String id, String uid) {
		SendApi.likePaike(mQueue, getLikePostListener(index, id), id, uid);
	}
	
}
