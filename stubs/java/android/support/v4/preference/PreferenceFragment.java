// Stand-in for the third-party android.support.v4.preference.PreferenceFragment (the library
// can't be had): a support-v4 Fragment showing a preference screen in a ListView. A tap runs the
// preference's own click (a CheckBoxPreference toggles and saves first), then
// onPreferenceTreeClick.
package android.support.v4.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class PreferenceFragment extends Fragment {
	private PreferenceManager mPreferenceManager;
	private PreferenceScreen mPreferenceScreen;
	private ListView mList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreferenceManager = new PreferenceManager(getActivity(), 100);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mList = new ListView(getActivity());
		mList.setId(android.R.id.list);
		bindPreferences();
		return mList;
	}

	@Override
	public void onDestroyView() {
		mList = null;
		super.onDestroyView();
	}

	public void addPreferencesFromResource(int preferencesResId) {
		mPreferenceScreen = mPreferenceManager.inflateFromResource(getActivity(),
				preferencesResId, mPreferenceScreen);
		bindPreferences();
	}

	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return false;
	}

	private void bindPreferences() {
		final PreferenceScreen screen = mPreferenceScreen;
		if (mList == null || screen == null) {
			return;
		}
		screen.bind(mList);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				screen.onItemClick(parent, view, position, id);
				Object item = parent.getAdapter().getItem(position);
				if (item instanceof Preference) {
					onPreferenceTreeClick(screen, (Preference) item);
				}
			}
		});
	}
}
