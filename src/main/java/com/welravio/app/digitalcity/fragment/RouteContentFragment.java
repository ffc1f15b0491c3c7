/*
 * Route search form: the user types a start and an end place, and Find validates both, records
 * "start → stop" in a history list and opens a transit route in Baidu Map. The history list is
 * saved in preferences as a count plus indexed strings; onStart reloads it and onStop writes it
 * back. Tapping a history row refills the two fields, a long press removes the row, Clean empties
 * the list after confirmation, and Change swaps the fields.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteContentFragment extends BaseFragment {

    private EditText mEtStartPlace;
    private EditText mEtStopPlace;
    private View mBtFind;
    private View mBtClean;
    private View mBtChange;
    private ListView mLvHistory;

    /**
     * Backing list of the adapter; every change to it is followed by notifyDataSetChanged.
     */
    private List<String> mAdapterData;
    private ArrayAdapter<String> mLvAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_fragment_route, null);
        mEtStartPlace = (EditText)view.findViewById(R.id.content_route_et_start);
        mEtStopPlace = (EditText)view.findViewById(R.id.content_route_et_stop);
        mLvHistory = (ListView)view.findViewById(R.id.content_route_listview);
        mBtChange = view.findViewById(R.id.content_route_bt_change);
        mBtClean = view.findViewById(R.id.content_route_bt_clean);
        mBtFind = view.findViewById(R.id.content_route_bt_find);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBtFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.hideSoftInput(getActivity());
                if (checkInputData()) {
                    addAdapterData();
                    toMapActivity();
                }
            }
        });
        mBtClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealCleanClicked();
            }
        });
        mBtChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealChangeClicked();
            }
        });
        // The list is created empty here and filled from preferences in onStart.
        mAdapterData = new ArrayList<String>();
        mLvAdapter = new ArrayAdapter<String>(getActivity(), R.layout.content_item_route_history, mAdapterData);
        mLvHistory.setAdapter(mLvAdapter);
        mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                dealItemClicked(position);
            }
        });
        mLvHistory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                dealItemLongClicked(position);
                // Returning true consumes the long press, so the row's click handler does not also
                // run.
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        readAdapterData();
    }

    @Override
    public void onStop() {
        super.onStop();
        saveAdapterData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mEtStartPlace = null;
        mEtStopPlace = null;
        mBtFind = null;
        mBtClean = null;
        mBtChange = null;
        mLvHistory = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mLvAdapter = null;
        mAdapterData = null;
    }

    /**
     * Rows are built as "start → stop", so splitting on the arrow and trimming turns "A → B" into
     * "A" and "B"; any parts after the second are ignored.
     */
    private void dealItemClicked(int pos) {
        String[] places = mAdapterData.get(pos).split("→");
        if (places.length >= 2) {
            mEtStartPlace.setText(places[0].trim());
            mEtStopPlace.setText(places[1].trim());
        }
    }

    private void dealItemLongClicked(int pos) {
        mAdapterData.remove(pos);
        mLvAdapter.notifyDataSetChanged();
    }

    private void dealCleanClicked() {
        UiUtil.getDialog(getActivity(), R.string.notice, R.string.route_clean_history_config,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cleanAllData();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    private void dealChangeClicked() {
        String start = mEtStartPlace.getEditableText().toString();
        String stop = mEtStopPlace.getEditableText().toString();
        mEtStartPlace.setText(stop);
        mEtStopPlace.setText(start);
    }

    /**
     * An exact duplicate title is not added again; a new route goes to the end of the list.
     */
    private void addAdapterData() {
        String start = mEtStartPlace.getEditableText().toString();
        String stop = mEtStopPlace.getEditableText().toString();
        String title = start + " → " + stop;
        if (!checkIsAdded(title)) {
            mAdapterData.add(title);
            mLvAdapter.notifyDataSetChanged();
        }
    }

    private void cleanAllData() {
        mAdapterData.clear();
        mLvAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the list before reading, so repeated onStart calls do not duplicate rows; entries are
     * read for keys 0 to count-1.
     */
    private void readAdapterData() {
        mAdapterData.clear();
        PreferenceUtil p = PreferenceUtil.getInstance(getActivity());
        int size = p.getInt("preference_route_history_num");
        for (int i = 0; i < size; i++) {
            mAdapterData.add(p.getString("preference_route_history_"+i));
        }
        mLvAdapter.notifyDataSetChanged();
    }

    /**
     * Only the current count and entries are written. If 5 routes were saved earlier and 3 now,
     * keys 3 and 4 stay in preferences but are skipped because the count reads 3.
     */
    private void saveAdapterData() {
        PreferenceUtil p = PreferenceUtil.getInstance(getActivity());
        p.setInt("preference_route_history_num", mAdapterData.size());
        for (int i = 0; i < mAdapterData.size(); i++) {
            p.setString("preference_route_history_"+i, mAdapterData.get(i));
        }
    }

    private boolean checkIsAdded(String title) {
        for (String s : mAdapterData) {
            if (s.equals(title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only empty fields are rejected; a place of just spaces passes.
     */
    private boolean checkInputData() {
        String startPlace = mEtStartPlace.getEditableText().toString();
        if (startPlace == null || startPlace.equals("")) {
            Toast.makeText(getActivity(), R.string.route_start_place_input_please, Toast.LENGTH_SHORT).show();
            return false;
        }

        String stopPlace = mEtStopPlace.getEditableText().toString();
        if (stopPlace == null || stopPlace.equals("")) {
            Toast.makeText(getActivity(), R.string.route_stop_place_input_please, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void toMapActivity() {
        // 百度地图公交路线规划: the places as typed, found by name
        RouteParaOption para = new RouteParaOption()
                .startName(mEtStartPlace.getEditableText().toString())
                .endName(mEtStopPlace.getEditableText().toString());
        // Any exception from launching the route is treated as a missing Baidu Map app; the
        // dialog's positive button then offers the app download.
        try {
            BaiduMapRoutePlan.openBaiduMapTransitRoute(para, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            UiUtil.getDialog(getActivity(), R.string.notice, R.string.route_baidu_map_install,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OpenClientUtil.getLatestBaiduMapApp(getActivity());
                }
            }, null).show();
        }
    }

}
